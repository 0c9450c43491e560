/*
 * Fills the course's discussion list from the course JSON cached in the session, newest first, and
 * opens Postmessage when the data view is tapped. Walking the array backwards lets Comment map a
 * displayed position p back to index length-1-p. Each entry also updates Const.inst_name, which
 * Comment uses to mark instructor replies.
 */
package com.tortazo.incirkle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortazo.incirkle.Adapter.ContactAdapter1;
import com.tortazo.incirkle.Adapter.Contacts1;
import com.tortazo.incirkle.Controller.Const;
import com.tortazo.incirkle.Controller.Session;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseHomeFragment extends Fragment  {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_course_home, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Session session=(Session)getActivity().getApplication();
        TextView data=(TextView)getView().findViewById(R.id.data);
        RelativeLayout newviewLayout=(RelativeLayout) getView().findViewById(R.id.mynewview);

        String myname=session.getname()+" "+session.getlastname();
        // The adapter is attached to the list before any entry is added.
        ContactAdapter1 contactAdapter= new ContactAdapter1(getView().getContext(), R.layout.mydispad);
        ListView lv=(ListView)getView().findViewById(R.id.coureshomlist);
        lv.setAdapter(contactAdapter);

        String Json_String = session.getcourcedata();
        ArrayList<String> numb = new ArrayList<>();
        try {
            JSONObject jsonRootObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonRootObject.getJSONArray("server_responce");
            int j=0;
            // newest discussions first
            for(int i=jsonArray.length()-1;i>=0;i--)
            {
                // With 3 discussions the indices 2, 1, 0 become positions 0, 1, 2.
                JSONObject jo = jsonArray.getJSONObject(i);
                String name = jo.getString("firstname")+" "+jo.getString("lastname");
                String input = jo.getString("date");
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                DateFormat outputFormat = new SimpleDateFormat("dd-MMM");
                DateFormat timeFormat = new SimpleDateFormat("hh:mm a");
                // Day, month and time without the year: 2017-03-05 14:07:00 becomes 05-Mar @ 02:07
                // PM in an English default locale.
                String date = outputFormat.format(inputFormat.parse(input))+" @ "+ timeFormat.format(inputFormat.parse(input));
                String dname = jo.getString("dname");
                String discussion = jo.getString("discussion");
                String upvotestcount=jo.getString("upvotestcount");
                String upvotestmy=jo.getString("upvotestmy");
                String eduupvotestmy= jo.getString("upvoteinmy");
                String EducatorUpvote=jo.getString("upvoteincount");
                String img = jo.getString("discussion_file");
                String comment = jo.getString("comment");
                String favourite = jo.getString("favourite");
                // Overwritten on every pass, so after the loop it holds the value from index 0.
                Const.inst_name= jo.getString("insname");
                if(name.equals(jo.getString("insname"))){
                    name=name+" (Instructor)";
                }
                Boolean pro=false;
                // j is 0 only on the first pass, so only the newest discussion gets pro true.
                // mynewview is hidden as soon as at least one discussion exists.
                if(j==0){
                    pro=true;
                    newviewLayout.setVisibility(View.GONE);
                }
                j++;String upmy;
                // Any value other than 1 after trimming, including an empty string, is passed on
                // as 0.
                if(upvotestmy.trim().equals("1")){
                    upmy="1";
                }
                else {
                    upmy="0";
                }
                Contacts1 contacts = new Contacts1(name, date,discussion, dname,upvotestcount,upmy,EducatorUpvote,Json_String,
                        session.getuserid(),session.getposition(),pro,session.getusertype(),myname,img,comment,favourite,
                        eduupvotestmy);

                contactAdapter.add(contacts);
                j++;
            }
        } catch (JSONException e) {

            // A JSON or date error stops the loop; discussions added before it stay in the list.
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(),Postmessage.class));
            }
        });

    }


}
