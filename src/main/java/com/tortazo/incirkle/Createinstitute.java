/*
 * Builds a form for registering an institute. It fills a country spinner from JSON country data
 * held in the Session application object and checks the city, the institute name and the country,
 * in that order. It then hands the three values to a BackgroundWorker and opens Createcourse. The
 * same Session object is where the institute registration status flag is set before the request
 * starts.
 */
package com.tortazo.incirkle;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.Controller.AsyncResponse;
import com.tortazo.incirkle.Controller.BackgroundWorker;
import com.tortazo.incirkle.Controller.Session;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Createinstitute extends Fragment  {

    String result;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_createinstitute, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final AutoCompleteTextView cityauto = (AutoCompleteTextView) getView().findViewById(R.id.cityauto);
        final Spinner contry = (Spinner) getView().findViewById(R.id.contry);
        final EditText insname = (EditText) getView().findViewById(R.id.insname);
        Button button=(Button)getView().findViewById(R.id.submit);
        final Session session=(Session)getActivity().getApplication();
        // The text is expected to be a JSON object whose "server_responce" array holds objects
        // with a "countryname" string, spelled exactly as written.
        String Json_String=session.getcountry();

        ArrayList<String> array_of_values =new ArrayList<>();
        // Index 0 is a placeholder. The submit check compares the selected text against this same
        // literal, so the two strings must stay identical.
        array_of_values.add("Your country");
        // A JSONException at any point stops the loop and keeps the placeholder plus any countries
        // already added. An empty array gives a spinner with only the placeholder.
        try {
            JSONObject jsonObject = new JSONObject(Json_String);
            JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
            for(int count=0;count<jsonArray.length();count++){
                JSONObject obj = jsonArray.getJSONObject(count);
                String text=obj.getString("countryname");
                array_of_values.add(text);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The closed spinner shows its text at size 16, and dropdown rows are centred. Both casts
        // assume the row layout's root is a TextView; otherwise they throw ClassCastException.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(getContext(),R.layout.my_spinner_style,array_of_values){
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTextSize(16);

                return v;
            }

            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setGravity(Gravity.CENTER);
                return v;
            }
        };
        contry.setAdapter(adapter);
        cityauto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first failing check is reported. Whitespace-only input passes, because
                // the text is compared to the empty string without trimming.
                if(cityauto.getText().toString().equals("")){
                    cityauto.setError("Can't Blank");
                    cityauto.requestFocus();
                }else if(insname.getText().toString().equals("")){
                    insname.setError("Can't Blank");
                    insname.requestFocus();
                }else if(contry.getSelectedItem().toString().equals("Your country")){
                    Toast.makeText(getContext(),"Select your country",Toast.LENGTH_LONG).show();
                }else {
                    // The flag is set before the request starts, so it does not depend on the
                    // server's reply.
                    session.setinstituteregstatus(true);
                    BackgroundWorker backgroundWorker = new BackgroundWorker(getContext());
                    String url = "http://app.example/Android-Web-Services/api.php/createinstitute";
                    // The cast requires the hosting activity to implement AsyncResponse; otherwise
                    // it throws before anything is sent. The reply goes to that activity, not to
                    // this fragment.
                    backgroundWorker.delegate = (AsyncResponse) getContext();
                    HashMap<String, String> parms = new HashMap<String, String>();
                    parms.put("city", cityauto.getText().toString());
                    parms.put("institute_name", insname.getText().toString());
                    parms.put("country", contry.getSelectedItem().toString());
                    backgroundWorker.data(parms);
                    backgroundWorker.execute(url);

                    // Createcourse starts right after execute and does not wait for the response,
                    // so the next screen opens whether or not the creation succeeds.
                    Intent intent = new Intent(getActivity(), Createcourse.class);
                    startActivity(intent);
                }
            }
        });

    }




}
