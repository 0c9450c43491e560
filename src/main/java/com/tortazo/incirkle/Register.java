/*
 * Collects sign-up details, validates them in a fixed order, and posts them with a timestamp and
 * the session's Google id to the register endpoint through BackgroundWorker. When the session
 * reports a Google sign-in, onCreate pre-fills the name and email fields from it. The server reply
 * arrives in processFinish: a trimmed 1 opens Login and closes this screen, and any other text is
 * shown as a toast.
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
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Register extends AppCompatActivity implements AsyncResponse {


    EditText name;
    EditText lastname;
    EditText email;
    EditText confirmemail;
    EditText password;
    TextView textView;
    Context ctx  = this;
    Session session;
    RadioButton radioSexButton;
    private RadioGroup radioSexGroup;
    String currentDateTimeString;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        session = (Session)getApplicationContext();
        name=(EditText)findViewById(R.id.uname);
        lastname=(EditText)findViewById(R.id.lname);
        email=(EditText)findViewById(R.id.uemail);
        confirmemail=(EditText)findViewById(R.id.upass);
        password=(EditText)findViewById(R.id.ucpass);
        if(session.getgooglestatus())
        {
            name.setText(session.getname());
            lastname.setText(session.getlastname());
            email.setText(session.getEmail());
            // Both email fields get the same value, so the later equality check passes unless the
            // user edits one of them.
            confirmemail.setText(session.getEmail());

        }
    }

    /**
     * Validation runs top to bottom and stops at the first failure, marking only that field.
     * Gender is read before the checks, so its toast can appear alongside a field error, and a
     * missing gender alone blocks the request silently apart from that toast.
     */
    public void Register(View v)
    {
        String gender = null;
        boolean genderselected=false;
        try {
            radioSexGroup = (RadioGroup) findViewById(R.id.rgroup);
            // With nothing checked, getCheckedRadioButtonId returns -1, findViewById then gives
            // null and getText throws; the catch shows the toast and genderselected stays false.
            int selectedId = radioSexGroup.getCheckedRadioButtonId();
            radioSexButton = (RadioButton) findViewById(selectedId);
            gender=radioSexButton.getText().toString();
            genderselected=true;
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Please select gender", Toast.LENGTH_LONG).show();
        }
        String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

      String uname=name.getText().toString();
      String ulastname=lastname.getText().toString();
      String uemail=email.getEditableText().toString();
      String uconfEmail=confirmemail.getText().toString();
      String upassword=password.getText().toString();
       // The session takes the typed names and email before validation, so they are stored even
       // when the form is rejected.
       session.setName(uname);
       session.setlastname(ulastname);
       session.setEmail(uemail);

        if (uname.equalsIgnoreCase("")) {name.setError("Please enter your first name");}
        else if (ulastname.equalsIgnoreCase("")) {lastname.setError("Please enter your last name");}
        else if (uemail.equalsIgnoreCase("")) {email.setError("Please enter email address.");}
        else if (!uemail.matches(emailPattern)) {email.setError("Please enter valid email address.");}
        else if (!uconfEmail.matches(emailPattern)) {confirmemail.setError("Please enter valid email address.");}
        else if (upassword.equalsIgnoreCase("")) {password.setError("Please enter  password.");}

        else if (password.getEditableText().toString().length() < 6) {
            password.setError("Password Must Be Minimum 6 Characters");
        } else if(!uconfEmail.equals(uemail)){
            confirmemail.setError("Email and Re enterd email  should be same.");
        }

else if(genderselected) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            currentDateTimeString = sdf.format(new Date());
            BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
            ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connectManager.getActiveNetworkInfo();
            // Without an active connection nothing is sent and only a toast is shown.
            if (nInfo != null && nInfo.isConnected()) {
                String url = "https://api.example/Android-Web-Services/api.php/register";
                backgroundWorker.delegate = this;
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("emailid", email.getText().toString());
                parms.put("reg_password", password.getText().toString());
                parms.put("first_name", name.getText().toString());
                parms.put("gender", gender.toString());
                parms.put("lastname", lastname.getText().toString());
                // The Google id is sent for every registration, so getgoogleid must return
                // non-null here or toString throws.
                parms.put("id", session.getgoogleid().toString());
                parms.put("date", currentDateTimeString);

                backgroundWorker.data(parms);
                backgroundWorker.execute(url);
            } else {
                Toast.makeText(this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void processFinish(String output) {

        {
            // Only the exact reply 1, after trimming whitespace, counts as success; anything else,
            // such as a server error message, is shown unchanged.
            if(output.trim().toString().equals("1")) {


                        Toast.makeText(getApplicationContext(),"Account created successfully",Toast.LENGTH_LONG).show();
                        Toast.makeText(getApplicationContext(),"Please check spam folder of ("+email.getText().toString()+")",Toast.LENGTH_LONG).show();
                        startActivity(new Intent(getApplicationContext(),Login.class));
                finish();
            }
            else{
                Toast.makeText(getApplicationContext(),output,Toast.LENGTH_LONG).show();
            }
        }
    }
}
