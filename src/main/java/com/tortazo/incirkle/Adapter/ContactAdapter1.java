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

public class ContactAdapter1 extends ArrayAdapter {

    List list = new ArrayList();
    ContactHolder1 contactHolder;
    Boolean work=false;
    String edit_id;
    int po;
    Context ctx;
    String title;
    String detail;


    public ContactAdapter1(Context context, int resource) {
        super(context, resource);
        ctx = context;
    }

    public void add(Contacts1 object) {
        super.add(object);
        list.add(object);
    }

    static class ContactHolder1 {

        TextView tx_name, tx_email, tx_actype, tx_furniess, mytvname;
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
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.mydispad, parent, false);

            contactHolder = new ContactHolder1();
            contactHolder.tx_name = (TextView) row.findViewById(R.id.mytvname);
            contactHolder.tx_email = (TextView) row.findViewById(R.id.mytvdate);
            contactHolder.tx_actype = (TextView) row.findViewById(R.id.mytvsms);
            contactHolder.tx_furniess = (TextView) row.findViewById(R.id.mytitle);
            contactHolder.mytvname = (TextView) row.findViewById(R.id.myclick);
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
        final Contacts1 Contacts11 = (Contacts1) this.getItem(position);
        contactHolder.tx_name.setText(Contacts11.getName());
        contactHolder.tx_email.setText(Contacts11.getEmail());
        contactHolder.tx_actype.setText(Contacts11.getActypetext());
        contactHolder.tx_furniess.setText(Contacts11.getpurpose());
        contactHolder.EducatorUpvote.setClickable(true);
        url = Contacts11.getimg();

        if (Integer.parseInt(Contacts11.getfav().trim()) == 1) {
            contactHolder.fav.setBackgroundResource(R.drawable.goaldstar);

        } else {
            contactHolder.fav.setBackgroundResource(R.drawable.star_off);
        }
            if (Integer.parseInt(Contacts11.geteduupvotestmy().trim()) == 1) {
                    contactHolder.EducatorUpvote.setBackgroundResource(R.drawable.newst);
            } else {
               contactHolder.EducatorUpvote.setBackgroundResource(R.drawable.newstg);
            }


