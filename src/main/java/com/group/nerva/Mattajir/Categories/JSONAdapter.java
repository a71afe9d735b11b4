/*
 * Shows each object of a JSONArray as a one-line grid cell holding its name in the current UI
 * language. updateData swaps in a new array and refreshes the view, and getView reuses inflated
 * cells through a ViewHolder.
 */
package com.group.nerva.Mattajir.Categories;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    JSONArray mJsonArray;
    private static final String IMAGE_URL_BASE = "https://store.example/SD08/msf/";
    private int mid;

    public JSONAdapter(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
        mJsonArray = new JSONArray();
    }

    /**
     * Replaces the whole dataset, stores MID in mid, and notifies the attached view so it redraws.
     */
    public void updateData(JSONArray jsonArray,int MID) {
        // update the adapter's dataset
        mJsonArray = jsonArray;
        mid=MID;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        return mJsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;
        if (rowView == null) {
            // Inflated without a parent, so the cell's layout parameters come from the grid.
            rowView = mInflater.inflate(R.layout.item_grid_category, null);

            holder = new ViewHolder();
            holder.titleTextView = rowView.findViewById(R.id.cellText);

            // Text colour is set once at inflation, and recycled cells keep it.
            holder.titleTextView.setTextColor(Color.BLACK);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        JSONObject jsonObject = getItem(position);

        String title = "";
        // Reads ar_name for Arabic and en_name otherwise; if the key is absent, the cell shows an
        // empty string.
        if(LangHelper.getLangShortName(mContext).equals("ar"))
             {
                 if (jsonObject.has("ar_name")){
                     title = jsonObject.optString("ar_name");

                 }
             }
        else {
                 if (jsonObject.has("en_name")){
                    title = jsonObject.optString("en_name");
                 }
             }

        holder.titleTextView.setText(title);

        return rowView;
    }

    private static class ViewHolder {
        public TextView titleTextView;
    }
}
