/*
 * Shows one record in a WebView and lets the user rate the item and post a comment on it. The
 * record is an order, or a complaint or inquiry when the menu id is 6662. onCreate reads the
 * intent extras, sets the language and the query URL, then starts AsyncTaskParseJson, which writes
 * the record as HTML into the shared field info. On success, that task either loads a fixed
 * contact page (menu id 1111), or shows info and starts AsyncTaskParseComments, which appends the
 * comments to the same info and reloads the page. submitRating and onClick each post to the server
 * in their own AsyncTask and report the outcome in a toast.
 */
package com.group.nerva.Mattajir.Account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.JsonParser;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.MainActivity;
import com.group.nerva.Mattajir.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Picked in onCreate by language; onClick shows index 0 when the comment field is empty.
     */
    String[] error_messages;
    String id_str;

    /**
     * Intent extra key; the value must be a String holding a decimal integer because onCreate
     * parses it with Integer.parseInt.
     */
    private static final String ARG_MENU_ID = "menu_id";

    /**
     * Menu id from the extras; 6662 selects the complaint URL and parsing branch, 1111 makes the
     * detail task load a contact page instead of the record.
     */
    private int mid;
    private String detailName;
    Button comment_submit;
    private AsyncTaskParseJson taskParseJson;
    private AsyncTaskParseComments taskParseComments;
    private ProgressBar mProgress;
    /**
     * onCreate replaces this initial value before building AsyncTaskParseJson, whose field
     * initializer copies QUERY_URL at construction time.
     */
    private String QUERY_URL = Globals.ordersURL;
    /**
     * Record id used in the query URL, the comments URL, the comment post and the comment filter.
     */
    private int detailID;
    /**
     * Item id sent only with the rating request.
     */
    private int itemID;
    RatingBar ratingBar;
    Button submitRatingBtn;
    EditText editTextComment;
    int ratingValue;
    /**
     * "1" for Arabic, "2" otherwise; onPostExecute of the detail task reads it to add the RTL
     * doctype and choose the contact page.
     */
    String lang;


    LinearLayout ratingLayout;
    LinearLayout cView;
    WebView wv;
    /**
     * HTML for the WebView: the detail task assigns it, then the comments task appends to it, so
     * the comments task must run after the detail task succeeds.
     */
    String info;
    String video_name;
    String title;
    String commentAllowed = "0";

    /**
     * setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices keep the
     * default layout direction.
     */
    private void forceRTLIfSupported()
    {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }


    /**
     * Wraps the base context with Calligraphy so the library can apply its fonts to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(final Bundle saved) {
        super.onCreate(saved);

        setContentView(R.layout.detail_page_fragment);


        cView = findViewById(R.id.comment_view);

        editTextComment = findViewById(R.id.add_comment);
        comment_submit = findViewById(R.id.add);
        // The activity itself handles the comment button click, in onClick.
        comment_submit.setOnClickListener(this);
        comment_submit.setEnabled(true);

        ratingLayout = findViewById(R.id.ratingLayout);
        ratingLayout.setVisibility(View.VISIBLE);

        wv = findViewById(R.id.webView);
        ratingBar = findViewById(R.id.rating);
        // Changing the stars only shows the value in a toast; nothing is sent until the submit
        // button is pressed.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Toast.makeText(getApplicationContext(), String.valueOf(rating), Toast.LENGTH_SHORT).show();
            }
        });
        submitRatingBtn= findViewById(R.id.btnSubmit);
        submitRatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float rating is truncated by the int cast, e.g. 3.5 stars is sent as "3".
                submitRating(String.valueOf((int)ratingBar.getRating()));
            }
        });

        wv = findViewById(R.id.webView);
        wv.setBackgroundColor(Color.TRANSPARENT);
        mProgress = findViewById(R.id.progress_bar);

        // Each of menu_id, detailID and itemID must arrive as a String holding a decimal integer;
        // a missing or non-numeric extra throws here and onCreate fails.
        mid = Integer.parseInt(getIntent().getExtras().getString(ARG_MENU_ID));

        detailID = Integer.parseInt(getIntent().getExtras().getString("detailID"));
        itemID = Integer.parseInt(getIntent().getExtras().getString("itemID"));

        detailName = getIntent().getExtras().getString("detailName");

        TextView textView = findViewById(R.id.toolbar_title);
        textView.setTextColor(Color.WHITE);
        textView.setText(detailName);

        // Tapping the title sets the global group and tab positions to 0 and 1, then starts
        // MainActivity in a cleared task, so this activity and its back stack are dropped.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Globals.globalGroupPosition = 0;
                Globals.globalTabPosition = 1;

                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);


            }
        });

        // An "ar" language gives lang "1", the Arabic error messages and an RTL layout; any other
        // language gives lang "2" and the English messages.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {

            lang = "1";
            error_messages = getResources().getStringArray(R.array.error_messages_ar);
            // A failure while forcing RTL is only printed, so the activity continues in the
            // default direction.
            try {
                forceRTLIfSupported();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            lang = "2";
            error_messages = getResources().getStringArray(R.array.error_messages_en);
        }
        // 6662: complaint/inquiry details, otherwise order details
        if (mid == 6662) {
            // The token and device id are concatenated into a single token value; for other menus
            // the URL is just the orders endpoint, e.g. detailID 42 gives ordersURL + "?id=42".
            QUERY_URL = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getcomplaintsbyid_URL + "&id=" + detailID;
        } else {
            QUERY_URL = Globals.ordersURL + "?id=" + detailID;
        }


        // Started last, because the task copies QUERY_URL when it is constructed.
        taskParseJson = new AsyncTaskParseJson();
        taskParseJson.execute();

    }


    /**
     * Sends the rating in the query string of a POST. doInBackground returns 1 when the body is
     * exactly "item has been rated", 2 for any other body, -1 on IOException and -3 on any other
     * exception. onPostExecute turns each code into a toast.
     */
    public void submitRating(final String rating) {

        new AsyncTask() {
            boolean res = false;

            @Override
            protected Object doInBackground(Object[] params) {
                String paramString = Globals.siteURL + "?token=" + Globals.token + Globals.device_id +
                        "&fun=" + Globals.insertrating_URL + "&userid=" + Globals.accountId.toString() + "&itemid=" + String.valueOf(itemID) + "&rating=" + rating;

                HttpClient hc = null;
                try {
                    // Uses the shared client and context from MyHttpClient, the same ones the
                    // comment post in onClick uses.
                    hc = MyHttpClient.getClient();
                    MyHttpClient.setlogged(true);

                    hc.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

                    HttpPost postMethod = new HttpPost(paramString);

                    // The list stays empty, so the body is an empty URL-encoded form and every
                    // value travels in the URL built above.
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);


                    postMethod.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
                    HttpResponse response = hc.execute(postMethod, MyHttpClient.getContext());

                    String resultado = EntityUtils.toString(response.getEntity());
                    Log.i(".......", resultado);

                    // The match is exact, so a body with extra whitespace, such as "item has been
                    // rated\n", is reported as code 2.
                    if (resultado.equals("item has been rated")) {

                        return 1;
                    } else {
                        return 2;

                    }
                } catch (IOException e) {

                    return -1;

                }
                catch (Exception ex){
                    return -3;
                }

            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // doInBackground returns an autoboxed Integer, which this cast unboxes to choose
                // the toast.
                switch ((int) o) {
                    case 1:
                        Toast.makeText(DetailsActivity.this,R.string.rating_successfully, Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                        Toast.makeText(DetailsActivity.this,R.string.error_while_reetriving_data, Toast.LENGTH_LONG).show();
                        break;
                    case -1:
                        Toast.makeText(DetailsActivity.this,R.string.connection_error, Toast.LENGTH_SHORT).show();
                        break;

                    case -2:
                        Toast.makeText(DetailsActivity.this,R.string.No_Result, Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        Toast.makeText(DetailsActivity.this,R.string.data_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }.execute();
    }


    /**
     * org.json's getString turns a JSON null into the text "null", which is mapped to an empty
     * string here. Every other value is HTML-escaped before it goes into the page. For example,
     * "A&B" becomes "A&amp;B". A missing key throws JSONException and ends the whole parse with
     * "-2".
     */
    private static String htmlField(JSONObject obj, String key) throws JSONException {
        String value = obj.getString(key);
        return value.equals("null") ? "" : TextUtils.htmlEncode(value);
    }


    /**
     * Encodes s as UTF-8 bytes and decodes those bytes as ISO-8859-1, so each byte becomes one
     * char; e.g. "é" (two UTF-8 bytes) becomes two characters. Returns null if either charset is
     * reported unsupported.
     */
    public static String convertToUTF8(String s) {
        String out = null;
        try {
            out = new String(s.getBytes("UTF-8"), "ISO-8859-1");
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
        return out;
    }


    /**
     * Fetches the record for detailID and fills info with HTML. Returns "1" when parsing finished,
     * "-1" when the server answers other than 200, "-2" on a JSON error and "-3" on any other
     * exception.
     */
    public class AsyncTaskParseJson extends AsyncTask<String, String, String> {

        final String TAG = "AsyncTaskParseJson.java";

        /**
         * Copied from QUERY_URL when the task is constructed, so later changes to QUERY_URL do not
         * affect a task that already exists.
         */
        String yourJsonStringUrl = QUERY_URL;
        JSONArray dataJsonArr = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                mProgress.setVisibility(View.VISIBLE);
                HttpGet get = new HttpGet(yourJsonStringUrl);
                // A fresh DefaultHttpClient is created on each run, not the shared MyHttpClient
                // that the posts use.
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(get);
                // Any status other than 200 returns "-1" and leaves info unchanged.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String data = EntityUtils.toString(response.getEntity(), "UTF-8");

                    JSONObject jsonObject = new JSONObject(data);
                    String status;

                    // Complaint branch: only the first element of dataArray is used, and an empty
                    // or missing array throws JSONException, which returns "-2".
                    if (mid == 6662) {
                        JSONObject jsonDetailResults = jsonObject.getJSONArray("dataArray").getJSONObject(0);
                        // A JSON null status is treated as "0". A status outside "0" to "5"
                        // matches no case and leaves orderStatus empty.
                        if (jsonDetailResults.getString("status").equals("null")) {

                            status = "0";
                        } else {

                            status = jsonDetailResults.getString("status");
                        }
                        String orderStatus = "";
                        // Checks the language again instead of reading the lang field; both come
                        // from LangHelper, so they agree.
                        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                            switch (status) {
                                case "0":
                                    orderStatus = "قيد الانتظار";
                                    break;
                                case "1":
                                    orderStatus = "مقبولة";
                                    break;
                                case "2":
                                    orderStatus = "مرفوضة";
                                    break;
                                case "3":
                                    orderStatus = "مسلمة";
                                    break;
                                case "4":
                                    orderStatus = "منفذة";
                                    break;
                                case "5":
                                    orderStatus = "ملغاة من قبل العميل";
                                    break;
                            }
                        } else {
                            switch (status) {
                                case "0":
                                    orderStatus = "Pending";
                                    break;
                                case "1":
                                    orderStatus = "Accepted";

                                    break;
                                case "2":
                                    orderStatus = "Refused";

                                    break;
                                case "3":
                                    orderStatus = "Deliveried";

                                    break;
                                case "4":
                                    orderStatus = "Compleated";

                                    break;
                                case "5":
                                    orderStatus = "Canceld by user";

                                    break;


                            }

                        }


                        // Assigns info rather than appending to it, so each run starts the page
                        // afresh; the user-supplied fields pass through htmlField and are escaped.
                        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                            info =

                                    "<p> العنوان        : " + htmlField(jsonDetailResults, "title") +
                                            "</p><p> الموضوع                  : " + htmlField(jsonDetailResults, "inquiry_content") +
                                            "</p><p> التاريخ             : " + htmlField(jsonDetailResults, "add_date") +
                                            "</p><p> تاريخ الرد             : " + htmlField(jsonDetailResults, "replay_date") +
                                            "</p><p> الحالة             : " + orderStatus +

                                            "</p>";
                        } else
                            info =
                                    "<p> Title:" + htmlField(jsonDetailResults, "title") +
                                            "</p><p> Subject  :" + htmlField(jsonDetailResults, "inquiry_content") +
                                            "</p><p> Date     :" + htmlField(jsonDetailResults, "add_date") +
                                            "</p><p> Replay Date     :" + htmlField(jsonDetailResults, "replay_date") +
                                            "</p><p> Status :" + orderStatus +

                                            "</p>";
                    } else

                    {

                        // Order branch: again only the first element of dataArray is read.
                        JSONObject jsonDetailResults = jsonObject.getJSONArray("dataArray").getJSONObject(0);
                        // getString throws when Service_photo is missing, and that ends the parse
                        // with "-2".
                        String photo = jsonDetailResults.getString("Service_photo");


                        // 256 px is kept when LangHelper.getScreenWidth throws; otherwise the
                        // width is the screen width minus 17, e.g. 1080 gives 1063 px, and height
                        // auto keeps the aspect ratio.
                        int screenWidth = 256;
                        String img;
                        if (!(photo.equals("")) && !(photo.equals(null))
                                && !(photo.equals("null"))
                                && !(photo.isEmpty())) {
                            try {
                                screenWidth = LangHelper.getScreenWidth(getBaseContext()) - 17;
                            } catch (Exception e) {

                            }
                            // The photo file name is appended to a fixed base path, and the whole
                            // URL is HTML-escaped before it goes into the src attribute.
                            String image = "https://store.example/SD08/msf/";

                            image = image + photo;


                            img = "<p><img src=\"" + TextUtils.htmlEncode(image) + "\" alt=\"http://brand.example/site\" style=\"width:" + screenWidth + "px;height:" + "auto;" + "\"></P>";


                        } else {

                            try {
                                screenWidth = LangHelper.getScreenWidth(getBaseContext()) - 17;
                            } catch (Exception e) {

                            }
                            // With no usable photo name, a fixed logo image is shown at the same
                            // width.
                            img = "<p><img src=\"http://brand.example/site/img/logo.png\" alt=\"http://brand.example/site\" style=\"width:" + screenWidth + "px;height:" + "auto;\"></P>";
                        }
                        // The rating key is optional. When it is present and not empty or "null",
                        // its text is parsed as a float for the bar, e.g. "4" gives four stars. A
                        // non-numeric value throws NumberFormatException, which the outer catch
                        // turns into "-3".
                        if (jsonDetailResults.has("rating")) {

                            String stringRate;
                            if (jsonDetailResults.getString("rating") instanceof String) {
                                stringRate = jsonDetailResults.getString("rating");

                            } else {
                                stringRate = "0";
                            }
                            if (!(stringRate.equals("")) && !(stringRate.equals(null))
                                    && !(stringRate.equals("null"))
                                    && !(stringRate.isEmpty())) {
                                ratingBar.setRating(Float.valueOf(stringRate));
                            }
                        }

                        // Same status mapping as the complaint branch: null becomes "0", and
                        // unknown codes give an empty label.
                        if (jsonDetailResults.getString("status").equals("null")) {

                            status = "0";
                        } else {

                            status = jsonDetailResults.getString("status");
                        }
                        String orderStatus = "";
                        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                            switch (status) {
                                case "0":
                                    orderStatus = "قيد الانتظار";
                                    break;
                                case "1":
                                    orderStatus = "مقبولة";
                                    break;
                                case "2":
                                    orderStatus = "مرفوضة";
                                    break;
                                case "3":
                                    orderStatus = "مسلمة";
                                    break;
                                case "4":
                                    orderStatus = "منفذة";
                                    break;
                                case "5":
                                    orderStatus = "ملغاة من قبل العميل";
                                    break;
                            }
                        } else {
                            switch (status) {
                                case "0":
                                    orderStatus = "Pending";
                                    break;
                                case "1":
                                    orderStatus = "Accepted";

                                    break;
                                case "2":
                                    orderStatus = "Refused";

                                    break;
                                case "3":
                                    orderStatus = "Deliveried";

                                    break;
                                case "4":
                                    orderStatus = "Compleated";

                                    break;
                                case "5":
                                    orderStatus = "Canceld by user";

                                    break;


                            }

                        }


                        // Arabic output uses the AR_Category field, other languages use
                        // encategory; the photo HTML goes first in both.
                        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                            info = img +
                                    "<p> فئة المنتج         : " + htmlField(jsonDetailResults, "AR_Category") +
                                    "</p><p> الشركة                  : " + htmlField(jsonDetailResults, "Company") +
                                    "</p><p> التاريخ             : " + htmlField(jsonDetailResults, "order_date") +
                                    "</p><p> الكمية             : " + htmlField(jsonDetailResults, "qty") +
                                    "</p><p> السعر الإجمالي  :" + htmlField(jsonDetailResults, "total_price") +
                                    "</p><p> الحالة             : " + orderStatus +

                                    "</p>";
                        } else
                            info = img +
                                    "<p> Category :" + htmlField(jsonDetailResults, "encategory") +
                                    "</p><p> Company  :" + htmlField(jsonDetailResults, "Company") +
                                    "</p><p> Date     :" + htmlField(jsonDetailResults, "order_date") +
                                    "</p><p> Quantity  :" + htmlField(jsonDetailResults, "qty") +
                                    "</p><p> Total Price    :" + htmlField(jsonDetailResults, "total_price") +
                                    "</p><p> Status :" + orderStatus +

                                    "</p>";
                    }

                } else {
                    return "-1";
                }

            } catch (JSONException e) {

                return "-2";
            }
            catch (Exception ex){
                return "-3";
            }
            // "1" is reached only when the response was 200 and no exception was thrown while
            // building info.
            return "1";
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            // The progress bar is hidden for every result; codes -1, -2 and -3 leave the WebView
            // as it was, with no message.
            mProgress.setVisibility(View.INVISIBLE);
            switch (strFromDoInBg) {
                case "-1":
                    break;
                case "-2":
                    break;
                case "-3":
                    break;
                case "1":
                    if (lang.equals("1")) {

                        // The RTL doctype is prepended before the comments task runs, so later
                        // appends keep it at the start of the page.
                        info = "<!DOCTYPE html>\n<html dir=\"rtl\" lang=\"ar\">\n" + info;
                    }

                    // For menu 1111, the parsed record is ignored: a contact page chosen by lang
                    // is loaded, and the comments task is not started.
                    if (mid == 1111) {

                        if (lang.equals("1"))
                            wv.loadUrl("http://contact.example/site/contactUsMobile_ar.php");
                        else
                            wv.loadUrl("http://contact.example/site/contactUsMobile_en.php");


                        wv.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                                return super.shouldOverrideUrlLoading(view, url);

                            }
                        });

                        // This second call replaces the client set just above; a plain
                        // WebViewClient keeps link navigation inside this WebView.
                        wv.setWebViewClient(new WebViewClient());

                        // JavaScript is enabled only on this contact-page path.
                        wv.getSettings().setJavaScriptEnabled(true);


                    } else {
                        // The record is shown at once without comments; the comments task reloads
                        // the whole page once it finishes.
                        wv.loadData(LangHelper.getStyledFont(info), "text/html; charset=UTF-8", null);
                        // The record's approved comments are added below it.
                        taskParseComments = new AsyncTaskParseComments();
                        // Started here and not in onCreate because it appends to info, which the
                        // detail task has just filled.
                        taskParseComments.execute();
                    }
                    break;
            }
        }

    }


    @Override
    protected void onDestroy() {
        // Only taskParseJson is passed to LangHelper.clearAsyncTask, and only while it has not
        // finished; the comments task and the post tasks are not touched here.
        if (taskParseJson != null && taskParseJson.getStatus() != AsyncTask.Status.FINISHED) {
            LangHelper.clearAsyncTask(taskParseJson);
        }

        super.onDestroy();
    }

    /**
     * Posts the comment text for detailID. An empty field shows error_messages[0] together with
     * the error icon, and nothing is posted.
     */
    @Override
    public void onClick(View v) {
        // The error icon is loaded before the check but is shown only when the field is empty.
        Drawable img = getResources().getDrawable(R.drawable.error);
        // Only an exactly empty field is rejected, so text made only of spaces is posted.
        if (editTextComment.getText().toString().equals("")) {
            editTextComment.setCompoundDrawables(null, null, img, null);
            editTextComment.setError(error_messages[0]);
            return;
        }
        comment_submit.setEnabled(true);
        new AsyncTask() {
            boolean res = false;

            @Override
            protected Object doInBackground(Object[] params) {
                // The endpoint is used as it is; the record id and comment text travel in the form
                // body, unlike the rating request.
                String paramString = Globals.add_comment_URL;

                HttpClient hc = null;
                try {
                    hc = MyHttpClient.getClient();
                    MyHttpClient.setlogged(true);

                    hc.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);

                    HttpPost postMethod = new HttpPost(paramString);

                    List<NameValuePair> pairs = new ArrayList<NameValuePair>(1);
                    pairs.add(new BasicNameValuePair("id", Integer.toString(detailID)));

                    pairs.add(new BasicNameValuePair("comment", editTextComment.getText().toString()));

                    postMethod.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
                    HttpResponse response = hc.execute(postMethod, MyHttpClient.getContext());

                    String resultado = EntityUtils.toString(response.getEntity());
                    Log.i(".......", resultado);

                    // Only the exact body "false" counts as a rejection; any other body is treated
                    // as accepted.
                    if (resultado.equals("false")) {

                        return 2;
                    } else {
                        return 1;
                    }
                } catch (IOException e) {

                    return -1;

                }
                catch (Exception ex){
                    return -3;
                }

            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // On success the field is cleared and a toast says the comment awaits approval; -1
                // shows nothing, and -3 matches no case so it is silent as well.
                switch ((int) o) {
                    case 1:
                        editTextComment.setText("");
                        Toast.makeText(DetailsActivity.this,getApplicationContext().getResources().getString(R.string.admin_approval_comment), Toast.LENGTH_SHORT).show();


                        break;
                    case 2:
                        Toast.makeText(DetailsActivity.this,getApplicationContext().getResources().getString(R.string.wrong_comment), Toast.LENGTH_SHORT).show();

                        break;
                    case -1:

                        break;
                }
            }
        }.execute();
    }


    public class AsyncTaskParseComments extends AsyncTask<String, String, String> {

        final String TAG = "AsyncTaskParseComments.java";

        /**
         * Built from detailID when the task is constructed, after onCreate has already parsed that
         * id.
         */
        String yourJsonStringUrl = Globals.commentsURL + "?id=" + detailID;
        JSONArray dataJsonArr = null;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                LangHelper.getScreenWidth(getBaseContext());
                // comments header
                info = info + "<p dir=\"rtl\"><div dir=\"rtl\"; style=\";margin-bottom:10px;font-size: 27px;background: #00;padding: 7px 15px;\"><b>" +
                        getApplicationContext().getResources().getString(R.string.comments) +
                        "</b></div>";

                JSONObject jsonObject = new JsonParser().getJSONFromUrl(yourJsonStringUrl);
                // Takes each char of the JSON text as an ISO-8859-1 byte and decodes those bytes
                // as UTF-8, which undoes text that had been decoded as Latin-1; e.g. the two chars
                // "Ã©" become "é". It is the reverse of convertToUTF8.
                String data = new String(jsonObject.toString().getBytes("ISO-8859-1"), "UTF-8");
                jsonObject = new JSONObject(data);
                dataJsonArr = jsonObject.getJSONArray("dataArray");

                info = info + "<div style=\" background: #ffffff;padding: 10px 10px;\">";

                // A row is shown only when its field "1" equals detailID and its field "2" is
                // non-empty. E.g. with detailID 42, a row with "1":"42","2":"ok" adds an escaped
                // div with "ok", while a row with "1":"7" is skipped.
                for (int i = 0; i < dataJsonArr.length(); i++) {

                    JSONObject jsonStatusResults = dataJsonArr.getJSONObject(i);
                    String id = jsonStatusResults.getString("0");
                    String comment_id = jsonStatusResults.getString("1");
                    if (comment_id.equals(String.valueOf(detailID))) {
                        String comment = jsonStatusResults.getString("2");
                        if (!(comment.equals("")) && !(comment.equals(null))
                                && !(comment.isEmpty())) {

                            info = info +
                                    "<div dir=\"rtl\"; style=\";margin-bottom:5px;font-size: 17px;background: #e2e2e2;padding: 7px 15px;\">" + TextUtils.htmlEncode(comment)
                                    + "</div>";
                        }
                    }
                }
                // Closes the white container opened before the loop; the appended HTML becomes
                // valid only once this line runs.
                info = info + "</div>";

            } catch (JSONException e) {


                return "-2";
            }
            catch (Exception ex){
                return "-3";
            }
            return "1";

        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {

            switch (strFromDoInBg) {
                case "-1":
                    break;
                case "-2":
                    break;
                case "-3":
                    break;
                case "1":

                    // Reloads the whole info, so the record details are shown again with the
                    // comments below them.
                    wv.loadData(LangHelper.getStyledFont(info), "text/html; charset=UTF-8", null);
                    break;
            }
        }

    }

}
