/*
 * Shows a course's activity posts in a list and lets the user post a new one, with or without a
 * file attachment. When the view is created, it either asks BackgroundWorker to fetch all data for
 * the session's course, or, if the session already holds a fetched JSON response, fills the list
 * from it newest-first and then clears that stored text. The add-activity entry is shown only to
 * faculty users. A post sends the text fields directly, or, after a file was picked through
 * showFileChooser and onActivityResult, sends them with the file through a multipart upload. Both
 * posting paths then schedule a refetch one second later through mywork. The upload, filePath,
 * titles, dis and currentDateTimeString fields carry state between the picker result, the post
 * click and uploadMultipart.
 */
package com.tortazo.incirkle;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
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

public class Forums extends Fragment {

    /**
     * Filesystem path of the picked attachment, set in onActivityResult and read by
     * uploadMultipart when it builds the request.
     */
    String filePath;
    /**
     * Becomes true once a readable attachment was picked; the post click uses it to choose the
     * multipart path, and uploadMultipart sets it back to false only after the upload has started.
     */
    Boolean upload=false;
    /**
     * Captured at post time and read again by uploadMultipart; titles is set to an empty string
     * before every post, so headings always go out empty.
     */
    String titles,dis,currentDateTimeString;
    /**
     * Request code passed to startActivityForResult; onActivityResult acts only on results that
     * carry it.
     */
    private static final int FILE_SELECT_CODE = 0;
    private final int SELECT_PHOTO = 1;
    Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forums, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final LinearLayout linearLayout = (LinearLayout) getView().
                findViewById(R.id.asslayout);

        final RelativeLayout addasslayout = (RelativeLayout) getView().
                findViewById(R.id.addasslayout);

        final Session session = (Session) getActivity().getApplication();
        final EditText title = (EditText) getView().findViewById(R.id.dtitle);
        final EditText data = (EditText) getView().findViewById(R.id.deetails);
        Button brow = (Button) getView().findViewById(R.id.dbrowse);
        Button post = (Button) getView().findViewById(R.id.dpost);
        TextView daddass = (TextView) getView().findViewById(R.id.daddass);

        // Only a user type exactly equal to "faculty" shows the add-activity entry; every other
        // value hides it.
        if (session.getusertype().equals("faculty")) {
            addasslayout.setVisibility(View.VISIBLE);
        } else {
            addasslayout.setVisibility(View.GONE);
        }

