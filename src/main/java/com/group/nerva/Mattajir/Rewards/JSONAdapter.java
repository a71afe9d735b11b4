/*
 * Adapts a JSONArray of records, each using numbered string keys, to grid cells. updateData swaps
 * in a new array and menu id, then refreshes the grid. The menu id decides the thumbnail: a
 * placeholder icon for 27, a fixed icon for 999, or the remote image under key "4". It also
 * decides the title, which is key "2" converted from HTML for 13 and key "1" for everything else.
 * Cells are reused through a ViewHolder stored in each view's tag.
 */
package com.group.nerva.Mattajir.Rewards;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.group.nerva.Mattajir.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    JSONArray mJsonArray;
    private int mid;
    private static final String IMAGE_URL_BASE = "https://media.example/SD08/msf/";

    public JSONAdapter( Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
        // The array starts empty, so getCount returns 0 until the first updateData.
        mJsonArray = new JSONArray();
       }

    public void updateData( JSONArray jsonArray, int mid ) {
        // The whole array is replaced, not merged, and mid is stored so getView can choose icons
        // and the title key.
        mJsonArray = jsonArray;
        this.mid = mid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject returns null for a position out of range or an entry that is not an
        // object.
        return mJsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, not the record ids held in key "0".
        return position;
    }

    private static class ViewHolder {
        public ImageView thumbnailImageView;
        public TextView titleTextView;
        public TextView authorTextView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // A view is only inflated when none is recycled, and the text colour is set once here.
        // Reused views get their lookups back from the tag.
        if( convertView == null  ) {

            convertView = mInflater.inflate(R.layout.item_grid_image, null);

            holder = new ViewHolder();
            holder.thumbnailImageView = convertView.findViewById( R.id.cellimage );
            holder.titleTextView = convertView.findViewById( R.id.cellText );
            holder.titleTextView.setTextColor(Color.BLACK);

            convertView.setTag(holder);
        }
        else  {
            holder = (ViewHolder) convertView.getTag();
        }

        final JSONObject jsonObject = getItem(position);

        if ( jsonObject.has("4") ) {
            // An image value of "my photo.png" becomes IMAGE_URL_BASE + "my%20photo.png", and only
            // spaces are encoded.
            String url = IMAGE_URL_BASE + jsonObject.optString("4").replaceAll(" ","%20");
            if( mid==27 ) { // PDFs
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.pdf)
                        .into(holder.thumbnailImageView);
            }
            else if( mid==999 ) { // videos
                // For videos the remote image is never loaded, even when key "4" is present.
                holder.thumbnailImageView.setImageResource(R.drawable.media);  }

            else { Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.ic_stub)
                    .into(holder.thumbnailImageView);}
        }
        else    {
            // The stub image is the default; mid 27 and 999 then override it with their own icons.
            // A recycled cell's pending load is cleared first, so it cannot replace the icon later.
            Glide.with(mContext).clear(holder.thumbnailImageView);
            holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);
            if (mid == 27) { holder.thumbnailImageView.setImageResource(R.drawable.pdf); }
            if (mid == 999) { holder.thumbnailImageView.setImageResource(R.drawable.media); }

        }



        String text_show="";

        // For menu id 13 the HTML in key "2" is turned into plain text, so "<b>Sale</b>" shows as
        // "Sale". Other ids show key "1" unchanged.
        if( mid==13) {
            if ( jsonObject.has("2")){
                text_show=String.valueOf( Html.fromHtml( jsonObject.optString("2") ) );}}
        else {if ( jsonObject.has("1") ){text_show=jsonObject.optString("1");}}


        // The title is set even when it is empty, so a reused cell never keeps the previous item's
        // text.
        holder.titleTextView.setText( text_show );


        return convertView;

    }
}
