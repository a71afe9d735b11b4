/*
 * Fragment that loads one content page for the menu id given to newInstance and shows it as HTML
 * in a WebView. onCreate reads the id, sets the lang code, picks the request URL from a fixed id
 * table and starts the AsyncTask at once. onCreateView inflates the layout, sets up the WebView
 * and shows the progress bar. The task fetches JSON, takes the first element of "dataArray" and
 * builds HTML from an optional image and a text field whose JSON keys depend on the id.
 * onPostExecute hides the progress bar and loads the result. The task starts before any views
 * exist, so onPostExecute needs onCreateView to have run before the fetch returns.
 */
package com.group.nerva.Mattajir;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageFragment extends Fragment {
    /**
     * Bundle key shared by newInstance, which writes it, and onCreate, which reads it.
     */
    private static final String ARG_MENU_ID = "menu_id";
    /**
     * Default request URL, ending in an empty "&fun=". Any id not matched in onCreate's table
     * keeps it.
     */
    private String QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun=";

    private int mid;
    private AsyncTaskParseJson taskParseJson;
    private ProgressBar mProgress;

    String lang;
    String title;
    String info;
    String id_str;

    WebView wv;


    /**
     * Returns a new instance of this fragment for the given menu id.
     */
    public static PageFragment newInstance(int menuId) {
        // The id goes through setArguments because the arguments bundle is kept when the framework
        // recreates the fragment, while constructor fields are not.
        PageFragment fragment = new PageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MENU_ID, menuId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so it has to stay
     * public and empty.
     */
    public PageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is set only by newInstance; a fragment created some other way has no
        // bundle, and this line throws.
        this.mid = getArguments().getInt(ARG_MENU_ID);
        if(LangHelper.getLangShortName(getContext()).equals("ar")){lang="1";}else{lang="2";}

        // Maps the id to a URL. The site pages add their function name after "&fun=". The service
        // ids used by OurServicesActivity use servicesURL?id=…; for example, 570 gives
        // servicesURL?id=570.
        if (mid == 11)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.aboutus_en_URL;
        else if (mid == 22)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.aboutus_ar_URL;
        else if (mid == 33)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.vision_en_URL;
        else if (mid == 44)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.vision_ar_URL;
        else if (mid == 55)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.speech_en_URL;
        else if (mid == 66)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.speech_ar_URL;
        else if (mid == 39)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.bloges_en_URL;
        else if (mid == 173)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.bloges_ar_URL;
        else if (mid == 41)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.privecy_en_URL;
        else if (mid == 175)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.privecy_ar_URL;
        else if (mid == 43)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.terms_en_URL;
        else if (mid == 177)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.terms_ar_URL;
        else if (mid == 222)
            QUERY_URL = Globals.siteURL+"?token="+Globals.token+Globals.device_id+"&fun="+Globals.contactus_URL;
        else if (mid==529||mid==530||mid==531||mid==532||mid==542||mid==540||mid==567||mid==568||mid==569||mid==570||mid==571||mid==572)
            QUERY_URL = Globals.servicesURL+"?id="+mid;

        // The fetch starts here, before onCreateView, so the network call runs while the views are
        // being built.
        taskParseJson = new AsyncTaskParseJson();
        taskParseJson.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.page_fragment, container,
                false);
        // Id 400 uses the contact layout instead, which must also contain webView and
        // progress_bar, or the setup calls below fail.
        if(mid==400)
        rootView = inflater.inflate(R.layout.contactus_fragment, container,
                false);


        wv = rootView.findViewById(R.id.webView);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setBackgroundResource(R.color.white_color);

        // Every link the user follows is loaded in this same WebView; returning true stops the
        // system from handing it to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }
        });


        mProgress = rootView.findViewById(R.id.progress_bar);
        // The progress bar stays visible until onPostExecute hides it.
        mProgress.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onDestroy() {
        if (taskParseJson != null
                && taskParseJson.getStatus() != AsyncTask.Status.FINISHED) {
            LangHelper.clearAsyncTask(taskParseJson);
        }

        super.onDestroy();
    }

    public class AsyncTaskParseJson extends AsyncTask<String, String, String> {

        /**
         * Filled from QUERY_URL when the task runs, so it reflects the table choice made in
         * onCreate.
         */
        String yourJsonStringUrl;

        JSONArray dataJsonArr = null;

        final String TAG = "AsyncTaskParseJson.java";

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                /******
                 * Escape Any Error Happening During Loading Page;
                 */

                yourJsonStringUrl = QUERY_URL;
                JSONObject jsonObj = new JsonParser().getJSONFromUrl(yourJsonStringUrl);


                // re-decode the first record as UTF-8
                 String recordText=new String(jsonObj.getJSONArray("dataArray").getJSONObject(0).toString().getBytes("ISO-8859-1"), "UTF-8");

                // The record is first parsed as received. It is then replaced by the re-decoded
                // version; if that parse fails, the original record stays and the error is only
                // logged.
                JSONObject  record=jsonObj.getJSONArray("dataArray").getJSONObject(0);

                try {
                    record = new JSONObject(recordText);
                    Log.d("My App", record.toString());
                } catch (Throwable t) {
                    Log.e("My App", "Could not parse malformed JSON: \"" + jsonObj + "\"");
                }

                // Image width in pixels when the screen width can't be read. Otherwise it is the
                // screen width minus 17; for example, 1080 gives 1063.
                int w=256;
                String imgSrc="";

                // Service pages keep the image file name under key "5" and the HTML text under key
                // "4".
                if(mid==529||mid==530||mid==531||mid==532||mid==542||mid==540||mid==567||mid==568||mid==569||mid==570||mid==571||mid==572)
                {
                    imgSrc = record.getString("5");

                    // A non-empty file name is turned into a full media URL, and only then is the
                    // width taken from the screen.
                    if(!imgSrc.equals("") && imgSrc != null  && !imgSrc.isEmpty()){
                        try{
                            w=LangHelper.getScreenWidth(getContext())-17;
                        }catch (Exception ce)
                        {}
                        imgSrc = "https://media.example/SD08/msf/" + imgSrc;
                    }

                    // An empty name adds no image. Otherwise the image is placed in a paragraph
                    // with the computed width, and height auto keeps its aspect ratio.
                    if(imgSrc.isEmpty() || imgSrc.equals("") || imgSrc.equals(null))
                    {
                        imgSrc="";
                    }else{
                        imgSrc="<p><img src=\""+imgSrc+"\" alt=\"brand.example/site\" style=\"width:"+w+"px;height:auto;\"></P>";
                    }

                    info = imgSrc+record.getString("4");

                }
                else if(mid==222)
                {
                    // For id 222 the text is keyed by language code: "2" for English, "1" for
                    // Arabic; no image is added.
                    if(lang.equals("2"))
                    {
                        info= record.getString("2");
                    }else{
                        info= record.getString("1");
                    }

                }else{
                    // All other ids use the named keys "photo" and "description", with the same
                    // image handling as the service pages.
                    imgSrc = record.getString("photo");

                    if(!imgSrc.equals("") && imgSrc != null  && !imgSrc.isEmpty()){
                        try{
                            w=LangHelper.getScreenWidth(getContext())-17;
                        }catch (Exception ce)
                        {}
                        imgSrc = "https://media.example/SD08/msf/" + imgSrc;
                    }

                    if(imgSrc.isEmpty() || imgSrc.equals("") || imgSrc.equals(null))
                    {
                        imgSrc="";
                    }else{
                        imgSrc="<p><img src=\""+imgSrc+"\" alt=\"http://directory.example/site\" style=\"width:"+w+"px;height:auto;\"></P>";
                    }

                    info = imgSrc+record.getString("description");
                }

                // The result codes match PageActivity: "1" for success, "-2" for a JSON error,
                // "-3" for any other failure.
                return "1";

            } catch (JSONException e) {
                return "-2";
            }catch (Exception ex){
                return "-3";
            }
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            // Hidden for every result, so a failed load leaves a blank WebView without a spinner.
            mProgress.setVisibility(View.INVISIBLE);
            int nextStep =-1;
            switch (strFromDoInBg) {
                case "-1":
                    nextStep = 0;//Ok but No page found;
                    break;
                case "-2":
                    nextStep = 1;//ohh an exception in JSON parse;
                    break;
                case "-3":
                    nextStep = 2;//other error while loading
                    break;
                case "1":
                    nextStep = 3;//Ok you find the page;
                    break;
            }
            switch (nextStep) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    // Arabic content gets an RTL html header placed in front before it is loaded.
                    if(lang.equals("1")) {
                        info = "<!DOCTYPE html>\n" +
                                "<html dir=\"rtl\" lang=\"ar\">\n" +
                                info;
                    }
                    // Id 1111 is not in the URL table, so its fetch uses the default URL. The
                    // localized contact form is opened only if that fetch still reached step 3,
                    // and info is ignored.
                    if(mid==1111){
                    if(lang.equals("1"))
                    {
                        wv.loadUrl("http://portal.example/site/contactUsMobile_ar.php");
                    }else{
                        wv.loadUrl("http://portal.example/site/contactUsMobile_en.php");
                    }

                    wv.setWebViewClient(new WebViewClient() {

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    });

                    wv.setWebViewClient(new WebViewClient());
                    wv.getSettings().setJavaScriptEnabled(true);}
                    else{
                        // Every other id loads the built HTML through LangHelper.getStyledFont,
                        // with no base URL.
                        wv.loadDataWithBaseURL(null, LangHelper.getStyledFont(info), "text/html", "UTF-8", null);
                    }

                        break;
            }
        }

    }
}
