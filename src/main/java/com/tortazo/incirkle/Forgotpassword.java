/*
 * Asks for an email address, checks that it is non-empty and matches Android's email pattern, and
 * posts it to the forgotpassword endpoint through BackgroundWorker when a network is connected.
 * This activity is the worker's delegate, so processFinish shows the returned text in a Toast and
 * then opens Login.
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

import java.util.HashMap;

public class Forgotpassword extends AppCompatActivity implements AsyncResponse{
    EditText editText;
    Button submitButton;
    Context ctx = this;


    /**
     * String.matches must match the whole input against this pattern, so an address with leading
     * or trailing spaces is rejected.
     */
    String emailPattern = Patterns.EMAIL_ADDRESS.pattern();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);

        editText = (EditText)findViewById(R.id.ed_pass);
        submitButton = (Button)findViewById(R.id.ed_sub);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String email=editText.getText().toString();
                // Comparing with an empty string, case-insensitively or not, only catches empty
                // input; whitespace-only text moves on and fails the pattern check.
                if (email.equalsIgnoreCase(""))
                {
                    editText.setError("Please enter email address.");
                }
                else if (!email.matches(emailPattern))
                {
                    editText.setError("Please enter valid email address.");
                }
                else
                {
                    BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                    ConnectivityManager connectivityManager
                            = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();

                    // With no active network, only a Toast is shown and nothing is sent.
                    if (nInfo != null && nInfo.isConnected()) {
                        String urls = "https://api.example/Android-Web-Services/api.php/forgotpassword";
                        backgroundWorker.delegate = (AsyncResponse) ctx;
                        HashMap<String, String> parms = new HashMap<String, String>();
                        parms.put("emailid", email);
                        backgroundWorker.data(parms);
                        backgroundWorker.execute(urls);
                    } else {
                        Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void processFinish(String output) {
        Toast.makeText(getApplicationContext(),output,Toast.LENGTH_LONG).show();
        // Login opens whatever the reply says, and this activity is not finished, so Back returns
        // here.
        startActivity(new Intent(Forgotpassword.this, Login.class));

    }
}
