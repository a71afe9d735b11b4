package com.group.nerva.Mattajir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The country spinner's rows: each row is the given layout, whose text view shows the entry's
 * text with its flag drawn at the start. Position p is country id p + 1.
 */
public class SpinnerAdapter extends ArrayAdapter<ItemData> {

    int groupid;
    int textid;
    ArrayList<ItemData> list;
    LayoutInflater inflater;

    public SpinnerAdapter(Context context, int groupid, int id, ArrayList<ItemData> list) {
        super(context, groupid, id, list);
        this.list = list;
        this.groupid = groupid;
        this.textid = id;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(groupid, parent, false);
        TextView textView = itemView.findViewById(textid);
        textView.setText(list.get(position).getText());
        textView.setCompoundDrawablesWithIntrinsicBounds(list.get(position).getImageId(), 0, 0, 0);
        return itemView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
