/*
 * Runs the course home screen: it loads the signed-in user's courses from the session into a
 * drawer list, shows the selected course through a row of tab buttons whose content fragment is
 * swapped into one container, and requests course data from a web API. Each request here goes
 * through a BackgroundWorker whose delegate is this activity, so the replies come back to
 * processFinish, which chooses a handler from the reply text and from one-shot flags held on the
 * Session application object and in fields such as Gradess. The selected course id lives in the
 * session position. The refresh field and the session code flag together decide whether a
 * course-data reply is shown and the one-minute reload is rescheduled. Const static fields carry
 * state between screens, such as which tab to reopen after an edit and which drawer row was last
 * picked.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing AsyncResponse is what lets this activity be set as the delegate of the
 * BackgroundWorker instances it creates. The drawer listener interface routes navigation menu
 * picks to onNavigationItemSelected.
 */
public class CourseHome extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AsyncResponse {
    /**
     * Time of the last back press in milliseconds. It is static, so every instance of this screen
     * shares it, and the double-press check in onBackPressed also counts a press made in an
     * earlier instance.
     */
    public static long back;
    /**
     * Application context saved in onCreate and returned by getContextOfApplication. It stays null
     * until an instance of this activity has run onCreate.
     */
    public static Context contextOfApplication;
    Context ctx = this;
    ListView clist;
    Thread timer;

    private String courseId;

    /**
     * Tab strip. Handlers scroll it 500 pixels toward the start or toward the end, depending on
     * the tab they select.
     */
    HorizontalScrollView hsv;
    Button Activities, Assignment, Document, Grades, Forums, homev, profile, notification, more;
    /**
     * Course records from the cached user data. The drawer click handler indexes this array by
     * list position, and the block at the end of onCreate reassigns it from the same source.
     */
    JSONArray jsonArray;

    Session session;
    FragmentTransaction fragmentTransaction;

    boolean data = true;

    /**
     * Cleared only when the user data cannot be parsed. That skips the initial discussion request
     * while the screen finishes.
     */
    Boolean start = true;
    /**
     * One-shot flag that grd sets just before its request. processFinish uses it to recognise the
     * grades reply and clears it there.
     */
    Boolean Gradess = false;
    Boolean Activity = false;
    Boolean Assigment = false;
    /**
     * Together with the session code flag, gates the last branch of processFinish: a course-data
     * reply is shown, and the one-minute reload re-armed, only while both are true. Tabs that show
     * other content, onPause and the logout paths set it false; the Forums tab and the home icon
     * set it true again.
     */
    Boolean refresh = true;

    /**
     * Preferences file and keys that every logout path overwrites with empty strings.
     */
    public static final String PREFS_NAME = "MyPrefs";
    public static final String Status = "statusKey";
    public static final String CStatus = "cstatusKey";
    public static final String Name = "nameKey";
    public static final String Email = "emailKey";
    public static final String inst = "inst";
    public static final String lastname = "lastname";

