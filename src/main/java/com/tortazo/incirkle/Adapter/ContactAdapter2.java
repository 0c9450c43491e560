/*
 * Binds reply rows for a discussion thread: each Contacts2 item fills a recycled row with name,
 * text, date, vote counts and an optional attachment, shown either in a WebView or as a download
 * button. Per-row details (login_id, relpy_id, discuss_id, rpl_file, reply) come from the item's
 * JSON string, reading the "server_responce" array at the row's adapter position. Click listeners
 * on the upvote, instructor-upvote and delete buttons send form parameters through a
 * BackgroundWorker, with the hosting context as its AsyncResponse delegate. A popup menu lets
 * owners delete or edit, and faculty delete. The fields contacts, id and login_id are rewritten by
 * each getView and read again by the click handlers and mymenurun.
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

import com.tortazo.incirkle.Comment;
import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;
import com.tortazo.incirkle.Editmessage;
import com.tortazo.incirkle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.widget.Toast.LENGTH_LONG;

/**
 * Array adapter over Contacts2 rows whose context must be a Session-backed activity that also
 * implements AsyncResponse, since both casts happen on bind and on click.
 */
public class ContactAdapter2 extends ArrayAdapter {
    /**
     * Parallel store of the added items. Only add(Contacts2) appends here, and getCount and
     * getItem read this list rather than the base adapter's storage.
     */
    List list = new ArrayList();
    /**
     * Holder of the row most recently bound; reassigned on every getView call.
     */
    ContactHolder2 contactHolder;
    Context ctx;
    /**
     * Position passed to the latest getView call, later read by mywork as the "position" extra.
     */
    int lastPosition;
    /**
     * id is the current item's uid and login_id is the author id read from the JSON row; both are
     * overwritten on each bind and again in mymenurun.
     */
    String id,login_id;
    /**
     * Item bound by the latest getView; the listeners and mymenurun read it when they run, not
     * when they were created.
     */
    Contacts2 contacts;

    /**
     * The context is kept for the Session lookup, for BackgroundWorker construction and for
     * starting activities.
     */
    public ContactAdapter2(Context context, int resource) {
        super(context, resource);
        ctx=context;

    }

    /**
     * Adds to the base adapter and to list, so the count reported by getCount grows by one.
     */
    public void add(Contacts2 object) {
        super.add(object);
        list.add(object);
    }

