package com.group.nerva.Mattajir.Offers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Grid adapter over the product rows of the offers and products lists. It starts empty, so the
 * count is 0 until updateData is called. Each cell shows the product photo, its name in the
 * current language and its price.
 */
public class JSONAdapterOffers extends BaseAdapter {

    Context mContext;
    LayoutInflater mInflater;
    JSONArray mJsonArray;
    private static final String IMAGE_URL_BASE = "https://store.example/SD08/msf/";
    private int mid;

    public JSONAdapterOffers(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
        mJsonArray = new JSONArray();
    }

    /**
     * Replaces the whole dataset and redraws. The array must be non-null, because getCount calls
     * length() on it.
     */
    public void updateData(JSONArray jsonArray, int mid) {
        // update the adapter's dataset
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
        // Gives null when the element at position is not a JSONObject.
        return mJsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        public ImageView thumbnailImageView;
        public TextView titleTextView;
        public TextView priceTextView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_grid_offer, null);

            holder = new ViewHolder();
            holder.thumbnailImageView = convertView.findViewById(R.id.offerImage);
            holder.titleTextView = convertView.findViewById(R.id.offerName);
            holder.priceTextView = convertView.findViewById(R.id.offerPrice);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = getItem(position);

        // Rows are recycled, so the image, name and price are set on every path.
        if (jsonObject.has("photo")) {
            // Only spaces are escaped, e.g. "a b.jpg" becomes "a%20b.jpg" appended to the base.
            String imageUrl = IMAGE_URL_BASE + jsonObject.optString("photo").replaceAll(" ", "%20");
            Glide.with(mContext).load(imageUrl)
                    .placeholder(R.drawable.ic_stub1)
                    .into(holder.thumbnailImageView);
        } else {
            holder.thumbnailImageView.setImageResource(R.drawable.ic_stub1);
        }

        String name = "";
        String price = "";
        if (LangHelper.getLangShortName(mContext).equals("ar")) {
            if (jsonObject.has("ar_name")) {
                name = jsonObject.optString("ar_name");
            }
            if (jsonObject.has("sellprice")) {
                // A sellprice of "0" is shown as a price-on-request label, any other value with
                // the currency name after it.
                price = (jsonObject.optString("sellprice").equals("0") ? "السعر عند الطلب" : jsonObject.optString("sellprice") + " درهم ");
            }
        } else {
            if (jsonObject.has("en_name")) {
                name = jsonObject.optString("en_name");
            }
            if (jsonObject.has("sellprice")) {
                price = (jsonObject.optString("sellprice").equals("0") ? "Price upon request" : jsonObject.optString("sellprice") + " AED ");
            }
        }

        holder.titleTextView.setText(name);
        holder.priceTextView.setText(price);

        return convertView;
    }
}
