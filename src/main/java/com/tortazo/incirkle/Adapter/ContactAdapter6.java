/*
 * Shows Contacts6 items in rows of the assmentadapter layout, each with a name, a date text and a
 * download button. Tapping the button parses the item's JSON, takes the element at the row's own
 * position and opens its submitted file from the server's document folder with ACTION_VIEW.
 */
package com.tortazo.incirkle.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tortazo.incirkle.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactAdapter6 extends ArrayAdapter {

    /**
     * getCount and getItem read from this list, which only add(Contacts6) fills.
     */
    List list = new ArrayList();
    Context ctx;
    ContactHolder6 contactHolder;
    int po;

    public ContactAdapter6(Context context, int resource) {
        super(context, resource);
        ctx = context;
    }

    public void add(Contacts6 object) {
        super.add(object);
        list.add(object);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and recycled with their holder from the tag, so only the texts
        // and the listener change per bind.
        View row = convertView;
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.assmentadapter, parent, false);
            contactHolder = new ContactHolder6();
            contactHolder.tx_name = (TextView) row.findViewById(R.id.sname);
            contactHolder.tx_download = (Button) row.findViewById(R.id.asdownload);
            contactHolder.tx_date = (TextView) row.findViewById(R.id.sadate);
            row.setTag(contactHolder);
        } else {
            contactHolder = (ContactHolder6) row.getTag();
        }
        // The item is held in a final local, so each listener reads the item of the row it was
        // bound for.
        final Contacts6 contacts = (Contacts6) this.getItem(position);
        contactHolder.tx_name.setText(contacts.getName());
        contactHolder.tx_date.setText(contacts.getEmail());
        contactHolder.tx_download.setClickable(true);
        contactHolder.tx_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName = "";
                try {
                    JSONObject jsonObject = new JSONObject(contacts.getjson());
                    JSONArray jsonArray = jsonObject.getJSONArray("server_responce");
                    // Unlike ContactAdapter4, the index is the position itself: position 0 reads
                    // the first array element.
                    JSONObject jo = jsonArray.getJSONObject(position);
                    String myactivitiesname = jo.getString("fitsrname") + " " + jo.getString("lastname");
                     fileName = jo.getString("submitted_assignment_file");
                    String times = jo.getString("submitted_assignment_c_date");
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.portal.example/uploads/documents/" + fileName));
                    ctx.startActivity(browserIntent);
                    // The Toast appears after the viewing intent has been started.
                    Toast.makeText(getContext(), "Downloding...", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    // A JSON failure is only printed, so the tap then has no visible effect.
                    e.printStackTrace();
                }
            }
        });


        return row;
    }

    static class ContactHolder6 {
        TextView tx_name;
        Button tx_download;
        TextView tx_date;

    }
}
