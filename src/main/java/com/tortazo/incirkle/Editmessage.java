/*
 * Edits an existing item of one of five kinds (forum post, activity, comment, assignment or
 * document), chosen by the shared static Const.edit_edit. onCreate fills the title and details
 * fields from the launching Intent's extras and keeps the item id in dis_id. The Post button
 * gathers the text and a timestamp, then either sends a form request through BackgroundWorker to
 * that kind's endpoint or, once showFileChooser and onActivityResult have set filePath and upload,
 * sends the same fields plus the file as a multipart upload. Once either send has started, mywork
 * clears the fields and opens the next screen, setting Const.after_edit_pager for some kinds.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

public class Editmessage extends AppCompatActivity implements AsyncResponse {
    Session session;
    TextView name;
    EditText mydata;
    EditText mytitle;

    Button post;
    String userId, courseId;
    /**
     * Held as a Context so the click listeners can reach the activity; the (AsyncResponse) ctx
     * casts succeed because this class implements AsyncResponse.
     */
    Context ctx = this;
    String currentDateTimeString, dis, titles, dis_id;
    String filePath;
    /**
     * Starts false and is set true only in onActivityResult after a path resolves; nothing shown
     * resets it, so once a file is picked every later Post goes through uploadMultipart.
     */
    Boolean upload = false;
    Button postbrowse;
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult; any other
     * code is ignored there.
     */
    private static final int FILE_SELECT_CODE = 0;
    private final int SELECT_PHOTO = 1;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editmessage);
        name = (TextView) findViewById(R.id.namecdata);
        mydata = (EditText) findViewById(R.id.mydataget);
        mytitle = (EditText) findViewById(R.id.mytitle);
        post = (Button) findViewById(R.id.postdatabt);
        postbrowse = (Button) findViewById(R.id.postbrowse);

        // The application object must be a Session, or this cast throws ClassCastException and the
        // screen fails to open.
        session = (Session) getApplicationContext();
        name.setText(session.getname() + " " + session.getlastname());
        // If Const.edit_edit is null, equals throws and this catch swallows it, leaving both
        // fields blank and dis_id null.
        try {
            // Forum, assignment and document items show and prefill the title; activity and
            // comment items hide the title field and fill only the details. A kind matching none
            // of the five leaves everything empty.
            if (Const.edit_edit.equals("forum")) {
                Intent intent = getIntent();
                mytitle.setText(intent.getStringExtra("title"));
                mydata.setText(intent.getStringExtra("details"));
                dis_id = intent.getStringExtra("id");
            } else if (Const.edit_edit.equals("activity")) {
                Intent intent = getIntent();
                mytitle.setVisibility(View.GONE);
                mydata.setText(intent.getStringExtra("details"));
                dis_id = intent.getStringExtra("id");
            } else if (Const.edit_edit.equals("comment")) {
                Intent intent = getIntent();
                mytitle.setVisibility(View.GONE);
                mydata.setText(intent.getStringExtra("details"));
                dis_id = intent.getStringExtra("id");

            } else if (Const.edit_edit.equals("assignment")) {
                Intent intent = getIntent();
                mytitle.setText(intent.getStringExtra("title"));
                mydata.setText(intent.getStringExtra("details"));
                dis_id = intent.getStringExtra("id");

            } else if (Const.edit_edit.equals("document")) {
                Intent intent = getIntent();
                mytitle.setText(intent.getStringExtra("title"));
                mydata.setText(intent.getStringExtra("details"));
                dis_id = intent.getStringExtra("id");

            }
        } catch (Exception e) {

        }


        userId = session.getuserid();
        courseId = session.getposition();
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is built at click time in the device's default time zone, as
                // four-digit year, month, day, then 24-hour hours, minutes and seconds, and is
                // sent as the "date" parameter.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                currentDateTimeString = sdf.format(new Date());
                dis = mydata.getText().toString();
                // Read even when the title field is hidden; the activity and comment requests
                // simply leave it out.
                titles = mytitle.getText().toString();
                // A picked file takes precedence, so the form-request branches below run only
                // while no file has been chosen.
                if (upload) {
                    uploadMultipart();
                } else {

                    // Each branch below differs only in endpoint and parameter names; if
                    // Const.edit_edit matches none of them, Post does nothing.
                    if (Const.edit_edit.equals("forum")) {

                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        ConnectivityManager connectivityManager
                                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        // getActiveNetworkInfo returns null when there is no active network, which
                        // the null check below treats the same as not connected.
                        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();

                        if (nInfo != null && nInfo.isConnected()) {
                            String urls = "http://api.example/Android-Web-Services/api.php/editpost";
                            // The delegate is set before execute so the worker has somewhere to
                            // deliver its result.
                            backgroundWorker.delegate = (AsyncResponse) ctx;
                            HashMap<String, String> parms = new HashMap<String, String>();
                            // dis_id comes from the "id" extra read in onCreate; it is null if the
                            // extra was missing or onCreate's try block failed.
                            parms.put("discuss_id", dis_id);
                            parms.put("discuss_name", titles);
                            parms.put("discussion", dis);
                            parms.put("date", currentDateTimeString);
                            backgroundWorker.data(parms);
                            backgroundWorker.execute(urls);

                            // Runs straight after execute returns, so clearing the fields and
                            // leaving the screen never depend on the server's reply.
                            mywork();

                        } else {
                            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }
                    } else if (Const.edit_edit.equals("activity")) {

                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        ConnectivityManager connectivityManager
                                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();

                        if (nInfo != null && nInfo.isConnected()) {
                            String urls = "http://api.example/Android-Web-Services/api.php/editactivity";
                            backgroundWorker.delegate = (AsyncResponse) ctx;
                            HashMap<String, String> parms = new HashMap<String, String>();
                            // Activities have no title, so only the id, description and date are
                            // sent.
                            parms.put("activity_id", dis_id);
                            parms.put("activity_des", dis);
                            parms.put("date", currentDateTimeString);
                            backgroundWorker.data(parms);
                            backgroundWorker.execute(urls);

                            mywork();

                        } else {
                            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }
                    } else if (Const.edit_edit.equals("comment")) {

                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        ConnectivityManager connectivityManager
                                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();

                        if (nInfo != null && nInfo.isConnected()) {
                            String urls = "http://api.example/Android-Web-Services/api.php/editcomment";
                            backgroundWorker.delegate = (AsyncResponse) ctx;
                            HashMap<String, String> parms = new HashMap<String, String>();
                            // Comments likewise send no title, only the id, text and date.
                            parms.put("comment_id", dis_id);
                            parms.put("comment", dis);
                            parms.put("date", currentDateTimeString);
                            backgroundWorker.data(parms);
                            backgroundWorker.execute(urls);

                            mywork();

                        } else {
                            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }

                    } else if (Const.edit_edit.equals("assignment")) {

                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        ConnectivityManager connectivityManager
                                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();

                        if (nInfo != null && nInfo.isConnected()) {
                            String urls = "http://api.example/Android-Web-Services/api.php/editassignment";
                            backgroundWorker.delegate = (AsyncResponse) ctx;
                            HashMap<String, String> parms = new HashMap<String, String>();
                            // Assignments use their own key names for the id, title and
                            // description.
                            parms.put("assignment_id", dis_id);
                            parms.put("assign_names", titles);
                            parms.put("assign_dis", dis);
                            parms.put("date", currentDateTimeString);
                            backgroundWorker.data(parms);
                            backgroundWorker.execute(urls);

                            mywork();

                        } else {
                            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }
                    } else if (Const.edit_edit.equals("document")) {

                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        ConnectivityManager connectivityManager
                                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = connectivityManager.getActiveNetworkInfo();

                        if (nInfo != null && nInfo.isConnected()) {
                            String urls = "http://api.example/Android-Web-Services/api.php/editdocument";
                            backgroundWorker.delegate = (AsyncResponse) ctx;
                            HashMap<String, String> parms = new HashMap<String, String>();
                            // Documents send their title as doc_names and their text as docs.
                            parms.put("document_id", dis_id);
                            parms.put("doc_names", titles);
                            parms.put("docs", dis);
                            parms.put("date", currentDateTimeString);
                            backgroundWorker.data(parms);
                            backgroundWorker.execute(urls);

                            mywork();

                        } else {
                            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            }
        });
        postbrowse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
    }

    /**
     * Asks for any openable file of any MIME type through a system chooser; the result comes back
     * in onActivityResult under FILE_SELECT_CODE.
     */
    public void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:

                // A cancelled pick leaves filePath and upload unchanged, so a file chosen earlier
                // is still used.
                if (resultCode == RESULT_OK) {

                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    try {
                        // Only content and file URIs can give a path; anything else, or a content
                        // URI whose provider has no _data column, yields null.
                        String path = getPath(getApplicationContext(), uri);

                        if (path == null) {
                            Toast.makeText(ctx, "Could not read the attachment", Toast.LENGTH_LONG).show();
                            // break leaves the switch early but still reaches the super call
                            // below.
                            break;
                        }
                        filePath = path;
                        upload = true;
                        Toast.makeText(getApplicationContext(), "File is ready to post", Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }
        // Passed on for every request code, whether or not it was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns a picked Uri into a file-system path: for content URIs it reads the _data column of
     * the first row, for file URIs it returns the path part, and in every other case it returns
     * null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {"_data"};
            Cursor cursor = null;
            try {
                // If the provider returns a null cursor, the next line throws
                // NullPointerException, which the catch below turns into a null result.
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // getColumnIndexOrThrow throws IllegalArgumentException when _data is absent; that
                // is also caught and ends in null.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                // An empty cursor skips the return and falls through to null.
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                // The finally block closes the cursor on every path, including the early return of
                // a found path.
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Mirrors the form branches in onClick kind by kind, but sends the chosen file under the part
     * name "file" alongside the same text fields. Unlike the form path it does no connectivity
     * check before starting, and a kind matching none of the five sends nothing.
     */
    public void uploadMultipart() {
        if (Const.edit_edit.equals("forum")) {
            try {
                // A fresh random id is made for each upload, so repeated posts are never treated
                // as the same upload.
                String uploadId = UUID.randomUUID().toString();

                //Creating a multi part request
                new MultipartUploadRequest(getApplicationContext(), uploadId, "http://api.example/Android-Web-Services/api.php/editpost")
                        .addFileToUpload(filePath, "file") //Adding file
                        .addParameter("discuss_id", dis_id) //Adding text parameter to the request
                        .addParameter("discuss_name", titles)
                        .addParameter("discussion", dis)
                        .addParameter("date", currentDateTimeString)
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload

                // mywork runs only after startUpload returns without throwing; any exception from
                // building or starting the request is shown as a Toast with its message, and the
                // screen stays open with its text intact.
                mywork();

            } catch (Exception exc) {
                Toast.makeText(ctx, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (Const.edit_edit.equals("activity")) {
            try {
                // The activity upload has no title part, matching the form request for this kind.
                String uploadId = UUID.randomUUID().toString();

                //Creating a multi part request
                new MultipartUploadRequest(getApplicationContext(), uploadId, "http://api.example/Android-Web-Services/api.php/editactivity")
                        .addFileToUpload(filePath, "file") //Adding file
                        .addParameter("activity_id", dis_id) //Adding text parameter to the request
                        .addParameter("activity_des", dis)
                        .addParameter("date", currentDateTimeString)
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                mywork();

            } catch (Exception exc) {
                Toast.makeText(ctx, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (Const.edit_edit.equals("comment")) {

            try {
                // The comment upload likewise sends no title.
                String uploadId = UUID.randomUUID().toString();

                //Creating a multi part request
                new MultipartUploadRequest(getApplicationContext(), uploadId, "http://api.example/Android-Web-Services/api.php/editcomment")
                        .addFileToUpload(filePath, "file") //Adding file
                        .addParameter("comment_id", dis_id) //Adding text parameter to the request
                        .addParameter("comment", dis)
                        .addParameter("date", currentDateTimeString)
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                mywork();

            } catch (Exception exc) {
                Toast.makeText(ctx, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }

        } else if (Const.edit_edit.equals("assignment")) {

            try {
                // Uses the same assignment key names as the form request.
                String uploadId = UUID.randomUUID().toString();

                //Creating a multi part request
                new MultipartUploadRequest(getApplicationContext(), uploadId, "http://api.example/Android-Web-Services/api.php/editassignment")
                        .addFileToUpload(filePath, "file") //Adding file
                        .addParameter("assignment_id", dis_id) //Adding text parameter to the request
                        .addParameter("assign_names", titles)
                        .addParameter("assign_dis", dis)
                        .addParameter("date", currentDateTimeString)
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                mywork();

            } catch (Exception exc) {
                Toast.makeText(ctx, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if (Const.edit_edit.equals("document")) {
            try {
                // Uses the same document key names as the form request.
                String uploadId = UUID.randomUUID().toString();

                //Creating a multi part request
                new MultipartUploadRequest(getApplicationContext(), uploadId, "http://api.example/Android-Web-Services/api.php/editdocument")
                        .addFileToUpload(filePath, "file") //Adding file
                        .addParameter("document_id", dis_id) //Adding text parameter to the request
                        .addParameter("doc_names", titles)
                        .addParameter("docs", dis)
                        .addParameter("date", currentDateTimeString)
                        .setMaxRetries(2)
                        .startUpload(); //Starting the upload
                mywork();

            } catch (Exception exc) {
                Toast.makeText(ctx, exc.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clears both fields, then picks the next screen from Const.edit_edit. Assignment, activity
     * and document edits record their kind in Const.after_edit_pager before opening CourseHome; a
     * comment edit opens Comment with Const.comment_position as its "position" extra; forum and
     * any other kind open CourseHome without touching after_edit_pager, so it keeps whatever value
     * it had. finish is never called, so this screen stays on the back stack.
     */
    private void mywork() {
        mydata.setText("");
        mytitle.setText("");
        if (Const.edit_edit.equals("assignment")) {
            Const.after_edit_pager = "assignment";
            startActivity(new Intent(getApplicationContext(), CourseHome.class));
        } else if (Const.edit_edit.equals("activity")) {
            Const.after_edit_pager = "activity";
            startActivity(new Intent(getApplicationContext(), CourseHome.class));
        } else if (Const.edit_edit.equals("document")) {
            Const.after_edit_pager = "document";
            startActivity(new Intent(getApplicationContext(), CourseHome.class));
        } else if (Const.edit_edit.equals("comment")) {
            Intent intent = new Intent(ctx, Comment.class);
            intent.putExtra("position", Const.comment_position);
            ctx.startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), CourseHome.class));
        }
    }

    /**
     * Required by AsyncResponse; whatever reply the worker delivers is ignored.
     */
    @Override
    public void processFinish(String output) {

    }


}
