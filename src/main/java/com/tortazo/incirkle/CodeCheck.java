/*
 * Checks the enrolment code the user types against the course list cached in Session, for the
 * course at the list position passed in the intent. checkCode works out that position's course
 * name from the courses of the session's institute and compares the code with the matching
 * entries. On a match it stores the course status in shared preferences and posts the course id
 * and email through BackgroundWorker. processFinish handles the replies: a first reply of "1"
 * triggers myrun, which fetches the user's course details and sets run, so the next reply is saved
 * into Session before CourseHome opens. Cancel blanks the stored login preferences and returns to
 * Home.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CodeCheck extends AppCompatActivity implements AsyncResponse{

    EditText ccode;
    int coursePosition;
    /**
     * Preference file and keys used when the preferences are written; every value is stored as a
     * string.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String Name = "nameKey";
    public static final String lastname = "lastname";
    public static final String Email = "emailKey";
    public static final String Status = "statusKey";
    public static final String CStatus = "cstatusKey";
    public static final String inst = "inst";
    Session session;
    /**
     * False while the code-submission reply is awaited. myrun sets it so that processFinish treats
     * the next reply as user data.
     */
    Boolean run = false;
    Context ctx = this;
    Button submitButton, cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_check);
        session = (Session) getApplicationContext();
        ccode = (EditText)findViewById(R.id.code);

        // getExtras() is read without a null check, so the launching intent must carry extras; a
        // missing "position" key yields 0.
        coursePosition = getIntent().getExtras().getInt("position");

        submitButton = (Button)findViewById(R.id.submitcode);
        cancelButton = (Button)findViewById(R.id.cancle);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = ccode.getText().toString();
                // The course status is set true before the code is checked; checkCode sets it
                // again only on a match.
                session.setcoursestatus(true);
                checkCode(code, coursePosition);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the session status and overwrites every stored key with an empty string
                // rather than removing it, then replaces this screen with Home.
                session.setStatus(false);
                //edit status remove status from shared preference
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(Name, "");
                editor.putString(lastname, "");
                editor.putString(Email, "");
                editor.putString(Status,"");
                editor.putString(CStatus,"");
                editor.putString(inst,"");
                editor.commit();

                startActivity(new Intent(getApplicationContext(), Home.class));
                finish();
            }
        });
    }

    /**
     * position indexes only the session institute's courses, in server_responce order. For
     * example, entries from institutes A, B, A with session institute A give two names, and
     * position 1 selects the third entry's name.
     */
    public void checkCode(String code, int position) {
        String Json_String;
        String inst_id;
        String CountValue, data;
        boolean codeMatched = false;
        // get institute id
        inst_id = session.getinstname();
        // get user courses
        Json_String = session.getCourses();
        ArrayList<String> array_of_values = new ArrayList<String>();
        try {
            JSONObject jsonObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0, k = 0;
            JSONObject jo;
            while (count < jsonArray.length()) {
                jo = jsonArray.getJSONObject(count);

                if (inst_id.equals(jo.getString("institute_id"))) {
                    array_of_values.add(jo.getString("course_name"));
                    CountValue = ((k+1) + "");
                    data =  jo.getString("course_name");
                    String value =  jo.getString("courseno");
                    k++;
                }
                count++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0;
            JSONObject jo;
            while (count < jsonArray.length()) {
                jo = jsonArray.getJSONObject(count);

                // Matching is by course name, so every entry with that name is compared, including
                // entries from other institutes. position must be below the size of
                // array_of_values.
                if (array_of_values.get(position).equals(jo.getString("course_name"))) {
                    // On a match the status is written to preferences as "true". If a network is
                    // connected, the course id and the user's email are then posted, and the reply
                    // arrives in processFinish.
                    if (code.equals(jo.getString("course_code"))) {
                        session.setcoursestatus(true);
                        codeMatched = true;

                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString(CStatus, session.getcoursestatus() + "");
                        editor.commit();

                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        // check for connection
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = cm.getActiveNetworkInfo();
                        if (nInfo != null && nInfo.isConnected()) {
                            String url = "http://app.example/Android-Web-Services/api.php/coursecode";

                            //*******************************
                            //upadate data on server
                            //********************************
                            session.setposition(jo.getString("course_id"));
                            backgroundWorker.delegate = this;
                            HashMap<String, String> parms = new HashMap<>();
                            parms.put("corid", jo.getString("course_id"));
                            parms.put("emailid", session.getEmail());
                            backgroundWorker.data(parms);
                            backgroundWorker.execute(url);
                        } else {
                            Toast.makeText(this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                count++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The toast appears only when no entry matched; a match made while offline still skips it.
        if (codeMatched != true) {
            Toast toast = Toast.makeText(getApplicationContext(), "Wrong Code", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Called once the server accepts the code. It sets run first so that the reply to this request
     * is handled as user data, and passes settype(true) and a second "splash" argument along with
     * the URL.
     */
    private void myrun(){
        run = true;
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        // check for connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cm.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            String url = "http://app.example/Android-Web-Services/api.php/usercoursedetail";

            //*******************************
            //fetch the user's course details
            //********************************
            backgroundWorker.delegate = this;
            HashMap<String, String> parms = new HashMap<>();
            parms.put("id", session.getEmail());
            parms.put("login_id", session.getuserid());
            backgroundWorker.data(parms);
            backgroundWorker.settype(true);
            backgroundWorker.execute(url, "splash");
        } else {
            Toast.makeText(this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Back both closes this screen and starts Home.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(getApplicationContext(), Home.class));
    }

    /**
     * Until run is set, a reply of "1" (after trimming) accepts the code and starts myrun, and any
     * other reply is shown as a toast. After that, the reply is stored as user data and CourseHome
     * opens.
     */
    @Override
    public void processFinish(String output) {
        if(run) {
            session.setUserdata(output);
            startActivity(new Intent(getApplicationContext(), CourseHome.class));
        }else{
            if(output.trim().toString().equals("1")){
                myrun();
            }else{
                Toast.makeText(getApplicationContext(), output, Toast.LENGTH_LONG).show();
            }
        }
    }
}
