/*
 * Feeds a grid of image-and-title cells from a JSON array of objects, supplied together with an
 * integer mid through updateData. Each cell's thumbnail comes from a "Banner" or "photo" file name
 * loaded with Glide, or from a fixed drawable. mid decides the placeholder and which numbered key
 * supplies the title. Cell views are recycled through a ViewHolder kept in each view's tag.
 */
package com.group.nerva.Mattajir.InformationCenter;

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

    LayoutInflater mInflater;
    JSONArray mJsonArray;
    Context mContext;
    /**
     * Prefix joined to the relative file name from "Banner" or "photo".
     */
    private static final String IMAGE_URL_BASE = "https://media.example/SD08/msf/";
    /**
     * Set only by updateData; until then it is 0, which takes the default image and title
     * branches.
     */
    private int mid;

    public JSONAdapter(Context c, LayoutInflater inflater) {
        mContext = c;
        mInflater = inflater;
        mJsonArray = new JSONArray();
    }

    /**
     * Replaces the data and mid together, then tells the view to redraw. The array is stored, not
     * copied.
     */
    public void updateData(JSONArray jsonArray, int mid) {
        //update the adapter's dataset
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
        // optJSONObject gives null for an index out of range or an entry that is not an object.
        return mJsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public ImageView thumbnailImageView;
        public TextView titleTextView;
        public TextView authorTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new cell is inflated and looked up once; a recycled cell reuses the holder in its tag,
        // and the black text colour set here carries over with it.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grid_image, null);

            holder = new ViewHolder();
            holder.thumbnailImageView = convertView.findViewById(R.id.cellimage);
            holder.titleTextView = convertView.findViewById(R.id.cellText);
            holder.titleTextView.setTextColor(Color.BLACK);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = getItem(position);

        // "Banner" wins over "photo" when both are present.
        if (jsonObject.has("Banner")) {

            String imageUrl;
            // Spaces are percent-encoded, so "a b.jpg" becomes the base followed by "a%20b.jpg";
            // other characters pass through unchanged.
            imageUrl = IMAGE_URL_BASE + jsonObject.optString("Banner").replaceAll(" ", "%20");

            if (this.mid == 27) {
                Glide.with(mContext).load(imageUrl)
                        .placeholder(R.drawable.pdf)   // optional
                        .into(holder.thumbnailImageView);
            } else if (this.mid == 5552) {
                holder.thumbnailImageView.setImageResource(R.drawable.media);
            } else {
                Glide.with(mContext).load(imageUrl)
                        .placeholder(R.drawable.ic_stub)
                        .into(holder.thumbnailImageView);
            }
            if(this.mid == 2221){
                Glide.with(mContext).load(imageUrl)
                        .placeholder(R.drawable.ic_stub)
                        .into(holder.thumbnailImageView);
            }

        } else if (jsonObject.has("photo")) {

            String imageUrl;
            imageUrl = IMAGE_URL_BASE + jsonObject.optString("photo").replaceAll(" ", "%20");

            if (this.mid == 27) {
                Glide.with(mContext).load(imageUrl)
                        .placeholder(R.drawable.pdf)
                        .into(holder.thumbnailImageView);
            } else if (this.mid == 5552) {
                holder.thumbnailImageView.setImageResource(R.drawable.media);
            } else {
                Glide.with(mContext).load(imageUrl)
                        .placeholder(R.drawable.ic_stub)
                        .into(holder.thumbnailImageView);
            }
        } else {
            //default image
            holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);
            // Each cell starts as the stub, and mids 27, 999 and 1919 then replace it; any other
            // mid keeps the stub.
            if (this.mid == 27) {
                holder.thumbnailImageView.setImageResource(R.drawable.pdf);
            }
            if (this.mid == 999) {
                holder.thumbnailImageView.setImageResource(R.drawable.media);
            }
            if (this.mid == 1919) {
                holder.thumbnailImageView.setImageResource(R.drawable.compliment);
            }
        }

        // Starts empty, so a missing key also clears any title left on a recycled cell.
        String title = "";

        // Title key by mid: 13 uses "2" with its HTML reduced to plain text, 5552 uses "3", 1919
        // uses "4", 2220 uses "2", and every other mid uses "1".
        if (mid == 13) {
            if (jsonObject.has("2")) {
                title = String.valueOf(Html.fromHtml(jsonObject.optString("2")));
            }
        } else if (mid == 5552) {
            if (jsonObject.has("3")) {
                title = jsonObject.optString("3");
            }
        } else if (mid == 1919) {
            if (jsonObject.has("4")) {
                title = jsonObject.optString("4");
            }
        } else if (mid == 2220) {
            if (jsonObject.has("2")) {
                title = jsonObject.optString("2");
            }
        } else if (mid == 2221) {
            if (jsonObject.has("1")) {
                title = jsonObject.optString("1");
            }
        } else {
            if (jsonObject.has("1")) {
                title = jsonObject.optString("1");
            }
        }
        holder.titleTextView.setText(title);

        return convertView;
    }
}
