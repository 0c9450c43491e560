/*
 * Binds discussion posts (Contacts1 objects) to forum list rows and turns taps on a row into
 * server requests or new screens. getView fills a recycled ContactHolder1 from each post, picks
 * the star, upvote and attachment display, and attaches click listeners that capture the row's
 * position and post. Those listeners parse the post's JSON string again and use the position,
 * counted from the end of the server_responce array, to find the discussion id. They then send it
 * through a BackgroundWorker whose delegate is the hosting Context. The instructorUpvote flag is
 * shared between the instructor-upvote listener and myrun. Favourite and upvote requests are
 * followed one second later by opening CourseHome.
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
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Comment;
import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;
import com.tortazo.incirkle.CourseHome;
import com.tortazo.incirkle.Editmessage;
import com.tortazo.incirkle.Postmessage;
import com.tortazo.incirkle.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps its own list next to ArrayAdapter's storage. The Context given to the constructor must be
 * castable to AsyncResponse, and for the row menu its application context must be a Session, or
 * the casts in the request helpers throw ClassCastException.
 */
public class ContactAdapter1 extends ArrayAdapter {

    /**
     * Backing store for getCount and getItem. Only add(Contacts1) fills it, so objects added to
     * the superclass any other way never show up as rows.
     */
    List list = new ArrayList();
    /**
     * Holder of whichever row is being bound right now. It is reassigned on every getView call, so
     * the listeners work from the captured post and position rather than from this field.
     */
    ContactHolder1 contactHolder;
    /**
     * Set to true by the instructor-upvote button just before it calls myrun, which reads it to
     * choose the endpoint and resets it to false.
     */
    Boolean instructorUpvote=false;
    String edit_id;
    int po;
    /**
     * Used to start activities and to build each BackgroundWorker, and cast to AsyncResponse as
     * the delegate for every request.
     */
    Context ctx;
    String title;
    String detail;


    public ContactAdapter1(Context context, int resource) {
        super(context, resource);
        ctx = context;
    }

