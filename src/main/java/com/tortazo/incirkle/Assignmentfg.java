/*
 * Shows a course's assignment list and, for faculty, a form to post a new assignment with an
 * optional attached file. On view creation it builds the list from JSON the session already holds;
 * when the session holds none, it requests the list from the server. The reply is delivered to the
 * hosting activity, which must implement AsyncResponse because ctx is cast to it. Posting sends
 * either a plain form request or, after a file was picked through the chooser, a multipart upload.
 * In both cases it asks for the list again one second later through mywork and mywork_new.
 */
package com.tortazo.incirkle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Adapter.ContactAdapter4;
import com.tortazo.incirkle.Adapter.Contacts4;
import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Const;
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

public class Assignmentfg extends Fragment {
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int FILE_SELECT_CODE = 0;
    /**
     * Set each time Post is accepted and sent as the date parameter of either request, in the
     * pattern yyyy-MM-dd HH:mm:ss.
     */
    String currentDateTimeString;
    String titles;
    String dis, filePath;
    /**
     * True only after a file path was resolved. It chooses the multipart upload on Post and is
     * reset once that upload has been started.
     */
    Boolean upload = false;
    Context ctx;
    Session session;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_documentfg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.asslayout);
        final RelativeLayout addasslayout = (RelativeLayout) getView().findViewById(R.id.addasslayout);
        ctx = getContext();
        session = (Session) getActivity().getApplication();
        final EditText title = (EditText) getView().findViewById(R.id.dtitle);
        final EditText data = (EditText) getView().findViewById(R.id.deetails);
        Button brow = (Button) getView().findViewById(R.id.dbrowse);
        Button post = (Button) getView().findViewById(R.id.dpost);
        TextView daddass = (TextView) getView().findViewById(R.id.daddass);
        // Only the faculty user type sees the entry that opens the posting form.
        if (session.getusertype().equals("faculty")) {
            addasslayout.setVisibility(View.VISIBLE);
        } else {
            addasslayout.setVisibility(View.GONE);
        }

        daddass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setVisibility(View.VISIBLE);
                addasslayout.setVisibility(View.GONE);
            }
        });
        // When edit_edit is assignment, each of the first four view creations after load_once
        // reached 0 requests the list, and the next one sets it back to 0 without a request.
        // Example: starting from 0, four creations raise it to 1, 2, 3 and 4, and the fifth resets
        // it.
        if (Const.edit_edit.equals("assignment")) {
            if (Const.load_once <= 3) {
                Const.load_once++;
                mywork_new();
            } else {
                Const.load_once = 0;
            }
        }
        // the list arrives through CourseHome: ASSINMENTDATA or assdataa
        String Json_String = session.getASSINMENTDATA();
        // An empty first source falls back to the second. If both are empty no list can be built
        // here, so it is requested from the server instead.
        if (Json_String.equals("")) {
            Json_String = session.getassdataa();
        }
        if (Json_String.equals("")) {
            mywork_new();
        } else {
            ContactAdapter4 contactAdapter = new ContactAdapter4(getView().getContext(), R.layout.mydata);
            ListView listView = (ListView) getView().findViewById(R.id.activitylist);
            listView.setAdapter(contactAdapter);
            // Const is static, so this value stays set after the fragment is gone.
            Const.tab_name = "assignment_id";
            try {
                // A missing key or an unparsable date stops the loop at that entry. Rows added
                // before it stay in the list, and the session data is still cleared below.
                JSONObject jsonObject = new JSONObject(Json_String);
                JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
                JSONObject jo;
                // newest entries come last in the response
                for (int count = jsonArray.length() - 1; count >= 0; count--) {
                    jo = jsonArray.getJSONObject(count);
                    String name = jo.getString("fitsrname") + " " + jo.getString("lastname");
                    String assignment_id = jo.getString("assignment_id");
                    String input = jo.getString("date");
                    // Example of the conversion: an input time of 14:07:00 prints as 02:07 PM
                    // after the day and the abbreviated month, joined by " @ ". Month names follow
                    // the default locale.
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat outputFormat = new SimpleDateFormat("dd-MMM");
                    DateFormat timeFormat = new SimpleDateFormat("hh:mm a");

                    String datee = outputFormat.format(inputFormat.parse(input)) + " @ " + timeFormat.format(inputFormat.parse(input));
                    String heading = jo.getString("heading");
                    String description = jo.getString("description");
                    String attachment = jo.getString("attachment");
                    Contacts4 contacts = new Contacts4(name, assignment_id, datee, heading, description, attachment, Json_String, "1", session.getusertypei());
                    contactAdapter.add(contacts);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Clearing both sources means the next view creation requests the list from the
            // server, unless new data was stored in between.
            session.setASSINMENTDATA("");
            session.setassdataa("");
        }
        brow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showFileChooser();
            }
        });
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titles = title.getText().toString();
                dis = data.getText().toString();
                // An empty description is sent as a single space rather than as an empty value.
                if (dis.equals("")) {
                    dis = " ";
                }
                // An empty title stops the post; the form stays open with the field error shown.
                if (titles.equals("")) {
                    title.setError("Can't Blank");
                    title.requestFocus();
                } else {
                    // The form is hidden and the faculty entry shown again before the request
                    // leaves; the typed text is not cleared from the fields.
                    linearLayout.setVisibility(View.GONE);
                    addasslayout.setVisibility(View.VISIBLE);
                    currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    if (upload) {
                        uploadMultipart();
                    } else {
                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        String url = "http://portal.example/Android-Web-Services/api.php/insertassignment";
                        // The insert reply goes to the hosting activity's processFinish, just as
                        // the list reply does.
                        backgroundWorker.delegate = (AsyncResponse) ctx;
                        HashMap<String, String> parms = new HashMap<String, String>();
                        parms.put("course_id", session.getposition());
                        parms.put("activities_creator_id", session.getuserid());
                        parms.put("activities_heading", titles);
                        parms.put("activities_description", dis);
                        parms.put("date", currentDateTimeString);
                        backgroundWorker.data(parms);
                        backgroundWorker.execute(url);
                        // mywork does not wait for the insert's reply; it only delays the list
                        // request by one second.
                        mywork();
                    }
                }
            }
        });

    }


    /**
     * Opens a chooser for any openable file type. With no app to handle it, a toast is shown and
     * upload keeps its value.
     */
    public void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), FILE_SELECT_CODE);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(getContext(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Only a RESULT_OK reply to FILE_SELECT_CODE is handled. A null path from
                    // Documentfg.getPath leaves upload as it was, and a URISyntaxException is only
                    // printed.
                    Uri selectedImage = data.getData();
                    try {
                        filePath = Documentfg.getPath(getContext(), selectedImage);
                        if (filePath == null) {
                            Toast.makeText(getContext(), "Could not read the attachment", Toast.LENGTH_LONG).show();
                        } else {
                            upload = true;
                            Toast.makeText(getContext(), "Attachment is ready to post", Toast.LENGTH_LONG).show();
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
        // Passed on for every request code, whether it was handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends the picked file as the part named image, together with the course, creator, heading,
     * description and date fields, and allows up to two retries. After startUpload returns, upload
     * is reset and the list refresh is scheduled. If building or starting the request throws, the
     * message is toasted and upload stays true, so the next Post tries the file again.
     */
    public void uploadMultipart() {
        try {
            String uploadId = UUID.randomUUID().toString();

            //Creating a multi part request
            new MultipartUploadRequest(ctx, uploadId, "http://portal.example/Android-Web-Services/api.php/assignment")
                    .addFileToUpload(filePath, "image") //Adding file
                    .addParameter("course_id", session.getposition()) //Adding text parameter to the request
                    .addParameter("assignment_creator_id", session.getuserid()) //Adding text parameter to the request
                    .addParameter("assignment_heading", titles) //Adding text parameter to the request
                    .addParameter("doc_desc", dis) //Adding text parameter to the request
                    .addParameter("date", currentDateTimeString) //Adding text parameter to the request
                    .setMaxRetries(2)
                    .startUpload(); //Starting the upload
            upload = false;
            mywork();
        } catch (Exception exc) {
            Toast.makeText(ctx, exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Handler is bound to the thread that creates it, which is the main thread when this is
     * called from a click listener; mywork_new runs there after 1000 ms.
     */
    private void mywork() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mywork_new();
            }
        }, 1000);
    }

    /**
     * Requests the assignment list for the course held in the session. The reply is not parsed
     * here; it goes to the hosting activity's processFinish.
     */
    private void mywork_new() {
        session.setASSINMENT(true);
        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        String url = "http://portal.example/Android-Web-Services/api.php/assignmentdata";
        backgroundWorker.delegate = (AsyncResponse) ctx;
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("course", session.getposition());
        backgroundWorker.data(parms);
        backgroundWorker.execute(url);
    }

}