    /**
     * Faculty id of the selected course, copied from its course record. It is passed to the
     * grades, clicker and course-info screens, and stays empty until a record matches the selected
     * position.
     */
    private String facultyId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_home);
        // The Application object is cast to Session, so the state it holds outlives this activity
        // and can be read by the fragments and other screens.
        session = (Session) getApplicationContext();
        hsv = (HorizontalScrollView) findViewById(R.id.tabac);
        contextOfApplication = getApplicationContext();
        BackgroundWorker backgroundWorker = new BackgroundWorker(CourseHome.this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        // The request is sent only when an active network reports connected. Otherwise a toast is
        // the only result, and no reply for this request ever reaches processFinish.
        if (nInfo != null && nInfo.isConnected()) {
            String url = "https://lms.example/Android-Web-Services/api.php/usercoursedetail";
            backgroundWorker.delegate = this;
            HashMap<String, String> parms = new HashMap<>();
            // The course-detail request carries the session email as id and the user id as
            // login_id. Its reply is routed through processFinish like every other reply.
            parms.put("id", session.getEmail());
            parms.put("login_id", session.getuserid());
            backgroundWorker.data(parms);
            backgroundWorker.settype(true);
            backgroundWorker.execute(url, "splash");
        } else {
            Toast.makeText(CourseHome.this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }
        Activities = (Button) findViewById(R.id.Activities);
        Forums = (Button) findViewById(R.id.Forums);
        Assignment = (Button) findViewById(R.id.Assignment);
        Document = (Button) findViewById(R.id.Document);
        Grades = (Button) findViewById(R.id.Grades);
        homev = (Button) findViewById(R.id.homev);
        profile = (Button) findViewById(R.id.profile);
        notification = (Button) findViewById(R.id.notification);
        more = (Button) findViewById(R.id.more);
        // Raises the session code flag. With refresh still true, this allows a course-data reply
        // to be rendered.
        session.setcode(true);

        Forums.setTextColor(Color.WHITE);
        Forums.setBackgroundResource(R.drawable.buttonbackground);

        // Const.after_edit_pager is a one-shot request from elsewhere to reopen a given tab. Each
        // branch clears it first, so a later creation falls back to the default view. For
        // "activity" the Activities button is highlighted and the Forums fragment is shown, as the
        // Activities click handler also does. Refresh goes false so that a course-data reply does
        // not replace that fragment.
        if (Const.after_edit_pager.equals("activity")) {
            Const.after_edit_pager = "";
            hsv.scrollTo(hsv.getScrollX() - 500, hsv.getScrollY());
            Activities.setTextColor(Color.WHITE);
            Activities.setBackgroundResource(R.drawable.buttonbackground);
            homev.setBackgroundResource(R.drawable.homeg);
            notification.setBackgroundResource(R.drawable.notificationg);
            profile.setBackgroundResource(R.drawable.profileg);
            Forums.setTextColor(Color.parseColor("#663399"));
            Forums.setBackgroundResource(R.drawable.btwhite);
            Assignment.setTextColor(Color.parseColor("#663399"));
            Assignment.setBackgroundResource(R.drawable.btwhite);
            Document.setTextColor(Color.parseColor("#663399"));
            Document.setBackgroundResource(R.drawable.btwhite);

            Grades.setTextColor(Color.parseColor("#663399"));
            Grades.setBackgroundResource(R.drawable.btwhite);

            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Forums());
            fragmentTransaction.commitAllowingStateLoss();
            refresh = false;
            session.setcode(true);
        } else if (Const.after_edit_pager.equals("assignment")) {
            Const.after_edit_pager = "";
            refresh = false;
            session.setcode(true);
            profile.setBackgroundResource(R.drawable.profileg);
            notification.setBackgroundResource(R.drawable.notificationg);
            homev.setBackgroundResource(R.drawable.homeg);

            Assignment.setTextColor(Color.WHITE);
            Assignment.setBackgroundResource(R.drawable.buttonbackground);
            Forums.setTextColor(Color.parseColor("#663399"));
            Forums.setBackgroundResource(R.drawable.btwhite);
            Activities.setTextColor(Color.parseColor("#663399"));
            Activities.setBackgroundResource(R.drawable.btwhite);

            Document.setTextColor(Color.parseColor("#663399"));
            Document.setBackgroundResource(R.drawable.btwhite);
            Grades.setTextColor(Color.parseColor("#663399"));
            Grades.setBackgroundResource(R.drawable.btwhite);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Assignmentfg());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (Const.after_edit_pager.equals("document")) {
            Const.after_edit_pager = "";
            hsv.scrollTo(hsv.getScrollX() + 500, hsv.getScrollY());
            profile.setBackgroundResource(R.drawable.profileg);
            notification.setBackgroundResource(R.drawable.notificationg);
            homev.setBackgroundResource(R.drawable.homeg);

            Document.setTextColor(Color.WHITE);
            Document.setBackgroundResource(R.drawable.buttonbackground);
            Forums.setTextColor(Color.parseColor("#663399"));
            Forums.setBackgroundResource(R.drawable.btwhite);
            Assignment.setTextColor(Color.parseColor("#663399"));
            Assignment.setBackgroundResource(R.drawable.btwhite);
            Activities.setTextColor(Color.parseColor("#663399"));
            Activities.setBackgroundResource(R.drawable.btwhite);

            Grades.setTextColor(Color.parseColor("#663399"));
            Grades.setBackgroundResource(R.drawable.btwhite);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Documentfg());
            fragmentTransaction.commit();
            refresh = false;
            session.setcode(true);
        } else {
            Const.after_edit_pager = "";
        }


        // Overflow popup whose items open Home, open Classper, request grades, switch to the
        // Documents tab, or log out. The handler is attached after show, but it is in place before
        // any item can be tapped.
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getApplicationContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.home, popup.getMenu());
                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        switch (id) {
                            case R.id.ccnew: {
                                refresh = false;
                                startActivity(new Intent(getApplicationContext(), Home.class));
                                break;
                            }
                            case R.id.cp: {
                                refresh = false;
                                startActivity(new Intent(getApplicationContext(), Classper.class));
                                break;
                            }
                            // Grades are fetched first. The tab itself only switches when the
                            // reply reaches processFinish with Gradess set.
                            case R.id.gradem: {

                                grd();
                                break;
                            }
                            case R.id.Documentsm: {
                                doc();
                                break;
                            }
                            // Logout clears the session status, blanks each stored preference key
                            // and opens Home, then finishes this screen. The same sequence appears
                            // in onNavigationItemSelected and in the success path of the
                            // password-change branch of processFinish.
                            case R.id.logout: {
                                refresh = false;
                                session.setStatus(false);
                                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                                SharedPreferences.Editor editor = settings.edit();
                                editor.putString(Name, "");
                                editor.putString(lastname, "");
                                editor.putString(Email, "");
                                editor.putString(Status, "");
                                editor.putString(CStatus, "");
                                editor.putString(inst, "");
                                editor.commit();
                                Intent intent = new Intent(getApplicationContext(), Home.class);
                                startActivity(intent);
                                finish();
                                break;
                            }
                        }
                        return true;
                    }
                });

            }
        });

        // Activities tab: scrolls the strip back 500 pixels, highlights Activities and shows the
        // Forums fragment. Refresh goes false so that a pending course-data reply does not
        // overwrite it.
        Activities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hsv.scrollTo(hsv.getScrollX() - 500, hsv.getScrollY());
                Activities.setTextColor(Color.WHITE);
                Activities.setBackgroundResource(R.drawable.buttonbackground);
                homev.setBackgroundResource(R.drawable.homeg);
                notification.setBackgroundResource(R.drawable.notificationg);
                profile.setBackgroundResource(R.drawable.profileg);
                Forums.setTextColor(Color.parseColor("#663399"));
                Forums.setBackgroundResource(R.drawable.btwhite);
                Assignment.setTextColor(Color.parseColor("#663399"));
                Assignment.setBackgroundResource(R.drawable.btwhite);
                Document.setTextColor(Color.parseColor("#663399"));
                Document.setBackgroundResource(R.drawable.btwhite);
                Grades.setTextColor(Color.parseColor("#663399"));
                Grades.setBackgroundResource(R.drawable.btwhite);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.newview, new Forums());
                fragmentTransaction.commitAllowingStateLoss();
                refresh = false;
                session.setcode(true);
            }
        });
        // Forums tab: shows CourseHomeFragment and turns refresh back on. It then starts a new
        // instance of this activity on top and calls time(), so a reload of the selected course
        // follows after one minute.
        Forums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile.setBackgroundResource(R.drawable.profileg);
                notification.setBackgroundResource(R.drawable.notificationg);
                homev.setBackgroundResource(R.drawable.homev);
                Activities.setTextColor(Color.parseColor("#663399"));
                Activities.setBackgroundResource(R.drawable.btwhite);
                Forums.setTextColor(Color.WHITE);
                Forums.setBackgroundResource(R.drawable.buttonbackground);
                Assignment.setTextColor(Color.parseColor("#663399"));
                Assignment.setBackgroundResource(R.drawable.btwhite);
                Document.setTextColor(Color.parseColor("#663399"));
                Document.setBackgroundResource(R.drawable.btwhite);
                Grades.setTextColor(Color.parseColor("#663399"));
                Grades.setBackgroundResource(R.drawable.btwhite);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.newview, new CourseHomeFragment());
                fragmentTransaction.commitAllowingStateLoss();
                refresh = true;
                startActivity(new Intent(CourseHome.this, CourseHome.class));
                time();
            }
        });
        // Home icon: applies the same restyle and fragment as the Forums tab, plus a 500-pixel
        // scroll back. It stays in this activity instead of starting a new one, then turns refresh
        // on and schedules the reload.
        homev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hsv.scrollTo(hsv.getScrollX() - 500, hsv.getScrollY());
                profile.setBackgroundResource(R.drawable.profileg);
                notification.setBackgroundResource(R.drawable.notificationg);
                homev.setBackgroundResource(R.drawable.homev);
                Activities.setTextColor(Color.parseColor("#663399"));
                Activities.setBackgroundResource(R.drawable.btwhite);
                Forums.setTextColor(Color.WHITE);
                Forums.setBackgroundResource(R.drawable.buttonbackground);
                Assignment.setTextColor(Color.parseColor("#663399"));
                Assignment.setBackgroundResource(R.drawable.btwhite);
                Document.setTextColor(Color.parseColor("#663399"));
                Document.setBackgroundResource(R.drawable.btwhite);
                Grades.setTextColor(Color.parseColor("#663399"));
                Grades.setBackgroundResource(R.drawable.btwhite);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.newview, new CourseHomeFragment());
                fragmentTransaction.commitAllowingStateLoss();
                refresh = true;
                time();
            }
        });
        // Profile: highlights only the profile icon, resets every tab button, shows the Profile
        // fragment and turns refresh off.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                profile.setBackgroundResource(R.drawable.profilev);
                notification.setBackgroundResource(R.drawable.notificationg);
                homev.setBackgroundResource(R.drawable.homeg);

                Assignment.setTextColor(Color.parseColor("#663399"));
                Assignment.setBackgroundResource(R.drawable.btwhite);
                Forums.setTextColor(Color.parseColor("#663399"));
                Forums.setBackgroundResource(R.drawable.btwhite);
                Activities.setTextColor(Color.parseColor("#663399"));
                Activities.setBackgroundResource(R.drawable.btwhite);

                Document.setTextColor(Color.parseColor("#663399"));
                Document.setBackgroundResource(R.drawable.btwhite);
                Grades.setTextColor(Color.parseColor("#663399"));
                Grades.setBackgroundResource(R.drawable.btwhite);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.newview, new Profile());
                fragmentTransaction.commitAllowingStateLoss();
                refresh = false;
                session.setcode(true);
            }
        });
        // Opens Mynotifications and finishes this activity, so going back from that screen does
        // not return to this instance.
        notification.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                profile.setBackgroundResource(R.drawable.profileg);
                homev.setBackgroundResource(R.drawable.homeg);
                Assignment.setTextColor(Color.parseColor("#663399"));
                Assignment.setBackgroundResource(R.drawable.btwhite);
                Forums.setTextColor(Color.parseColor("#663399"));
                Forums.setBackgroundResource(R.drawable.btwhite);
                Activities.setTextColor(Color.parseColor("#663399"));
                Activities.setBackgroundResource(R.drawable.btwhite);

                Document.setTextColor(Color.parseColor("#663399"));
                Document.setBackgroundResource(R.drawable.btwhite);
                Grades.setTextColor(Color.parseColor("#663399"));
                Grades.setBackgroundResource(R.drawable.btwhite);
                startActivity(new Intent(getApplicationContext(), Mynotifications.class));
                finish();
                session.setcode(true);
            }
        });
        // Assignments tab: turns refresh off first, then restyles the buttons and shows
        // Assignmentfg. It does not move the tab strip.
        Assignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh = false;
                session.setcode(true);
                profile.setBackgroundResource(R.drawable.profileg);
                notification.setBackgroundResource(R.drawable.notificationg);
                homev.setBackgroundResource(R.drawable.homeg);

                Assignment.setTextColor(Color.WHITE);
                Assignment.setBackgroundResource(R.drawable.buttonbackground);
                Forums.setTextColor(Color.parseColor("#663399"));
                Forums.setBackgroundResource(R.drawable.btwhite);
                Activities.setTextColor(Color.parseColor("#663399"));
                Activities.setBackgroundResource(R.drawable.btwhite);

                Document.setTextColor(Color.parseColor("#663399"));
                Document.setBackgroundResource(R.drawable.btwhite);
                Grades.setTextColor(Color.parseColor("#663399"));
                Grades.setBackgroundResource(R.drawable.btwhite);
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.newview, new Assignmentfg());
                fragmentTransaction.commitAllowingStateLoss();
            }
        });
        // Shares doc() with the popup's Documents item, so both paths give the same look and
        // fragment.
        Document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc();
            }
        });
        // Unlike the popup's grades item, which makes the request here, this button passes the
        // selected course id, the user id and facultyId to grade_new as extras.
        Grades.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent gradeintent = new Intent(CourseHome.this, grade_new.class);
                gradeintent.putExtra("CourseID", session.getposition());
                gradeintent.putExtra("UserId", session.getuserid());
                gradeintent.putExtra("FacultyId", facultyId);
                startActivity(gradeintent);
            }
        });


        // The toolbar becomes the action bar, so its title can be set to the selected course name
        // in the steps below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The course list and the search link live inside this inflated drawer header, which is
        // why they are looked up through header and not through the activity.
        View header = LayoutInflater.from(this).inflate(R.layout.nav_header_home, null);
        navigationView.addHeaderView(header);

        // Cached user data: a JSON object whose server_responce array holds one record per course,
        // with cid, cno, cname and faculty.
        String Json_String = session.getUserdata();

        TextView search = (TextView) header.findViewById(R.id.Searchcour);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Home.class));
            }
        });
        clist = (ListView) header.findViewById(R.id.clistvi);

        // One label per course record, in array order. The drawer row position therefore equals
        // the record's index in jsonArray.
        final ArrayList<String> array_of_values = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(Json_String);
            jsonArray = jsonObject.getJSONArray("server_responce");
            int k = 0;
            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject jo = jsonArray.getJSONObject(count);
                String courseno = jo.getString("cno");
                String coursename = jo.getString("cname");
                // When no course is selected yet, the first record's cid becomes the selection.
                // For example, with records whose cid values are 7 and 9, the position becomes "7"
                // at index 0 and matches at once; at index 1 it no longer matches.
                if (session.getposition().equals("")) {
                    session.setposition(jo.getString("cid"));
                }
                if (session.getposition().equals(jo.getString("cid"))) {
                    // A course whose faculty equals the user id is taught by this user. The title
                    // gets " (I)" and the session instructor label is set; otherwise that label is
                    // emptied.
                    if (session.getuserid().equals(jo.getString("faculty"))) {
                        getSupportActionBar().setTitle(coursename + " (I)");
                        session.setusertypei("(Instructor)");
                        session.setcname(coursename);
                        facultyId = jo.getString("faculty");
                    } else {
                        getSupportActionBar().setTitle(coursename);
                        session.setcname(coursename);
                        session.setusertypei("");
                        facultyId = jo.getString("faculty");
                    }
                }
                // k counts from 1, so the first row reads "1. " followed by cno and cname.
                k += 1;
                array_of_values.add(k + ". " + courseno + " " + coursename);
            }
            ArrayAdapter<String> ad = new ArrayAdapter<String>(getBaseContext(), R.layout.support_simple_spinner_dropdown_item, array_of_values);
            clist.setAdapter(ad);
            clist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    drawer.closeDrawer(Gravity.START);
                    Const.test_position = position;
                    try {
                        JSONObject jo = jsonArray.getJSONObject(position);
                        String cid = jo.getString("cid");
                        String faculty = jo.getString("faculty");

                        courseId = jo.getString("cid");
                        facultyId = faculty;

                        if (faculty.equals(session.getuserid())) {
                            session.setusertype("faculty");
                            session.setusertypei("(Instructor)");
                            getSupportActionBar().setTitle(jo.getString("cname") + " (I)");
                            session.setcname(jo.getString("cname"));
                        } else {
                            session.setusertypei("");
                            session.setusertype("user");
                            getSupportActionBar().setTitle(jo.getString("cname"));
                            session.setcname(jo.getString("cname"));
                        }
                        profile.setBackgroundResource(R.drawable.profileg);
                        notification.setBackgroundResource(R.drawable.notificationg);
                        homev.setBackgroundResource(R.drawable.homev);
                        Activities.setTextColor(Color.parseColor("#663399"));
                        Activities.setBackgroundResource(R.drawable.btwhite);
                        Forums.setTextColor(Color.WHITE);
                        Forums.setBackgroundResource(R.drawable.buttonbackground);
                        Assignment.setTextColor(Color.parseColor("#663399"));
                        Assignment.setBackgroundResource(R.drawable.btwhite);
                        Document.setTextColor(Color.parseColor("#663399"));
                        Document.setBackgroundResource(R.drawable.btwhite);
                        Grades.setTextColor(Color.parseColor("#663399"));
                        Grades.setBackgroundResource(R.drawable.btwhite);
                        fragmentTransaction = getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.newview, new CourseHomeFragment());
                        // Plain commit throws if the activity state has already been saved. A row
                        // click normally happens while the screen is in the foreground.
                        fragmentTransaction.commit();
                        // The new cid is stored before getdata, so the one-minute reload, which
                        // reads the session position, also uses the new course.
                        session.setposition(cid);
                        getdata(cid);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            // Without parsable user data the screen has no courses to show. It closes, and
            // clearing start skips the initial request below.
            start = false;
            e.printStackTrace();
            finish();
        }

        // Initial discussion request for the selected course. It is made after the drawer loop,
        // which may have just filled in the position.
        if (start) {
            getdata("" + session.getposition());
        }

        // Derives the user type from the record at Const.test_position, the drawer row last picked
        // in any instance of this screen. An index past the end of the array raises JSONException,
        // which is only logged here.
        try {
            String userdata = session.getUserdata();
            JSONObject jsonObject = new JSONObject(userdata);
            jsonArray = jsonObject.getJSONArray("server_responce");
            JSONObject jo = jsonArray.getJSONObject(Const.test_position);
            String faculty = jo.getString("faculty");
            if (faculty.equals(session.getuserid())) {
                session.setusertype("faculty");
            } else {
                session.setusertype("user");
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Requests grades for the selected course. Gradess is set before the request goes out, so
     * processFinish can recognise the reply. The strip scrolls right away, even when offline,
     * while the tab switch waits for the reply.
     */
    private void grd() {
        BackgroundWorker backgroundWorker = new BackgroundWorker(CourseHome.this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            Gradess = true;
            String url = "https://lms.example/Android-Web-Services/api.php/grade";
            backgroundWorker.delegate = this;
            HashMap<String, String> parms = new HashMap<>();
            parms.put("login_id", session.getuserid());
            parms.put("course", session.getposition());
            backgroundWorker.data(parms);
            backgroundWorker.settype(true);
            backgroundWorker.execute(url, "splash");
        } else {
            Toast.makeText(CourseHome.this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }
        hsv.scrollTo(hsv.getScrollX() + 500, hsv.getScrollY());
    }

    /**
     * Switches to the Documents tab directly, with no request. Refresh goes off so that a
     * course-data reply does not replace Documentfg.
     */
    private void doc() {
        hsv.scrollTo(hsv.getScrollX() + 500, hsv.getScrollY());

        profile.setBackgroundResource(R.drawable.profileg);
        notification.setBackgroundResource(R.drawable.notificationg);
        homev.setBackgroundResource(R.drawable.homeg);

        Document.setTextColor(Color.WHITE);
        Document.setBackgroundResource(R.drawable.buttonbackground);
        Forums.setTextColor(Color.parseColor("#663399"));
        Forums.setBackgroundResource(R.drawable.btwhite);

        Assignment.setTextColor(Color.parseColor("#663399"));
        Assignment.setBackgroundResource(R.drawable.btwhite);
        Activities.setTextColor(Color.parseColor("#663399"));
        Activities.setBackgroundResource(R.drawable.btwhite);

        Grades.setTextColor(Color.parseColor("#663399"));
        Grades.setBackgroundResource(R.drawable.btwhite);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.newview, new Documentfg());
        fragmentTransaction.commit();
        refresh = false;
        session.setcode(true);
    }

    /**
     * Requests discussion data for course cid along with the user id. Unlike the other requests,
     * execute gets only the URL. When no earlier branch of processFinish matches and refresh and
     * code are both set, the reply reaches the last branch, which re-arms the one-minute timer.
     */
    public void getdata(String cid) {
        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            String url = "https://lms.example/Android-Web-Services/api.php/discussreview";
            backgroundWorker.delegate = this;
            HashMap<String, String> parms = new HashMap<>();
            parms.put("id", cid);
            parms.put("usr_id", session.getuserid());
            backgroundWorker.data(parms);
            backgroundWorker.settype(true);
            backgroundWorker.execute(url);
        } else {
            Toast.makeText(CourseHome.this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press, so the exit check only runs once the drawer
        // is closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {

            drawer.closeDrawer(GravityCompat.START);

        } else {
            // Exit needs two presses within 2000 ms. For example, with back at 10000, a press at
            // 11500 gives 12000 > 11500 and exits; a press at 12500 only shows the toast. Either
            // way, back is then updated to the current time.
            if (back + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
                // After the home screen is launched, the app's own process is killed, ending every
                // activity and thread in it.
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);

            } else {
                Toast.makeText(getBaseContext(), "Press once again to exit.", Toast.LENGTH_SHORT).show();

            }
            back = System.currentTimeMillis();

        }
    }

    /**
     * Menu picks other than login and logout fall through and only close the drawer.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Login opens the Login screen and finishes this one. Logout runs the same
        // preference-clearing sequence as the popup's logout item.
        if (id == R.id.nav_login) {
            startActivity(new Intent(getApplicationContext(), Login.class));
            finish();
        } else if (id == R.id.nav_logout) {
            refresh = false;
            session.setStatus(false);
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(Name, "");
            editor.putString(lastname, "");
            editor.putString(Email, "");
            editor.putString(Status, "");
            editor.putString(CStatus, "");
            editor.putString(inst, "");
            editor.commit();
            Intent intent = new Intent(getApplicationContext(), Home.class);
            startActivity(intent);
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Each call starts a new thread and overwrites timer, so the field only refers to the most
     * recent one. Calls made within the same minute each lead to their own reload.
     */
    public void time() {
        timer = new Thread() {
            @Override
            public void run() {
                try {
                    // reload the course data after one minute
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, and the finally block still schedules the
                    // reload.
                    e.printStackTrace();
                } finally {
                    // The position is read when the sleep ends, so a course picked during the wait
                    // is the one reloaded. getdata runs on the UI thread, where its toast can show.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getdata("" + session.getposition());
                        }
                    });
                }
            }
        };
        timer.start();
    }

    /**
     * Single callback for every BackgroundWorker that has this activity as its delegate, so a
     * response is recognised only by its text or by which one-shot flag is pending. Branch order
     * is the routing rule: the "Spam" and "Deleted" replies, the tab flags, Gradess, the profile
     * and password flags, the "1" reply, and course data only as the last case.
     */
    @Override
    public void processFinish(String output) {
        // A "Spam" or a "Deleted" reply reloads the course's discussion data and resets the
        // container to CourseHomeFragment.
        if (output.trim().equals("Spam")) {
            getdata("" + session.getposition());
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new CourseHomeFragment());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (output.trim().equals("Deleted")) {
            getdata("" + session.getposition());
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new CourseHomeFragment());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (session.getassdata()) {
            session.setsdata(false);
            session.setassdataa(output);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Assignmentfg());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (session.getdocdataa()) {
            session.setdocdataa(false);
            session.setDocdata(output);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Documentfg());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (session.getASSINMENT()) {
            session.setASSINMENT(false);
            session.setASSINMENTDATA(output);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Assignmentfg());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (output.trim().equals("upvote")) {
        } else if (session.getActivitydataa()) {
            session.setActivitydataa(false);
            session.setActivitydata(output);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Forums());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (output.trim().equals("upvote")) {
        } else if (Gradess) {
            Gradess = false;
            session.setGrades(output);
            profile.setBackgroundResource(R.drawable.profileg);
            notification.setBackgroundResource(R.drawable.notificationg);
            homev.setBackgroundResource(R.drawable.homeg);

            Grades.setTextColor(Color.WHITE);
            Grades.setBackgroundResource(R.drawable.buttonbackground);
            Forums.setTextColor(Color.parseColor("#663399"));
            Forums.setBackgroundResource(R.drawable.btwhite);
            Assignment.setTextColor(Color.parseColor("#663399"));
            Assignment.setBackgroundResource(R.drawable.btwhite);
            Document.setTextColor(Color.parseColor("#663399"));
            Document.setBackgroundResource(R.drawable.btwhite);
            Activities.setTextColor(Color.parseColor("#663399"));
            Activities.setBackgroundResource(R.drawable.btwhite);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new Gradesfg());
            fragmentTransaction.commitAllowingStateLoss();
            refresh = false;
            session.setcode(true);
        } else if (session.getProfileUpdate()) {
            session.setProfileUpdate(false);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new CourseHomeFragment());
            fragmentTransaction.commitAllowingStateLoss();
        } else if (session.getPasswordchange()) {
            if (output.trim().equals("1")) {
                session.setPasswordchange(false);
                Toast.makeText(getApplicationContext(), "Password not matched", Toast.LENGTH_LONG).show();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.newview, new Profile());
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                refresh = false;
                session.setStatus(false);
                session.setPasswordchange(false);
                SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(Name, "");
                editor.putString(lastname, "");
                editor.putString(Email, "");
                editor.putString(Status, "");
                editor.putString(CStatus, "");
                editor.putString(inst, "");
                editor.commit();
                Toast.makeText(getApplicationContext(), "Password Updated Successfully.", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
                finish();
            }
        } else if (output.trim().equals("1")) {
            startActivity(new Intent(getApplicationContext(), CourseHome.class));
        } else if (refresh && session.getcode()) {
            time();
            session.setcourcedata(output);
            String Json_String = session.getcourcedata();
            ArrayList<String> notifications = new ArrayList<>();
            String coursenotification="";
            try {
                JSONObject jsonObject = new JSONObject(Json_String);
                JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
                // The loop runs from the last record to the first, so the value left is the one
                // from index 0. With three records it reads indices 2, 1 and then 0. On an empty
                // array or a parse error the value stays "".
                for (int count = jsonArray.length() - 1; count >= 0; count--) {

                    JSONObject jo = jsonArray.getJSONObject(count);
                    coursenotification=jo.getString("notification");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A count of "0" shows the plain icon. Any other value, including "", shows the
            // highlighted icon with that text.
            if (coursenotification.trim().equals("0")) {
                notification.setBackgroundResource(R.drawable.notificationg);
            } else {
                notification.setBackgroundResource(R.drawable.notificationv);
                notification.setText(coursenotification);
            }
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.newview, new CourseHomeFragment());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Static accessor for the context saved in onCreate; it returns null before any instance has
     * been created.
     */
    public static Context getContextOfApplication() {
        return contextOfApplication;
    }

    /**
     * Pausing turns refresh off, so a reply that arrives later no longer reaches the course-data
     * branch, and the reload chain stops until a handler turns refresh back on.
     */
    @Override
    protected void onPause() {
        super.onPause();
        refresh = false;
        session.setcode(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.optionmenu, menu);
        return true;
    }

    /**
     * Course info receives its ids through Const static fields, so they are set before the
     * activity starts. The clicker screen gets the same three ids as extras instead.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_favorite:
                Intent aboutcourseintent = new Intent(this, About_course.class);
                Const.my_courseId = session.getposition();
                Const.my_facultyId = facultyId;
                Const.my_loginId = session.getuserid();
                startActivity(aboutcourseintent);
                break;
            case R.id.action_clicker:
                Intent clickerIntent = new Intent(this, ClickerActivity.class);
                clickerIntent.putExtra("CourseID", session.getposition());
                clickerIntent.putExtra("UserId", session.getuserid());
                clickerIntent.putExtra("FacultyId", facultyId);
                startActivity(clickerIntent);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Sets the action bar title from outside this class, overriding the course name set in
     * onCreate or by a drawer pick.
     */
    public void setActionBarTitle(String Myname) {
        getSupportActionBar().setTitle(Myname);
    }

}
