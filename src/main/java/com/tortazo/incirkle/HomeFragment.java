/*
 * Lets the user pick an institute and then one of its courses, using institute and course JSON
 * already held in the session. Both steps share one ListView and one title. Choosing an institute
 * swaps in a new adapter and click listener for that institute's courses and sets the session back
 * flag. Choosing a course stores the institute id in the session and starts CodeCheck with the row
 * position.
 */
package com.tortazo.incirkle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    ListView listView;
    TextView title;
    Session session;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        session = (Session) getActivity().getApplication();
        listView = (ListView) getView().findViewById(R.id.institutelist);
        title = (TextView) getView().findViewById(R.id.insttitle);
        title.setText("Select your institute");
        // Reset on each view creation, so the back flag is false while institutes are shown.
        session.setback(false);

        // institutes loaded by Splash
        String Json_String = session.getinstitute();
        // Filled in the same loop, so a row's position also indexes its id in array_of_ids.
        final ArrayList<String> array_of_values = new ArrayList<>();
        final ArrayList<String> array_of_ids = new ArrayList<>();
        // A JSON error stops the loop, and the rows already read are still shown. An error on the
        // name or city adds one id with no row, but only at the end, so the shown positions still
        // match.
        try {
            JSONObject jsonObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject jo = jsonArray.getJSONObject(count);
                array_of_ids.add(jo.getString("institute_id"));
                // Example row: institute_name Central and city Springfield give "Central,
                // Springfield".
                array_of_values.add(jo.getString("institute_name") + ", " + jo.getString("city"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ArrayAdapter<String> ad = new ArrayAdapter<String>(getContext(), R.layout.support_simple_spinner_dropdown_item, array_of_values);
        listView.setAdapter(ad);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists are final so the listener can still read them after onViewCreated
                // returns.
                courses(array_of_ids.get(position), array_of_values.get(position));
            }
        });
    }

    // courses of one institute, in server order: the row index is the position CodeCheck expects
    private void courses(final String inst_id, String inst_name) {
        // Each call filters the full course list again and keeps only entries whose institute_id
        // equals inst_id.
        String Json_String = session.getCourses();
        ArrayList<String> array_of_values = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            for (int count = 0; count < jsonArray.length(); count++) {
                JSONObject jo = jsonArray.getJSONObject(count);
                if (inst_id.equals(jo.getString("institute_id"))) {
                    // Example: courseno CS101 and course_name Data give "CS101 Data".
                    array_of_values.add(jo.getString("courseno") + " " + jo.getString("course_name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no matching course, the institute list, its listener and the back flag all stay as
        // they were.
        if (array_of_values.size() == 0) {
            Toast.makeText(getContext(), "No course found", Toast.LENGTH_SHORT).show();
            return;
        }
        // back from the course list shows the institutes again (Home.onBackPressed)
        session.setback(true);
        // The title now names the chosen institute in place of the prompt.
        title.setText(inst_name);
        ArrayAdapter<String> ad = new ArrayAdapter<String>(getContext(), R.layout.support_simple_spinner_dropdown_item, array_of_values);
        listView.setAdapter(ad);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the institute id, not the name, through setinstname.
                session.setinstname(inst_id);
                Intent intent = new Intent(getActivity(), CodeCheck.class);
                // position counts only this institute's filtered rows, not entries in the full
                // server list.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }
}
