/*
 * Restores saved user fields into the shared Session, then fetches startup data with a chain of
 * BackgroundWorker requests: institute, country, city, Courses and facultyname. Each reply comes
 * back through processFinish. The Boolean flags tell it which step just finished, and after
 * storing the reply it calls getCountry for the next URL. After the last step, a stored logged-in
 * status triggers a usercoursedetail request that opens Home or CourseHome; otherwise Login opens.
 * Only one request is in flight at a time, which is what lets the flags identify each reply.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.HashMap;

public class Splash extends AppCompatActivity implements AsyncResponse {
    Context ctx = this;
    /**
     * One flag per pending step of the chain, cleared in order as each reply is stored.
     */
    Boolean institute = true;
    Boolean contry = true;
    Boolean cityPending = true;
    Boolean coursesPending = true;
    /**
     * True only while the usercoursedetail request started by myrun is in flight, so its reply
     * takes the first branch of processFinish.
     */
    Boolean login = false;
    Session session;

    /**
     * SharedPreferences file name and the keys under which the user fields are saved.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String Name = "nameKey";
    public static final String Email = "emailKey";
    public static final String Status = "statusKey";
    public static final String uid = "uid";
    public static final String inst = "inst";
    public static final String CStatus = "cstatusKey";
    public static final String lastname = "lastname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        session = (Session) getApplicationContext();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        // The session is filled from preferences only while its status flag is false; a missing
        // key reads as "", and parseBoolean("") gives false.
        if(!session.status) {
            session.setName(settings.getString(Name, ""));
            session.setEmail(settings.getString(Email, ""));
            session.setlastname(settings.getString(lastname, ""));
            session.setposition(settings.getString(inst, ""));
            session.setuserid(settings.getString(uid, ""));
            session.setStatus(Boolean.parseBoolean(settings.getString(Status, "")));
            session.setcoursestatus(Boolean.parseBoolean(settings.getString(CStatus, "")));
        }

        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        // Without a connection only a toast is shown, the chain never starts and the splash screen
        // stays open.
        if (nInfo != null && nInfo.isConnected()) {
            String url = "http://service.example/Android-Web-Services/api.php/institute";
            backgroundWorker.delegate = this;
            HashMap<String,String> parms = new HashMap<>();
            parms.put("","");
            backgroundWorker.data(parms);
            backgroundWorker.settype(true);
            // The institute reply reaches processFinish while institute is still true.
            backgroundWorker.execute(url,"splash");


        } else {
            Toast.makeText(this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Dispatches on the flags in a fixed order: the login reply first, then the institute,
     * country, city and courses steps, and finally the facultyname reply.
     */
    @Override
    public void processFinish(String output) {
        if(login)
        {
            login = false;
            // A null login reply leaves the user on the splash screen. A blank reply goes to Home;
            // any other reply is stored as user data and goes to CourseHome.
            if(output != null) {
                if(output.trim().equals(""))
                {
                    startActivity(new Intent(getApplicationContext(), Home.class));
                    finish();
                }else {

                    session.setUserdata(output);
                    startActivity(new Intent(getApplicationContext(), CourseHome.class));
                    finish();

                }
            }


        }else if(institute)
        {
            // Each branch stores its reply, clears its own flag and requests the next step.
            session.setinstitute(output);
            getCountry();
            institute = false;
        }else if(contry)
        {
            session.setcountry(output);
            contry=false;
            getCountry();
        }else if(cityPending){
            session.setCity(output);
            cityPending = false;
            getCountry();
        }else if(coursesPending)
        {
            // The same courses reply is stored through two different setters.
            session.setcourcedata(output);
            session.setCourses(output);
            coursesPending = false;
            getCountry();
        }else {
            // Only the facultyname reply reaches here. With a stored logged-in status it is not
            // stored, and myrun fetches the user's course details instead.
            if(session.getStatus())
            {
                myrun();
            }else
            {
                session.setfacultyname(output);
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }

        }
    }
    /**
     * Sets login before sending, so the reply is routed to the login branch. The request sends the
     * session email as "id" and the user id as "login_id".
     */
    private void myrun()
    {


        login = true;
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            String url = "http://service.example/Android-Web-Services/api.php/usercoursedetail";
            backgroundWorker.delegate = this;
            HashMap<String,String> parms = new HashMap<>();
            parms.put("id",session.getEmail());
            parms.put("login_id",session.getuserid());
            backgroundWorker.data(parms);
            backgroundWorker.settype(true);
            backgroundWorker.execute(url,"splash");

        } else {
            Toast.makeText(this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();

        }
    }
    /**
     * Picks the URL from the first flag still true among contry, cityPending and coursesPending,
     * else facultyname. Because processFinish clears flags in step order, the institute reply
     * leads to country, country to city, city to Courses, and Courses to facultyname.
     */
    private void getCountry()
    {
        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            String url;
            if(contry) {
                 url = "http://service.example/Android-Web-Services/api.php/country";

            }
            else if(cityPending)
            {
                 url = "http://service.example/Android-Web-Services/api.php/city";
            }
            else if(coursesPending)
            {
                 url = "http://service.example/Android-Web-Services/api.php/Courses";
            }else
            {
                url = "http://service.example/Android-Web-Services/api.php/facultyname";
            }
            backgroundWorker.delegate = this;
            HashMap<String,String> parms = new HashMap<>();
            parms.put("","");
            backgroundWorker.data(parms);
            backgroundWorker.settype(true);
            backgroundWorker.execute(url,"splash");

        } else {
            // Losing the connection partway stops the chain at this step, with no retry.
            Toast.makeText(this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();

        }
    }
}
