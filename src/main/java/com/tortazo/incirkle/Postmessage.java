/*
 * Lets the signed-in user post a titled discussion to the current course, either as plain form
 * fields or, once a file has been picked, as a multipart upload with that file attached. User and
 * course ids come from the application-wide Session when the screen is created. The post button
 * reads the form, then branches on the upload flag that onActivityResult sets once the file
 * chooser returns a path it can resolve. The plain route sends through BackgroundWorker and moves
 * on to CourseHome in processFinish. The upload route hands the request to the upload service and
 * opens CourseHome after a one-second delay.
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
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

public class Postmessage extends AppCompatActivity implements AsyncResponse {
    Context ctx=this;
    TextView name;
    EditText mydata;
    EditText mytitle;
    String dis;
    String titles;
    String userId;
    String courseId;
    Bitmap bitmap;
    /**
     * Becomes true only after a picked file resolves to a filesystem path, with filePath holding
     * that path; nothing here sets it back to false, so later posts from this screen keep taking
     * the multipart route.
     */
    Boolean upload=false;
    String filePath;
    String currentDateTimeString;
    private final int SELECT_PHOTO = 1;
    Button post;
    Session session;
    Button postbrowse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postmessage);
        name=(TextView)findViewById(R.id.namecdata);
        mydata=(EditText)findViewById(R.id.mydataget);

        mytitle=(EditText)findViewById(R.id.mytitle);
        post=(Button)findViewById(R.id.postdatabt);
        postbrowse=(Button)findViewById(R.id.postbrowse);
        // The application object must be a Session, or this cast throws ClassCastException.
        session=(Session)getApplicationContext();
        name.setText(session.getname()+" "+session.getlastname());
        userId=session.getuserid();
        courseId=session.getposition();
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is taken at click time in a 24-hour year-month-day pattern and is
                // sent by both the plain and the multipart request.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                currentDateTimeString = sdf.format(new Date());
                dis=mydata.getText().toString();
                titles = mytitle.getText().toString();
                // An empty body is replaced by a single space, so the discussion value is never an
                // empty string; only the title is required.
                if(dis.equals(""))
                {
                    dis=" ";
                }
                if ((titles.equals(""))) {
                    mytitle.setError("Can't Blank");
                    mytitle.requestFocus();
                } else {
                    // The multipart route reads titles, dis and currentDateTimeString from the
                    // assignments just above, so those must stay before this call; the
                    // connectivity check below applies only to the plain route.
                    if(upload==true)
                    {
                        uploadMultipart();
                    }
                    else {

                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);

                        ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = connectManager.getActiveNetworkInfo();
                        if (nInfo != null && nInfo.isConnected()) {

                            // The form is cleared before the request is sent; the typed values are
                            // already held in titles and dis.
                            mydata.setText("");
                            mytitle.setText("");
                            String url = "http://api.example/Android-Web-Services/api.php/discussions";
                            // ctx is this activity, which implements AsyncResponse, so the
                            // worker's delegate is this activity and its processFinish.
                            backgroundWorker.delegate = (AsyncResponse) ctx;

                            HashMap<String, String> parms = new HashMap<String, String>();
                            parms.put("course_id", courseId);
                            parms.put("login_id", userId);
                            parms.put("discuss_name", titles);
                            parms.put("discussion", dis);
                            parms.put("date", currentDateTimeString);

                            backgroundWorker.data(parms);
                            backgroundWorker.execute(url);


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
    private static final int FILE_SELECT_CODE = 0;

    /**
     * Asks for openable content of any MIME type through a system chooser, and the reply returns
     * to onActivityResult under FILE_SELECT_CODE; if no app can handle the request, the exception
     * is swallowed and nothing happens.
     */
    public void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(
                    Intent.createChooser(intent, "Select a File to Upload"),
                    FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {

        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            // Only the chooser's request code is handled here; every result is still passed to the
            // superclass afterward.
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();

                    try {
                        String path = getPath(getApplicationContext(), uri);
                        // A null path means the URI could not be mapped to a file, so the upload
                        // flag is left as it was and the switch is exited.
                        if (path == null) {
                            Toast.makeText(ctx, "Could not read the attachment", Toast.LENGTH_LONG).show();
                            break;
                        }
                        filePath=path;
                        upload=true;
                        Toast.makeText(getApplicationContext(), "Attachment is ready to post", Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Maps a URI to a filesystem path. Content URIs are queried for the _data column and the first
     * row's value is returned, and file URIs return their path directly. Any other scheme, an
     * empty cursor or any query error yields null, and a cursor that was opened is closed on every
     * path.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // getColumnIndexOrThrow throws when the provider has no _data column; the catch
                // below turns that into a null result.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                // Eat it
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }
    public void uploadMultipart() {
        try {
            // A fresh random id for each call keeps every upload request distinct within the
            // upload service.
            String uploadId = UUID.randomUUID().toString();
            new MultipartUploadRequest(getApplicationContext(), uploadId, "http://api.example/Android-Web-Services/api.php/uploaddata")
                    .addFileToUpload(filePath, "image") //Adding file
                    .addParameter("course_id", session.getposition())
                    .addParameter("assignment_creator_id", session.getuserid())
                    .addParameter("assignment_heading",titles)//Adding text parameter to the request
                    .addParameter("assignment_description", dis)
                    .addParameter("date",currentDateTimeString)

                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload
            // The form is cleared and the screen is left right after the request is started,
            // without waiting for its outcome.
            mydata.setText("");
            mytitle.setText("");
            mywork();
        }
        catch (Exception exc) {
            Toast.makeText(ctx, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens CourseHome after 1000 ms using a Handler bound to the calling thread's looper; on the
     * click path that is the main thread.
     */
    private void mywork() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(),CourseHome.class));

            }
        }, 1000);
    }
    /**
     * The output is ignored, so any result from the worker, including error text, leads to
     * CourseHome.
     */
    @Override
    public void processFinish(String output) {

        startActivity(new Intent(getApplicationContext(),CourseHome.class));

    }
}
