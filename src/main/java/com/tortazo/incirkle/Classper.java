/*
 * Shows the class performance list for the course held in the session. onCreate sends one request
 * when a network connection is up, and otherwise only shows a toast. The activity is its own
 * AsyncResponse, so BackgroundWorker hands the reply to processFinish. processFinish turns each
 * entry into one line of text and fills the ListView with a plain ArrayAdapter.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Classper extends AppCompatActivity implements AsyncResponse {
    /**
     * Field initialisers run at construction, so ctx is this activity itself and can be cast to
     * AsyncResponse below.
     */
    Context ctx = this;
    Session session;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classper);
        session = (Session) getApplicationContext();
        getSupportActionBar().setTitle("Class Performance");
        listView = (ListView) findViewById(R.id.classperlist);

        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so both checks are needed.
        if (nInfo != null && nInfo.isConnected()) {
            String url = "http://api.example/Android-Web-Services/api.php/classperformance";
            backgroundWorker.delegate = (AsyncResponse) ctx;
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("course_id", session.getposition());
            backgroundWorker.data(parms);
            backgroundWorker.execute(url);
        } else {
            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void processFinish(String output) {
        // Stays empty if the reply is not the expected JSON. BackgroundWorker passes an empty
        // string on failure, new JSONObject throws on it, and the empty list ends in the
        // no-records toast.
        ArrayList<String> array_of_values = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(output);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0;
            while (count < jsonArray.length()) {
                JSONObject jo = jsonArray.getJSONObject(count);
                String name = jo.getString("fitsrname") + " " + jo.getString("lastname");
                String total = jo.getString("total");
                String grades = jo.getString("grades");
                // Example: fitsrname Ann, lastname Lee, total 85 and grades A give "Ann Lee
                // Total: 85    Grade: A".
                array_of_values.add(name + "    Total: " + total + "    Grade: " + grades);
                count++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (array_of_values.size() == 0) {
            Toast.makeText(ctx, "No records Found", Toast.LENGTH_SHORT).show();
        }
        // The adapter is set even when the list is empty, which replaces whatever the list showed
        // before.
        ArrayAdapter<String> ad = new ArrayAdapter<String>(ctx, R.layout.support_simple_spinner_dropdown_item, array_of_values);
        listView.setAdapter(ad);
    }
}
