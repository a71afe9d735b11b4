/*
 * Shows a grid of JSON items fetched for one menu id, and opens a follow-up screen when an item is
 * tapped. newInstance stores the id in the fragment arguments. onCreate reads it back along with a
 * language code, and onCreateView builds the grid and calls queryJSON. queryJSON picks the request
 * URL from the id and, on success, passes the response's "dataArray" array and the id to
 * JSONAdapter.updateData. onItemClick reads the tapped item with keys that depend on the id, may
 * build an HTML description in Globals.globalHtmlString, and starts the next activity; onDestroy
 * cancels requests still in flight.
 */
package com.group.nerva.Mattajir.InformationCenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.group.nerva.Mattajir.Rewards.GlobalDetailActivity;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.Partners.PartnersActivity;
import com.group.nerva.Mattajir.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own grid click listener, so taps reach onItemClick, which reads from the
 * same adapter that queryJSON filled.
 */
public class ReportsActivity extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * newInstance writes this key and onCreate reads it, so the fragment must be built through
     * newInstance; without arguments, getArguments() is null and onCreate fails.
     */
    private static final String ARG_MENU_ID = "menu_id";

    GridView mainGridView;
    /**
     * Static, so it is shared by every instance; queryJSON resets it to the news URL before
     * choosing, so a value set by another instance does not carry over.
     */
    private static String QUERY_URL = Globals.newsURL;

    JSONAdapter mJSONAdapter;

    private ProgressBar mProgress;

    private AsyncHttpClient client;

    /**
     * Sent as the lang query parameter in the news-style requests: "1" for Arabic, "2" for any
     * other language.
     */
    String lang;
    /**
     * The menu id decides both which URL queryJSON requests and which keys onItemClick reads from
     * a tapped item.
     */
    private int mid;

    /**
     * Callers pass the menu id here, and it survives fragment re-creation because it lives in the
     * arguments bundle.
     */
    public static ReportsActivity newInstance(int menuId) {
        ReportsActivity fragment = new ReportsActivity();
        Bundle args = new Bundle();
        args.putInt(ARG_MENU_ID, menuId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mid = getArguments().getInt(ARG_MENU_ID);
        // The choice is made once per fragment instance, so a language change shows up only in a
        // newly created instance.
        if(LangHelper.getLangShortName(getContext()).equals("ar"))
            lang = "1";
        else
            lang = "2";

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.images_grid, container, false);



        mainGridView = v.findViewById(R.id.grid);
        mainGridView.setOnItemClickListener(this);
        // A new, empty adapter is made for each view; it stays empty until the response handler
        // calls updateData.
        mJSONAdapter = new JSONAdapter(getContext(), getLayoutInflater(savedInstanceState));

        // Set custom adapter as the main grid's adapter.
        mainGridView.setAdapter(mJSONAdapter);
        mProgress = v.findViewById(R.id.progress_bar);
        // The spinner stays visible until either the success or the failure callback hides it.
        mProgress.setVisibility(View.VISIBLE);
        // Each new view, also one rebuilt from the back stack, asks for its items; the response
        // handler fills this view's adapter and hides its spinner.
        queryJSON();

        return v;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id){
        // Open the detail screen (or the video) for the tapped item.

        String detailID = mJSONAdapter.getItem(position).optString("0", "");
        // By default key "0" is the id and key "1" is the name; the mid-specific blocks below
        // override these, and JSON keys that are absent give empty strings.
        String detailName = mJSONAdapter.getItem(position).optString("1", "");

        // mid 1919 takes its name from key "4" and mid 2220 from key "2"; mid 5555 repeats the
        // defaults.
        if(mid == 1919){
            detailID = mJSONAdapter.getItem(position).optString("0", "");
            detailName = mJSONAdapter.getItem(position).optString("4", "");
        }
        if(mid == 5555){
            detailID = mJSONAdapter.getItem(position).optString("0", "");
            detailName = mJSONAdapter.getItem(position).optString("1", "");
        }
        if(mid == 2220){
            detailID = mJSONAdapter.getItem(position).optString("0", "");
            detailName = mJSONAdapter.getItem(position).optString("2", "");
        }
        if(mid == 2221){
            // mid 2221 items use named keys rather than numeric ones, so the defaults read above
            // are replaced or dropped here.
            String imgURL = mJSONAdapter.getItem(position).optString("Banner");
            String html;

            // optString gives the text "null" for a JSON null banner, which counts as no image.
            if(!(imgURL.equals("") || imgURL.equals(null) || imgURL.isEmpty() || imgURL.equals("null")))
            {
                // The image is scaled to the screen width less 17 pixels, with auto height; a
                // 1080-pixel-wide screen gives width:1063px.
                int w =  LangHelper.getScreenWidth(getContext()) - 17;
                String baseURL = "https://media.example/SD08/msf/";
                html = "<p><img src=\""+baseURL+imgURL + "\" alt=\"portal.example/site\" style=\"width:"+w+"px;height:auto;\"></P>";
            }
            else
            {
                html = "";
            }
            // The div opens even when no field follows and is closed after the fields, so the
            // markup stays balanced.
            html += "<div class=\"col-sm-12 col-xs-12 col-md-12\" style=\"color:#000;text-align:right;font-size:16px;padding: 15px 0px 0px;\">";
            // Without an "ID" key the id becomes empty and does not fall back to the key "0"
            // value.
            if(mJSONAdapter.getItem(position).has("ID")) {
                detailID = mJSONAdapter.getItem(position).optString("ID");
            }
            else
                detailID = "";

            String name = "";
            // detailName changes only when "FullName" exists; otherwise it keeps the key "1"
            // default.
            if(mJSONAdapter.getItem(position).has("FullName")) {
                name = mJSONAdapter.getItem(position).optString("FullName");
                detailName = name;
            }


            String jobPosition = "";
            if(mJSONAdapter.getItem(position).has("position")) {
                jobPosition = mJSONAdapter.getItem(position).optString("position");

            }

            String birth = "";
            if(mJSONAdapter.getItem(position).has("Birth_Date")) {
                birth = mJSONAdapter.getItem(position).optString("Birth_Date");

            }

            String passport = "";
            if(mJSONAdapter.getItem(position).has("passportNr")) {
                passport = mJSONAdapter.getItem(position).optString("passportNr");

            }

            String election = "";
            if(mJSONAdapter.getItem(position).has("electionDt")) {
                election = mJSONAdapter.getItem(position).optString("electionDt");

            }

            // Each field is added as a bold label and its value only when it is non-empty and not
            // the text "null", always in the order name, position, birth date, passport, election
            // date.
            if(!name.equals("") && !name.equals(null) && !name.isEmpty() && !name.equals("null")) {
                html += "<span style=\"font-weight:bold;color:#b6121b\">الاسم</span>: <span>" + name+"</span><br>";
            }

            if(!jobPosition.equals("") && !jobPosition.equals(null) && !jobPosition.isEmpty() && !jobPosition.equals("null")) {
                html += "<span style=\"font-weight:bold;color:#b6121b\">المنصب الوظيفي</span>: <span>" + jobPosition+"</span><br>";
            }

            if(!birth.equals("") && !birth.equals(null) && !birth.isEmpty() && !birth.equals("null")) {
                html += "<span style=\"font-weight:bold;color:#b6121b\">تاريخ الميلاد</span>: <span>" + birth+"</span><br>";
            }

            if(!passport.equals("") && !passport.equals(null) && !passport.isEmpty() && !passport.equals("null")) {
                html += "<span style=\"font-weight:bold;color:#b6121b\">رقم جواز السفر</span>: <span>" + passport+"</span><br>";
            }

            if(!election.equals("") && !election.equals(null) && !election.isEmpty() && !election.equals("null")) {
                html += "<span style=\"font-weight:bold;color:#b6121b\">تاريخ الانتخاب</span>: <span>" + election + "</span><br>";
            }

            html += "</div>";

            // The HTML is handed over through this global, and the intent code below reads it as
            // detailDescription.
            Globals.globalHtmlString = html;
        }
        // mids 55 and 47 read "photo", "title" and "brief"; "brief" becomes a link whose text ends
        // with the title, or with the default name when there is no title.
        if(mid == 55 || mid == 47){
            String imgURL = mJSONAdapter.getItem(position).optString("photo");
            String html;
            String news_title = "";
            if(!(imgURL.equals("") || imgURL.equals(null) || imgURL.isEmpty() || imgURL.equals("null")))
            {
                int w =  LangHelper.getScreenWidth(getContext()) - 17;
                String baseURL = "https://media.example/SD08/msf/";
                html = "<p><img src=\""+baseURL+imgURL + "\" alt=\"portal.example/site\" style=\"width:"+w+"px;height:auto;\">" +
                        "</P>";
            }
            else
            {
                html = "";
            }
            if(mJSONAdapter.getItem(position).has("title")) {
                news_title = mJSONAdapter.getItem(position).optString("title");
                detailName = news_title;
            }

            String link = "";
            if(mJSONAdapter.getItem(position).has("brief")) {
                link = mJSONAdapter.getItem(position).optString("brief");
            }

            if(!link.equals("") && !link.equals(null) && !link.isEmpty() && !link.equals("null")) {
                html += "<p><a href=\""+link+"\">رابط موقع "+detailName+"</a> </P>";
                html += "</p>";
            }
            Globals.globalHtmlString = html;
        }

        // mid 4 works like 55 and 47, but puts the "description" value in as paragraph text
        // instead of a link.
        if(mid == 4){
            String imgURL = mJSONAdapter.getItem(position).optString("photo");
            String html;
            String news_title = "";
            if(!(imgURL.equals("") || imgURL.equals(null) || imgURL.isEmpty() || imgURL.equals("null")))
            {
                int w =  LangHelper.getScreenWidth(getContext()) - 17;
                String baseURL = "https://media.example/SD08/msf/";
                html = "<p><img src=\""+baseURL+imgURL + "\" alt=\"portal.example/site\" style=\"width:"+w+"px;height:auto;\">" +
                        "</P>";
            }
            else
            {
                html = "";
            }
            if(mJSONAdapter.getItem(position).has("title")) {
                news_title = mJSONAdapter.getItem(position).optString("title");
                detailName = news_title;
            }

            String link = "";
            if(mJSONAdapter.getItem(position).has("description")) {
                link = mJSONAdapter.getItem(position).optString("description");
            }

            if(!link.equals("") && !link.equals(null) && !link.isEmpty() && !link.equals("null")) {
                html += "<p>"+link+"</P>";
            }
            Globals.globalHtmlString = html;
        }

        if(mid == 5552){
            // Key "10" holds the video address; a value starting with "htt" or "www" keeps only
            // the text after its first "=", so one ending in "?v=abc" yields "abc", and any other
            // value is used as given.
            String videoURL =  mJSONAdapter.getItem(position).optString("10", "");
            String firstThree = "";
            // Math.min keeps substring in range for values shorter than three characters; an empty
            // value gives an empty prefix and is used unchanged.
            firstThree = videoURL.substring(0, Math.min(videoURL.length(), 3));
            String embedID = videoURL;
            if(firstThree.equals("htt")){
                embedID = videoURL.substring(videoURL.indexOf("=")+1);
            }
            else if(firstThree.equals("www")){
                // Without an "=", indexOf returns -1, so the substring starts at 0 and the whole
                // value is kept.
                embedID = videoURL.substring(videoURL.indexOf("=")+1);
            }
            // Only mid 5552 leaves the app for a video. A community initiative (14) opens the
            // partners listed under its id, and every other mid opens GlobalDetailActivity.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v="+embedID)));
        }
        else if(mid == 14){
            Intent p = new Intent(getContext(), PartnersActivity.class);
            // The item's id, not the fragment's menu id, is passed as the partners screen's
            // "menu_id" extra.
            p.putExtra("menu_id", detailID);
            startActivity(p);
        }
        else{
            Intent i = new Intent(getContext(), GlobalDetailActivity.class);
            // The menu id is passed as a string, so the detail screen must read this extra as a
            // String.
            i.putExtra("menu_id", String.valueOf(mid));
            i.putExtra("detailID", detailID);
            i.putExtra("detailName", detailName);
            // Only the four mids that just built HTML attach it, so HTML left in the global from
            // an earlier tap is not sent for other mids.
            if(mid == 2221 || mid == 55 || mid == 47 || mid == 4)
                i.putExtra("detailDescription", Globals.globalHtmlString);
            startActivity(i);
        }

    }

    private void queryJSON(){
        // A new client is created for each query, and onDestroy cancels requests through it.
        client = new AsyncHttpClient();
        // mids 2 and 5555 switch the base URL to videos or albums; only the default branch below
        // uses this base.
        QUERY_URL = Globals.newsURL;
        if(mid == 2)
            QUERY_URL = Globals.videosURL;
        if(mid == 5555)
            QUERY_URL = Globals.albumsURL;
        String requestURL = QUERY_URL+"?lang="+lang+"&type="+"26";
        // Some mids map to fixed endpoints. Others call the site URL with a token and a function
        // name, and mids 5000, 5111, 5222 and 5333 ask for national team ids 4, 3, 2 and 1.
        switch (mid){

            case 2220:

                requestURL = Globals.committeesURL;
                break;

            case 2221:

                requestURL = Globals.administrationBoardURL;
                break;
            case 2222:

                requestURL = Globals.offersURL;
                break;
            case 1616:
                // The locale is checked again here instead of using lang, because these site
                // functions take a separate Arabic or English function name rather than a code.
                if(LangHelper.getLangShortName(getContext()).equals("ar"))
                    requestURL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.bloges_ar_URL;
                else
                    requestURL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.bloges_en_URL;
                break;
            case 3:
                requestURL = Globals.newsURL+"?lang="+lang+"&type="+"3";

                break;
            case 4:
                requestURL = Globals.newsURL+"?lang="+lang+"&type="+"4";

                break;
            case 6666:
                requestURL = Globals.newsURL+"?lang="+lang+"&type="+"6";

                break;
            case 6665:
                requestURL = Globals.newsURL+"?lang="+lang+"&type="+"5";

                break;
            case 1919:
                // The token and the device id are joined with no separator between them, followed
                // by the function name.
                requestURL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.getcomplaints_URL;
                break;
            case 5000:
                requestURL = Globals.nationalTeamURL+"?id="+"4";
                break;
            case 5111:
                requestURL = Globals.nationalTeamURL+"?id="+"3";
                break;
            case 5222:
                requestURL = Globals.nationalTeamURL+"?id="+"2";
                break;
            case 5333:
                requestURL = Globals.nationalTeamURL+"?id="+"1";
                break;
            case 3333:
                if(LangHelper.getLangShortName(getContext()).equals("ar"))
                    requestURL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.allevents_ar_URL;
                else
                    requestURL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.allevents_en_URL;
                break;
            case 1:
                if(LangHelper.getLangShortName(getContext()).equals("ar"))
                    requestURL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.allnews_ar_URL;
                else
                    requestURL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.allnews_en_URL;
                break;
            case 5552:
                requestURL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.allvideos_URL;
                break;
            default:
                // An unlisted mid is sent as the type to QUERY_URL (videos for 2, albums for 5555,
                // else news). For example, mid 7 in English gives news "?lang=2&type=7".
                requestURL = QUERY_URL+"?lang="+lang+"&type="+mid;
                break;
        }
        client.get(getContext(), requestURL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The spinner is hidden before parsing, so it disappears even when the response
                // holds no usable data.
                mProgress.setVisibility(View.INVISIBLE);
                String requestStatus = null;
                try {
                    // getString reads the value as text; a missing key throws and leaves
                    // requestStatus null, and a value of "false" is also skipped, so in both cases
                    // the grid keeps its current contents.
                    requestStatus = response.getString("dataArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(requestStatus != null && !requestStatus.equals("false"))
                    mJSONAdapter.updateData(response.optJSONArray("dataArray"), mid);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                // A failure only hides the spinner and logs the status and message, so the grid
                // stays empty with no message shown to the user.
                mProgress.setVisibility(View.INVISIBLE);
                Log.e("omg android", statusCode + " " + t.getMessage());
            }
        });
    }


    @Override
    public void onDestroy() {
        // client is null if queryJSON never ran, and instanceof is false for null, so cancellation
        // is skipped; otherwise, passing true interrupts requests already running for this
        // context.
        if (client instanceof AsyncHttpClient) {
            client.cancelRequests(getContext(), true);
        }
        super.onDestroy();
    }



}