        contactHolder.fav.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                v.setBackgroundResource(R.drawable.goaldstar);
                mymenurun2(position,Contacts11.getJson_String(),Contacts11.getid(),Contacts11.getmyname(),v,Contacts11.getcid());
            }
        });
        contactHolder.tx_download.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                List<String> mylist = new ArrayList<String>();
                try {
                    JSONObject jsonRootObject = new JSONObject(Contacts11.getJson_String());
                    JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
                    // list positions run in reverse order of the JSON array
                    int ll = jsonArray.length() - 1;
                    int ii = ll;
                    int p = position;
                    int ip = ii - p;
                    JSONObject jo = jsonArray.getJSONObject(ip);
                   String myid=jo.getString("discussion_file");
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.forum-host.example/uploads/dicussion_files/"+myid));
                    ctx.startActivity(i);

                }catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        if(url.equals("")){
            contactHolder.imageView.setVisibility(View.GONE);
            contactHolder.tx_download.setVisibility(View.GONE);
        }
        else{
            String[] separated = url.split("\\.");
            String ema = separated[0];
            String password = separated[separated.length - 1];
            if(password.equals("pdf") || password.equals("doc") || password.equals("docx") || password.equals("txt") || password.equals("xls") || password.equals("xl")){
                contactHolder.imageView.setVisibility(View.GONE);
                contactHolder.tx_download.setVisibility(View.VISIBLE);
                contactHolder.tx_download.setText("Click Here To Download This "+password+" File");
            }
            else{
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


        final Boolean pro = Contacts11.getpro();
        if (pro) {
            contactHolder.linearLayout.setVisibility(View.VISIBLE);
        } else {
            contactHolder.linearLayout.setVisibility(View.GONE);
        }


        contactHolder.EducatorUpvote.setText("        " + Contacts11.getEducatorUpvote() + " instructor Upvote");
        contactHolder.EducatorUpvote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Contacts11.getusertype().equals("user")) {
                    Toast.makeText(getContext(), "You are not able to Provide Instructor  Upvote", Toast.LENGTH_LONG).show();
                } else {
                    v.setBackgroundResource(R.drawable.newst);
                    work=true;
                    myrun(position, Contacts11.getJson_String(), Contacts11.getid(), Contacts11.getcid());
                }

            }
        });
        contactHolder.mymenu.setClickable(true);
        contactHolder.mymenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mymenurun(position, Contacts11.getJson_String(), Contacts11.getid(), Contacts11.getmyname(),v,Contacts11.getcid());
            }
        });
        contactHolder.mytvname.setClickable(true);
        contactHolder.mytvname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ctx, Postmessage.class);
                ctx.startActivity(intent);

            }
        });
        contactHolder.Mycomment.setText(Contacts11.getcomment() + "  Comment");
        contactHolder.Mycomment.setClickable(true);

        contactHolder.Mycomment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(ctx, Comment.class);
                intent.putExtra("position", position);
                ctx.startActivity(intent);

            }
        });
        contactHolder.Upvote.setText(Contacts11.getupvotestcount() + " Upvote");

        contactHolder.Upvote.setClickable(true);
        if (Integer.parseInt(Contacts11.getupvotestmy()) == 1) {
            contactHolder.Upvote.setBackgroundResource(R.drawable.likev);
        } else {
            contactHolder.Upvote.setBackgroundResource(R.drawable.likebt);
        }


        contactHolder.Upvote.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                if (Contacts11.getusertype().equals("faculty")) {
                    Toast.makeText(getContext(), "You are able to Provide Instructor Upvote only", 1).show();
                } else {
                    v.setBackgroundResource(R.drawable.likev);
                    myrun(position, Contacts11.getJson_String(), Contacts11.getid(), Contacts11.getcid());
                }

            }
        });


        return row;
    }

    private void mymenurun2(int position, String Json_String, final String ids, final String cid, View v,final String courseid) {
        final ArrayList temp_history_id = new ArrayList();
        final String disid, myidu, courseids;
        String name;
        try {

            JSONObject jsonRootObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
            int ll = jsonArray.length() - 1;
            int ii = ll;
            int p = position;
            int ip = ii - p;
            JSONObject jo = jsonArray.getJSONObject(ip);
            name = jo.getString("firstname") + " " + jo.getString("lastname");
            disid = jo.getString("discuss_id");
            myidu = ids;
            courseids = courseid;
            BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
            backgroundWorker.settype(true);
            String url = "https://forum-host.example/Android-Web-Services/api.php/addfavourite";

            backgroundWorker.delegate = (AsyncResponse) ctx;
            HashMap<String, String> parms = new HashMap<String, String>();
            parms.put("userid", myidu);
            parms.put("course_code", courseids);
            parms.put("disid", disid);
            backgroundWorker.data(parms);
            backgroundWorker.execute(url);



            mywork();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void mymenurun(int position, String Json_String, final String ids, final String cid, View v,final String courseid) {
        final ArrayList temp_history_id = new ArrayList();
        final String disid, myidu, courseids,discussion,dis_title;
        String name;
        try {

            JSONObject jsonRootObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
            int ll = jsonArray.length() - 1;
            int ii = ll;
            int p = position;
            int ip = ii - p;
            JSONObject jo = jsonArray.getJSONObject(ip);
            name = jo.getString("firstname") + " " + jo.getString("lastname");
            disid = jo.getString("discuss_id");
            discussion = jo.getString("discussion");
            dis_title = jo.getString("dname");
            myidu = ids;
            courseids = courseid;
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
                                Const.edit_edit="forum";
                                Intent intent=new Intent(ctx,Editmessage.class);
                                intent.putExtra("title",dis_title);
                                intent.putExtra("details",discussion);
                                intent.putExtra("id",disid);
                                ctx.startActivity(intent);
                                break;

                            default:
                                Toast.makeText(getContext(), "Default Menu", 1).show();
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
                                Toast.makeText(getContext(), "Default Menu", 1).show();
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
                            case R.id.adspam:
                                BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
                                backgroundWorker.settype(true);
                                String url = "https://forum-host.example/Android-Web-Services/api.php/span";

                                backgroundWorker.delegate = (AsyncResponse) ctx;
                                HashMap<String, String> parms = new HashMap<String, String>();
                                parms.put("userid", myidu);
                                parms.put("course_code", courseids);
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
            Toast.makeText(getContext(), e.getMessage(), 1).show();
        }


    }

    private void myrun(int position, String Json_String, final String id, final String cid) {
        final ArrayList temp_history_id = new ArrayList();
        String name;
        String myid = "";
        try {

            JSONObject jsonRootObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
            int ll = jsonArray.length() - 1;
            int ii = ll;
            int p = position;
            int ip = ii - p;
            JSONObject jo = jsonArray.getJSONObject(ip);
            myid = jo.getString("discuss_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        BackgroundWorker backgroundWorker = new BackgroundWorker(ctx);
        backgroundWorker.settype(true);
        String url ;
        // work is set by the instructor upvote button and consumed here
        if(work){
            work=false;
            url="https://forum-host.example/Android-Web-Services/api.php/inst_upvotes";
        }else{
            url = "https://forum-host.example/Android-Web-Services/api.php/upvote";
        }
        backgroundWorker.delegate = (AsyncResponse) ctx;
        HashMap<String, String> parms = new HashMap<String, String>();
        parms.put("userid", id);
        parms.put("course_code", cid);
        parms.put("disid", myid);
        backgroundWorker.data(parms);
        backgroundWorker.execute(url);

        mywork();

    }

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
