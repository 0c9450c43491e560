/*
 * Collects the fields of a new course and checks them in a fixed order. If all pass and a network
 * is connected, it posts them to the server through a background worker. The click handler stops
 * at the first failing field and marks it with an error, so at most one error is set per tap. The
 * server's answer arrives in processFinish, which stores it in the session and opens Home.
 * validate is a separate day, month and year check that depends on the pattern field.
 */
package com.tortazo.incirkle;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Createcourse extends AppCompatActivity implements AsyncResponse  {
    EditText courseName,classno,teachingAssistants,durationfrom,durationto,courseCode,inviteStudents;
    String instid;
    Button ccsubmit,b2;
    Session session;
    Context ctx=this;
    /**
     * Used only by validate. pattern must hold a regex whose groups 1, 2 and 3 are day, month and
     * year before validate is called.
     */
    private Pattern pattern;
    private Matcher matcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcourse);
        session =(Session)getApplicationContext();
        instid=session.getinstname();
        courseName=(EditText)findViewById(R.id.CourseName);
        classno=(EditText)findViewById(R.id.classno);
        teachingAssistants=(EditText)findViewById(R.id.TeachingAssistants);
        durationfrom=(EditText)findViewById(R.id.Durationfrom);
        durationto=(EditText)findViewById(R.id.Durationto);
        courseCode=(EditText)findViewById(R.id.CourseCode);
        inviteStudents=(EditText)findViewById(R.id.InviteStudents);
        ccsubmit=(Button)findViewById(R.id.ccsubmit);
        b2=(Button)findViewById(R.id.b2);
        // Leaves the form without sending anything.
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ccsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
                // Course names may hold letters of any script, spaces, dots, apostrophes and
                // hyphens, so Physics 101 is rejected. The date check only needs digits split by
                // hyphens. Both 2017-03-05 and 2017-3-5 pass, and month or day ranges are not
                // checked.
                String namePattern = "^[\\p{L} .'-]+$";
                String dateformat="[0-9._-]+-[0-9]+\\-+[0-9]+";
                if(courseName.getText().toString().equals("")) {
                    courseName.setError("Can't Blank");
                    courseName.requestFocus();
                }
                else if(!(courseName.getText().toString().matches(namePattern))){
                    courseName.setError("Name must have character");
                    courseName.requestFocus();
                }
                else if(classno.getText().toString().equals("")) {
                    classno.setError("Can't Blank");
                    classno.requestFocus();
                }
                else if(teachingAssistants.getText().toString().equals("")) {
                    teachingAssistants.setError("Can't Blank");
                    teachingAssistants.requestFocus();
                }else if(!teachingAssistants.getText().toString().matches(emailPattern)) {
                    teachingAssistants.setError("Please enter valid email address.");
                }

                else if(durationfrom.getText().toString().equals("")) {
                    durationfrom.setError("Can't Blank");
                    durationfrom.requestFocus();
                }
                else if(!durationfrom.getText().toString().matches(dateformat)) {
                    durationfrom.setError("YYYY-MM-DD");
                    durationfrom.requestFocus();
                }


                else if(durationto.getText().toString().equals("")) {
                    // The end date is only checked for being non-empty.
                    durationto.setError("Can't Blank");
                    durationto.requestFocus();
                }
                else if(courseCode.getText().toString().equals("")){
                    courseCode.setError("Can't Blank");
                    courseCode.requestFocus();
                }
                else if(inviteStudents.getText().toString().equals("")){
                    inviteStudents.setError("Can't Blank");
                    inviteStudents.requestFocus();
                }

                else if(!(inviteStudents.getText().toString().matches(emailPattern))) {
                    inviteStudents.setError("Please enter valid email address.");
                }
                else {

                    BackgroundWorker backgroundWorker=new BackgroundWorker(ctx);
                    ConnectivityManager conMgr = (ConnectivityManager)   getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
                    // Nothing is sent without a connected network.
                    if (nInfo != null && nInfo.isConnected()) {
                        String url = "https://api.example/Android-Web-Services/api.php/" +
                                "insertdata";
                        // The response reaches processFinish because this activity implements
                        // AsyncResponse.
                        backgroundWorker.delegate=(AsyncResponse) ctx;
                        HashMap<String,String> parms=new HashMap<>();
                        parms.put("course_code",courseCode.getText().toString());
                        parms.put("courseno", classno.getText().toString());
                        parms.put("course_name",courseName.getText().toString());
                        parms.put("institute_id",session.getinstname());
                        parms.put("faculty", session.getuserid());
                        parms.put("dur_from", durationfrom.getText().toString());
                        parms.put("dur_to", durationto.getText().toString());
                        // The signed-in user's email is put in front of the entered assistant,
                        // joined by a comma.
                        parms.put("teach_assist",session.getEmail()+","+teachingAssistants.getText().toString());
                        parms.put("invite_stud",inviteStudents.getText().toString());
                        backgroundWorker.data(parms);
                        backgroundWorker.execute(url);


                    }
                    else {
                        Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }
    public boolean validate(String dat){
        // Stays false when the whole string does not match the pattern.
        boolean valid=false;
        matcher = pattern.matcher(dat);
        if(matcher.matches()){
            // After matches, reset lets find scan from the start again, so the groups below come
            // from a fresh match.
            matcher.reset();
            if(matcher.find()){
                String day = matcher.group(1);
                String month = matcher.group(2);
                int year = Integer.parseInt(matcher.group(3));
                // Day 31 is refused for months 4, 6, 9 and 11, also when written as 04, 06 or 09.
                if((day.equals("31")) &&
                        (month.equals("4") ||month.equals("6") || month.equals("9")
                                ||month.equals("11") || month.equals("04")
                                ||month.equals("06") || month.equals("09"))) {
                    valid=false;
                }
                else if(month.equals("2") || month.equals("02")) {
                    // Any year divisible by 4 counts as leap here, so 2020 allows 29 February but
                    // 2019 does not. 30 and 31 are refused for February in either case.
                    if(year%4==0) {
                        if((day.equals("30")) || (day.equals("31"))) {
                            valid=false;
                        }
                        else {
                            valid= true;
                        }
                    }else {
                        if((day.equals("29")) ||(day.equals("30")) || (day.equals("31"))) {
                            valid= false;
                        }
                        else {
                            valid=true;
                        }
                    }
                }
                else {
                    // Any other month and day pair that matched the pattern is accepted.
                    valid=true;
                }
            }
        }

        return valid;
    }
    @Override
    public void processFinish(String output) {
        // Any response, blank or not, is stored through both session setters before Home is
        // started; this activity is not finished.
        session.setcourcedata(output);
        session.setCourses(output);
        startActivity( new Intent(getApplicationContext(),Home.class));
    }
}
