/*
 * Shows the signed-in user's full name with a total mark and a grade taken from a grades JSON
 * response held in the session. Both values start at "0". When the stored text is not blank, the
 * loop reads every entry of server_responce and keeps only the last one's total and grades, so
 * with three entries only the third is shown.
 */
package com.tortazo.incirkle;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortazo.incirkle.Controller.Session;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Gradesfg extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_gradesfg, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView gname = (TextView) getView().findViewById(R.id.gname);
        TextView gmarks = (TextView) getView().findViewById(R.id.gmarks);
        TextView ggrades = (TextView) getView().findViewById(R.id.ggrades);

        Session session = (Session) getActivity().getApplication();


        gname.setText(session.getname()+" "+session.getlastname());

        String total="",grades="";

        gmarks.setText("0");
        ggrades.setText("0");

        // The check trims first, so whitespace-only data keeps the "0" defaults.
        if(!session.getGrades().trim().equals(""))
        {
        String Json_String = session.getGrades();

        try {
            JSONObject jsonObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            int count = 0;
            while (count < jsonArray.length()) {

                JSONObject jo = jsonArray.getJSONObject(count);
                String exams = jo.getString("exams");
                String marks = jo.getString("marks");
                total = jo.getString("total");
                grades = jo.getString("grades");
                count++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
            gmarks.setText(total);
            ggrades.setText(grades);
        }
    }
}
