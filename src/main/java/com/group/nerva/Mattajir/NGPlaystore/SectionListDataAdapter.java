/*
 * Fills one horizontal section with cards, each either a fixed category shortcut or a product
 * whose picture is loaded over the network. A SingleItemModel whose getUrl() is "category" becomes
 * a category card. Its title and id come from its position in the section, and its hidden tvSId is
 * set to "0". Any other item shows its own id, name, price and a picture loaded with Glide. The
 * click listener, set once per holder, never sees the model: it reads back the text that bind left
 * in tvSId, tvId and tvTitle, so bind must keep those three views in step.
 */
package com.group.nerva.Mattajir.NGPlaystore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.group.nerva.Mattajir.Categories.ProductsActivity;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.Offers.OfferOrderActivity;
import com.group.nerva.Mattajir.R;

import java.util.ArrayList;

public class SectionListDataAdapter extends RecyclerView.Adapter<SectionListDataAdapter.SingleItemRowHolder> {

    /**
     * A null list counts as empty. Each element needs a non-null getUrl(), because bind calls
     * equals on it.
     */
    private ArrayList<SingleItemModel> itemsList;
    private Context mContext;


    public SectionListDataAdapter(Context context, ArrayList<SingleItemModel> itemsList) {
        this.itemsList = itemsList;
        this.mContext = context;
    }

