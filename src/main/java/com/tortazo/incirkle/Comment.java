/*
 * Shows the replies to one discussion and lets the user post a reply, with or without an attached
 * file. onCreate turns the list position from the launching intent into a discussion id by reading
 * the course JSON cached in the session, then asks the server for the replies. The answer arrives
 * in processFinish, which rebuilds the list through commentadapter. A text-only reply uses the
 * same worker and callback. A reply with a file picked through showFileChooser and
 * onActivityResult goes out as a multipart upload, after which mywork reopens this screen for the
 * same position.
 */
package com.tortazo.incirkle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.tortazo.incirkle.Adapter.ContactAdapter2;
import com.tortazo.incirkle.Adapter.Contacts2;
import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;

import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import net.gotev.uploadservice.MultipartUploadRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends AppCompatActivity implements AsyncResponse{
    EditText  replay;
    Button send,attachments;
    Session session;
    Context ctx=this;
     /**
      * Index of the discussion as displayed in the course list; mywork reuses it when it reopens
      * this screen.
      */
     int position ;
    /**
     * Json_String holds the last non-blank server response for commentadapter; filePath is the
     * local path of the picked attachment.
     */
    String discussId,currentDateTimeString,Json_String,filePath;
    private static final int FILE_SELECT_CODE=0;
    /**
     * Set to true only in onActivityResult once a readable path was found; while true, send uses
     * the multipart upload instead of the text request.
     */
    Boolean upload=false;
    boolean load=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        session =(Session)getApplicationContext();

        // The launching intent must carry extras, and getInt gives 0 when the key is absent; the
        // value is also copied into Const.comment_position.
        position = getIntent().getExtras().getInt("position");
        Const.comment_position = position;
        replay=(EditText)findViewById(R.id.replay);
        send=(Button)findViewById(R.id.send);
        attachments=(Button)findViewById(R.id.attachment);


        // Local copy of the cached course list; it shadows the Json_String field, which holds
        // replies.
        String Json_String = session.getcourcedata();
        ArrayList<String> numb = new ArrayList<>();
        try {
            JSONObject jsonRootObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
            // the list is shown newest first, so the position counts from the end
            int i=jsonArray.length()-1-position;
                // With 5 discussions and position 0 the index is 4, the last element. An
                // out-of-range index makes getJSONObject throw; the exception is caught and
                // discussId stays null.
                JSONObject jo = jsonArray.getJSONObject(i);
                discussId = jo.getString("discuss_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        BackgroundWorker backgroundWorker=new BackgroundWorker(ctx);
        ConnectivityManager conMgr = (ConnectivityManager)   getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
        // Replies are requested only when a connected network exists; otherwise a toast is shown
        // and the list stays empty.
        if (nInfo != null && nInfo.isConnected())
     {

         String url = "http://api.example/Android-Web-Services/api.php/" +
                 "discussgetreview";
         // The cast holds because this activity implements AsyncResponse, so the worker's result
         // reaches processFinish.
         backgroundWorker.delegate=(AsyncResponse) ctx;
         HashMap<String, String> parms = new HashMap<>();
         parms.put("discuss_id",discussId);
         parms.put("login_id", session.getuserid());
         backgroundWorker.data(parms);
         backgroundWorker.execute(url);
     }
        else {
         Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
     }

        attachments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; a comment made of spaces passes.
                if(replay.getText().toString().equalsIgnoreCase("")){
                    replay.setError("Please enter comment.");
                }
                else {
                    // With an attachment ready, the text travels inside the multipart request
                    // rather than through the worker.
                    if(upload){
                        uploadMultipart();
                    }
                    else {
                        load=true;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        // Device clock in its default time zone, in the form 2017-03-05 14:07:00.
                        currentDateTimeString = sdf.format(new Date());
                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo nInfo = conMgr.getActiveNetworkInfo();
                        if (nInfo != null && nInfo.isConnected()) {
                            String url = "http://api.example/Android-Web-Services/api.php/" +
                                    "discussionreply";
                            // The response to this request also reaches processFinish, so the list
                            // is rebuilt from it whenever it is non-blank.
                            backgroundWorker.delegate = (AsyncResponse) ctx;
                            HashMap<String, String> parms = new HashMap<>();
                            parms.put("discuss_id", discussId);
                            parms.put("login_id", session.getuserid());
                            parms.put("reply", replay.getText().toString());
                            parms.put("date", currentDateTimeString);
                            backgroundWorker.data(parms);
                            backgroundWorker.execute(url);
                            // Cleared as soon as the request starts, not after the server answers.
                            replay.setText("");
                        } else {
                            Toast.makeText(ctx, "Not Connected to Internet", Toast.LENGTH_SHORT).show();
                        }
                    }

                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        // super finishes this activity, and CourseHome is then started as a new activity.
        super.onBackPressed();
        Intent i=new Intent(getApplicationContext(), CourseHome.class);
        this.startActivity(i);

    }
    public void showFileChooser() {
        // Any MIME type is offered, limited to openable content; the result returns to
        // onActivityResult under FILE_SELECT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    try {
                        final String path = Comment.getPath(getApplicationContext(), uri);
                        if (path == null) {
                            Toast.makeText(ctx, "Could not read the attachment", Toast.LENGTH_LONG).show();
                            // Leaving here keeps upload false, so the next send posts text only.
                            break;
                        }
                        filePath = path;
                        upload=true;
                        Toast.makeText(getApplicationContext(),"Attachment is ready to post",Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // Called for every request code, after the file choice has been handled.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Gives the first row's _data column for a content URI or the path part of a file URI. Any
     * other scheme, an empty result or any exception during the query gives null. The cursor is
     * closed in every case.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // Throws when the provider has no _data column, and a null cursor fails here too;
                // both are caught below and end in null.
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
        String path = filePath;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        currentDateTimeString = sdf.format(new Date());

        // The file goes under the form field image and the text under replay, not the reply key of
        // the text-only request. startUpload hands the request to the upload service and returns
        // without waiting. Any exception while building or starting it is shown as a toast and the
        // text is kept.
        try {
            load=true;
            // A random UUID gives each upload its own id within the upload service.
            String uploadId = UUID.randomUUID().toString();
            //creating a multipart request builder
            new MultipartUploadRequest(getApplicationContext(), uploadId, "http://api.example/Android-Web-Services/api.php/comments")
                    //adding the file to upload to send
                    .addFileToUpload(path, "image") //Adding file
                    .addParameter("discuss_id",discussId)
                    .addParameter("login_id",session.getuserid())
                    .addParameter("replay",replay.getText().toString())
                    .addParameter("date",currentDateTimeString) //Adding text parameter to the request
                    .setMaxRetries(2)
                    .startUpload();
            // The text is cleared and the screen reopened without waiting for the upload to
            // finish.
            replay.setText("");
            mywork();
        } catch (Exception exc) {
            Toast.makeText(ctx, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * After 2000 ms on the thread that created the Handler, starts a new Comment for the same
     * position so the replies are fetched again. This instance is not finished and stays in the
     * back stack.
     */
    private void mywork() {

            final Handler handler = new Handler();

        handler.postDelayed(  new Runnable() {

                @Override
                public void run() {
                    Intent i = new Intent(getApplicationContext(), Comment.class);
                    i.putExtra("position",position);
                    startActivity(i);
                }
            }, 2000);

    }
    @Override
    public void processFinish(String output) {
        // A blank response is ignored and the list shown so far stays.
        if(!(output.trim().equals(""))) {
            Json_String = output;
            commentadapter();
        }
    }
    /**
     * Builds a fresh adapter from the replies in Json_String on each call and replaces the list's
     * adapter with it.
     */
    private void commentadapter() {
        ContactAdapter2 contactAdapter= new ContactAdapter2(ctx, R.layout.myreplay);
        ListView lv=(ListView)findViewById(R.id.commentlist);


            String name=null,reply=null;
            try {

                JSONObject jsonRootObject = new JSONObject(Json_String);
                JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jo = jsonArray.getJSONObject(j);
                    // The response key fitsrname is used as it stands. A name equal to
                    // Const.inst_name, set by CourseHomeFragment, gets the instructor suffix.
                    name = jo.getString("fitsrname")+" "+jo.getString("lastname");
                    reply = jo.getString("reply");
                    String num_st=jo.getString("num_st_comments");
                    String numinst=jo.getString("num_in_comments");
                    String input = jo.getString("reply_c_date");
                    String myupvote=jo.getString("my_upvote");
                    String inupvote=jo.getString("my_inupvote");
                    String img=jo.getString("rpl_file");

                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat outputFormat = new SimpleDateFormat("dd-MMM-yyyy");
                    DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                    if(name.equals(Const.inst_name)){
                        name=name+" (Instructor)";
                    }
                    // 2017-03-05 14:07:00 becomes 05-Mar-2017 @ 02:07 PM in an English default
                    // locale.
                    String date = outputFormat.format(inputFormat.parse(input))+" @ "+timeFormat.format(inputFormat.parse(input));
                    Contacts2 contacts2 = new Contacts2(name, reply,date,Json_String,img,session.getuserid(),
                            num_st,numinst,session.getusertypei(),myupvote.trim(),inupvote);
                    contactAdapter.add(contacts2);

                }
            } catch (JSONException e) {

                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }

        // Also reached after a JSON or date error, so entries added before the failing one are
        // still shown.
        lv.setAdapter(contactAdapter);

    }
}
