/*
 * Shows one course's details and its lists of enrolled students and teaching assistants, and lets
 * the course's faculty member invite or remove people. Every server call goes through a
 * BackgroundWorker whose result comes back to processFinish, and a set of Boolean flags decides
 * which handler each response goes to. newrun asks for the course details, myrun shows them and
 * then asks for the student and assistant lists, and listdata and listTeachAssists fill the two
 * ListViews and keep the raw JSON. Invites and removals send their request and then reopen this
 * screen after one second through mywork, so the data is loaded again from the start. Course,
 * login and faculty ids come from Const statics, and the course id sent to the server comes from
 * the Session application object.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * Implements AsyncResponse so that each BackgroundWorker started here can pass this activity as
 * its delegate and send the response text back to processFinish.
 */
public class About_course extends AppCompatActivity implements AsyncResponse {
    Session session;
    TextView inname,t3,ctime,t5,courseNumber,cnumberText,t7,coursePasswod,cpassword,t10,tvTeachAssist;
    EditText e1,e2,e4,e5,inviteupdate,inviteTeachAssistantEt;
    Button cupdate,ctimeupdate,cnumberupdate,invup,invtech;
    /**
     * Kept as a field so that the anonymous listeners and dialog callbacks can use the activity
     * both as a Context and as the AsyncResponse delegate.
     */
    Context ctx = this;
    /**
     * data, stdata and teachAssistData are cleared one at a time in processFinish, so the first
     * three responses after newrun go to myrun, listdata and listTeachAssists in that order.
     */
    Boolean data = true;

    ListView listView,teachAssistList;

    Boolean stdata = true;
    Boolean teachAssistData = true;

    /**
     * Raw JSON of the last student list response, parsed again on each item click to find the
     * email at the tapped position.
     */
    String list_string ="";
    /**
     * Raw JSON of the last teaching-assistant response, used in the same way by the assistant
     * list's click handler.
     */
    String teachAssistJson ="";


    String date = "[0-9._-]+-[0-9]+\\-+[0-9]+";
    Boolean cupdatest = false;
    Boolean cnumber = false;
    Boolean ctimeupdatee = false;
    LinearLayout linearLayout;

    String loginId = "";
    String courseId = "";
    String facultyId = "";