    @Override
    public SingleItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every card uses list_single_card; the view-type argument is ignored.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
        return new SingleItemRowHolder(v);
    }

    @Override
    public void onBindViewHolder(SingleItemRowHolder holder, final int position) {
        final SingleItemModel singleItem = itemsList.get(position);

        // Exact, case-sensitive match on the url field chooses between a category card and a
        // product card.
        if(singleItem.getUrl().equals("category")){
            // Cleared first so a position with no case in the switch below shows an empty title.
            holder.tvTitle.setText("");
            // "0" is the marker the click handler reads to route to ProductsActivity. The other
            // branch clears it.
            holder.tvSId.setText("0");
            // Category cards carry no price; the product branch makes the price visible again when
            // the holder is reused.
            holder.tvPrice.setVisibility(View.GONE);
            // A product picture still loading into a reused holder must not replace the icon.
            Glide.with(mContext).clear(holder.itemImage);

            // Titles and ids depend only on the card's position, not on the model's content.
            // Position 0 shows "Building materials", or the Arabic title when the language is
            // "ar", with tvId "248". The language here comes from
            // LangHelper.getLangShortName(mContext), not from Globals.lang as in the outer
            // adapter. Any value other than "ar" gives the English title.
            switch (position){
                case 0:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("مواد البناء");
                    else
                        holder.tvTitle.setText("Building materials");
                    holder.tvId.setText("248");
                    // Position 0 is the only category with its own icon; the others use
                    // icon_empty.
                    holder.itemImage.setImageResource(R.drawable.icon_building_materials);
                    break;
                case 1:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("مدخلات الإنتاج");
                    else
                        holder.tvTitle.setText("Input Production");
                    holder.tvId.setText("249");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
                case 2:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("المعدات والآليات الثقيلة");
                    else
                        holder.tvTitle.setText("Heavy equipment and machinery");
                    holder.tvId.setText("240");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
                case 3:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("المنتجات الزراعية");
                    else
                        holder.tvTitle.setText("Agricultural Products");
                    holder.tvId.setText("242");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
                case 4:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("مواد البنية التحتية");
                    else
                        holder.tvTitle.setText("Infrastructure materials");
                    holder.tvId.setText("243");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;

                case 5:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("إلكترونيات");
                    else
                        holder.tvTitle.setText("Electronics");
                    holder.tvId.setText("250");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
                case 6:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("الأجهزة المنزلية");
                    else
                        holder.tvTitle.setText("Home Appliances");
                    holder.tvId.setText("54");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
                case 7:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("الموضة الرجالية");
                    else
                        holder.tvTitle.setText("Men's Fashion");
                    holder.tvId.setText("189");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;

                case 8:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("الموضة النسائية");
                    else
                        holder.tvTitle.setText("Women's Fashion");
                    holder.tvId.setText("215");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
                case 9:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("منتجات الاطفال");
                    else
                        holder.tvTitle.setText("Kids products");
                    holder.tvId.setText("251");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;

                case 10:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("العطور");
                    else
                        holder.tvTitle.setText("Perfumes");
                    holder.tvId.setText("257");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
                case 11:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("الساعات");
                    else
                        holder.tvTitle.setText("Watches");
                    holder.tvId.setText("258");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
                case 12:
                    if (LangHelper.getLangShortName(mContext).equals("ar"))
                        holder.tvTitle.setText("الرياضة");
                    else
                        holder.tvTitle.setText("Sports");
                    holder.tvId.setText("260");
                    holder.itemImage.setImageResource(R.drawable.icon_empty);
                    break;
            }


        }else {
            // tvId holds the model's id; the click handler sends it as both menu_id and detailID.
            holder.tvId.setText(singleItem.getId());
            // An empty marker sends a tap on this card to the offer branch of the click handler.
            holder.tvSId.setText("");
            holder.tvTitle.setText(singleItem.getName());
            holder.tvPrice.setText(singleItem.getPrice());
            holder.tvPrice.setVisibility(View.VISIBLE);

            // Spaces in the stored path become %20 before it is appended to the fixed base
            // address. For example, "red chair.jpg" ends in "red%20chair.jpg". No other characters
            // are escaped.
            String pic_url = "https://store.example/SD08/msf/" + singleItem.getUrl().replaceAll(" ", "%20");

            // ic_stub1 shows until the picture arrives. Loading into the same ImageView replaces
            // any earlier request on it, so a recycled card does not end up with the previous
            // item's picture.
            Glide.with(mContext)
                    .load(pic_url)
                    .placeholder(R.drawable.ic_stub1)
                    .into(holder.itemImage);

        }

    }

    @Override
    public int getItemCount() {
        // A null item list counts as empty rather than throwing.
        return (null != itemsList ? itemsList.size() : 0);
    }

    public class SingleItemRowHolder extends RecyclerView.ViewHolder {

        protected LinearLayout cardLayount;
        protected TextView tvId;
        protected TextView tvSId;
        protected TextView tvPrice;
        protected TextView tvTitle;
        protected ImageView itemImage;


        /**
         * Full display width in pixels, from the system display metrics rather than from this view
         * or its parent.
         */
        public int getScreenWidth() {
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        public SingleItemRowHolder(final View view) {
            super(view);
            cardLayount = view.findViewById(R.id.cardLayount);
            tvId = view.findViewById(R.id.tvId);
            tvSId = view.findViewById(R.id.tvSId);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvTitle = view.findViewById(R.id.tvTitle);
            itemImage = view.findViewById(R.id.itemImage);

            // Computed once per holder. The image is square: (width − 120) /
            // Globals.cell_num_in_section for both sides. For example, 1080 px with 3 cells gives
            // 320 × 320. Integer division drops any remainder, and cell_num_in_section must be
            // non-zero.
            int screenWidth = getScreenWidth();
            itemImage.getLayoutParams().width = (screenWidth - 120) /Globals.cell_num_in_section;
            itemImage.getLayoutParams().height = (screenWidth - 120) /Globals.cell_num_in_section;
            itemImage.requestLayout();

            // Bound once in the constructor, so each tap reads whatever the latest bind wrote into
            // the card's text views.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(view.getContext(), tvTitle.getText(), Toast.LENGTH_SHORT).show();

                    // tvSId "0" marks a category cell; anything else is an offer
                    if(tvSId.getText().equals("0")) {

                        // Globals are set before startActivity so they already hold these values
                        // when ProductsActivity starts. cId parses tvId's text, for example "248"
                        // to 248, which only works because category cases always write numeric
                        // strings.
                        Globals.globalTabPosition = 0;
                        Globals.cId = Integer.valueOf(tvId.getText().toString());
                        Globals.mId = 1010;

                        Intent intent = new Intent(mContext, ProductsActivity.class);
                        mContext.startActivity(intent);
                    }else {
                        // The same tvId text goes into both the menu_id and detailID extras. c_id
                        // and offer_type are constant strings.
                        String menu_id = tvId.getText().toString();
                        String detail_name = tvTitle.getText().toString();
                        Intent intent = new Intent(mContext, OfferOrderActivity.class);
                        intent.putExtra("menu_id", menu_id);
                        intent.putExtra("detailID", menu_id);
                        intent.putExtra("detailName", detail_name);
                        intent.putExtra("c_id", "7777");
                        intent.putExtra("offer_type", "0");
                        mContext.startActivity(intent);
                    }
                }
            });

        }

    }

}