    /**
     * Count comes from list, so items added through the base class alone are not counted.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Plain ArrayList lookup; a position outside 0..size-1 throws IndexOutOfBoundsException.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    /**
     * Builds or recycles a myreplay row, fills its views from the item at position, sets
     * attachment visibility and attaches fresh click listeners on every bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        lastPosition =position;
        // New rows inflate the layout once and cache their view lookups in a holder stored as the
        // tag; recycled rows reuse that tag.
        if (row==null){
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.myreplay,parent,false);
            contactHolder = new ContactHolder2();
            contactHolder.tx_name = (TextView) row.findViewById(R.id.mytvnam);
            contactHolder.tx_date = (TextView) row.findViewById(R.id.mytvdat);
            contactHolder.tx_reply = (TextView) row.findViewById(R.id.mytvdatee);
            contactHolder.upvote = (Button) row.findViewById(R.id.cupvote);
            contactHolder.inupvote = (Button) row.findViewById(R.id.cinsupvote);
            contactHolder.dltrply = (Button) row.findViewById(R.id.cdltrply);
            contactHolder.tx_download = (Button) row.findViewById(R.id.download);
            contactHolder.imageView = (WebView) row.findViewById(R.id.newweb);
            row.setTag(contactHolder);
        }
        else{
            contactHolder= (ContactHolder2) row.getTag();
        }


        contacts =(Contacts2) this.getItem(position);
        contactHolder.upvote.setBackgroundResource(R.drawable.likev);
        id = contacts.getuid();
        try {
            // The JSON row is read at the same index as the adapter position, so the array order
            // must match the order in which items were added.
            JSONObject jsonObject = new JSONObject(contacts.getjson());
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
             login_id = jsonArray.getJSONObject(position).getString("login_id");
            Session session= (Session)ctx.getApplicationContext();
            // Faculty users always see the delete button; others see it only when the reply's
            // login_id equals the item's uid.
            if(session.getusertype().equals("faculty") ){
                contactHolder.dltrply.setVisibility(View.VISIBLE);
            }
            else {
                if (login_id.equals(id)) {
                    contactHolder.dltrply.setVisibility(View.VISIBLE);
                } else {
                    contactHolder.dltrply.setVisibility(View.INVISIBLE);
                }
            }
        }
        catch(JSONException e){
            // On a parse failure the delete button keeps whatever visibility the recycled row last
            // had.
            e.printStackTrace();}

        contactHolder.tx_name.setText(contacts.getName());
        contactHolder.tx_reply.setText(contacts.getEmail());
        contactHolder.tx_date.setText(contacts.getdate());
        contactHolder.upvote.setText(contacts.getupvote()+" UPVOTE");
        contactHolder.inupvote.setText(contacts.getnuminscomment()+" instructor Upvote");
        String url=contacts.getImg();

        // A flag value of exactly "1" selects the likev drawable; any other value, including "0",
        // selects liktbb.
        if(contacts.getnupvote().equals("1")){
            contactHolder.upvote.setBackgroundResource(R.drawable.likev);
        }else{
            contactHolder.upvote.setBackgroundResource(R.drawable.liktbb);
        }
        // The same "1" test picks newst or newstg for the instructor-upvote button.
        if(contacts.getinupvote().equals("1")){
            contactHolder.inupvote.setBackgroundResource(R.drawable.newst);
        }
        else {
            contactHolder.inupvote.setBackgroundResource(R.drawable.newstg);
        }

        contactHolder.upvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only an empty user type may give a regular upvote; any non-empty type gets the
                // toast instead.
                if(contacts.getusertype().equals("")) {
                    // The background changes at once, before the server request is sent.
                    view.setBackgroundResource(R.drawable.likev);
                    String id = contacts.getuid();
                    try   {
                        JSONObject  jsonObject = new JSONObject(contacts.getjson());
                        JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
                        JSONObject jo = jsonArray.getJSONObject(position);
                        String relpy_id = jo.getString("relpy_id");
                        String discuss_id = jo.getString("discuss_id");
                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        String url = "http://backend.example/Android-Web-Services/api.php/addcommentreplyst";
                        // Casting the stored context means clicks throw ClassCastException unless
                        // the host implements AsyncResponse.
                        backgroundWorker.delegate = (AsyncResponse) ctx;
                        // The server receives rpl_id from the JSON row's relpy_id, the item's uid
                        // as login_id, and the row's discuss_id.
                        HashMap<String, String> parms = new HashMap<>();
                        parms.put("rpl_id", relpy_id);
                        parms.put("login_id", id);
                        parms.put("discuss_id", discuss_id);
                        backgroundWorker.data(parms);
                        backgroundWorker.execute(url);
                    }
                    catch(JSONException e){
                        e.printStackTrace();}
                }else{
                    Toast.makeText(getContext(),"You are able to Provide Educatore Upvote only",LENGTH_LONG).show();
                }

            }
        });
        contactHolder.tx_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Looks up rpl_file for this position and opens it with ACTION_VIEW under the
                    // documents upload path, letting the system choose the app.
                    JSONObject jsonObject = new JSONObject(contacts.getjson());
                    JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
                    JSONObject jo = jsonArray.getJSONObject(position);
                    String fileName = jo.getString("rpl_file");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://www.backend.example/uploads/documents/" + fileName));
                    // With no activity able to handle the intent, startActivity throws
                    // ActivityNotFoundException, which this catch for JSONException does not
                    // handle.
                    ctx.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
            // An empty attachment name hides both the preview and the download button.
            if(url.equals("")){
                contactHolder.imageView.setVisibility(View.GONE);
                contactHolder.tx_download.setVisibility(View.GONE);
            }else{
                // split takes a regex, hence the escaped dot. The extension is the last segment:
                // "notes.v2.pdf" gives "pdf", and a name without a dot such as "photo" yields
                // itself and falls to the WebView branch.
                String []separated =url.split("\\.");
                String s = separated[0];
                String extension = separated[separated.length - 1];
                // Only these exact lowercase extensions count as documents; "PDF" or "png" go to
                // the WebView branch.
                if (extension.equals("pdf") || extension.equals("doc") || extension.equals("docx") || extension.equals("txt") || extension.equals("xls") || extension.equals("xl") ) {
                    contactHolder.imageView.setVisibility(View.GONE);
                    contactHolder.tx_download.setVisibility(View.VISIBLE);
                    contactHolder.tx_download.setText("Click Here To Download This " + extension + " File");
                } else {
                    // Single-column layout, overview mode and no wide viewport make the page scale
                    // to the WebView width inside the row.
                    contactHolder.imageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    contactHolder.imageView.getSettings().setLoadWithOverviewMode(true);
                    contactHolder.imageView.getSettings().setUseWideViewPort(false);
                    contactHolder.imageView.loadUrl("http://www.backend.example/uploads/documents/" + url);
                    // With focus and clicks turned off, the WebView does not take input meant for
                    // the list row.
                    contactHolder.imageView.setFocusable(false);
                    contactHolder.imageView.setClickable(false);
                    // Previewed files still show the download button, keeping the label it got
                    // last time this row was bound.
                    contactHolder.tx_download.setVisibility(View.VISIBLE);
                    contactHolder.imageView.setVisibility(View.VISIBLE);
                }
            }

        // The menu is built on each click from the current session and JSON, not at bind time.
        contactHolder.dltrply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mymenurun(position,view);
            }
        });
        contactHolder.inupvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Instructor upvotes follow the opposite rule: only a non-empty user type may send
                // them.
                if(contacts.getusertype().equals("")) {
                    Toast.makeText(getContext(),"You are not able to Provide Educatore Upvote",LENGTH_LONG).show();
                }
                else{
                    String id = contacts.getuid();

                    try   {
                        JSONObject  jsonObject = new JSONObject(contacts.getjson());
                        JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
                        JSONObject jo = jsonArray.getJSONObject(position);
                        String relpy_id = jo.getString("relpy_id");
                        String discuss_id = jo.getString("discuss_id");
                        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                        // Same parameters as the regular upvote, sent to the instructor-upvote
                        // endpoint.
                        String url = "http://backend.example/Android-Web-Services/api.php/addcommentreplyins";
                        backgroundWorker.delegate = (AsyncResponse) ctx;
                        HashMap<String, String> parms = new HashMap<>();
                        parms.put("rpl_id", relpy_id);
                        parms.put("login_id", id);
                        parms.put("discuss_id", discuss_id);
                        backgroundWorker.data(parms);
                        backgroundWorker.execute(url);
                    }
                    catch(JSONException e){
                        e.printStackTrace();}
                }
            }
        });
        return row;
    }
    static class ContactHolder2{
        TextView tx_name;
        TextView tx_date;
        TextView tx_reply;
        WebView imageView;
        Button upvote,inupvote,dltrply,tx_download;

    }
    /**
     * Re-reads the author of the row at position and shows the owner menu (delete and edit) when
     * it matches id, else the faculty menu (delete only) for faculty, and otherwise nothing.
     */
    private void mymenurun(final int position, View view){
        Session session =(Session) ctx.getApplicationContext();
        try {
            JSONObject jsonObject = new JSONObject(contacts.getjson());
             JSONArray jsonArray=jsonObject.getJSONArray("server_responce");
             login_id =jsonArray.getJSONObject(position).getString("login_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // id holds the uid from the most recent getView, not necessarily from the row whose button
        // was clicked.
        if(login_id.equals(id)) {

            PopupMenu popup = new PopupMenu(getContext(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.adaptermenu,popup.getMenu());
            // The click listener is set after show(), which still works because the menu waits for
            // a tap.
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    switch(id){
                        case R.id.delete:
                            try {

                                JSONObject jsonObject = new JSONObject(contacts.getjson());
                                JSONArray jsonArray=jsonObject.getJSONArray("server_responce");

                                JSONObject jo = jsonArray.getJSONObject(position);
                                // This local login_id shadows the field and is the reply author's
                                // id, which is sent with the delete request.
                                String login_id = jo.getString("login_id");
                                String relpy_id = jo.getString("relpy_id");
                                String discuss_id = jo.getString("discuss_id");
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                String url = "http://backend.example/Android-Web-Services/api.php/dltrply";
                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> parms = new HashMap<>();
                                parms.put("relpy_id", relpy_id);
                                parms.put("discuss_id", discuss_id);
                                parms.put("login_id", login_id);
                                backgroundWorker.data(parms);
                                backgroundWorker.execute(url);
                            } catch (JSONException e) {
                                Toast.makeText(getContext(), e.getMessage(), LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            break;
                        // Edit sets a shared flag, then opens Editmessage with the reply text and
                        // its id.
                        case R.id.edit:
                            // Const.edit_edit is a static value Editmessage can read to tell that
                            // a comment reply is being edited.
                            Const.edit_edit ="comment";
                            ArrayList replies = new ArrayList();
                            ArrayList replyIds = new ArrayList();

                            try {
                                JSONObject jsonObject = new JSONObject(contacts.getjson());
                                JSONArray jsonArray=jsonObject.getJSONArray("server_responce");
                                // Every reply and id in the array are collected, then the entry at
                                // position is picked; for a 3-row array and position 1 that is the
                                // second reply.
                                for (int count = 0; count <= jsonArray.length() - 1; count++) {
                                    JSONObject jo = jsonArray.getJSONObject(count);
                                    replies.add(jo.getString("reply"));
                                    replyIds.add(jo.getString("relpy_id"));
                                }
                                Intent intent = new Intent(ctx, Editmessage.class);
                                intent.putExtra("details", replies.get(position).toString());
                                intent.putExtra("id", replyIds.get(position).toString());
                                ctx.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            break;

                        // Items with other ids only show a toast.
                        default:
                            Toast.makeText(getContext(),"Default Menu",LENGTH_LONG).show();
                            break;
                    }
                    // Returning true marks every menu click as handled.
                    return true;
                }
            });
        }
        else if(session.getusertype().equals("faculty")){
            PopupMenu popup = new PopupMenu(getContext(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.adaptermenu_faculty,popup.getMenu());
            popup.show();
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    switch(id){
                        case R.id.delete:
                            try {

                                JSONObject jsonObject = new JSONObject(contacts.getjson());
                                JSONArray jsonArray=jsonObject.getJSONArray("server_responce");

                                JSONObject jo = jsonArray.getJSONObject(position);
                                String login_id = jo.getString("login_id");
                                String relpy_id = jo.getString("relpy_id");
                                String discuss_id = jo.getString("discuss_id");
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                // Same delete request as the owner branch, still sending the
                                // author's login_id rather than the faculty user's.
                                String url = "http://backend.example/Android-Web-Services/api.php/dltrply";
                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> parms = new HashMap<>();
                                parms.put("relpy_id", relpy_id);
                                parms.put("discuss_id", discuss_id);
                                parms.put("login_id", login_id);
                                backgroundWorker.data(parms);
                                backgroundWorker.execute(url);
                            } catch (JSONException e) {
                                Toast.makeText(getContext(), e.getMessage(), LENGTH_LONG).show();
                                e.printStackTrace();
                            }
                            break;


                        default:
                            Toast.makeText(getContext(),"Default Menu",LENGTH_LONG).show();
                            break;
                    }
                    return true;
                }
            });
        }

    }
    /**
     * After a 2000 ms delay on a Handler bound to the current thread's looper, opens Comment with
     * lastPosition as "position".
     */
    private void mywork(){
        Handler handler = new Handler();
        // The Runnable reads lastPosition when it runs, so a later getView call changes the value
        // it sends.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ctx,Comment.class);
                intent.putExtra("position", lastPosition);
                ctx.startActivity(intent);
            }
        }, 2000);
    }

}
