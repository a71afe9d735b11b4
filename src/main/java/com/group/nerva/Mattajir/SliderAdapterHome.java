/*
 * Supplies pages to the auto image slider. Callers set the image URL list and the page count
 * separately. Each page that gets bound loads the URL at its position into the background
 * ImageView with Glide. getCount returns the stored count, not the list size, so a count larger
 * than the list makes binding fail for the extra positions.
 */
package com.group.nerva.Mattajir;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class SliderAdapterHome extends
        SliderViewAdapter<SliderAdapterHome.SliderAdapterVH> {

    private Context context;
    private int mCount;
    /**
     * Starts as an empty list, so getmImagesArrayList returns a list even before any is set.
     */
    private ArrayList<String> mImagesArrayList = new ArrayList<>();

    public SliderAdapterHome(Context context) {
        this.context = context;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public void setImagesArrayList(ArrayList<String> imagesArrayList) {
        // Stores the caller's list itself, so later changes to that list show up the next time a
        // page is bound.
        this.mImagesArrayList = imagesArrayList;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        return new SliderAdapterVH(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.image_slider_layout_item, null));
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        // Glide.with(itemView) ties the image request to that view's lifecycle.
        Glide.with(viewHolder.itemView)
                .load(mImagesArrayList.get(position))
                .into(viewHolder.imageViewBackground);
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mCount;
    }

    public ArrayList<String> getmImagesArrayList(){
        return mImagesArrayList;
    }

    /**
     * Holds the views of one slider page. onBindViewHolder here uses only imageViewBackground; the
     * GIF container and the description view are only looked up.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            textViewDescription = itemView.findViewById(R.id.tv_auto_image_slider);
            this.itemView = itemView;
        }
    }
}
