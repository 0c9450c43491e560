/*
 * Shows the signed-in user's first and last name for editing and offers a separate password
 * change, both sent to the server through BackgroundWorker. The fields are looked up after the
 * view is inflated and pre-filled from the shared Session. Each button validates its own fields
 * before building a request and sets Session flags differently beforehand. Replies go to the
 * hosting activity, which must implement AsyncResponse.
 */
package com.tortazo.incirkle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.HashMap;

public class Profile extends Fragment {
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() returns the view inflated in onCreateView, so these lookups only work from
        // onViewCreated onward.
        final EditText pname=(EditText)getView().findViewById(R.id.pname);
        final EditText plname=(EditText)getView().findViewById(R.id.plname);
        final Button pupdata=(Button)getView().findViewById(R.id.pupdate);
        final EditText oldpassword=(EditText)getView().findViewById(R.id.oldpassword);
        final EditText newpassword=(EditText)getView().findViewById(R.id.newpassword);
        final EditText newcpassword=(EditText)getView().findViewById(R.id.newcpassword);
        final Button ppupdate=(Button)getView().findViewById(R.id.ppupdate);

        // The application is cast to Session, the same shared object the other screens read.
        final Session session=(Session)getActivity().getApplication();
        pname.setText(session.getname());
        plname.setText(session.getlastname());
        pupdata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = pname.getText().toString();
                String lname = plname.getText().toString();
                // The two blank checks are independent, so both errors can show at once with focus
                // ending on the last-name field; the request is sent only when both names are
                // non-empty.
                if ((name.equals(""))) {
                    pname.setError("Can't Blank");

                    pname.requestFocus();
                }
                if ((lname.equals(""))) {
                    plname.setError("Can't Blank");

                    plname.requestFocus();
                }
                else if (!name.equals("")) {
                    BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());
                    // The session takes the new names before the request is sent.
                    session.setProfileUpdate(true);
                    String url = "https://api.example/Android-Web-Services/api.php/updateuser";
                    session.setName(name);
                    session.setlastname(lname);

                    // The host context is cast to AsyncResponse, so a host activity without that
                    // interface throws ClassCastException here.
                    backgroundWorker.delegate = (AsyncResponse) getContext();
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("id", session.getuserid());
                    parms.put("firstname", name);
                    parms.put("lastname", lname);

                    backgroundWorker.data(parms);
                    backgroundWorker.execute(url);



                }
            }
        });
        ppupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile-update flag is cleared on every press, even when validation then
                // fails, while the password-change flag is set only once a request is about to be
                // sent.
                session.setProfileUpdate(false);
                String oldpass=oldpassword.getText().toString();
                String newpass=newpassword.getText().toString();
                String cpass=newcpassword.getText().toString();
                if ((oldpass.trim().equals(""))) {
                    oldpassword.setError("Can't Blank");
                    oldpassword.requestFocus();
                }
                else if (newpass.trim().equals("")) {
                    newpassword.setError("Can't Blank");
                    newpassword.requestFocus();
                }
                else if((newpass.length()<6)){newpassword.setError("Password Must Be Minimum 6 Characters");}
                else  if(newpass.trim().equals(cpass)){
                    session.setPasswordchange(true);
                    BackgroundWorker backgroundWorker= new BackgroundWorker(getContext());
                    String url= "https://api.example/Android-Web-Services/api.php/updatepassword";
                    backgroundWorker.delegate=(AsyncResponse)getContext();
                    HashMap<String,String> parms= new HashMap<String,String>();
                    parms.put("id",session.getuserid());
                    parms.put("password",oldpass);
                    parms.put("newpassword",newpass);
                    backgroundWorker.data(parms);
                    backgroundWorker.execute(url);

                }
                else{
                    newcpassword.setError("Password not matched");
                    newcpassword.requestFocus();

                }
            }
        });
    }
}
