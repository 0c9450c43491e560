/*
 * Binds Contacts4 items into rows of the mydata layout and, per row, either previews the
 * attachment in a WebView or offers a download button, depending on the file extension in the
 * item's image field. Each row's buttons act on the JSON text carried by the item: submit opens
 * SubmitAssinment, download opens the attachment in a browser, and the instructor-only button
 * opens a popup menu that edits through Editmessage or deletes through a BackgroundWorker request.
 * The shared Const.tab_name decides which id key, endpoint and Session flag apply. After a delete,
 * mywork waits one second and asks the server for the current course's list again. The hosting
 * context must implement AsyncResponse, because it becomes the delegate of every request started
 * here.
 */
package com.tortazo.incirkle.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;
import com.tortazo.incirkle.Editmessage;
import com.tortazo.incirkle.R;
import com.tortazo.incirkle.SubmitAssinment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter4 extends ArrayAdapter {

    /**
     * Mirrors every item passed to add(Contacts4), and getCount and getItem read only this list,
     * so an item becomes visible only through that overload.
     */
    List list = new ArrayList();
    LayoutInflater layoutInflater;
    /**
     * Set by the delete branch of the popup menu just before mywork runs, and read by mywork to
     * choose which list to fetch again; while it is empty, none of mywork's branches run.
     */
    String deletedType = "";
    Context ctx;
    /**
     * contactHolder, row and contacts are overwritten on each getView call, so between calls they
     * refer to the row bound most recently.
     */
    ContactHolder4 contactHolder;
    int po;
    View row;
    Contacts4 contacts;

    /**
     * The resource id only goes to the superclass; getView always inflates R.layout.mydata itself,
     * and ctx is kept for starting activities and reaching the Session application object.
     */
    public ContactAdapter4(Context context, int resource) {
        super(context, resource);
        ctx = context;

    }

    /**
     * The item is stored both in the superclass and in list; because the count and item lookups
     * use list, skipping the list.add would hide the row.
     */
    public void add(Contacts4 object) {
        super.add(object);
        list.add(object);
    }

    @Override
    public int getCount() {
        // The row count comes from list, not from the superclass storage.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Builds or recycles one row and binds the item at position to it, wiring its three buttons on
     * every call so a recycled row always gets listeners for its new position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        row = convertView;
        String url, extension, mynameone, mynametwo;
        // A new row has its child views looked up once and cached in a holder through setTag; a
        // recycled row gets its holder back from getTag. Because rows are reused, every visibility
        // below is set in both branches of an if/else, so nothing left over from an earlier item
        // stays shown.
        if (row == null) {
            layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.mydata, parent, false);
            contactHolder = new ContactHolder4();
            contactHolder.tx_name = (TextView) row.findViewById(R.id.myadname);
            contactHolder.tx_date = (TextView) row.findViewById(R.id.myadtime);
            contactHolder.tx_heading = (TextView) row.findViewById(R.id.myadtitle);
            contactHolder.tx_description = (TextView) row.findViewById(R.id.myaddata);
            contactHolder.imageView = (WebView) row.findViewById(R.id.myweb);
            contactHolder.tx_download = (Button) row.findViewById(R.id.mydownload);
            contactHolder.submit = (Button) row.findViewById(R.id.tvass);
            contactHolder.dltactvitiy = (Button) row.findViewById(R.id.cdltactvitiy);

            row.setTag(contactHolder);
        } else {
            contactHolder = (ContactHolder4) row.getTag();
        }
        contacts = (Contacts4) this.getItem(position);
        contactHolder.tx_name.setText(contacts.getName());
        // The second text view, tx_date, shows the value returned by getEmail.
        contactHolder.tx_date.setText(contacts.getEmail());
        contactHolder.tx_heading.setText(contacts.getactypetext());
        contactHolder.tx_description.setText(contacts.getpurpose());
        url = contacts.getimg();
        // extension starts as the usertype string, but it is replaced by the real file extension
        // whenever url is not empty.
        extension = contacts.getusertype_String();
        mynameone = contacts.gettype_String();
        // The heading line is hidden only while the shared tab name is "activities_id" and shown
        // on every other tab.
        if (Const.tab_name.equals("activities_id")) {
            contactHolder.tx_heading.setVisibility(View.GONE);
        } else {
            contactHolder.tx_heading.setVisibility(View.VISIBLE);
        }
        // The submit button appears only when the item's type string is exactly "1"; any other
        // value, including an empty one, hides it.
        if (contacts.gettype_String().equals("1")) {
            contactHolder.submit.setVisibility(View.VISIBLE);
        } else {
            contactHolder.submit.setVisibility(View.GONE);
        }
        // An exact match on "(Instructor)" relabels the submit button "View Submissions" and shows
        // the menu button; anyone else sees "Submit Solution" and no menu. Both labels run the
        // same click handler below.
        if (contacts.getusertype_String().equals("(Instructor)")) {
            contactHolder.submit.setText("View Submissions");
            contactHolder.dltactvitiy.setVisibility(View.VISIBLE);
        } else {
            contactHolder.submit.setText("Submit Solution");
            contactHolder.dltactvitiy.setVisibility(View.GONE);
        }


        // With no attachment name, both the preview and the download button are hidden.
        if (url.equals("")) {
            contactHolder.imageView.setVisibility(View.GONE);
            contactHolder.tx_download.setVisibility(View.GONE);

        } else {
            // The split uses an escaped dot because split takes a regex, and the last piece is
            // taken as the extension. For example "notes.final.pdf" gives ["notes", "final",
            // "pdf"] and extension "pdf". A name with no dot gives a single piece, so the whole
            // name becomes the extension and ends up in the preview branch.
            String[] separated = url.split("\\.");
            mynametwo = separated[0];
            extension = separated[separated.length - 1];
            // The comparisons are case sensitive, so "pdf" goes here but "PDF" falls through to
            // the WebView preview.
            if (extension.equals("pdf")) {
                contactHolder.imageView.setVisibility(View.GONE);
                contactHolder.tx_download.setVisibility(View.VISIBLE);
                contactHolder.tx_download.setText("Click Here To Download This " + extension + " File");
            } else if (extension.equals("doc") || extension.equals("docx")) {
                contactHolder.imageView.setVisibility(View.GONE);
                contactHolder.tx_download.setVisibility(View.VISIBLE);
                contactHolder.tx_download.setText("Click Here To Download This " + extension + " File");
            } else if (extension.equals("txt")) {
                contactHolder.imageView.setVisibility(View.GONE);
                contactHolder.tx_download.setVisibility(View.VISIBLE);
                contactHolder.tx_download.setText("Click Here To Download This " + extension + " File");
            } else if (extension.equals("xls") || extension.equals("xl")) {
                contactHolder.imageView.setVisibility(View.GONE);
                contactHolder.tx_download.setVisibility(View.VISIBLE);
                contactHolder.tx_download.setText("Click Here To Download This " + extension + " File");

            } else {
                // Any other extension is treated as viewable content: the WebView loads the file
                // from the server's document folder in a single-column layout, and the download
                // button stays visible next to it.
                contactHolder.imageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                contactHolder.imageView.getSettings().setLoadWithOverviewMode(true);
                contactHolder.imageView.getSettings().setUseWideViewPort(false);
                contactHolder.imageView.loadUrl("http://www.portal.example/uploads/documents/" + url);
                // The WebView is made non-focusable and non-clickable so it does not take focus or
                // clicks as a child of the list row.
                contactHolder.imageView.setFocusable(false);
                contactHolder.imageView.setClickable(false);
                contactHolder.imageView.setVisibility(View.VISIBLE);
                contactHolder.tx_download.setVisibility(View.VISIBLE);

            }
        }
//delete button
        contactHolder.dltactvitiy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped button is passed as the anchor for the popup menu, together with the
                // row position used to pick the id.
                mymenurun(position, v);

            }
        });
