/*
 * Pages through items held in six parallel string lists, where index i of each list describes the
 * same item: image file, title, star count, price, a further text and id. The page count comes
 * from the image list alone, so every other list must be at least that long. For each page,
 * instantiateItem inflates a cell, loads the image with Glide from a fixed base URL, fills in the
 * texts and stars, and opens OfferOrderActivity when the cell is tapped. The pager keeps no saved
 * state.
 */
package com.group.nerva.Mattajir.RecentlyArrived;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.group.nerva.Mattajir.Offers.OfferOrderActivity;
import com.group.nerva.Mattajir.R;

import java.util.ArrayList;

public class SlidingImage_Adapter extends PagerAdapter {


    /**
     * The constructor stores the caller's lists by reference, so later changes to them show up in
     * the next pages that are built.
     */
    private ArrayList<String> TITLES;
    private ArrayList<String> IMAGES;
    private ArrayList<String> RATINGS;
    private ArrayList<String> PRICES;
    private ArrayList<String> FS;
    private ArrayList<String> IDS;
    private LayoutInflater inflater;
    private Context context;
    private static final String IMAGE_URL_BASE = "https://media.example/SD08/msf/";


    public SlidingImage_Adapter(Context context, ArrayList<String> titles, ArrayList<String> images,
                                ArrayList<String> ratings, ArrayList<String> prices,
                                ArrayList<String> fs, ArrayList<String> ids ){
        this.context = context;
        this.TITLES = titles;
        this.IMAGES = images;
        this.RATINGS = ratings;
        this.PRICES = prices;
        this.FS = fs;
        this.IDS = ids;

        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object given back here is the view that instantiateItem returned, so it can be
        // removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Only the image list is counted, so a shorter title, rating, price, FS or id list makes
        // instantiateItem throw IndexOutOfBoundsException.
        return IMAGES.size();
    }


    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        // The cell is inflated without being attached, because it is added to the pager explicitly
        // further down.
        View imageLayout = inflater.inflate(R.layout.sliding_cell_layout, view, false);


        final ImageView imageView = imageLayout
                .findViewById(R.id.image);
        final TextView cellText = imageLayout
                .findViewById(R.id.cellText);
        final TextView cellText1 = imageLayout
                .findViewById(R.id.cellText1);
        final TextView cellText2 = imageLayout
                .findViewById(R.id.cellText2);
        final RatingBar rating = imageLayout
                .findViewById(R.id.rating);


        // Only spaces are encoded, so "new shoes.jpg" becomes IMAGE_URL_BASE + "new%20shoes.jpg".
        String url = IMAGE_URL_BASE + IMAGES.get(position).replaceAll(" ","%20");
        Glide.with(context).load(url)
                .placeholder( R.drawable.ic_stub1 )
                .into(imageView);
        cellText.setText(TITLES.get(position));
        try {
            // The text "null" gives 0 stars and "4" gives 4, while a value such as "4.5" throws
            // and is caught, leaving the bar at its layout default.
            rating.setNumStars( RATINGS.get(position).equals("null") ? 0 : Integer.parseInt(RATINGS.get(position)) );
        } catch (Exception e) {
            e.printStackTrace();
        }

        cellText1.setText(PRICES.get(position));
        cellText2.setText(FS.get(position));
        
        String detailID = IDS.get(position);

        imageLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These values are read again from the shared lists when the cell is tapped, using
                // the captured final position.
                String detailID = IDS.get(position);
                String detailName = TITLES.get(position);

                Intent intent = new Intent( context, OfferOrderActivity.class );
                // The item id is sent as both menu_id and detailID, and c_id and offer_type are
                // fixed values.
                intent.putExtra("menu_id", detailID);
                intent.putExtra("detailID",detailID);
                intent.putExtra("detailName",detailName);
                intent.putExtra("c_id", "7777");
                intent.putExtra("offer_type", "0");
                context.startActivity(intent);

            }
        } );



        // The view is added at index 0 and also returned, because it serves as the key that
        // isViewFromObject compares.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so equality is enough to match them.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null together with the empty restoreState means the pager restores nothing after
     * recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
