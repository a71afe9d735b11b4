/*
 * Shows one content page as HTML in a WebView for a menu id passed as a String extra. onCreate
 * parses the id and sets lang to "1" for Arabic or "2" otherwise. It sets a localized title for a
 * few known ids, switches to right-to-left for Arabic, and then starts the inner AsyncTask. The
 * task reads mid and lang from the activity, fetches JSON on a background thread, and stores the
 * HTML text in the shared info field. onPostExecute then adds a message link for the contact page
 * and an RTL header for Arabic before loading the page. onDestroy passes an unfinished task to
 * LangHelper.clearAsyncTask.
 */
package com.group.nerva.Mattajir;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

	public class PageActivity extends FragmentActivity {
    private static final String ARG_MENU_ID = "menu_id";
	/**
	 * Copied from Globals.docsURL when the class is initialized; it is the base for every page
	 * except the contact page.
	 */
	private static final String QUERY_URL = Globals.docsURL;

	private int mid;
	private AsyncTaskParseJson taskParseJson;
	private ProgressBar mProgress;

	/**
	 * Language code sent to the server and used to choose JSON keys: "1" for Arabic, "2" for
	 * anything else.
	 */
	String lang;
	String title;
	String info;
	String id_str;

	WebView wv;

    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase){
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

		Bundle b = getIntent().getExtras();

		// The caller must put menu_id as a numeric String, not an int. A missing extra or
		// non-numeric text makes onCreate throw here.
		mid = Integer.parseInt(b.getString("menu_id"));
        if(LangHelper.getLangShortName(getBaseContext()).equals("ar")){lang="1";

            // Only the listed ids get a localized title; any other id keeps the activity's default
            // title. Apart from 11, the Arabic and English ids differ.
            switch (mid) {
                case 11:
                    setTitle("اتصل بنا");
                    break;

                case 1111:
                    setTitle("منهجيتنا");
                    break;
                case 1113:
                    setTitle("برامج التمكين");
                    break;
                case 1171:
                    setTitle("عملاؤنا");
                    break;

            }
            try {
                forceRTLIfSupported();
            }catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        else{lang="2";
            switch (mid) {
                case 11:
                    setTitle("Contact Us");
                    break;

                case 1235:
                    setTitle("Our Methodology");
                    break;
                case 1237:
                    setTitle("Empowerment program");
                    break;
                case 1255:
                    setTitle("Clients");
                    break;
            }
        }


		// The task is built only after mid and lang are set, because its URL field initializer
		// reads both when the task is constructed.
		taskParseJson = new AsyncTaskParseJson();
		taskParseJson.execute();


	}
	@Override
	protected void onDestroy() {
		// Only a task that has not finished is handed to LangHelper.clearAsyncTask; a finished one
		// needs no cleanup.
		if (taskParseJson != null 
				&& taskParseJson.getStatus() != AsyncTask.Status.FINISHED) {
			LangHelper.clearAsyncTask(taskParseJson);
		}
		super.onDestroy();
	}

	public class AsyncTaskParseJson extends AsyncTask<String, String, String> {

		/**
		 * Evaluated when the task object is created. doInBackground rebuilds it anyway, so the
		 * value used is the one built there.
		 */
		String yourJsonStringUrl = QUERY_URL + "?lang="+lang+"&id="+mid;

		JSONArray dataJsonArr = null;

		final String TAG = "AsyncTaskParseJson.java";

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected String doInBackground(String... arg0) {

			// Id 11 uses Globals.contactUsURL with no parameters. Any other id builds
			// docsURL?lang=…&id=…; for example, lang "2" and id 1235 give docsURL?lang=2&id=1235.
			try {
				/******
				 * Escape Any Error Happening During Loading Page;
				 */

                if(mid==11)
                { yourJsonStringUrl = Globals.contactUsURL;}else{
                    yourJsonStringUrl = QUERY_URL + "?lang="+lang+"&id="+mid;
                }

				JSONObject json = new JsonParser().getJSONFromUrl(yourJsonStringUrl);

				// "dataArray" must be a JSON object here; if it is missing or of another type, the
				// JSONException path returns "-2".
				JSONObject dataJsonObj = json.getJSONObject("dataArray");

                // The contact record keeps its text under the language code ("2" for English, "1"
                // for Arabic); every other page reads key "5".
                if(mid==11)
                {
                    if(lang.equals("2"))
                    {
                        info= dataJsonObj.getString("2");
                    }else{
                        info= dataJsonObj.getString("1");

                    }
                }else{
                    info= dataJsonObj.getString("5");
                }
                // re-decode the page as UTF-8
                info = new String(info.getBytes("ISO-8859-1"), "UTF-8");
				// "1" means info now holds the page HTML; onPostExecute maps it to step 3.
				return "1";

			} catch (JSONException e) {
				return "-2";
			}catch (Exception ex){
				// Any exception that is not a JSONException, such as one thrown while reading the
				// URL or handling a null object, ends here as "-3".
				return "-3";
			}
		}

		@Override
		protected void onPostExecute(String strFromDoInBg) {

			int nextStep =-1;
			// Turns the result code into a step. Steps 0 to 2 do nothing, so after a failure the
			// WebView stays blank.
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
                // The contact page gets a localized "send a message" link added below its text,
                // and JavaScript is turned on only for this page.
                if(mid==11)
                {
                if(lang.equals("1"))
                {
                    info=info+"<center><a href=\"http://portal.example/newsite/site/contactUsMobile_ar.php\" style=\"color:#333333;font-size:20px;\">إرسال رسالة</a></center>";
                }else{
                    info=info+"<center><a href=\"http://portal.example/newsite/site/contactUsMobile_en.php\" style=\"color:#333333;font-size:20px;\">send a message</a></center>";
                }

                wv.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });

                wv.setWebViewClient(new WebViewClient());
                wv.getSettings().setJavaScriptEnabled(true);
                }
                // Arabic content gets a doctype and an html element with dir="rtl" placed in
                // front, so the WebView lays the text out right to left.
                if(lang.equals("1")) {
                    info = "<!DOCTYPE html>\n" +
                            "<html dir=\"rtl\" lang=\"ar\">\n" +
                            info;
                }
                // The HTML goes through LangHelper.getStyledFont and is loaded with no base URL as
                // UTF-8 text/html.
                wv.loadDataWithBaseURL(null, LangHelper.getStyledFont(info), "text/html", "UTF-8", null);

                break;
			}
		}
        
	}


}
