/*
 * Shows one item's detail in a WebView, choosing the source and the rendering by menu id. onCreate
 * reads the extras, sets the language and the toolbar title, and builds QUERY_URL from the menu
 * id. It then shows detailDescription at once and only starts AsyncTaskParseJson when that extra
 * is absent. The task copies QUERY_URL when it is constructed, so the URL must be complete before
 * execute is called. The background step fills the fields info or video_name, and onPostExecute
 * reads them. It renders a document viewer for 27, a YouTube embed for 999, and styled HTML for
 * every other menu id.
 */
package com.group.nerva.Mattajir.Rewards;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.JsonParser;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.MainActivity;
import com.group.nerva.Mattajir.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows one item's detail: the detailDescription extra when the caller built the page, otherwise
 * the record that AsyncTaskParseJson fetches.
 */
public class GlobalDetailActivity extends FragmentActivity {
    /**
     * This starts as the news endpoint, and onCreate replaces it with the full query URL before
     * the task is created.
     */
    private String QUERY_URL = Globals.newsURL;

    private static final String ARG_MENU_ID = "menu_id";
    private int mid;
    private int detailID;
    String lang;
    WebView wv;
    private ProgressBar mProgress;
    private String detailName;
    private String detailDescription;
    String info;
    String title;
    String id_str;
    String video_name;

    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);}}

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_page_fragment);


        wv = findViewById(R.id.webView);
        wv.setBackgroundColor(Color.TRANSPARENT);
        mProgress = findViewById(R.id.progress_bar);


        // Both menu_id and detailID must be numeric strings, because parseInt throws on null or
        // any other text.
        mid= Integer.parseInt(getIntent().getExtras().getString(ARG_MENU_ID));
        detailID= Integer.parseInt(getIntent().getExtras().getString("detailID"));
        detailName= getIntent().getExtras().getString("detailName");
        // This is null when the caller sends no description, and in that case the fetched record
        // fills the page.
        detailDescription= getIntent().getExtras().getString("detailDescription");

        TextView title = findViewById(R.id.toolbar_title);
        title.setTextColor(Color.WHITE);
        title.setText(detailName);


        // Tapping the title sets the shared group and tab positions in Globals, then restarts
        // MainActivity in a new task with the old task cleared.
        title.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals.globalGroupPosition=0;
                Globals.globalTabPosition=1;
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } );


        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            lang="1";
            try { forceRTLIfSupported(); } catch (Exception e) { e.printStackTrace(); }
        } else {lang="2";}

        // With mid 999, lang "2" and id 42, the URL is videosURL + "?lang=2&id=42". Menu id 888
        // uses the sessions endpoint with a pid parameter, and any other id uses the news
        // endpoint.
        if( mid==999 ) { QUERY_URL = Globals.videosURL+"?lang="+lang+"&id="+detailID; }  // videos
        else if( mid==888 ) { QUERY_URL = Globals.sessionsURL+"?lang="+lang+"&pid="+detailID; }
        else { QUERY_URL = QUERY_URL+"?lang="+lang+"&id="+detailID;  }


        // For Arabic, an RTL doctype and html tag are put in front of the description before it is
        // styled.
        if( lang.equals("1") ) {
            detailDescription = "<!DOCTYPE html>\n" +
                    "<html dir=\"rtl\" lang=\"ar\">\n" +
                    detailDescription;
        }


        // The description is shown right away, and a successful fetch later replaces it.
        wv.loadData(LangHelper.getStyledFont(detailDescription),  "text/html; charset=UTF-8", null);

        // A caller that built the page sends it; otherwise the record is fetched.
        if (!getIntent().hasExtra("detailDescription")) { new AsyncTaskParseJson().execute(); }

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen sets the shared tab position back to 1.
        Globals.globalTabPosition=1;

    }

    public class AsyncTaskParseJson extends AsyncTask<String, String, String> {
        final String TAG = "AsyncTaskParseJson.java";
        /**
         * This value is captured once, when the task object is created, so later changes to
         * QUERY_URL do not reach it.
         */
        String yourJsonStringUrl = QUERY_URL;
        JSONArray dataJsonArr = null;
        @Override
        protected void onPreExecute() { }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                JsonParser jsonParser = new JsonParser();
                if( mid==999 ) { // videos
                    // For videos the response is a list, and the loop keeps key "3" of the entry
                    // whose key "0" equals detailID. If several entries match, the last one wins.
                    // If none match, video_name stays null.
                    String json = jsonParser.getJSONFromUrl(yourJsonStringUrl).toString();
                    dataJsonArr =(new JSONObject(json)).getJSONArray("dataArray");
                    for(int i = 0; i < dataJsonArr.length(); i++) {
                        JSONObject jsonObject = dataJsonArr.getJSONObject(i);
                        if( jsonObject.getString("0").equals( String.valueOf(detailID) ) ) {
                            jsonObject.getString("1");
                            video_name = jsonObject.getString("3");
                        }
                    }
                }
                else if( mid==27 ) {
                    // For mid 27 the file name is read from key "23" of the dataArray object; every
                    // other mid reads key "3".
                    JSONObject json = jsonParser.getJSONFromUrl(yourJsonStringUrl).getJSONObject("dataArray");
                    info = json.getString("23");
                }
                else {
                    JSONObject json = jsonParser.getJSONFromUrl(yourJsonStringUrl).getJSONObject("dataArray");
                    info = json.getString("3");
                    // re-decode as UTF-8, as the other JsonParser callers do
                    info = new String(info.getBytes("ISO-8859-1"), "UTF-8");
                }
                // The result code is "1" on success, "-2" on a JSON error and "-3" on any other
                // exception.
                return "1"; // Success

            } catch (JSONException e) {
                return "-2";
            } catch (Exception e) {
                return "-3";}

        }
        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Only "1" changes the page, so any error leaves the description that onCreate loaded.
            switch (strFromDoInBg) {
                case "-3":
                    break;
                case "-2":

                    break;
                case "-1":

                    break;
                case "1":
                    if( mid==27 ) { // pdf
                        wv.getSettings().setJavaScriptEnabled(true);
                        String urlEnd="https://media.example/SD08/msf/" + info ;
                        wv.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + urlEnd);
                    }
                    else if( mid==999 ) { // videos
                        String videoUrl = "https://www.youtube.com/embed/"+video_name ;
                        String video = "<html><body>Video From YouTube<br><iframe width=\"420\" height=\"315\" src=" +
                                "\""+videoUrl+"\""+
                                " frameborder=\"0\" allowfullscreen></iframe></body></html>";
                        // Returning false keeps any link the page follows inside this WebView
                        // instead of handing it to another app.
                        wv.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                return false;
                            }
                        });
                        WebSettings webSettings = wv.getSettings();
                        webSettings.setJavaScriptEnabled(true);
                        wv.loadData(video, "text/html", "utf-8");
                    }
                    else {
                        // Every other menu id shows the re-decoded field "3" as styled HTML.
                        wv.loadData(LangHelper.getStyledFont(info),  "text/html; charset=UTF-8", null);
                    }
                    break;
            }
        }
    }




}
