/*
 * Signs a user in with either email and password or a Google account, then fetches the user's
 * course details and opens the next screen. Both paths post to a web endpoint through
 * BackgroundWorker with this activity as delegate, so every reply comes back through
 * processFinish. That method decides what a reply means from flags: getdata, and the Session's
 * Google and register status. A successful login stores the user in the shared Session, sets
 * getdata and calls myrun. The course-detail reply is then saved to preferences and routed to Home
 * or CourseHome. onStart tries a silent Google sign-in, so a cached account starts the Google path
 * without a tap.
 */
package com.tortazo.incirkle;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity implements View.OnClickListener , GoogleApiClient.OnConnectionFailedListener,AsyncResponse {

    /**
     * Raw text of the reply being parsed; each processFinish branch sets it from output before
     * building jsonObject from it.
     */
    String Json_String;
    String email;
    String googleId;
    private Button btnSignIn;
    private Button btn_login;
    private ProgressDialog mProgressDialog;
    /**
     * Request code sent with the Google sign-in intent; onActivityResult only handles results that
     * carry this same value.
     */
    private static final int RC_SIGN_IN = 7;
    private GoogleApiClient mGoogleApiClient;
    private static final String TAG = Register.class.getSimpleName();
    /**
     * The activity itself, cast to AsyncResponse when it is set as a worker's delegate; the cast
     * holds because Login implements that interface.
     */
    Context ctx =this;
    /**
     * When true, processFinish treats the next reply as the course-detail reply from myrun rather
     * than a login reply. It is set just before each myrun call and cleared once course data has
     * been handled or the account turns out unverified.
     */
    Boolean getdata = false;
    EditText et_email,et_password;
    RadioButton radioSexButton;
    private RadioGroup radioSexGroup;
    int position;
    JSONObject jsonObject;
    JSONArray jsonArray;
    Session session;
    /**
     * Keys under which processFinish copies the session's user fields into the PREFS_NAME
     * preferences file; every value is stored as a string, so Status and position are turned into
     * text with +"".
     */
    public static final String Name = "nameKey";
    public static final String lastname = "lastname";
    public static final String Email = "emailKey";
    public static final String uid = "uid";
    public static final String CStatus = "cstatusKey";
    public static final String Status = "statusKey";
    public static final String inst = "inst";
    public static final String PREFS_NAME = "MyPrefs";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The application object is the shared Session, so login state set here is seen by the
        // other screens.
        session = (Session)getApplicationContext();

     // A user the session already marks as logged in skips the form: course details are requested
     // at once and the reply takes the getdata branch.
     if(session.status){
      getdata=true;
         myrun();

        }
        try {
            // An optional int extra named position is copied into the session as text, e.g. 3
            // becomes "3". When the activity starts without extras, getExtras() returns null, the
            // exception is swallowed and the stored position is left unchanged.
            int s = getIntent().getExtras().getInt("position");
            session.setposition(s+"");

        }catch (Exception e){

        }


        btn_login = (Button) findViewById(R.id.btn_login);
        et_email = (EditText) findViewById(R.id.et_email);
        et_password = (EditText) findViewById(R.id.et_password);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
           logincheck();

            }
        });

        // Button listeners
        btnSignIn = (Button) findViewById(R.id.btn_sign_in);
        // Only the Google button goes through the shared onClick switch; the email button has its
        // own listener above.
        btnSignIn.setOnClickListener(this);



        btnSignIn.setVisibility(View.VISIBLE);

        // [START configure_signin]
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // [END configure_signin]

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

    }



    private void signIn() {
        // The chosen account comes back in onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    private void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        // updateUI(false) changes nothing, because updateUI only acts when given
                        // true; this callback just completes the sign-out request.
                        updateUI(false);

                    }
                });
    }

    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                        updateUI(false);


                    }
                });
    }

    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult:" + result.isSuccess());
        // On success the Google profile is copied into the session and updateUI(true) starts the
        // server login. A failed or cancelled result goes to updateUI(false), which leaves the
        // form as it is.
        if (result.isSuccess()) {


            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(TAG, "display name: " + acct.getDisplayName());
            String personName = acct.getGivenName();
            String Lastname = acct.getFamilyName();
            email = acct.getEmail();
            // The Google account id is later posted as the password field of the googlelogin
            // request.
            googleId = acct.getId();
            session.setName(personName);
            session.setlastname(Lastname);
            session.setEmail(email);
            session.setgoogleid(googleId);
            updateUI(true);
        } else {
            updateUI(false);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_sign_in:
                signIn();
                break;


        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }



    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so a device with a cached Google account goes into the Google login
        // path without the button being pressed.
        OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
        if (opr.isDone()) {
            // If the user's cached credentials are valid, the OptionalPendingResult will be "done"
            // and the GoogleSignInResult will be available instantly.
            Log.d(TAG, "Got cached sign-in");
            GoogleSignInResult result = opr.get();
            handleSignInResult(result);
        } else {
            // If the user has not previously signed in on this device or the sign-in has expired,
            // this asynchronous branch will attempt to sign in the user silently.  Cross-device
            // single sign-on will occur in this branch.
            showProgressDialog();
            // The dialog stays up until the silent attempt answers; the callback hides it before
            // handling either outcome.
            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                @Override
                public void onResult(GoogleSignInResult googleSignInResult) {
                    hideProgressDialog();
                    handleSignInResult(googleSignInResult);
                }
            });
        }
    }



    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    private void showProgressDialog() {
        // The dialog is built once and reused, so later starts show the same instance.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
            mProgressDialog.setIndeterminate(true);
        }

        mProgressDialog.show();
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private void updateUI(boolean isSignedIn) {
        if (isSignedIn) {
            // Google is signed out at once, while the profile already copied into the session is
            // kept. A later silent sign-in then has no signed-in account to restore.
            signOut();
            // These two flags tell processFinish that the coming reply answers googlelogin, not
            // the email login.
            session.setgooglestatus(true);
            session.setRegisterstatus(false);

            BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(ctx.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected()) {
                String url = "https://app.example/Android-Web-Services/api.php/googlelogin";
                backgroundWorker.delegate = (AsyncResponse) ctx;
                final HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("emailid",email);
                parms.put("password",googleId);

                backgroundWorker.data(parms);
                backgroundWorker.execute(url);
            } else {
                Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
            }



        }
    }

    /**
     * Checks run in order and stop at the first failure, marking only that field: empty email,
     * email not matching the platform address pattern, empty password, then a password under 6
     * characters. For example, "abc12" (5 characters) is rejected while "abc123" passes.
     */
    private void logincheck() {
        String emailPattern = Patterns.EMAIL_ADDRESS.pattern();


        String uemail, upassword;
        uemail = et_email.getEditableText().toString();
        upassword = et_password.getText().toString();

        if (uemail.equalsIgnoreCase("")) {

            et_email.setError("Please enter email address.");

        } else if (!uemail.matches(emailPattern)) {

            et_email.setError("Please enter valid email address.");

        }  else if (upassword.equalsIgnoreCase("")) {
            et_password.setError("Please enter password.");

        }
        else if (et_password.getEditableText().toString().length() < 6) {
            et_password.setError("Password Must Be Minimum 6 Characters");

        } else try {

            // Register status set and Google status cleared, so processFinish reads the reply in
            // its register branch.
            session.setRegisterstatus(true);
            session.setgooglestatus(false);

            BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(ctx.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected()) {
                String url = "https://app.example/Android-Web-Services/api.php/login";
                backgroundWorker.delegate = (AsyncResponse) ctx;
                final HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("emailid",et_email.getText().toString());
                parms.put("password",et_password.getText().toString());

                backgroundWorker.data(parms);
                backgroundWorker.execute(url);
            } else {
                Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any exception while building or starting the request is shown as a toast and the
            // form stays open.
            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Its single View parameter gives it the form that a layout onClick attribute needs; it only
     * opens the Register screen.
     */
    public void signuptab(View view) {

        Intent i = new Intent(this,Register.class);
        startActivity(i);
    }

    public void Forgetpass(View view) {

        Intent i = new Intent(this,Forgotpassword.class);
        startActivity(i);
    }


    /**
     * Every worker reply lands here, and the branch is picked by state, not by the URL that was
     * called. getdata is checked first; otherwise a set Google status means a googlelogin reply.
     * The register-status check further down runs after either of those, independently of them.
     */
    @Override
    public void processFinish(String output) {

        String result = output.trim();

// Course-detail reply: once it parses, the session user is persisted and the next screen is
// opened.
if(getdata){
    Json_String =output;
    try {
        jsonObject = new JSONObject(Json_String);
        jsonArray = jsonObject.getJSONArray("server_responce");
        if (jsonArray!=null){

            JSONObject jo = jsonArray.getJSONObject(0);

            // What goes into preferences is the user already held in the session, not the reply,
            // so name, email, id, status and position can be read back later.
            SharedPreferences settings = Login.this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(Name, session.getname());
            editor.putString(Email, session.getEmail());
            editor.putString(lastname, session.getlastname());
            editor.putString(uid, session.getuserid());
            editor.putString(Status, session.getStatus()+"");
            editor.putString(inst, session.getposition()+"");
            editor.commit();
            session.setcoursestatus(true);

            if (result.equals("")) {
                startActivity(new Intent(getApplicationContext(), Home.class));
                finish();
            } else {


                // getdata is cleared so no later reply is taken for course details, and the raw
                // reply is kept in the session for the next screen.
                getdata=false;
                session.setUserdata(output);

                startActivity(new Intent(getApplicationContext(), CourseHome.class));
                finish();

            }


        }

    } catch (JSONException e) {
        e.printStackTrace();
        // A reply that is not a JSON object with a server_responce array, an empty reply included,
        // throws and opens Home; this activity is not finished on that path.
        startActivity(new Intent(getApplicationContext(), Home.class));
    }







}

        else if(session.googlestatus){
        // An empty googlelogin reply opens the Register screen instead of logging in.
        if (result.equals("")) {
            startActivity(new Intent(getApplicationContext(), Register.class));
        }
        else{
            Json_String =output;
            try {

                jsonObject = new JSONObject(Json_String);
                jsonArray = jsonObject.getJSONArray("server_responce");


                JSONObject jo = jsonArray.getJSONObject(0);
                // Only the user id is taken from the first row; myrun sends it as login_id.
                session.setuserid(jo.getString("id"));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Course details are requested next, and getdata makes that reply take the first
            // branch.
            getdata=true;
            myrun();

            session.setResult(output);
            session.setStatus(true);

        }

        }
        // Email-login reply: an empty body means the server matched no user for that email and
        // password.
        if(session.getRegisterstatus()){
            if (result.equals("")) {
                Toast.makeText(getApplicationContext(), "invalid email or password", Toast.LENGTH_LONG).show();
            } else {
                Json_String =output;
                try {

                    jsonObject = new JSONObject(Json_String);
                    jsonArray = jsonObject.getJSONArray("server_responce");
                    if(jsonArray!=null){
                        JSONObject jo = jsonArray.getJSONObject(0);
                        // Field names are read exactly as the server spells them, fitsrname
                        // included. A missing field throws, skips the rest of this block and
                        // leaves register status set.
                        session.setName(jo.getString("fitsrname"));
                        session.setlastname(jo.getString("lastname"));
                        session.setEmail(jo.getString("user_email"));
                        session.setuserid(jo.getString("id"));

                        // A user_status of "0" blocks entry: two toasts ask for email
                        // verification, and both flags are cleared so no later reply is handled as
                        // a login or course reply. Any other value logs the user in and fetches
                        // course details.
                        if(jo.getString("user_status").equals("0")){
                            Toast.makeText(getApplicationContext(), "Please verify your email id.", Toast.LENGTH_LONG).show();
                            Toast.makeText(getApplicationContext(), "Check spam folder of ("+jo.getString("user_email")+")", Toast.LENGTH_LONG).show();

                            getdata=false;
                            session.setRegisterstatus(false);
                        }else {
                            session.setStatus(true);
                            session.setRegisterstatus(false);
                            getdata=true;
                            myrun();
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The raw login reply is kept in the session whether or not the user was verified.
                session.setResult(output);
            }
        }




    }
    /**
     * Time in milliseconds of the last back press; it is static, so it outlives a single instance
     * of this screen.
     */
    static public long back = 0;

    @Override
    public void onBackPressed()
    {
        // A second press within 2000 ms exits. With a first press at 10000, 2000 > 10000 fails, so
        // a toast shows and back becomes 10000. A press at 11500 passes (12000 > 11500); one at
        // 12500 fails, shows the toast again and restarts the window.
        if (back + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(home);
            // After the launcher is brought up, the app's own process is ended.
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);

        }
        else {
            Toast.makeText(getBaseContext(), "Press once again to exit.", Toast.LENGTH_SHORT).show();
        }
        back = System.currentTimeMillis();
    }

    /**
     * Requests course details for the logged-in user, sending the session email as id and the user
     * id as login_id; settype(true) and the extra "splash" argument are passed to the worker as
     * given. processFinish only treats the reply as course details when getdata is already true,
     * so callers set it first.
     */
    private void myrun() {
        BackgroundWorker backgroundWorker = new BackgroundWorker(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();
        if (nInfo != null && nInfo.isConnected()) {
            String url = "https://app.example/Android-Web-Services/api.php/usercoursedetail";
            backgroundWorker.delegate = this;
            final HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("id", session.getEmail());
            parms.put("login_id", session.getuserid());


            backgroundWorker.data(parms);
            backgroundWorker.settype(true);
            backgroundWorker.execute(url, "splash");
        } else {
            Toast.makeText(this, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
        }
    }


}