//submission
        contactHolder.submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // The whole server response is parsed again from the item's JSON on each
                    // click. A parse failure or a missing key throws JSONException, and its
                    // message is shown in a Toast.
                    JSONObject jsonObj = new JSONObject(contacts.getJson_String());
                    JSONArray jsonArray = jsonObj.getJSONArray("server_responce");
                    int i;
                    // rows run in reverse order of the server array
                    i = jsonArray.length() - 1 - position;
                    // Example: with 5 elements in "server_responce", position 0 reads index 4 and
                    // position 4 reads index 0.
                    JSONObject c = jsonArray.getJSONObject(i);
                    String assignmentId = c.getString("assignment_id");
                    Intent intent = new Intent(getContext(), SubmitAssinment.class);
                    // The assignment id travels under the extra key "v1".
                    intent.putExtra("v1", assignmentId);
                    ctx.startActivity(intent);

                } catch (JSONException e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }


            }
        });

        // The download button is made clickable here on every bind, whatever its visibility.
        contactHolder.tx_download.setClickable(true);
        contactHolder.tx_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    JSONObject jsonObj = new JSONObject(contacts.getJson_String());
                    JSONArray jsonArray = jsonObj.getJSONArray("server_responce");
                    int i;
                    i = jsonArray.length() - 1 - position;
                    JSONObject c = jsonArray.getJSONObject(i);
                    // The attachment name is appended to the server's document folder path, and
                    // ACTION_VIEW lets the system choose the app that opens it, usually a browser.
                    String attachment = c.getString("attachment");
                    String attachmentUrl = "http://www.portal.example/uploads/documents/" + attachment;
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(attachmentUrl));
                    ctx.startActivity(browserIntent);


                } catch (JSONException e) {
                    Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });
        // The same row view is returned whether it was just inflated or recycled.
        return row;
    }

    //edit/delete option menu
    private void mymenurun(final int position, final View v) {
        // The application object is cast to Session so its flags can be set and the course read.
        final Session session = (Session) ctx.getApplicationContext();
        PopupMenu popup = new PopupMenu(getContext(), v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.adaptermenu, popup.getMenu());
        // The listener is attached right after show; both run on the UI thread, so it is in place
        // before any menu tap is handled.
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The chosen menu item and the shared tab name together pick one of six actions; a
                // tab name matching none of the three keys does nothing for either item.
                switch (item.getItemId()) {
                    case R.id.delete: {
                        // Ids are collected from the last array element to the first, so
                        // ids.get(position) names the same element that the reversed index picks
                        // in getView's handlers.
                        if (Const.tab_name.equals("assignment_id")) {
                            ArrayList<String> ids = new ArrayList<>();
                            try {
                                JSONObject jsonObj = new JSONObject(contacts.getJson_String());
                                JSONArray jsonArray = jsonObj.getJSONArray("server_responce");
                                int i;
                                for (i = jsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    String assignmentId = c.getString("assignment_id");
                                    ids.add(assignmentId);
                                }
                            } catch (JSONException e) {
                                // If the JSON cannot be read, ids stays empty, so the ids.get call
                                // below throws, and the broad catch shows that as a Toast.
                                e.printStackTrace();
                            }
                            try {
                                // The Session flag is raised before the delete request starts, and
                                // mywork raises it again before its refetch.
                                session.setASSINMENT(true);
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                String url = "http://portal.example/Android-Web-Services/api.php/dltassignment";
                                // ctx must implement AsyncResponse; if it does not, the cast
                                // throws and the broad catch reports it in a Toast.
                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> mydata = new HashMap<>();
                                mydata.put("assignment_id", ids.get(position).toString());
                                backgroundWorker.data(mydata);
                                backgroundWorker.execute(url);
                            } catch (Exception e) {
                                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }

                            // These two lines run whether or not the request could be started, so
                            // the refetch is scheduled even after a failed delete.
                            deletedType = "assignment";
                            mywork();

                        } else if (Const.tab_name.equals("activities_id")) {
                            // Same delete flow for the activities tab, using the "activities_id"
                            // key, the dltactivities endpoint and the activity data flag.
                            ArrayList<String> ids = new ArrayList<>();
                            try {
                                JSONObject jsonObj = new JSONObject(contacts.getJson_String());
                                JSONArray jsonArray = jsonObj.getJSONArray("server_responce");
                                int i;
                                for (i = jsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    String activitiesId = c.getString("activities_id");
                                    ids.add(activitiesId);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                session.setActivitydataa(true);
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                String url = "http://portal.example/Android-Web-Services/api.php/dltactivities";
                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> mydata = new HashMap<>();
                                mydata.put("activities_id", ids.get(position).toString());
                                backgroundWorker.data(mydata);
                                backgroundWorker.execute(url);
                            } catch (Exception e) {
                                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            deletedType = "activity";
                            mywork();

                        } else if (Const.tab_name.equals("document_id")) {
                            // Same delete flow for the documents tab, using the "document_id" key,
                            // the dltdocument endpoint and the document data flag.
                            ArrayList<String> ids = new ArrayList<>();
                            try {
                                JSONObject jsonObj = new JSONObject(contacts.getJson_String());
                                JSONArray jsonArray = jsonObj.getJSONArray("server_responce");
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    String documentId = c.getString("document_id");
                                    ids.add(documentId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                session.setdocdataa(true);
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                String url = "http://portal.example/Android-Web-Services/api.php/dltdocument";
                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> mydata = new HashMap<>();
                                mydata.put("document_id", ids.get(position).toString());
                                backgroundWorker.data(mydata);
                                backgroundWorker.execute(url);
                            } catch (Exception e) {
                                Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            deletedType = "document";
                            mywork();
                        }
                    }
                    break;
                    // Editing sets the shared Const.edit_edit to the kind of item, collects each
                    // field in reversed order and opens Editmessage with "details" and "id" for
                    // the item at position.
                    case R.id.edit: {
                        if (Const.tab_name.equals("assignment_id")) {
                            Const.edit_edit = "assignment";
                            ArrayList<String> descriptions = new ArrayList<>();
                            ArrayList<String> ids = new ArrayList<>();
                            ArrayList<String> headings = new ArrayList<>();

                            try {
                                JSONObject jsonObj = new JSONObject(contacts.getJson_String());
                                JSONArray jsonArray = jsonObj.getJSONArray("server_responce");
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    String description = c.getString("description");
                                    String assignmentId = c.getString("assignment_id");
                                    String heading = c.getString("heading");
                                    descriptions.add(description);
                                    ids.add(assignmentId);
                                    headings.add(heading);
                                }
                                Intent intent = new Intent(ctx, Editmessage.class);
                                intent.putExtra("details", descriptions.get(position).toString());
                                intent.putExtra("id", ids.get(position).toString());
                                // The assignment and document branches also pass the heading as
                                // "title"; the activity branch sends no title.
                                intent.putExtra("title", headings.get(position).toString());
                                //Fire that second activity
                                ctx.startActivity(intent);
                            } catch (JSONException e) {
                                // A JSON failure here is only printed, so the edit screen simply
                                // does not open.
                                e.printStackTrace();
                            }
                        } else if (Const.tab_name.equals("activities_id")) {
                            Const.edit_edit = "activity";
                            ArrayList<String> descriptions = new ArrayList<>();
                            ArrayList<String> ids = new ArrayList<>();

                            try {
                                JSONObject jsonObj = new JSONObject(contacts.getJson_String());
                                JSONArray jsonArray = jsonObj.getJSONArray("server_responce");
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    String description = c.getString("description");
                                    String activitiesId = c.getString("activities_id");
                                    descriptions.add(description);
                                    ids.add(activitiesId);
                                }
                                Intent intent = new Intent(ctx, Editmessage.class);
                                intent.putExtra("details", descriptions.get(position).toString());
                                intent.putExtra("id", ids.get(position).toString());
                                //Fire that second activity
                                ctx.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        } else if (Const.tab_name.equals("document_id")) {
                            Const.edit_edit = "document";
                            ArrayList<String> descriptions = new ArrayList<>();
                            ArrayList<String> ids = new ArrayList<>();
                            ArrayList<String> headings = new ArrayList<>();
                            try {
                                JSONObject jsonObj = new JSONObject(contacts.getJson_String());
                                JSONArray jsonArray = jsonObj.getJSONArray("server_responce");
                                for (int i = jsonArray.length() - 1; i >= 0; i--) {
                                    JSONObject c = jsonArray.getJSONObject(i);
                                    String description = c.getString("description");
                                    String documentId = c.getString("document_id");
                                    String heading = c.getString("heading");
                                    descriptions.add(description);
                                    ids.add(documentId);
                                    headings.add(heading);
                                }
                                Intent intent2 = new Intent(ctx, Editmessage.class);
                                intent2.putExtra("details", descriptions.get(position).toString());
                                intent2.putExtra("id", ids.get(position).toString());
                                intent2.putExtra("title", headings.get(position).toString());
                                //Fire that second activity
                                ctx.startActivity(intent2);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                    // Only an item that is neither delete nor edit reaches this Toast.
                    default:
                        Toast.makeText(getContext(), "Default Menu", Toast.LENGTH_LONG).show();
                }
                // Returning true marks the click as handled whichever branch ran.
                return true;
            }

        });


    }

    /**
     * Schedules the refetch one second after the delete request was started, on a Handler bound to
     * the calling thread, which is the UI thread when called from the menu. The delay is not tied
     * to the delete finishing; the two requests run independently.
     */
    private void mywork() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            // The Session reference is taken when the Runnable is created, before the delay
            // starts.
            final Session session = (Session) ctx.getApplicationContext();

            @Override
            public void run() {
                String url;
                // Each branch raises the matching Session flag and posts the course from
                // session.getposition() to that kind's list endpoint, with the adapter's context
                // as delegate, so the response goes back to the same screen.
                if (deletedType.equals("assignment")) {
                    session.setASSINMENT(true);
                    BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());
                    url = "http://portal.example/Android-Web-Services/api.php/assignmentdata";
                    backgroundWorker.delegate = (AsyncResponse) getContext();
                    HashMap<String, String> mydata = new HashMap<>();
                    mydata.put("course", session.getposition());
                    backgroundWorker.data(mydata);
                    backgroundWorker.execute(url);

                } else if (deletedType.equals("activity")) {
                    session.setActivitydataa(true);
                    BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());
                    url = "http://portal.example/Android-Web-Services/api.php/fetchalldata";
                    backgroundWorker.delegate = (AsyncResponse) getContext();
                    HashMap<String, String> mydata = new HashMap<>();
                    mydata.put("course", session.getposition());
                    backgroundWorker.data(mydata);
                    backgroundWorker.execute(url);
                } else if (deletedType.equals("document")) {
                    session.setdocdataa(true);
                    BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());
                    url = "http://portal.example/Android-Web-Services/api.php/assigndocument";
                    backgroundWorker.delegate = (AsyncResponse) getContext();
                    HashMap<String, String> mydata = new HashMap<>();
                    mydata.put("course", session.getposition());
                    backgroundWorker.data(mydata);
                    backgroundWorker.execute(url);

                }

            }
        }, 1000);

    }

    /**
     * Caches one row's child views so recycled rows skip findViewById; it is stored as the row's
     * tag.
     */
    static class ContactHolder4 {
        TextView tx_name, tx_date, tx_heading, tx_description;
        WebView imageView;
        Button tx_download, submit, dltactvitiy;


    }
}
