/*
 * Shows one report's HTML body in a WebView. The report id comes from the launching Intent, and
 * the language from LangHelper. onCreate sets up the views, the id and the language, then starts
 * an AsyncTask. The task fetches the page JSON, pulls out "page_info" / "info", and hands the text
 * to the WebView on the UI thread. onDestroy passes an unfinished task to
 * LangHelper.clearAsyncTask.
 */
package com.group.nerva.Mattajir.InformationCenter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.JsonParser;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReportDetailsActivity extends Activity {
    /**
     * Base endpoint; the task adds the language, a fixed mid of 26 and this report's id.
     */
    private static final String QUERY_URL = Globals.serverURL + "page_json.php";
    private static final String ARG_MENU_ID = "menu_id";
    /**
     * Report id from the Intent, sent as the id query parameter.
     */
    private int mid;
    WebView wv;
    String info;
    String lang;
    String id_str;
    String title;
    private ProgressBar mProgress;
    private AsyncTaskParseJson taskParseJson;


    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_fragment);
        getActionBar().setDisplayHomeAsUpEnabled(true);


        wv = findViewById(R.id.webView);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setBackgroundResource(R.color.white_color);
        mProgress = findViewById(R.id.progress_bar);

        // The Intent must carry menu_id as a decimal string; for example, "97" gives 97, and
        // non-numeric text throws NumberFormatException.
        mid = Integer.parseInt(getIntent().getExtras().getString(ARG_MENU_ID));

        if(LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            lang = "ar";

            try {
                forceRTLIfSupported();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            lang = "en";
        }

        // The task builds its URL from lang and mid when it is constructed, so both must be set
        // before this line.
        taskParseJson = new AsyncTaskParseJson();
        taskParseJson.execute();

    }

    @Override
    public void onDestroy() {
        // An unfinished task still holds this activity's WebView, so it is handed to
        // LangHelper.clearAsyncTask before the activity goes.
        if (taskParseJson != null && taskParseJson.getStatus() != AsyncTask.Status.FINISHED){
            LangHelper.clearAsyncTask(taskParseJson);
        }
        super.onDestroy();
    }

    /**
     * Runs with no parameters. It returns a status string, which onPostExecute checks before
     * touching the WebView.
     */
    public class AsyncTaskParseJson extends AsyncTask<String, String, String> {


        final String TAG = "AsyncTaskParseJson.java";

        /**
         * The URL is fixed once at construction. For example, Arabic with menu id 97 gives
         * "?lang=ar&mid=26&id=97" after QUERY_URL.
         */
        String yourJsonStringUrl = QUERY_URL + "?lang=" + lang +"&mid=26&id=" + mid;

        JSONArray dataJsonArr = null;



        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                JsonParser jParser = new JsonParser();
                JSONObject json = jParser.getJSONFromUrl(yourJsonStringUrl);
                JSONObject piInfo = json.getJSONObject("page_info");
                // Written from the background thread; it is read in onPostExecute only after a "1"
                // result.
                info = piInfo.getString("info");
                // re-decode as UTF-8, as the other JsonParser callers do
                info = new String(info.getBytes("ISO-8859-1"), "UTF-8");

                // "1" means success, "-2" a JSON error such as a missing "page_info" or "info"
                // key, and "-3" any other exception.
                return "1";

            } catch (JSONException e) {
                return "-2";
            } catch (Exception e) {
                return "-3";
            }
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            // As a regular expression, "1" matches only the exact string "1", so both error codes
            // leave the WebView unchanged.
            if (strFromDoInBg.matches("1")) {
                // LangHelper.getStyledFont turns the text into the HTML that is loaded. The MIME
                // type declares UTF-8, matching the re-decoding done in the background.
                wv.loadData(LangHelper.getStyledFont(info), "text/html; charset=UTF-8", null);
            }
        }
    }
}
