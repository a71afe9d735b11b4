/*
 * Builds the home screen's vertical list of sections. Each row is a header with a banner, a title
 * and a more button, above a horizontal RecyclerView of cards. onBindViewHolder reads one
 * SectionDataModel by adapter position and gives its item list to a new SectionListDataAdapter. It
 * picks the banner from the position and Globals.lang, and sets the more button to open
 * MainCategoriesActivity or NEWSActivity. Before NEWSActivity starts, the shared static
 * Globals.mId is set to a number fixed per position, so anything reading it after the launch sees
 * the tapped section's value. ItemRowHolder sets each inner list's height once, when the holder is
 * created.
 */
package com.group.nerva.Mattajir.NGPlaystore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.group.nerva.Mattajir.Categories.MainCategoriesActivity;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.HomeFragment;
import com.group.nerva.Mattajir.NEWSActivity;
import com.group.nerva.Mattajir.R;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    /**
     * One entry per section row. A null list makes getItemCount report zero, so onBindViewHolder
     * is never reached with it.
     */
    private ArrayList<SectionDataModel> dataList;
    /**
     * Used to build the inner adapters and layout managers, and as the context every more-button
     * startActivity call is made from.
     */
    private Context mContext;

    public RecyclerViewDataAdapter(Context context, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        this.mContext = context;
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the list_items layout; the view-type argument is ignored.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_items, null);
        return new ItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, final int position) {

        final String sectionName = dataList.get(position).getHeaderTitle();
        // Raw list handed to SectionListDataAdapter, whose bind casts each element to
        // SingleItemModel, so the section's items must be that type.
        final ArrayList singleSectionItems = dataList.get(position).getAllItemsInSection();

        itemRowHolder.itemTitle.setText(sectionName);

        // A new inner adapter on each bind, so a recycled row never shows the previous section's
        // cards.
        SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(mContext, singleSectionItems);

        // Safe to declare fixed size because ItemRowHolder sets the list's height from the screen,
        // not from its contents.
        itemRowHolder.recycler_view_list.setHasFixedSize(true);
        // Horizontal and not reversed, so the section's first item is laid out first in the row.
        itemRowHolder.recycler_view_list.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);

        // A section without an item list hides its header and list. The title text is still set
        // above. A section with one shows them again on a reused holder.
        if(singleSectionItems == null){
            itemRowHolder.itemHeader.setVisibility(View.GONE);
            itemRowHolder.recycler_view_list.setVisibility(View.GONE);
        }else{
            itemRowHolder.itemHeader.setVisibility(View.VISIBLE);
            itemRowHolder.recycler_view_list.setVisibility(View.VISIBLE);
        }

        // Stops the inner list from dispatching nested-scroll events to its parents while the
        // outer vertical list scrolls.
        itemRowHolder.recycler_view_list.setNestedScrollingEnabled(false);

        // Banner by row: positions 1 to 7 each have an ar_/en_ drawable pair, and position 0 and
        // anything above 7 fall to the default, the same new-arrivals banner as position 1. For
        // example, position 3 with Globals.lang "ar" gets ar_building_materials. Any language
        // other than exactly "ar" gets the en_ image. Globals.lang must be non-null, since equals
        // is called on it.
        switch (position) {
            case 1:
                if(Globals.lang.equals("ar")){
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.ar_new_arrivals);
                }else{
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.en_new_arrivals);
                }
                break;

            case 2:
                if(Globals.lang.equals("ar")){
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.ar_featured_products);
                }else{
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.en_featured_products);
                }
                break;
            case 3:
                if(Globals.lang.equals("ar")){
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.ar_building_materials);
                }else{
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.en_building_materials);
                }
                break;
            case 4:
                if(Globals.lang.equals("ar")){
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.ar_input_productions);
                }else{
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.en_input_productions);
                }
                break;
            case 5:
                if(Globals.lang.equals("ar")){
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.ar_heavy_equipmnet);
                }else{
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.en_heavy_equipmnet);
                }
                break;
            case 6:
                if(Globals.lang.equals("ar")){
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.ar_agricultral_products);
                }else{
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.en_agricultral_products);
                }
                break;
            case 7:
                if(Globals.lang.equals("ar")){
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.ar_infrastructure_materials);
                }else{
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.en_infrastructure_materials);
                }
                break;
            default:
                if(Globals.lang.equals("ar")){
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.ar_new_arrivals);
                }else{
                    itemRowHolder.itemImage.setBackgroundResource(R.drawable.en_new_arrivals);
                }
        }

        // The arrow image follows the same "ar" test as the banner, so both switch language
        // together.
        if(Globals.lang.equals("ar")){
            itemRowHolder.btnMore.setBackgroundResource(R.mipmap.arrow_left);
        }else{
            itemRowHolder.btnMore.setBackgroundResource(R.mipmap.arrow_right);
        }


        // Set on every bind, replacing the listener left by the holder's previous section, and it
        // keeps the position value from this bind.
        itemRowHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 opens MainCategoriesActivity and leaves Globals.mId unchanged.
                // Positions 1 to 15 store a fixed number first. Anything above 15 takes the
                // default, which stores the same number as position 1. For positions 3 to 15 the
                // number equals the tvId that SectionListDataAdapter gives category card p−3. For
                // example, position 3 stores 248, which is category card 0's id.
                switch (position) {
                    case 0: {
                        Intent intent = new Intent(mContext, MainCategoriesActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 1: {
                        Globals.mId = 4444;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 2: {
                        Globals.mId = 9999;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 3: {
                        Globals.mId = 248;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 4: {
                        Globals.mId = 249;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 5: {
                        Globals.mId = 240;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 6: {
                        Globals.mId = 242;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 7: {
                        Globals.mId = 243;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 8: {
                        Globals.mId = 250;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 9: {
                        Globals.mId = 54;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 10: {
                        Globals.mId = 189;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 11: {
                        Globals.mId = 215;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 12: {
                        Globals.mId = 251;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 13: {
                        Globals.mId = 257;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 14: {
                        Globals.mId = 258;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    case 15: {
                        Globals.mId = 260;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                    default: {
                        Globals.mId = 4444;
                        Intent intent = new Intent(mContext, NEWSActivity.class);
                        mContext.startActivity(intent);
                        break;
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null section list counts as empty rather than throwing.
        return (null != dataList ? dataList.size() : 0);
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Holds one section row's views, looked up once per inflated row and reused across binds.
     */
    public class ItemRowHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout itemHeader;
        protected ImageView itemImage;
        protected TextView itemTitle;
        protected RecyclerView recycler_view_list;
        protected Button btnMore;

        public ItemRowHolder(View view) {
            super(view);

            // Each id must exist in list_items, or the first call on the null field throws.
            itemHeader = view.findViewById(R.id.itemHeader);
            itemImage = view.findViewById(R.id.itemImage);
            this.itemTitle = view.findViewById(R.id.itemTitle);
            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.btnMore = view.findViewById(R.id.btnMore);

            // Runs only at holder creation, not per bind, so a reused row keeps the height
            // computed here. For example, a 1920 px screen gives each inner list 480 px.
            int screenHeight = HomeFragment.getScreenHeight();
            // Each section list takes a quarter of the screen height
            recycler_view_list.getLayoutParams().height = (screenHeight/4);
            // Needed so the height just written into the layout params takes effect.
            recycler_view_list.requestLayout();
        }

    }
}
