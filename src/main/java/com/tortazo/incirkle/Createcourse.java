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
    EditText e1,e2,e3,e4,e5,e6,e7;
    String instid;
    Button b1,b2;
    Session session;
    Context ctx=this;
    private Pattern pattern;
    private Matcher matcher;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_createcourse);
        session =(Session)getApplicationContext();
        instid=session.getinstname();
        e1=(EditText)findViewById(R.id.CourseName);
        e2=(EditText)findViewById(R.id.classno);
        e3=(EditText)findViewById(R.id.TeachingAssistants);
        e4=(EditText)findViewById(R.id.Durationfrom);
        e5=(EditText)findViewById(R.id.Durationto);
        e6=(EditText)findViewById(R.id.CourseCode);
        e7=(EditText)findViewById(R.id.InviteStudents);
        b1=(Button)findViewById(R.id.ccsubmit);
        b2=(Button)findViewById(R.id.b2);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String PATTERN = Patterns.EMAIL_ADDRESS.pattern();
                String s = "^[\\p{L} .'-]+$";
                String dateformat="[0-9._-]+-[0-9]+\\-+[0-9]+";
                if(e1.getText().toString().equals("")) {
                    e1.setError("Can't Blank");
                    e1.requestFocus();
                }
                else if(!(e1.getText().toString().matches(s))){
                    e1.setError("Name must have character");
                    e1.requestFocus();
                }
                else if(e2.getText().toString().equals("")) {
                    e2.setError("Can't Blank");
                    e2.requestFocus();
                }
                else if(e3.getText().toString().equals("")) {
                    e3.setError("Can't Blank");
                    e3.requestFocus();
                }else if(!e3.getText().toString().matches(PATTERN)) {
                    e3.setError("Please enter valid email address.");
                }

                else if(e4.getText().toString().equals("")) {
                    e4.setError("Can't Blank");
                    e4.requestFocus();
                }
                else if(!e4.getText().toString().matches(dateformat)) {
                    e4.setError("YYYY-MM-DD");
                    e4.requestFocus();
                }


                else if(e5.getText().toString().equals("")) {
                    e5.setError("Can't Blank");
                    e5.requestFocus();
                }
                else if(e6.getText().toString().equals("")){
                    e6.setError("Can't Blank");
                    e6.requestFocus();
                }
                else if(e7.getText().toString().equals("")){
                    e7.setError("Can't Blank");
                    e7.requestFocus();
                }

                else if(!(e7.getText().toString().matches(PATTERN))) {
                    e7.setError("Please enter valid email address.");
                }
                else {

                    BackgroundWorker backgroundWorker=new BackgroundWorker(ctx);
                    ConnectivityManager conMgr = (ConnectivityManager)   getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
                    if (nInfo != null && nInfo.isConnected()) {
                        String url_regular_login = "https://api.example/Android-Web-Services/api.php/" +
                                "insertdata";
                        backgroundWorker.delegate=(AsyncResponse) ctx;
                        HashMap<String,String> parms=new HashMap<>();
                        parms.put("course_code",e6.getText().toString());
                        parms.put("courseno", e2.getText().toString());
                        parms.put("course_name",e1.getText().toString());
                        parms.put("institute_id",session.getinstname());
                        parms.put("faculty", session.getuserid());
                        parms.put("dur_from", e4.getText().toString());
                        parms.put("dur_to", e5.getText().toString());
                        parms.put("teach_assist",session.getEmail()+","+e3.getText().toString());
                        parms.put("invite_stud",e7.getText().toString());
                        backgroundWorker.data(parms);
                        backgroundWorker.execute(new String[]{url_regular_login});


                    }
                    else {
                        Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                    }


                }
            }
        });
    }
    public boolean validate(String dat){
        boolean valid=false;
        matcher = pattern.matcher(dat);
        if(matcher.matches()){
            matcher.reset();
            if(matcher.find()){
                String day = matcher.group(1);
                String month = matcher.group(2);
                int year = Integer.parseInt(matcher.group(3));
                if((day.equals("31")) &&
                        (month.equals("4") ||month.equals("6") || month.equals("9")
                                ||month.equals("11") || month.equals("04")
                                ||month.equals("06") || month.equals("09"))) {
                    valid=false;
                }
                else if(month.equals("2") || month.equals("02")) {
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
                    valid=true;
                }
            }
        }

        return valid;
    }
    @Override
    public void processFinish(String output) {
        session.setcourcedata(output);
        session.setCourses(output);
        startActivity( new Intent(getApplicationContext(),Home.class));
    }
}
