/*
 * Shows the user's notifications as a list and opens the course of the tapped one. onCreate posts
 * the user id to the notification endpoint. The first reply builds the list and also triggers a
 * second post, with the same id, to another endpoint. notificationPending lets processFinish treat
 * only that first reply as list data. Back and the up arrow both return to CourseHome and close
 * this screen.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.tortazo.incirkle.Adapter.ContactAdapter5;
import com.tortazo.incirkle.Adapter.Contacts5;
import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mynotifications extends AppCompatActivity implements AsyncResponse {
    Context ctx = this;
    String Json_String;
    JSONObject jsonObject = null;
    ListView listView;
    JSONArray jsonArray;
    JSONObject jo;
    Session session;
    /**
     * True only while the notification list is awaited; it keeps the later reply from myrun from
     * rebuilding the list.
     */
    Boolean notificationPending = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynotifications);
        session = (Session) getApplicationContext();
        getSupportActionBar().setTitle("Notifications");

        // Set before the request so that its reply is recognised in processFinish.
        notificationPending = true;

        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(ctx.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            String url = "http://app.example/Android-Web-Services/api.php/notification";
            backgroundWorker.delegate = (AsyncResponse) ctx;
            final HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("user_id", session.getuserid());

            backgroundWorker.data(parms);
            backgroundWorker.execute(url);
        } else {
            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processFinish(String output) {

        // myrun starts before the flag is cleared, but its reply comes through a later
        // processFinish call, when the flag is already false, so that reply is skipped.
        if (notificationPending) {

            myrun();
            notificationPending = false;
            Json_String = output;
            commentadapter();
        }
    }

    /**
     * A fresh adapter replaces any earlier list each time this runs. Rows are added in array
     * order, so list position n maps to server_responce element n, which the click handler relies
     * on to find the course id.
     */
    private void commentadapter() {

        final ContactAdapter5 contactAdapter;

        contactAdapter = new ContactAdapter5(ctx, R.layout.mynot);
        listView = (ListView) findViewById(R.id.commentlist);
        listView.setAdapter(contactAdapter);

        try {
            jsonObject = new JSONObject(Json_String);
            jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0;

            while (count < jsonArray.length()) {
                jo = jsonArray.getJSONObject(count);

                // The display name joins first and last name with one space, e.g. "A" and "B" give
                // "A B".
                String name = jo.getString("fitsrname") + " " + jo.getString("lastname");
                String discuss_title = jo.getString("discuss_title");
                String course_title = jo.getString("course_title");

                Contacts5 contacts = new Contacts5(course_title, discuss_title, name);
                contactAdapter.add(contacts);

                count++;

            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // If the element lacks course_id, the empty string is stored as the session
                    // position and CourseHome still opens.
                    String courseId = "";
                    try {
                        courseId = jsonArray.getJSONObject(position).getString("course_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    session.setposition(courseId);
                    Intent i = new Intent(getApplicationContext(), CourseHome.class);
                    startActivity(i);
                    finish();

                }


            });

        } catch (JSONException e) {
            // A parse failure keeps the rows added so far and skips attaching the click listener,
            // so those rows do nothing when tapped.
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id as login_id to the spanstatus endpoint; nothing in this screen reads the
     * reply.
     */
    private void myrun() {
        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(ctx.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            String url = "http://app.example/Android-Web-Services/api.php/spanstatus";
            backgroundWorker.delegate = (AsyncResponse) ctx;
            final HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("login_id", session.getuserid());

            backgroundWorker.data(parms);
            backgroundWorker.execute(url);
        } else {
            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                Intent i = new Intent(getApplicationContext(), CourseHome.class);
                startActivity(i);
                finish();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity; CourseHome is started afterwards so back
        // lands there instead of on the screen below.
        super.onBackPressed();

        Intent i = new Intent(getApplicationContext(), CourseHome.class);
        startActivity(i);
        finish();

    }

}