    /**
     * Set just before an invite request is sent so that processFinish knows to call newrun once
     * the course loads are done.
     */
    Boolean invupe = false;
    Boolean inviteTeachAssist = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_course);

        try {
            // Reads the ids from Const statics; any exception is swallowed, and the fields then
            // keep their empty-string defaults.
            courseId = Const.my_courseId;
            loginId = Const.my_loginId;
            facultyId = Const.my_facultyId;
        }
        catch (Exception e)
        {

        }


        // The Application object is cast to Session; its getposition value is sent as course_id in
        // every request from this screen.
        session = (Session) getApplication();
         inname = (TextView)findViewById(R.id.inname);
        ctime = (TextView)findViewById(R.id.ctime);
        tvTeachAssist = (TextView)findViewById(R.id.tv_teach_assist);
        courseNumber = (TextView)findViewById(R.id.course_number);
        coursePasswod = (TextView)findViewById(R.id.course_passwod);
        cpassword = (TextView)findViewById(R.id.cpassword);
        cnumberText = (TextView)findViewById(R.id.cnumber);
        inviteupdate = (EditText)findViewById(R.id.inviteupdate);
        inviteTeachAssistantEt = (EditText)findViewById(R.id.invite_teach_assistant_et);
        invtech = (Button)findViewById(R.id.invite_teach_assistant_button);
        listView = (ListView)findViewById(R.id.studentlist);
        teachAssistList = (ListView)findViewById(R.id.teachassistantlist);
        linearLayout = (LinearLayout)findViewById(R.id.infoupdae);
        invup = (Button)findViewById(R.id.invup);

        listView.setLongClickable(true);
        teachAssistList.setLongClickable(true);

        invup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank invite address only sets an error on the field and sends nothing.
                if(inviteupdate.getText().toString().equals("")){
                    inviteupdate.setError("Cannot Blank");
                    inviteupdate.requestFocus();
                }
                else {
                    // Set before execute so that processFinish can tell the invite reply apart
                    // once the initial load flags are cleared.
                    invupe = true;
                    BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                    ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo nInfo = cn.getActiveNetworkInfo();
                    if (nInfo != null && nInfo.isConnected()) {
                        String url = "https://courses.example/Android-Web-Services/api.php/updatecourseinvite";
                        // Results come back through processFinish; the toast branch there shows
                        // server messages such as "Invited Sucessfully".
                        backgroundWorker.delegate = (AsyncResponse) ctx;
                        HashMap<String, String> parms = new HashMap<>();
                        parms.put("course_id", session.getposition());
                        parms.put("invite_stud", inviteupdate.getText().toString());

                        backgroundWorker.data(parms);
                        backgroundWorker.execute(url);

                        // Reopens the activity one second later, so the lists are loaded fresh
                        // whether or not the invite reply has arrived.
                        mywork();
                    } else {

                        Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        invtech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(inviteTeachAssistantEt.getText().toString().equals("")){
                    inviteTeachAssistantEt.setError("Cannot Blank");
                    inviteTeachAssistantEt.requestFocus();
                }
                else {
                    // Same flow as the student invite, but it posts the address as teach_assist to
                    // the assistant invite endpoint.
                    inviteTeachAssist = true;
                    BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                    ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo nInfo = cn.getActiveNetworkInfo();
                    if (nInfo != null && nInfo.isConnected()) {
                        String url = "https://courses.example/Android-Web-Services/api.php/updatecourseinviteteach";
                        backgroundWorker.delegate = (AsyncResponse) ctx;
                        HashMap<String, String> parms = new HashMap<>();
                        parms.put("course_id", session.getposition());
                        parms.put("teach_assist", inviteTeachAssistantEt.getText().toString());

                        backgroundWorker.data(parms);
                        backgroundWorker.execute(url);

                        mywork();
                    } else {

                        Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the faculty member can start a removal; for anyone else a tap does nothing.
                if (loginId.equals(facultyId)) {
                    ArrayList<String> al2 = new ArrayList<>();
                    try {
                        JSONObject jsonObject = new JSONObject(list_string);
                        JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
                        int count = 0;
                        int k = 1;
                        while (count < jsonArray.length()) {
                            JSONObject jo = jsonArray.getJSONObject(count);
                            // The server array order matches the order of the rows built in
                            // listdata, so the tapped row position selects the same student's
                            // email.
                            al2.add(jo.getString("user_email"));

                            count++;
                            k++;
                        }

                        // Passes the email, the Session course id and the login id on to the
                        // confirmation dialog; a JSON error just prints a stack trace and shows no
                        // dialog.
                        showDialog(al2.get(position).toString(), session.getposition(), loginId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }


        });
        teachAssistList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (loginId.equals(facultyId)) {
                    ArrayList<String> al2 = new ArrayList<>();
                    try {
                        // Parses the stored assistant JSON again and collects the emails in array
                        // order, so that position can select one.
                        JSONObject jsonObject = new JSONObject(teachAssistJson);
                        JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
                        int count = 0;
                        int k = 1;
                        while (count < jsonArray.length()) {
                            JSONObject jo = jsonArray.getJSONObject(count);
                            al2.add(jo.getString("user_email"));

                            count++;
                            k++;
                        }

                        // Opens the assistant removal confirmation for the chosen email.
                        confirmRemoveTeachAssist(al2.get(position).toString(), session.getposition(), loginId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }


            }


        });

        // Returning true consumes the long press, so long-pressing a student row has no further
        // effect and the click listener does not run.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                return true;
            }
        });


        try{

            // When the logged-in id matches the course's faculty id, the course number, password
            // and invite controls are shown; otherwise they, together with the password label, are
            // hidden.
            if (loginId.equals(facultyId)){
                cnumberText.setVisibility(View.VISIBLE);
                inviteupdate.setVisibility(View.VISIBLE);
                inviteTeachAssistantEt.setVisibility(View.VISIBLE);
                invup.setVisibility(View.VISIBLE);
                invtech.setVisibility(View.VISIBLE);
                courseNumber.setVisibility(View.VISIBLE);
                cpassword.setVisibility(View.VISIBLE);

            }
            else {
                cnumberText.setVisibility(View.GONE);
                inviteupdate.setVisibility(View.GONE);
                inviteTeachAssistantEt.setVisibility(View.GONE);
                invup.setVisibility(View.GONE);
                invtech.setVisibility(View.GONE);
                courseNumber.setVisibility(View.GONE);
                coursePasswod.setVisibility(View.GONE);
                cpassword.setVisibility(View.GONE);

            }
        }
        catch (Exception e){

        }


        // The info-update layout depends on the Session user type string, which must equal
        // "(Instructor)" exactly, brackets included.
        if (session.getusertypei().equals("(Instructor)")){
            linearLayout.setVisibility(View.VISIBLE);
        }
        else {
            linearLayout.setVisibility(View.GONE);
        }


        getSupportActionBar().setTitle("Course : " +session.getcname());

        // Starts the load chain on every creation, including the restarts made by mywork.
        newrun();

    }

    /**
     * Posts to a Handler on the main thread; after 1000 ms it starts a new About_course and
     * finishes this one, which resets every flag and list on screen.
     */
    private void mywork() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = new Intent(ctx,About_course.class);
                    ctx.startActivity(intent);
                    finish();
                } catch (Exception e) {

                }
            }
        }, 1000);
    }

    /**
     * Resets all three load flags before sending the request, so the next three responses are
     * again handled as course details, students and assistants.
     */
    private void newrun() {

        data = true;
        stdata = true;
        teachAssistData = true;

        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        ConnectivityManager cn =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cn.getActiveNetworkInfo();
        if(nInfo != null && nInfo.isConnected()){
            String url = "https://courses.example/Android-Web-Services/api.php/aboutcourse";
            backgroundWorker.delegate = (AsyncResponse) ctx;
            HashMap<String,String> parms = new HashMap<>();
            // Only the course id is sent; when offline a toast is shown, and the flags stay set
            // until some later response arrives.
            parms.put("course_id",session.getposition());

            backgroundWorker.data(parms);
            backgroundWorker.execute(url);
        }
        else {
            Toast.makeText(ctx, "Not Connected to Internet",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Dispatches by flag state, not by the URL that produced the response. For example, after
     * newrun the first reply goes to myrun, the second to listdata and the third to
     * listTeachAssists; a later invite reply then reaches the invupe branch and calls newrun
     * again.
     */
    @Override
    public void processFinish(String output) {

        // Only these exact server messages are shown as a toast; other replies are handled
        // silently by the branches below.
        if(output.equals("This email id is already added as Instructor")|| output.equals("This email id is already added as teaching assistant")||output.equals( "Already invited as student.")||output.equals( "This email id is already added as Instructor")||output.equals( "Already invited as student.")|| output.equals("Already exist email found.")|| output.equals("Invited Sucessfully") ){

            Toast.makeText(ctx, output,Toast.LENGTH_SHORT).show();
        }
        // Each branch clears its own flag before it runs, so one response is handled by one branch
        // at most.
        if (data){


            data = false;
            myrun(output);
        }
        else if(stdata){
            stdata = false;
            listdata(output);
        }
        else if(teachAssistData){
            teachAssistData = false;
            listTeachAssists(output);
        }
        else if(cupdatest){
            cupdatest = false;
            newrun();
        }
        else if(cnumber){
            cnumber = false;
            newrun();
        }
        else if(invupe){
            invupe = false;
            newrun();
        }
        else if(inviteTeachAssist){
            inviteTeachAssist = false;
            newrun();
        }

    }

    /**
     * Stores the JSON for later clicks and builds numbered labels starting at 1, such as "1
     * <first> <last>". If parsing fails partway, the rows read so far are still shown.
     */
    private void listdata(String output) {

        list_string =output;

        ArrayList<String> al2 = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(output);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0;
            int k = 1;

            while (count < jsonArray.length()) {
                JSONObject jo = jsonArray.getJSONObject(count);
                // The server key is spelled "fitsrname", and that exact spelling is required here.
                al2.add(k + " " + jo.getString("fitsrname") + " " + jo.getString("lastname") );

                count++;
                k++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replacing the adapter each time means a repeated load replaces the list instead of
        // appending to it.
        ArrayAdapter ad = new ArrayAdapter<>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, al2);
        listView.setAdapter(ad);
    }
    /**
     * Like listdata, but an entry whose first name is the text "unknown ()" is treated as the
     * server's marker for having no assistants.
     */
    private void listTeachAssists(String output) {

        teachAssistJson =output;

        ArrayList<String> al2 = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(output);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0;
            int k = 1;

            while (count < jsonArray.length()) {
                JSONObject jo = jsonArray.getJSONObject(count);
                // For the marker entry no row is added; the heading text changes and the list view
                // is hidden, while k still advances.
                if (jo.getString("fitsrname").equals("unknown ()")) {

                    tvTeachAssist.setText("There is no teaching assistant available");
                    count++;
                    k++;
                    teachAssistList.setVisibility(View.GONE);
                }
                else
                {
                    al2.add(k + " " + jo.getString("fitsrname") + " " + jo.getString("lastname"));

                    count++;
                    k++;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter ad = new ArrayAdapter<>(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, al2);
        teachAssistList.setAdapter(ad);
    }

    /**
     * Does not call the superclass, so this activity is not finished by Back; CourseHome is
     * started on top instead.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this,CourseHome.class);
        startActivity(intent);
    }

    /**
     * Reads the course details response. Each array element overwrites the locals, so only the
     * last element's values reach the screen; with an empty array the empty defaults are shown.
     */
    private void myrun(String output) {
        String instructor = "";
        String ass_name = "";
        String duration = "";
        String courseno = "";
        String course_code = "";



        try {
            JSONObject jsonObject = new JSONObject(output);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0;
            while (count < jsonArray.length()) {
                JSONObject jo = jsonArray.getJSONObject(count);
                // The instructor name shown is the first name and last name joined with a single
                // space.
                instructor = jo.getString("fitsrname") +" "+ jo.getString("lastname");
                ass_name = jo.getString("ass_name");
                duration = jo.getString("course_timings");
                courseno = jo.getString("courseno");
                course_code = jo.getString("course_code");
                String timming = jo.getString("dur_from") +" to "+ jo.getString("dur_to");



                String dur_from = (jo.getString("dur_from"));
                String dur_to = (jo.getString("dur_to"));




                count++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        inname.setText(instructor);
        cpassword.setText(course_code);

        cnumberText.setText(courseno);
        // Timings that come back as the text "null" show a fixed message instead of the formatted
        // schedule.
        if(duration.equals("null")){
            ctime.setText("No Timings decided");
        }
        else{
            // Show each weekday of the timings as a bold label
            String newString = duration.replace(",", " ");
            // Worked example: "Monday 9-10,Tuesday 11-12" becomes "Monday 9-10 Tuesday 11-12",
            // then "<b>Monday:</b> 9-10 <b>. Tuesday:</b> 11-12". Html.fromHtml renders this with
            // bold day names, and every day after Monday gets a leading period as a separator.
            String Monday = newString.replace("Monday","<b>Monday:</b>");
            String Tuesday = Monday.replace("Tuesday","<b>. Tuesday:</b>");
            String Wednesday = Tuesday.replace("Wednesday","<b>. Wednesday:</b>");
            String Thursday = Wednesday.replace("Thursday","<b>. Thursday:</b>");
            String Friday = Thursday.replace("Friday","<b>. Friday:</b>");
            String Saturday = Friday.replace("Saturday","<b>. Saturday:</b>");
            String Sunday = Saturday.replace("Sunday","<b>. Sunday:</b>");
            ctime.setText(Html.fromHtml(Sunday));
        }

        // The student list request is sent only after the details have been shown, which keeps the
        // details reply first in processFinish's flag order.
        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        ConnectivityManager cn =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = cn.getActiveNetworkInfo();

        // When offline, nothing is sent and no toast is shown, so stdata stays set and the next
        // response is handled as the student list.
        if(nInfo != null && nInfo.isConnected()){

            String url = "https://courses.example/Android-Web-Services/api.php/coursestds";
            backgroundWorker.delegate = (AsyncResponse) ctx;
            HashMap<String,String> parms = new HashMap<>();
            parms.put("course_id",session.getposition());

            backgroundWorker.data(parms);
            backgroundWorker.execute(url);

        }
        // The assistant list request uses its own worker and is sent right after the student
        // request; whichever reply processFinish gets second is treated as the student list.
        BackgroundWorker teachAssistWorker = new BackgroundWorker(ctx);
        ConnectivityManager teachAssistConn =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo teachAssistNetInfo = teachAssistConn.getActiveNetworkInfo();

        if(teachAssistNetInfo != null && teachAssistNetInfo.isConnected()){

            String url = "https://courses.example/Android-Web-Services/api.php/courseteachassist";
            teachAssistWorker.delegate = (AsyncResponse) ctx;
            HashMap<String,String> parms = new HashMap<>();
            parms.put("course_id",session.getposition());

            teachAssistWorker.data(parms);
            teachAssistWorker.execute(url);

        }

    }


    /**
     * Asks for confirmation before removing a student; only the positive button sends anything,
     * and the negative button just closes the dialog.
     */
    private void showDialog(final String s, final String getposition, final String loginId) {

        new AlertDialog.Builder(About_course.this)
                .setTitle("Confirm Remove")
                .setMessage("Are you sure you want to remove this Student?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = cn.getActiveNetworkInfo();
                        if (nInfo != null && nInfo.isConnected()) {
                            String url = "https://courses.example/Android-Web-Services/api.php/removestudent";
                            backgroundWorker.delegate = (AsyncResponse) ctx;
                            HashMap<String, String> parms = new HashMap<>();
                            // The removal request carries the student's email, the course id and
                            // the faculty member's login id.
                            parms.put("invite_stud", s);
                            parms.put("course_id", getposition);
                            parms.put("login_id", loginId);

                            backgroundWorker.data(parms);
                            backgroundWorker.execute(url);

                            // Reloads the screen one second later through a restart, without
                            // waiting for the removal reply.
                            mywork();
                        } else {

                            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }

    /**
     * Works the same way as showDialog, but sends the email as teach_assist to the assistant
     * removal endpoint.
     */
    private void confirmRemoveTeachAssist(final String s, final String getposition, final String loginId) {

        new AlertDialog.Builder(About_course.this)
                .setTitle("Confirm Remove")
                .setMessage("Are you sure you want to remove this Teaching Assistant?")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        ConnectivityManager cn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = cn.getActiveNetworkInfo();
                        if (nInfo != null && nInfo.isConnected()) {
                            String url = "https://courses.example/Android-Web-Services/api.php/removeassistant";
                            backgroundWorker.delegate = (AsyncResponse) ctx;
                            HashMap<String, String> parms = new HashMap<>();
                            // Uses the same parameter name as the assistant invite, so both
                            // endpoints take the email under the same key.
                            parms.put("teach_assist", s);
                            parms.put("course_id", getposition);
                            parms.put("login_id", loginId);

                            backgroundWorker.data(parms);
                            backgroundWorker.execute(url);

                            mywork();
                        } else {

                            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }

                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();

    }




}
