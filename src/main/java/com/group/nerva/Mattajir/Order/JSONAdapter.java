/*
 * Turns a JSONArray of records into list or grid rows, each with a thumbnail and up to four text
 * lines. A caller passes the records and a mode number to updateData, which stores both and tells
 * the attached view to ask again for getCount and getView. getView reuses row views through a
 * cached ViewHolder, then switches on the stored mode to decide which JSON keys fill which lines
 * and whether the thumbnail is a remote image, a stub drawable or hidden. Labels are chosen per
 * row from the language code returned by LangHelper, with Arabic and English branches that often
 * read different keys. Mode 8888 also writes into the shared Globals.serviceID while rows are
 * bound.
 */
package com.group.nerva.Mattajir.Order;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSONAdapter extends BaseAdapter {


    /**
     * Image paths from the records are relative; getView appends them to this base after turning
     * each space into %20.
     */
    private static final String IMAGE_URL_BASE = "https://shop-host.example/SD08/msf/";

    /**
     * Used both for Glide requests and for the language lookup done on every getView call.
     */
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Starts as an empty array, so getCount is 0 and no rows are drawn until updateData is called.
     */
    JSONArray mJsonArray;
    /**
     * One mode value applied to every row; it is 0 until updateData sets it, and 0 matches no
     * case, so it falls into the default branch of getView.
     */
    private int mid;

    public JSONAdapter(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
        mJsonArray = new JSONArray();
    }

    /**
     * Stores the caller's array reference as is, so later edits the caller makes to that array
     * show up the next time rows are rebound.
     */
    public void updateData(JSONArray jsonArray, int id) {
        // update the adapter's dataset
        mJsonArray = jsonArray;
        mid = id;
        // Without this call the attached view would keep its old count and rows and never rebind
        // them with the new array or mode.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // optJSONObject gives null for an out-of-range position or a non-object entry, and getView
        // calls has on the result, so every element must be a JSON object.
        return mJsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across calls to updateData.
        return position;
    }

    // View holder pattern, kept as its own static class.
    private static class ViewHolder {
        /**
         * Filled once when a row is inflated, so recycled rows skip the findViewById lookups.
         */
        public TextView titleTextView;
        public TextView line1TextView;
        public TextView line2TextView;
        public TextView line3TextView;

        public ImageView thumbnailImageView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View viewToUse = null;



        if (convertView == null) {
            // No parent is passed, so the inflater does not apply the layout parameters of the
            // row's root element from its XML.
            viewToUse = mInflater.inflate(R.layout.item_grid_order, null);

            holder = new ViewHolder();

            holder.thumbnailImageView = viewToUse.findViewById(R.id.cellimage);

            holder.titleTextView = viewToUse.findViewById(R.id.cellText);

            holder.line1TextView = viewToUse.findViewById(R.id.cellText1);
            holder.line2TextView = viewToUse.findViewById(R.id.cellText2);
            holder.line3TextView = viewToUse.findViewById(R.id.cellText3);


            // Text colour is set only at inflation; recycled rows keep it, so the binding code
            // below never sets it again.
            holder.titleTextView.setTextColor(Color.BLACK);
            holder.line1TextView.setTextColor(Color.BLACK);
            holder.line2TextView.setTextColor(Color.BLACK);
            holder.line3TextView.setTextColor(Color.BLACK);


            // The holder rides on the view's tag so the else branch can get it back when this view
            // is offered again as convertView.
            viewToUse.setTag(holder);
        } else {
            viewToUse = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Every case below reads this row through has and optString, so a missing key gives an
        // empty line rather than an exception.
        JSONObject jsonObject = getItem(position);
        String url_img = "";

        // Mode decides the keys, labels and image handling; the language is read again for each
        // row, so a language change shows up on the next rebind.
        switch (mid) {
            // Only key "3" is shown, as bare text without a label, and the other three lines are
            // hidden.
            case 9999:


                holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);

                    holder.titleTextView.setText(jsonObject.has("3")? jsonObject.optString("3") : "" );

                holder.line1TextView.setVisibility(View.GONE);
                holder.line2TextView.setVisibility(View.GONE);
                holder.line3TextView.setVisibility(View.GONE);

                break;
            case 6663:

                // When the key exists the image is loaded from the network and the stub drawable
                // shows until it arrives.
                if (jsonObject.has("Service_photo")) {
                    url_img = jsonObject.optString("Service_photo");
                    // A stored path such as "a b.jpg" becomes the base followed by "a%20b.jpg".
                    url_img = IMAGE_URL_BASE + url_img.replaceAll(" ", "%20");
                    Glide.with(mContext)
                            .load(url_img)

                            .placeholder(R.drawable.ic_stub)

                            .into(holder.thumbnailImageView);
                } else {
                    // Clearing cancels any Glide load still pending on this recycled ImageView, so
                    // an image requested for an earlier row cannot land on this one after the stub
                    // is set.
                    Glide.with(mContext).clear(holder.thumbnailImageView);
                    holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);
                }

                String categoryArabic="";
                String  companyArabic="";
                String OrderDateArabic="";
                String TotalPriceArabic="";
                // Arabic reads "AR_Category" and "order_date", while English reads "encategory"
                // and "Order_Date", so a record shows its date or category only when it has the
                // key for the current language.
                if (LangHelper.getLangShortName(mContext).equals("ar")) {

                    categoryArabic = jsonObject.has("AR_Category") ? "فئة المنتج: " + jsonObject.optString("AR_Category") : "";

                    companyArabic = jsonObject.has("Company") ? "الشركة المنفذة: " + jsonObject.optString("Company") : "";

                    OrderDateArabic = jsonObject.has("order_date") ? "تاريخ الطلب: " + jsonObject.optString("order_date") : "";

                    // Shown only when "total_price" is present, as the server gives it.
                    TotalPriceArabic = jsonObject.has("total_price") ? "التكلفة الإجمالية: " +  jsonObject.optString("total_price"): "";

                    holder.titleTextView.setText(categoryArabic);
                    holder.line1TextView.setText(OrderDateArabic);
                    holder.line2TextView.setText(companyArabic);
                    holder.line3TextView.setText(TotalPriceArabic);

                } else {



                    holder.titleTextView.setText(jsonObject.has("encategory") ? "Type: " + jsonObject.optString("encategory") : "");
                    holder.line1TextView.setText(jsonObject.has("Order_Date") ? "Order date: " + jsonObject.optString("Order_Date") : "");
                    holder.line2TextView.setText(jsonObject.has("Company") ? "Company: " + jsonObject.optString("Company") : "");

                    // Same rule as the Arabic branch: "total_price" as the server gives it.
                    holder.line3TextView.setText(jsonObject.has("total_price") ? "Total Price: " + jsonObject.optString("total_price") : "");
                }


            break;
            // Same layout and keys as mode 6663, except that the last line is computed from price
            // and quantity instead of read from "total_price".
            case 6661:
                if (jsonObject.has("Service_photo")) {
                    url_img = jsonObject.optString("Service_photo");
                    url_img = IMAGE_URL_BASE + url_img.replaceAll(" ", "%20");
                    Glide.with(mContext)
                            .load(url_img)

                            .placeholder(R.drawable.ic_stub)

                            .into(holder.thumbnailImageView);
                } else {
                    Glide.with(mContext).clear(holder.thumbnailImageView);
                    holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);
                }

                String categoryArabic1="";
                String  companyArabic1="";
                String OrderDateArabic1="";
                String TotalPriceArabic1="";
                if (LangHelper.getLangShortName(mContext).equals("ar")) {

                    categoryArabic1 = jsonObject.has("AR_Category") ? "فئة المنتج: " + jsonObject.optString("AR_Category") : "";

                    companyArabic1 = jsonObject.has("Company") ? "الشركة المنفذة: " + jsonObject.optString("Company") : "";

                    OrderDateArabic1 = jsonObject.has("order_date") ? "تاريخ الطلب: " + jsonObject.optString("order_date") : "";

                    // Both strings are parsed as doubles and multiplied; "2.5" and "4" give 10.0,
                    // printed by String.valueOf as "10.0". A value that is not a number makes
                    // parseDouble throw NumberFormatException out of getView.
                    TotalPriceArabic1 = jsonObject.has("PriceA") && jsonObject.has("qty") ? "التكلفة الإجمالية: " + String.valueOf(Double.parseDouble(jsonObject.optString("PriceA"))* Double.parseDouble(jsonObject.optString("qty"))): "";

                    holder.titleTextView.setText(categoryArabic1);
                    holder.line1TextView.setText(OrderDateArabic1);
                    holder.line2TextView.setText(companyArabic1);
                    holder.line3TextView.setText(TotalPriceArabic1);

                } else {



                    holder.titleTextView.setText(jsonObject.has("encategory") ? "Type: " + jsonObject.optString("encategory") : "");
                    holder.line1TextView.setText(jsonObject.has("Order_Date") ? "Order date: " + jsonObject.optString("Order_Date") : "");

                    holder.line2TextView.setText(jsonObject.has("Company") ? "Company: " + jsonObject.optString("Company") : "");

                    // Both keys must be present; with either missing the line is set to an empty
                    // string so a recycled row shows no earlier total.
                    if (jsonObject.has("PriceA") && jsonObject.has("qty"))
                    {
                        double TotalPrice= Double.parseDouble(jsonObject.optString("PriceA"))* Double.parseDouble(jsonObject.optString("qty"));
                        holder.line3TextView.setText("Total Price: " + String.valueOf(TotalPrice));

                    } else
                        holder.line3TextView.setText("" );
                }


                break;

            case 6662:

                // The thumbnail is hidden instead of given a stub, and keys "4", "5" and "7" fill
                // the title, subject and date.
                holder.thumbnailImageView.setVisibility(View.GONE);

                String complaintTitle = "";
                String  subject ="";
                String date = "";

                if (LangHelper.getLangShortName(mContext).equals("ar")) {
                    complaintTitle = jsonObject.has("4") ? "العنوان: " + jsonObject.optString("4") : "";

                    subject = jsonObject.has("5") ? "الموضوع: " + jsonObject.optString("5") : "";

                    date = jsonObject.has("7") ? "التاريخ: " + jsonObject.optString("7") : "";

                    holder.titleTextView.setText(complaintTitle);
                    // Date goes on the first line and subject on the second, in both languages.
                    holder.line1TextView.setText(date);

                    holder.line2TextView.setText(subject);
                    // Only three lines are used here, so the fourth is hidden.
                    holder.line3TextView.setVisibility(View.GONE);

                } else {
                    complaintTitle = jsonObject.has("4") ? "Title: " + jsonObject.optString("4")  : "";
                    subject = jsonObject.has("5") ? "Subject: " + jsonObject.optString("5") : "";

                    date = jsonObject.has("7") ? "Date: " + jsonObject.optString("7") : "";

                    holder.titleTextView.setText(complaintTitle);
                    holder.line1TextView.setText(date);
                    holder.line2TextView.setText(subject);
                    holder.line3TextView.setVisibility(View.GONE);

                }
          break;

            // Shows a stub image plus keyword, quantity, category and a type label; Arabic reads
            // "ar_category" and English reads "en_category".
            case 6664:
                holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);

                String keyword = "";
                String  category = "";
                String quantity = "";
                String type="";

                if (LangHelper.getLangShortName(mContext).equals("ar")) {
                    keyword = jsonObject.has("Keywords") ? "الكلمة المفتاحية: " + jsonObject.optString("Keywords") : "";

                    category = jsonObject.has("ar_category") ? "الفئة: " + jsonObject.optString("ar_category") : "";



                    quantity = jsonObject.has("Quantity") ? "الكمية: " + jsonObject.optString("Quantity") : "";

                    if (jsonObject.has("type"))
                    {
                        // Each later test keeps the earlier result unless its own value matches,
                        // so exactly one label wins for "1", "3", "4" or "5"; any other value
                        // leaves an empty string.
                        type = jsonObject.optString("type").equals("1") ? "النوع: حاوية 20 قدم" : "";

                        type = jsonObject.optString("type").equals("3") ? "النوع: حاوية 40 قدم" : type;
                        type = jsonObject.optString("type").equals("4") ? "النوع: كيلو غرام" : type;
                        type = jsonObject.optString("type").equals("5") ? "النوع: طن" : type;


                    }
                    else
                        type = "";


                    holder.titleTextView.setText(keyword);
                    holder.line1TextView.setText(quantity);

                    holder.line2TextView.setText(category);
                    holder.line3TextView.setText(type);

                } else {
                    keyword = jsonObject.has("Keywords") ? "Keyword: " + jsonObject.optString("Keywords")  : "";
                    category = jsonObject.has("en_category") ? "Category: " + jsonObject.optString("en_category") : "";
                    quantity = jsonObject.has("Quantity") ? "Quantity: " + jsonObject.optString("Quantity") : "";

                    if (jsonObject.has("type"))
                    {
                        // Unlike the Arabic branch, an unmatched type value here leaves the bare
                        // label "Type: " instead of an empty string.
                        type = jsonObject.optString("type").equals("1") ? "Type: 20 feet container" : "Type: ";

                        type = jsonObject.optString("type").equals("3") ? "Type: 40 feet container" : type;
                        type = jsonObject.optString("type").equals("4") ? "Type: Kilogram (kg)" : type;
                        type = jsonObject.optString("type").equals("5") ? "Type: Ton" : type;


                    }
                    else
                        type = "";

                    holder.titleTextView.setText(keyword);
                    holder.line1TextView.setText(quantity);
                    holder.line2TextView.setText(category);
                    holder.line3TextView.setText(type);

                }



                break;

            // Same keys, labels and line order as mode 6664.
            case 6665:
                holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);

                    // These locals were declared in the 6664 case and stay in scope across the
                    // switch, but Java requires them to be assigned here before use, since this
                    // case can be entered without running the earlier one.
                    keyword = "";
                     category = "";
                    quantity = "";
                    type="";

                if (LangHelper.getLangShortName(mContext).equals("ar")) {
                    keyword = jsonObject.has("Keywords") ? "الكلمة المفتاحية: " + jsonObject.optString("Keywords") : "";

                    category = jsonObject.has("ar_category") ? "الفئة: " + jsonObject.optString("ar_category") : "";



                    quantity = jsonObject.has("Quantity") ? "الكمية: " + jsonObject.optString("Quantity") : "";

                    if (jsonObject.has("type"))
                    {
                        type = jsonObject.optString("type").equals("1") ? "النوع: حاوية 20 قدم" : "";

                        type = jsonObject.optString("type").equals("3") ? "النوع: حاوية 40 قدم" : type;
                        type = jsonObject.optString("type").equals("4") ? "النوع: كيلو غرام" : type;
                        type = jsonObject.optString("type").equals("5") ? "النوع: طن" : type;


                    }
                    else
                        type = "";


                    holder.titleTextView.setText(keyword);
                    holder.line1TextView.setText(quantity);

                    holder.line2TextView.setText(category);
                    holder.line3TextView.setText(type);

                } else {
                    keyword = jsonObject.has("Keywords") ? "Keyword: " + jsonObject.optString("Keywords")  : "";
                    category = jsonObject.has("en_category") ? "Category: " + jsonObject.optString("en_category") : "";
                    quantity = jsonObject.has("Quantity") ? "Quantity: " + jsonObject.optString("Quantity") : "";

                    if (jsonObject.has("type"))
                    {
                        type = jsonObject.optString("type").equals("1") ? "Type: 20 feet container" : "Type: ";

                        type = jsonObject.optString("type").equals("3") ? "Type: 40 feet container" : type;
                        type = jsonObject.optString("type").equals("4") ? "Type: Kilogram (kg)" : type;
                        type = jsonObject.optString("type").equals("5") ? "Type: Ton" : type;


                    }
                    else
                        type = "";

                    holder.titleTextView.setText(keyword);
                    holder.line1TextView.setText(quantity);
                    holder.line2TextView.setText(category);
                    holder.line3TextView.setText(type);

                }

                break;


           // Service rows: Arabic reads keys "23" and "22" for the service and date, English reads
           // "16" and "17" for the same lines; both read "1" for the company and "0" for the
           // price.
           case 6666:


               holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);

               String firstTitleService="";
               String  CompanyService ="";
               String dateService = "";
               String PriceService="";


               if (LangHelper.getLangShortName(mContext).equals("ar")) {
                   firstTitleService = jsonObject.has("23") ? "الخدمة المطلوبة:" + jsonObject.optString("23") : "";

                   dateService = jsonObject.has("22") ? "تاريخ الخدمة:" + jsonObject.optString("22") : "";

                   CompanyService = jsonObject.has("1") ? "الشركة المنفذة:" + jsonObject.optString("1") : "";

                   PriceService = jsonObject.has("0") ? "تكلفة الخدمة:" + jsonObject.optString("0") : "";

                   holder.titleTextView.setText(firstTitleService);
                   // Company goes on the first line and date on the second, matching the English
                   // branch.
                   holder.line1TextView.setText(CompanyService);
                   holder.line2TextView.setText(dateService);
                   holder.line3TextView.setText(PriceService);

               } else {



                   holder.titleTextView.setText(jsonObject.has("16") ? "The service: " + jsonObject.optString("16") : "");
                   holder.line1TextView.setText(jsonObject.has("1") ? "Company: " + jsonObject.optString("1") : "");

                   holder.line2TextView.setText(jsonObject.has("17") ? "Service date: " + jsonObject.optString("17") : "");

                   holder.line3TextView.setText(jsonObject.has("0") ? "The Price: " + jsonObject.optString("0") : "");
               }

             break;

            // Here both languages read the same keys, "8" or "7" aside: Arabic takes the service
            // from "7" and English from "8", while "10", "11" and "22" give company, date and
            // price.
            case 7777:


                holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);

                 // Reassigned for the same scoping reason as in case 6665, since these locals come
                 // from the 6666 case.
                 firstTitleService="";
                 CompanyService ="";
                 dateService = "";
                 PriceService="";


                if (LangHelper.getLangShortName(mContext).equals("ar")) {
                    firstTitleService = jsonObject.has("7") ? "الخدمة المطلوبة:" + jsonObject.optString("7") : "";

                    dateService = jsonObject.has("11") ? "تاريخ الخدمة:" + jsonObject.optString("11") : "";

                    CompanyService = jsonObject.has("10") ? "الشركة المنفذة:" + jsonObject.optString("10") : "";

                    PriceService = jsonObject.has("22") ? "تكلفة الخدمة:" + jsonObject.optString("22") : "";

                    holder.titleTextView.setText(firstTitleService);
                    holder.line1TextView.setText(CompanyService);
                    holder.line2TextView.setText(dateService);
                    holder.line3TextView.setText(PriceService);

                } else {



                    holder.titleTextView.setText(jsonObject.has("8") ? "The service: " + jsonObject.optString("8") : "");
                    holder.line1TextView.setText(jsonObject.has("10") ? "Company: " + jsonObject.optString("10") : "");

                    holder.line2TextView.setText(jsonObject.has("11") ? "Service date: " + jsonObject.optString("11") : "");

                    holder.line3TextView.setText(jsonObject.has("22") ? "The Price: " + jsonObject.optString("22") : "");
                }

            break;

            // Like mode 9999, only key "3" is shown and the other lines are hidden, with one extra
            // side effect below.
            case 8888:


                holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);

                holder.titleTextView.setText(jsonObject.has("3")? jsonObject.optString("3") : "" );

                // Each bound row overwrites the shared global, so after a pass it holds key "1" of
                // whichever row was bound last, which depends on scrolling and not on a user
                // choice.
                if(jsonObject.has("1")) {
                    Globals.serviceID=jsonObject.optString("1");
                }

                holder.line1TextView.setVisibility(View.GONE);
                holder.line2TextView.setVisibility(View.GONE);
                holder.line3TextView.setVisibility(View.GONE);

                break;

            // Also reached by mode 0, so rows bound before updateData, or with any unlisted mode,
            // use this layout.
            default:

                holder.thumbnailImageView.setImageResource(R.drawable.ic_stub);

                 firstTitleService="";
                 CompanyService ="";
                 dateService = "";
                 PriceService="";


                // Unlike mode 6666, the date line reads key "1" and goes first, while the company
                // comes from "22" in Arabic and "17" in English on the second line.
                if (LangHelper.getLangShortName(mContext).equals("ar")) {
                    firstTitleService = jsonObject.has("23") ? "الخدمة المطلوبة:" + jsonObject.optString("23") : "";

                    CompanyService = jsonObject.has("22") ? "الشركة المنفذة:" + jsonObject.optString("22") : "";

                    dateService = jsonObject.has("1") ? "تاريخ الخدمة:" + jsonObject.optString("1") : "";

                    PriceService = jsonObject.has("0") ? "تكلفة الخدمة:" + jsonObject.optString("0") : "";

                    holder.titleTextView.setText(firstTitleService);
                    holder.line1TextView.setText(dateService);
                    holder.line2TextView.setText(CompanyService);
                    holder.line3TextView.setText(PriceService);

                } else {



                    holder.titleTextView.setText(jsonObject.has("16") ? "The service: " + jsonObject.optString("16") : "");
                    holder.line1TextView.setText(jsonObject.has("1") ? "Service date: " + jsonObject.optString("1") : "");

                    holder.line2TextView.setText(jsonObject.has("17") ? "Company: " + jsonObject.optString("17") : "");

                    holder.line3TextView.setText(jsonObject.has("0") ? "The Price: " + jsonObject.optString("0") : "");
                }

                break;





        }

        // Either the freshly inflated row or the recycled convertView, now holding this position's
        // data.
        return viewToUse;
    }
}