    /**
     * Adds to both the superclass and list, so rows added this way keep the two the same length.
     */
    public void add(Contacts1 object) {
        super.add(object);
        list.add(object);
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById. It is stored as the row's
     * tag.
     */
    static class ContactHolder1 {

        TextView tx_name, tx_date, tx_message, tx_title, myclick;
        Button Mycomment, Upvote, EducatorUpvote,tx_download,mymenu,fav;
        WebView imageView;
        LinearLayout linearLayout;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View row = convertView;
        String url;
        // Views are inflated and looked up only for a new row. A recycled convertView already
        // carries its holder in its tag.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against parent for layout params but not attached, because the ListView
            // attaches the returned row itself.
            row = layoutInflater.inflate(R.layout.mydispad, parent, false);

            contactHolder = new ContactHolder1();
            contactHolder.tx_name = (TextView) row.findViewById(R.id.mytvname);
            contactHolder.tx_date = (TextView) row.findViewById(R.id.mytvdate);
            contactHolder.tx_message = (TextView) row.findViewById(R.id.mytvsms);
            contactHolder.tx_title = (TextView) row.findViewById(R.id.mytitle);
            contactHolder.myclick = (TextView) row.findViewById(R.id.myclick);
            contactHolder.Mycomment = (Button) row.findViewById(R.id.mycomment);
            contactHolder.Upvote = (Button) row.findViewById(R.id.Upvote);
            contactHolder.tx_download = (Button) row.findViewById(R.id.download);
            contactHolder.EducatorUpvote = (Button) row.findViewById(R.id.EducatorUpvote);
            contactHolder.mymenu=(Button)row.findViewById(R.id.mymenu);
            contactHolder.fav=(Button)row.findViewById(R.id.fav);
            contactHolder.imageView = (WebView) row.findViewById(R.id.newweb);
            contactHolder.linearLayout = (LinearLayout) row.findViewById(R.id.openlayout);




            row.setTag(contactHolder);
        } else {
            contactHolder = (ContactHolder1) row.getTag();
        }
        // Each rebind resets every piece of visible state below (stars, visibility, text,
        // listeners), because a recycled row still shows the previous post's values.
        final Contacts1 contacts = (Contacts1) this.getItem(position);
        contactHolder.tx_name.setText(contacts.getName());
        contactHolder.tx_date.setText(contacts.getEmail());
        contactHolder.tx_message.setText(contacts.getActypetext());
        contactHolder.tx_title.setText(contacts.getpurpose());
        contactHolder.EducatorUpvote.setClickable(true);
        url = contacts.getimg();

        // The fav and instructor flag strings are trimmed and parsed. "1" selects the lit drawable
        // and any other number the off drawable, while a non-numeric value throws
        // NumberFormatException.
        if (Integer.parseInt(contacts.getfav().trim()) == 1) {
            contactHolder.fav.setBackgroundResource(R.drawable.goaldstar);

        } else {
            contactHolder.fav.setBackgroundResource(R.drawable.star_off);
        }
            if (Integer.parseInt(contacts.geteduupvotestmy().trim()) == 1) {
                    contactHolder.EducatorUpvote.setBackgroundResource(R.drawable.newst);
            } else {
               contactHolder.EducatorUpvote.setBackgroundResource(R.drawable.newstg);
            }


        // The star turns gold at once, before the server answers. Tapping a star that is already
        // gold sends the add request again.
        contactHolder.fav.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                v.setBackgroundResource(R.drawable.goaldstar);
                addFavourite(position,contacts.getJson_String(),contacts.getid(),contacts.getmyname(),v,contacts.getcid());
            }
        });
        contactHolder.tx_download.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                List<String> mylist = new ArrayList<String>();
                try {
                    JSONObject jsonRootObject = new JSONObject(contacts.getJson_String());
                    JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
                    // list positions run in reverse order of the JSON array
                    JSONObject jo = jsonArray.getJSONObject(jsonArray.length() - 1 - position);
                   // The file opened here comes from the JSON entry's discussion_file, while
                   // getimg() below decides whether the button is shown. A JSON error only prints
                   // the stack trace and opens nothing.
                   String fileName=jo.getString("discussion_file");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.forum-host.example/uploads/dicussion_files/"+fileName));
                    ctx.startActivity(i);

                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        // An empty image name hides both the preview and the download button.
        if(url.equals("")){
            contactHolder.imageView.setVisibility(View.GONE);
            contactHolder.tx_download.setVisibility(View.GONE);
        }
        else{
            // The extension is the text after the last dot. For example, "week.2.pdf" splits into
            // [week, 2, pdf], giving pdf and a download-only row. A name with no dot yields the
            // whole name as its extension and falls through to the preview branch.
            String[] separated = url.split("\\.");
            String ema = separated[0];
            String extension = separated[separated.length - 1];
            if(extension.equals("pdf") || extension.equals("doc") || extension.equals("docx") || extension.equals("txt") || extension.equals("xls") || extension.equals("xl")){
                contactHolder.imageView.setVisibility(View.GONE);
                contactHolder.tx_download.setVisibility(View.VISIBLE);
                contactHolder.tx_download.setText("Click Here To Download This "+extension+" File");
            }
            else{
                // Any other extension is loaded into the WebView as a single-column,
                // fit-to-overview preview. The download button stays visible next to the preview.
                contactHolder.imageView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                contactHolder.imageView.getSettings().setLoadWithOverviewMode(true);
                contactHolder.imageView.getSettings().setUseWideViewPort(false);
                contactHolder.imageView.loadUrl("http://www.forum-host.example/uploads/dicussion_files/" + url);
                contactHolder.imageView.setFocusable(false);
                contactHolder.imageView.setClickable(false);
                contactHolder.tx_download.setVisibility(View.VISIBLE);
                contactHolder.imageView.setVisibility(View.VISIBLE);
            }
        }


        final Boolean pro = contacts.getpro();
        if (pro) {
            contactHolder.linearLayout.setVisibility(View.VISIBLE);
        } else {
            contactHolder.linearLayout.setVisibility(View.GONE);
        }


        contactHolder.EducatorUpvote.setText("        " + contacts.getEducatorUpvote() + " instructor Upvote");
        contactHolder.EducatorUpvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only usertype "user" is refused. Any other type gets the lit background first
                // and then sends an instructor upvote through the shared flag.
                if (contacts.getusertype().equals("user")) {
                    Toast.makeText(getContext(), "You are not able to Provide Instructor  Upvote", Toast.LENGTH_LONG).show();
                } else {
                    v.setBackgroundResource(R.drawable.newst);
                    instructorUpvote=true;
                    myrun(position, contacts.getJson_String(), contacts.getid(), contacts.getcid());
                }

            }
        });
        contactHolder.mymenu.setClickable(true);
        contactHolder.mymenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured post's JSON, user id, name and course id decide which popup menu
                // appears and what its items send.
                mymenurun(position, contacts.getJson_String(), contacts.getid(), contacts.getmyname(),v,contacts.getcid());
            }
        });
        contactHolder.myclick.setClickable(true);
        contactHolder.myclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the post composer without passing any data from this row.
                Intent intent = new Intent(ctx, Postmessage.class);
                ctx.startActivity(intent);

            }
        });
        contactHolder.Mycomment.setText(contacts.getcomment() + "  Comment");
        contactHolder.Mycomment.setClickable(true);

        contactHolder.Mycomment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only the list position is passed to the comment screen, not any id from the
                // post.
                Intent intent = new Intent(ctx, Comment.class);
                intent.putExtra("position", position);
                ctx.startActivity(intent);

            }
        });
        contactHolder.Upvote.setText(contacts.getupvotestcount() + " Upvote");

        contactHolder.Upvote.setClickable(true);
        // Unlike the fav and instructor flags, this value is parsed without trim, so any
        // surrounding whitespace throws NumberFormatException.
        if (Integer.parseInt(contacts.getupvotestmy()) == 1) {
            contactHolder.Upvote.setBackgroundResource(R.drawable.likev);
        } else {
            contactHolder.Upvote.setBackgroundResource(R.drawable.likebt);
        }


        contactHolder.Upvote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Faculty users are told to use the instructor upvote instead. For everyone else,
                // instructorUpvote is false at this point, so myrun uses the regular upvote
                // endpoint.
                if (contacts.getusertype().equals("faculty")) {
                    Toast.makeText(getContext(), "You are able to Provide Instructor Upvote only", Toast.LENGTH_LONG).show();
                } else {
                    v.setBackgroundResource(R.drawable.likev);
                    myrun(position, contacts.getJson_String(), contacts.getid(), contacts.getcid());
                }

            }
        });


        return row;
    }

    /**
     * Finds the post's discuss_id through the reversed index and posts userid (ids), course_code
     * (courseid) and disid to addfavourite, then schedules CourseHome through mywork. On a JSON
     * error the stack trace is printed and neither the request nor the navigation happens.
     */
    private void addFavourite(int position, String Json_String, final String ids, final String cid, View v,final String courseid) {
        final ArrayList temp_history_id = new ArrayList();
        final String disid;
        String name;
        try {

            JSONObject jsonRootObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
            // Position 0 maps to the last array element: with 5 entries, rows 0 to 4 read indexes
            // 4 down to 0.
            JSONObject jo = jsonArray.getJSONObject(jsonArray.length() - 1 - position);
            name = jo.getString("firstname") + " " + jo.getString("lastname");
            disid = jo.getString("discuss_id");
            // Each request gets a new worker, and its reply goes to ctx cast as AsyncResponse.
            BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
            backgroundWorker.settype(true);
            String url = "https://forum-host.example/Android-Web-Services/api.php/addfavourite";

            backgroundWorker.delegate = (AsyncResponse) ctx;
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("userid", ids);
            parms.put("course_code", courseid);
            parms.put("disid", disid);
            backgroundWorker.data(parms);
            backgroundWorker.execute(url);



            mywork();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Shows one of three popup menus for the post: the author's (delete or edit), the faculty one
     * (delete) or everyone else's (report spam). The author test compares the cid argument, which
     * the caller fills with getmyname(), against the post's "firstname lastname". A JSON error
     * shows its message as a toast and no menu appears.
     */
    private void mymenurun(int position, String Json_String, final String ids, final String cid, View v,final String courseid) {
        final ArrayList temp_history_id = new ArrayList();
        final String disid, discussion,dis_title;
        String name;
        try {

            JSONObject jsonRootObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
            JSONObject jo = jsonArray.getJSONObject(jsonArray.length() - 1 - position);
            name = jo.getString("firstname") + " " + jo.getString("lastname");
            disid = jo.getString("discuss_id");
            discussion = jo.getString("discussion");
            dis_title = jo.getString("dname");
            // This cast requires the application object to be a Session, and its usertype decides
            // the faculty branch.
            final Session session=(Session)ctx.getApplicationContext();

            // the author gets edit/delete, faculty gets delete, everyone else can report spam
            if (cid.equals(name)) {
                PopupMenu popup = new PopupMenu(getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();

                inflater.inflate(R.menu.adaptermenu, popup.getMenu());

                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();

                        switch (id) {
                            // Delete sends only the discussion id. Unlike favourite and upvote, it
                            // does not schedule CourseHome, so what follows depends on the
                            // delegate handling the reply.
                            case R.id.delete:
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                backgroundWorker.settype(true);
                                String url = "https://forum-host.example/Android-Web-Services/api.php/deletediscussions";

                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> parms = new HashMap<String, String>();
                                parms.put("id", disid);

                                backgroundWorker.data(parms);
                                backgroundWorker.execute(url);

                                break;
                            case R.id.edit:
                                // A static value set to "forum" before Editmessage starts. Title,
                                // details and id come from the JSON entry's dname, discussion and
                                // discuss_id, not from the Contacts1 getters.
                                Const.edit_edit="forum";
                                Intent intent=new Intent(ctx,Editmessage.class);
                                intent.putExtra("title",dis_title);
                                intent.putExtra("details",discussion);
                                intent.putExtra("id",disid);
                                ctx.startActivity(intent);
                                break;

                            default:
                                Toast.makeText(getContext(), "Default Menu", Toast.LENGTH_LONG).show();
                                break;
                        }
                        return true;
                    }
                });
            }
            else if (session.getusertype().equals("faculty")) {
                PopupMenu popup = new PopupMenu(getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();

                inflater.inflate(R.menu.adaptermenu_faculty, popup.getMenu());

                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();

                        switch (id) {
                            case R.id.delete:
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                backgroundWorker.settype(true);
                                String url = "https://forum-host.example/Android-Web-Services/api.php/deletediscussions";

                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> parms = new HashMap<String, String>();
                                parms.put("id", disid);

                                backgroundWorker.data(parms);
                                backgroundWorker.execute(url);


                                break;
                            default:
                                Toast.makeText(getContext(), "Default Menu", Toast.LENGTH_LONG).show();
                                break;
                        }
                        return true;
                    }
                });
            } else {
                PopupMenu popup = new PopupMenu(getContext(), v);
                MenuInflater inflater = popup.getMenuInflater();

                inflater.inflate(R.menu.adaptermenuu, popup.getMenu());

                popup.show();
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();

                        switch (id) {
                            // Only the spam item is handled. Any other item in this menu does
                            // nothing, yet the handler still returns true to mark the click as
                            // consumed.
                            case R.id.adspam:
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                backgroundWorker.settype(true);
                                String url = "https://forum-host.example/Android-Web-Services/api.php/span";

                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> parms = new HashMap<String, String>();
                                parms.put("userid", ids);
                                parms.put("course_code", courseid);
                                parms.put("disid", disid);
                                backgroundWorker.data(parms);
                                backgroundWorker.execute(url);
                                break;

                        }
                        return true;
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Sends an upvote for the post at position, picking the instructor or the regular endpoint
     * from instructorUpvote, then schedules CourseHome. If the JSON lookup fails, discussId stays
     * empty and the request is still sent with an empty disid.
     */
    private void myrun(int position, String Json_String, final String id, final String cid) {
        final ArrayList temp_history_id = new ArrayList();
        String name;
        String discussId = "";
        try {

            JSONObject jsonRootObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
            JSONObject jo = jsonArray.getJSONObject(jsonArray.length() - 1 - position);
            discussId = jo.getString("discuss_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        backgroundWorker.settype(true);
        String url ;
        // instructorUpvote is set by the instructor upvote button and consumed here
        if(instructorUpvote){
            instructorUpvote=false;
            url="https://forum-host.example/Android-Web-Services/api.php/inst_upvotes";
        }else{
            url = "https://forum-host.example/Android-Web-Services/api.php/upvote";
        }
        backgroundWorker.delegate = (AsyncResponse) ctx;
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userid", id);
        parms.put("course_code", cid);
        parms.put("disid", discussId);
        backgroundWorker.data(parms);
        backgroundWorker.execute(url);

        mywork();

    }

    /**
     * Starts CourseHome 1000 ms later without waiting for the request's reply. Handler() with no
     * argument binds to the calling thread's Looper, which the main thread running these click
     * handlers has.
     */
    private void mywork() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(ctx, CourseHome.class);
                ctx.startActivity(intent);
            }
        }, 1000);
    }
}
