/*
 * Feeds a ListView with rows of three text fields taken from Contacts5 objects. Items go in
 * through add, which stores each one both in the ArrayAdapter base and in this adapter's own list.
 * getCount and getItem answer from that own list. getView inflates R.layout.mynot only when there
 * is no row to recycle, and caches the row's three TextViews in a ContactHolder5 kept as the row's
 * tag.
 */
package com.tortazo.incirkle.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.tortazo.incirkle.R;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter5 extends ArrayAdapter {

    /**
     * Backs getCount and getItem, so positions index this list in the order add was called.
     */
    List list = new ArrayList();
    Context ctx;
    /**
     * Shared by every row: each getView call points it at the holder of the row it is filling, so
     * it is only meaningful inside that call.
     */
    ContactHolder5 contactHolder;

    public ContactAdapter5(Context context, int resource) {
        super(context, resource);
        ctx = context;
    }

    public void add(Contacts5 object) {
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
        View row = convertView;
        // A null convertView means there is no row to recycle, so the views are looked up once and
        // kept in the tag; recycled rows skip findViewById.
        if (row == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = layoutInflater.inflate(R.layout.mynot, parent, false);
            contactHolder = new ContactHolder5();
            contactHolder.tx_course = (TextView) row.findViewById(R.id.notcourse);
            contactHolder.tx_title = (TextView) row.findViewById(R.id.nottitle);
            contactHolder.tx_name = (TextView) row.findViewById(R.id.notname);
            row.setTag(contactHolder);
        } else {
            contactHolder = (ContactHolder5) row.getTag();
        }
        // getItem reads the own list, so position must be below the number of add calls made so
        // far.
        Contacts5 contacts = (Contacts5) this.getItem(position);
        contactHolder.tx_course.setText(contacts.getCourse());
        contactHolder.tx_title.setText(contacts.getTitle());
        contactHolder.tx_name.setText(contacts.getName());

        return row;
    }

    static class ContactHolder5 {
        TextView tx_course;
        TextView tx_title;
        TextView tx_name;

    }
}