        // Tapping the add link swaps the entry for the input form and hides the title field, which
        // matches the empty heading sent on post.
        daddass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayout.setVisibility(View.VISIBLE);
                addasslayout.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
            }
        });

        // When Const.edit_edit is "activity", fetching happens immediately while load_once is 0
        // through 3, and mywork_new increments it each time, so four view creations fetch in a
        // row; the fifth finds 4 and resets the counter to 0 without fetching.
        if(Const.edit_edit.equals("activity"))
        {
            if(Const.load_once<=3)
            {
                mywork_new();
            }
            else {
                Const.load_once=0;
            }
        }

        // An empty stored response means nothing has been fetched yet, so a request goes out; its
        // result reaches the delegate, not this method.
        if (session.getActivitydata().equals("")) {

            session.setActivitydataa(true);

            BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());


            String url = "http://portal.example/Android-Web-Services/api.php/fetchalldata";
            // The hosting context must implement AsyncResponse, or this cast throws
            // ClassCastException.
            backgroundWorker.delegate = (AsyncResponse) getContext();
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("course", session.getposition());
            backgroundWorker.data(parms);
            backgroundWorker.execute(url);
        } else {
            // Otherwise a fetched response is waiting in the session, and the list is built from
            // it.
            ContactAdapter4 contactAdapter = new ContactAdapter4(getView().getContext(), R.layout.mydata);
            ListView listView = (ListView) getView().findViewById(R.id.activitylist);
            listView.setAdapter(contactAdapter);

            String Json_String = session.getActivitydata();
            try {
                JSONObject jsonObject = new JSONObject(Json_String);

                JSONArray jsonArray = jsonObject.getJSONArray("server_responce");

                // Newest entries come last in the response, so walk the array backwards
                int count = jsonArray.length() - 1;

                // With three entries, count starts at 2 and rows are added for indexes 2, 1 and 0,
                // so the adapter holds the last entry first.
                while (count >= 0) {

                    JSONObject jo = jsonArray.getJSONObject(count);
                    String name = jo.getString("fitsrname") + " " + jo.getString("lastname");
                    String activities_id = jo.getString("activities_id");
                    String input = jo.getString("date");
                    // A stored "yyyy-MM-dd HH:mm:ss" timestamp is shown as a day and abbreviated
                    // month, then "@", then a 12-hour time with an AM/PM marker.
                    DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    DateFormat outputFormat = new SimpleDateFormat("dd-MMM");
                    DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                    String datee = outputFormat.format(inputFormat.parse(input)) + " @ "
                            + timeFormat.format(inputFormat.parse(input));
                    String heading = jo.getString("heading");
                    String description = jo.getString("description");
                    String attachment = jo.getString("attachment");

                    // The same shared Const value is written on every row.
                    Const.tab_name = "activities_id";

                    // Each row also carries the whole response string, so an adapter row can reach
                    // the full data.
                    Contacts4 contacts = new Contacts4(name, activities_id, datee, heading, description, attachment, Json_String, "0", session.getusertypei());
                    contactAdapter.add(contacts);
                    count--;

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Clearing the stored response means the next view creation fetches again instead of
            // redrawing this data.
            session.setActivitydata("");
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

                // The form is hidden and the add entry restored before validation runs, even when
                // the description turns out empty.
                linearLayout.setVisibility(View.GONE);
                addasslayout.setVisibility(View.VISIBLE);
                titles = "";
                dis = data.getText().toString();

                // Only an exactly empty description blocks posting; text made of spaces passes.
                if (dis.equals("")) {
                    data.setError("Can't Blank");
                    data.requestFocus();
                } else  {
                    // Uses the same pattern the list parser reads back, so new posts display like
                    // fetched ones.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    currentDateTimeString = sdf.format(new Date());
                    if (upload) {
                        uploadMultipart();
                    } else {
                        // Without an attachment the fields go straight to BackgroundWorker, and
                        // mywork refetches the list a second later.
                        BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());
                        String url = "http://portal.example/Android-Web-Services/api.php/insertactivitiesdata";
                        backgroundWorker.delegate = (AsyncResponse) getContext();
                        HashMap<String, String> parms = new HashMap<String, String>();
                        parms.put("course_id", session.getposition());
                        parms.put("activities_creator_id", session.getuserid());
                        parms.put("activities_heading", titles);
                        parms.put("activities_description", dis);
                        parms.put("date", currentDateTimeString);
                        backgroundWorker.data(parms);
                        backgroundWorker.execute(url);
                        mywork();
                    }
                }
            }
        });
    }

    /**
     * Waits one second on the looper of the calling thread, then repeats the course-data fetch
     * used by the initial load.
     */
    private void mywork() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // Evaluated when the Runnable is built, so the fragment must still be attached at that
            // moment; run does its own lookup.
            final Session session = (Session) getActivity().getApplication();

            @Override
            public void run() {
                // The fragment may have been detached during the delay, and getActivity would then
                // return null.
                if (getActivity() == null) return;
                Session session = (Session) getActivity().getApplication();
                session.setActivitydataa(true);
                BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());
                String url = "http://portal.example/Android-Web-Services/api.php/fetchalldata";
                backgroundWorker.delegate = (AsyncResponse) getContext();
                HashMap<String, String> parms = new HashMap<String, String>();
                parms.put("course", session.getposition());
                backgroundWorker.data(parms);
                backgroundWorker.execute(url);
            }
        }, 1000);
    }

    /**
     * Counts the call in Const.load_once and fetches at once, with no delay and no
     * attached-fragment check.
     */
    private void mywork_new() {
        Const.load_once++;
        Session session = (Session) getActivity().getApplication();
        session.setActivitydataa(true);
        BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());
        String url = "http://portal.example/Android-Web-Services/api.php/fetchalldata";
        backgroundWorker.delegate = (AsyncResponse) getContext();
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("course", session.getposition());
        backgroundWorker.data(parms);
        backgroundWorker.execute(url);
    }

    /**
     * Opens a chooser for any openable file type; the pick returns to onActivityResult under
     * FILE_SELECT_CODE.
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
            // Shown when no installed app can handle the request.
            Toast.makeText(getContext(), "Please install a File Manager.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case FILE_SELECT_CODE:
                // A cancelled pick leaves upload and filePath as they were.
                if (resultCode == Activity.RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri uri = data.getData();
                    try {
                        filePath = getPath(getContext(), uri);
                        // Without a readable path no file can be sent, so upload is not set.
                        if (filePath == null) {
                            Toast.makeText(getContext(), "Could not read the attachment", Toast.LENGTH_LONG).show();
                            break;
                        }
                        upload = true;
                        Toast.makeText(getContext(), "Attachment is ready to post", Toast.LENGTH_LONG).show();
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resolves a content URI through its _data column and a file URI through its path. Any other
     * scheme, a failed query or an empty cursor yields null. Exceptions inside the query are
     * swallowed, so callers only ever see null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { "_data" };
            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // Throws when the provider has no _data column; the catch below turns that into a
                // null result.
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {

            } finally {
                // Runs on every path, including the early return of a found path.
                if (cursor != null) cursor.close();
            }
        }
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    /**
     * Sends the file under the field name "image" together with the post fields, and the library
     * retries up to twice. upload is cleared and a refetch scheduled only if starting the upload
     * does not throw. On failure the exception message is shown, and upload stays true so the next
     * post tries the file again.
     */
    public void uploadMultipart() {
        Session session = (Session) getActivity().getApplication();
        try {
            // A fresh random id gives every upload request a distinct identifier.
            String uploadId = UUID.randomUUID().toString();
            new MultipartUploadRequest(getContext(), uploadId, "http://portal.example/Android-Web-Services/api.php/activities")
                    .addFileToUpload(filePath, "image")
                    .addParameter("course_id", session.getposition())
                    .addParameter("assignment_creator_id", session.getuserid())
                    .addParameter("assignment_heading", titles)
                    .addParameter("activities_description", dis)
                    .addParameter("date", currentDateTimeString)
                    .setMaxRetries(2)
                    .startUpload();
            upload = false;
            mywork();
        } catch (Exception exc) {
            Toast.makeText(getContext(), exc.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
