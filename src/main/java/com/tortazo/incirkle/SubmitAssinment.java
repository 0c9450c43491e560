/*
 * Runs an assignment screen: instructors see the files submitted for one assignment, and everyone
 * else picks a file and uploads it as a new submission or a resubmission. onCreate reads the
 * assignment id and calls myrun, which picks an endpoint by user type and sends a BackgroundWorker
 * request with this activity as the delegate. processFinish hands the reply to commentadapter,
 * which fills the list, records submittedAssignmentId and may relabel the post button. The browse
 * path (showFileChooser, onActivityResult, getPath) sets filePath. uploadMultipart then sends that
 * file, uses the button label to choose the URL, and calls mywork to reload the list.
 */
package com.tortazo.incirkle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tortazo.incirkle.Adapter.ContactAdapter6;
import com.tortazo.incirkle.Adapter.Contacts6;
import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAssinment extends AppCompatActivity implements AsyncResponse {
    Session session;
    /**
     * Taken from the "v1" extra and sent with every list request and upload.
     */
    String assignmentId;
    LinearLayout linearLayout;
    LinearLayout topview;
    EditText link;
    Boolean upload=false;
    /**
     * Filled by commentadapter from the latest fetched submission; uploadMultipart sends it so the
     * server can update an existing submission.
     */
    String submittedAssignmentId;
    Thread timere;
    String titles;
    String dis;
    Button sdbrowse, sdpost;
    /**
     * Absolute path of the chosen file, set in onActivityResult and read by uploadMultipart; null
     * when getPath could not resolve the pick.
     */
    String filePath;
    String currentDateTimeString;
    Bitmap bitmap;
    private static final int FILE_SELECT_CODE = 0;
    private final int SELECT_PHOTO=1;
    public SubmitAssinment()
    {
        // Starts empty so a first upload, sent before any submission is fetched, still has a
        // defined submitted_assignment_id value.
        submittedAssignmentId="";
    }
    Context ctx = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_assinment);
        session=(Session)getApplicationContext();
        // Concatenating with "" makes a missing "v1" value the text "null" rather than a null
        // reference.
        assignmentId=""+getIntent().getExtras().getString("v1");
        sdbrowse=(Button)findViewById(R.id.sdbrowse);
        sdpost=(Button) findViewById(R.id.sdpost);
        link=(EditText)findViewById(R.id.link);
        linearLayout = (LinearLayout) findViewById(R.id.sublayout);
        topview = (LinearLayout) findViewById(R.id.topview);
        sdpost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field only holds text after a file is chosen, because onActivityResult
                // writes filePath into it, so empty text means nothing is picked yet.
                if (link.getText().toString().equals("")) {
                    link.setError("Choose a File");
                    link.requestFocus();
                } else {
                    // Clearing the field means the next post is blocked until a file is chosen
                    // again, even though filePath still holds the old path.
                    link.setText("");
                    Toast.makeText(getApplicationContext(), "File Uploading..... ", Toast.LENGTH_LONG).show();
                    uploadMultipart();
                    upload = false;
                }
            }

        });
        myrun();
        sdbrowse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showFileChooser();
            }
        });
    }
    private  void myrun()
    {
        // Both branches send the same three parameters and differ only in endpoint and in which
        // layout is shown; the instructor branch hides sublayout and shows topview.
        if( session.getusertypei().equals("(Instructor)")) {
            BackgroundWorker backgroundWorker = new BackgroundWorker(this.ctx);
            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connMgr.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected()) {
                String url = "http://api.example/Android-Web-Services/api.php/getaassignment";
                // The cast holds because ctx is this activity, which implements AsyncResponse, so
                // the reply comes back through processFinish.
                backgroundWorker.delegate = (AsyncResponse) this.ctx;
                HashMap<String, String> parms = new HashMap<>();
                parms.put("assignment_id", assignmentId);
                parms.put("course_id", session.getposition());
                parms.put("student_id", session.getuserid());
                backgroundWorker.data(parms);
                backgroundWorker.execute(url);
            } else {
                Toast toast = Toast.makeText(this.ctx, "Not Connected to Internet", Toast.LENGTH_SHORT);
                toast.show();
            }
            // The visibility switch runs even when offline, so the layout matches the user type
            // whether or not the request was sent.
            linearLayout.setVisibility(View.GONE);
            topview.setVisibility(View.VISIBLE);
        }
        else
        {
            BackgroundWorker backgroundWorker = new BackgroundWorker(this.ctx);
            ConnectivityManager connMgr = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = connMgr.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected()) {
                String url = "http://api.example/Android-Web-Services/api.php/getstdassignment";
                backgroundWorker.delegate = (AsyncResponse) this.ctx;
                HashMap<String, String> parms = new HashMap<>();
                parms.put("assignment_id", assignmentId);
                parms.put("course_id", session.getposition());
                parms.put("student_id", session.getuserid());
                backgroundWorker.data(parms);
                backgroundWorker.execute(url);
            } else {
                Toast toast = Toast.makeText(this.ctx, "Not Connected to Internet", Toast.LENGTH_SHORT);
                toast.show();
            }
            linearLayout.setVisibility(View.VISIBLE);
            topview.setVisibility(View.GONE);
        }
    }
    /**
     * Rebuilds the list from the "server_responce" array; each entry becomes a row with name,
     * formatted date, file name and the full reply text.
     */
    private void commentadapter(String json_string) {
        ContactAdapter6 adapter = new ContactAdapter6(ctx, R.layout.myreplay);
        String name, datee, fileName;
        JSONObject jsonObject;
        JSONArray jsonArray;
        ListView listView = (ListView) findViewById(R.id.asslist);
        try {
            jsonObject = new JSONObject(json_string);
            jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0;
            while (count < jsonArray.length()) {
                JSONObject jo = jsonArray.getJSONObject(count);
                name = jo.getString("fitsrname") + " " + jo.getString("lastname");
                fileName= jo.getString("submitted_assignment_file");
                String input = jo.getString("submitted_assignment_c_date");
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Example: an input time of 14:05:00 is shown by timeFormat as "02:05 PM" after
                // the day-month part and " @ ".
                DateFormat outputFormat = new SimpleDateFormat("dd-MMM");
                DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                Date date = null;
                date = inputFormat.parse(input);
                String outputText = outputFormat.format(date) + " @ " + timeFormat.format(date);
                datee = outputText;
                 // Overwritten on each pass, so after the loop it holds the id from the last entry
                 // in the array.
                 submittedAssignmentId=jo.getString("submitted_assignment_id");
                // For students each row is labelled "Submited File", and the RESUBMIT label is
                // what later makes uploadMultipart choose the update endpoint.
                if(!session.getusertypei().equals("(Instructor)"))
                {
                    sdpost.setText("RESUBMIT");
                    name="Submited File";
                }
                Contacts6 contacts = new Contacts6(name, datee, fileName,json_string);
                adapter.add(contacts);
                count++;
            }
        } catch (JSONException e) {
            // A JSON or date error stops the loop, but the adapter is still attached below with
            // the rows added so far.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        listView.setAdapter(adapter);

    }
    public void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            // Shown when no installed app can handle the chooser intent.
            Toast.makeText(getApplicationContext(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    try {
                        // getPath returns null for schemes other than content and file, and for
                        // content URIs with no "_data" row.
                        filePath = getPath(getApplicationContext(), uri);
                        // TextView treats null text as empty, so a failed lookup leaves the field
                        // blank and the post button keeps refusing.
                        link.setText(filePath);
                        if (filePath == null) {
                            Toast.makeText(getApplicationContext(), "Could not read the attachment", Toast.LENGTH_LONG).show();
                        } else {
                            upload=true;
                            Toast.makeText(getApplicationContext(), "Attachment is ready to post", Toast.LENGTH_LONG).show();
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a content or file URI into a filesystem path: content URIs are queried for the "_data"
     * column, file URIs give their path directly.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };

            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                // Closes the cursor on every path, including the early return from inside the try.
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    public void uploadMultipart() {
        String uploadUrl;
        // The button text is the only signal for choosing between the update and create endpoints;
        // commentadapter sets it once a student submission exists.
        if(sdpost.getText().toString().equals("RESUBMIT"))
        {
            uploadUrl = "http://api.example/Android-Web-Services/api.php/updateassignment";
        }else {
            uploadUrl = "http://api.example/Android-Web-Services/api.php/assignmentupload";
        }
        try {
            // A fresh random id for each request, used by the upload library to tell concurrent
            // uploads apart.
            String uploadId = UUID.randomUUID().toString();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Local device time in the same pattern commentadapter parses from the server.
            currentDateTimeString = sdf.format(new Date());

            //Creating a multi part request
            new MultipartUploadRequest(getApplicationContext(), uploadId, uploadUrl)
                    .addFileToUpload(filePath, "image") //Adding file
                    .addParameter("course_id", session.getposition()) //Adding text parameter to the request
                    .addParameter("assignment_id", assignmentId)
                    .addParameter("submitted_assignment_id", submittedAssignmentId)
                    .addParameter("student_id", session.getuserid())
                    .addParameter("date",currentDateTimeString)
                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload
            // Runs as soon as the upload is queued; the upload goes on in the background, so the
            // 2-second reload can come before it finishes.
            mywork();
        } catch (Exception exc) {
            // Errors such as a bad file path are shown as a toast with the exception message.
            Toast.makeText(getApplicationContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    // Reloads the assignment list shortly after an upload has started
    private void mywork()
    {
        // Created on the main thread, so the posted Runnable runs on the UI thread where myrun can
        // touch views.
        final Handler handler = new Handler();
        // Delay in milliseconds before the list is fetched again.
        int DELAY = 2000;
        handler.postDelayed(new Runnable() {
            public void run() {
                myrun();
            }
        },DELAY);
    }

    @Override
    public void processFinish(String output) {
        // Every BackgroundWorker reply in this activity comes from myrun, so each one is treated
        // as a submission list.
        commentadapter(output);
    }
}
