/*
 * Keeps the session and a private preferences file in step: with an active session it saves the
 * user's fields to MyPrefs, otherwise it loads them back into the session. When session.status is
 * set, it requests course details if a network is connected and shows HomeFragment in
 * R.id.newview; when it is not set, it opens Login. It acts as the AsyncResponse delegate for its
 * own request, and processFinish stores each result either as the institute name or as user data,
 * depending on a session flag.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.HashMap;

public class Home extends AppCompatActivity implements AsyncResponse {

    Session session;
    /**
     * Keys under which session fields are stored in MyPrefs; every value is saved as a string.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String Name = "nameKey";
    public static final String Email = "emailKey";
    public static final String Status = "statusKey";
    public static final String inst = "inst";
    public static final String uid = "uid";
    public static final String lastname = "lastname";
    public static final String CStatus = "cstatusKey";
    FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        session = (Session) getApplicationContext();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (session.status)
        {
            // commit writes synchronously, so the saved state is complete before the network
            // request starts.
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(Name, session.getname());
            editor.putString(Email, session.getEmail());
            editor.putString(lastname, session.getlastname());
            editor.putString(uid, session.getuserid());
            // Booleans go out as strings; Boolean.parseBoolean reads "true" back as true and gives
            // false for anything else, including the empty default of a missing key.
            editor.putString(Status, "" + session.getStatus());
            editor.putString(inst, "" + session.getposition());
            editor.commit();
            session.setcoursestatus(true);
        } else {
            session.setName(settings.getString(Name, ""));
            session.setEmail(settings.getString(Email, ""));
            session.setlastname(settings.getString(lastname, ""));
            session.setposition(settings.getString(inst, ""));
            session.setuserid(settings.getString(uid, ""));
            session.setStatus(Boolean.parseBoolean(settings.getString(Status, "")));
            session.setcoursestatus(Boolean.parseBoolean(settings.getString(CStatus, "")));
        }
        if (session.status)
        {
            BackgroundWorker backgroundWorker = new BackgroundWorker(this);
            ConnectivityManager connectivityManager
                    = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when no network is active, so both checks are
            // needed before sending.
            if (nInfo != null && nInfo.isConnected()) {
                String url = "https://portal.example/Android-Web-Services/api.php/usercoursedetail";
                backgroundWorker.delegate = this;
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("id", session.getEmail());
                parms.put("login_id", session.getuserid());
                backgroundWorker.data(parms);
                backgroundWorker.settype(true);
                backgroundWorker.execute(url, "splash");
            } else {
                Toast.makeText(this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
            }
            // The home fragment is added whether or not the request was sent.
            fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.newview, new HomeFragment());
            fragmentTransaction.commit();
            getSupportActionBar().setTitle("Incirkle");
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }

    /**
     * Default back handling runs first; when the session's back flag is set, the container is
     * reset to HomeFragment, a new Home is started and the flag cleared, so this happens once per
     * setting.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (session.getback()) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new HomeFragment());
            fragmentTransaction.commit();
            startActivity(new Intent(getApplicationContext(), Home.class));
            session.setback(false);
        }
    }

    public void create(View v) {
        // Only users whose status is set may open the institute form; everyone else is sent to
        // Login.
        if (session.getStatus()) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Createinstitute());
            fragmentTransaction.commit();
            getSupportActionBar().setTitle("Create Institute");
        } else {
            startActivity(new Intent(getApplicationContext(), Login.class));
        }
    }

    /**
     * The institute-registration flag decides how a result is read. When it is set, the flag is
     * cleared and the trimmed output becomes the institute name, so only one result is taken that
     * way. Otherwise the untrimmed output is stored as user data.
     */
    @Override
    public void processFinish(String output) {
        if (session.getinstituteregstatus()) {
            session.setinstituteregstatus(false);
            session.setinstname(output.trim());
        } else {
            session.setUserdata(output);
        }
    }
}
