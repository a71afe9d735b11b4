/*
 * Shows a contact form with a WebView of contact text, checks the entered fields and posts them to
 * the site as a form request. onCreate binds the views, and afterviews sets the labels, title and
 * error messages for Arabic or English. Two background downloads then start: one fills the
 * nationality spinner, whose selection writes a country code into the nationality field, and one
 * loads language-specific HTML into the WebView. Pressing Send validates every field, then a
 * background task posts the form. Its result code is mapped in onPostExecute to a toast and to
 * sendRes, which either re-enables sending or returns to MainActivity.
 */
package com.group.nerva.Mattajir.Account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.JSONfunctions;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.MainActivity;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.WorldCountries;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ContactUsActivity extends FragmentActivity implements
        View.OnClickListener {

    public String accountId;
    public String accountUserName = "";

    Spinner nationalitiesSpinner;
    /**
     * Filled in parallel by DownloadJSON_Nationalities: entry i of country_list is the displayed
     * title of world_countries entry i, which is what lets a spinner position pick out the
     * matching country code.
     */
    ArrayList<String> country_list;
    JSONArray country_jsonarray;
    JSONObject country_jsonobject;
    ArrayList<WorldCountries> world_countries;

    ProgressBar progressBar1;
    /**
     * Loaded in afterviews from a language-specific array. Index 0 is shown for an empty field and
     * index 2 for a malformed e-mail, so each array needs at least three entries.
     */
    String[] error_messages;
    Button send_submit, cancel_btn;
    WebView wv, wv_map;
    EditText editTextUsername, editTextLastname, editTextEmail, editTextMobile, editTextMessage, editTextAddress, editTextNationality;
    /**
     * HTML body for the WebView, set on the background thread by DownloadJSON_ContactUs and read
     * in its onPostExecute. It stays null if the download or the parse throws before the
     * assignment.
     */
    String info;
    JSONObject contactus_jsonobject;

    String lang;
    RadioGroup genderRadioGroup;

    private GoogleApiClient mGoogleApiClient;
    private int PLACE_PICKER_REQUEST = 1;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with CalligraphyContextWrapper lets the Calligraphy library
        // apply its configured fonts to the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus_form);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        // Set Title text
        toolbarTitle.setTextColor(Color.WHITE);
        toolbarTitle.setText(R.string.contact_us);
        // Tapping the toolbar title jumps back to MainActivity. Globals.globalGroupPosition is set
        // to 0 and Globals.globalTabPosition to 1 before startActivity, so they already hold these
        // values when MainActivity is created.
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Globals.globalGroupPosition = 0;
                Globals.globalTabPosition = 1;
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the existing task first, so
                // MainActivity becomes the new root and this screen is removed without calling
                // finish.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        wv = findViewById(R.id.webView);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setBackgroundColor(Color.TRANSPARENT);
        wv.setBackgroundResource(R.color.white_color);
        // Returning true after loading the URL in the same view keeps links clicked in the contact
        // text inside this WebView instead of handing them to another app.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });


        editTextUsername = findViewById(R.id.username);
        editTextLastname = findViewById(R.id.lastname);
        editTextEmail = findViewById(R.id.email);
        editTextMobile = findViewById(R.id.mobile);
        editTextMessage = findViewById(R.id.message);
        editTextAddress = findViewById(R.id.address);
        editTextNationality = findViewById(R.id.nationality);


        send_submit = findViewById(R.id.send_submit);
        cancel_btn = findViewById(R.id.cancel_btn);

        progressBar1 = findViewById(R.id.progressBar1);
        nationalitiesSpinner = findViewById(R.id.country_spinner);
        // afterviews attaches the click listeners and loads error_messages, so it must follow the
        // findViewById calls above and run before any button can be pressed.
        afterviews();

        // Both tasks go to AsyncTask's default serial executor, so the nationality list downloads
        // and is shown before the contact-text request starts. Each task's onPostExecute uses
        // views bound above.
        new DownloadJSON_Nationalities().execute();
        new DownloadJSON_ContactUs().execute();

    }

    /**
     * Set up the {@link android.app.ActionBar}.
     */
    private void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);

    }

    void afterviews() {


        send_submit.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);
        // Any language short name other than "ar" takes the English branch. lang, the title, the
        // button labels and the error array are all chosen together here.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            lang = "ar";
            setTitle("الاتصال بنا");
            send_submit.setText("إرسال");
            cancel_btn.setText("إلغاء");
            error_messages = getResources().getStringArray(R.array.error_messages_ar);
        } else {
            lang = "en";
            setTitle("Contact Us");
            send_submit.setText("Send");
            cancel_btn.setText("Cancel");
            error_messages = getResources().getStringArray(R.array.error_messages_en);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Codes 2 and 3 leave the user on the form with Send enabled again and the progress bar
     * hidden, so the form can be resent. Code 1 opens MainActivity and finishes this screen, and
     * any other value changes nothing.
     */
    public void sendRes(int result) {
        if (result == 2) {
            send_submit.setEnabled(true);
            progressBar1.setVisibility(View.INVISIBLE);
        } else if (result == 3) {
            send_submit.setEnabled(true);
            progressBar1.setVisibility(View.INVISIBLE);
        } else if (result == 1) {
            Intent intent = new Intent(ContactUsActivity.this,
                    MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    //validation methods


    private boolean isValidEmail(String email) {
        String emailValidString = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern emailpattern = Pattern.compile(emailValidString);

        Matcher emailMatcher = emailpattern.matcher(email);
        return emailMatcher.matches();
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // Cancel opens MainActivity and then finishes. Only the start is guarded, so finish
            // runs even if starting MainActivity throws.
            case R.id.cancel_btn:
                try {
                    Intent intent = new Intent(ContactUsActivity.this,
                            MainActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //finish the activity
                finish();

                break;
            case R.id.send_submit:
                boolean invalid = false;
                boolean invalidEmail = false;
                Drawable error_icon = getResources().getDrawable(R.drawable.error);

                // invalid is set when any of the seven fields is empty. The checks below then mark
                // each empty field on its own, so all the problems show at once rather than only
                // the first.
                if (editTextUsername.getText().toString().equals("") ||
                        editTextLastname.getText().toString().equals("") ||
                        editTextEmail.getText().toString().equals("") ||
                        editTextMobile.getText().toString().equals("") ||
                        editTextAddress.getText().toString().equals("") ||
                        editTextNationality.getText().toString().equals("") ||
                        editTextMessage.getText().toString().equals("")
                        ) {

                    invalid = true;
                    if (editTextUsername.getText().toString().equals("")) {
                        editTextUsername.setCompoundDrawables(null, null, error_icon, null);
                        editTextUsername.setError(error_messages[0]);
                    }
                    if (editTextLastname.getText().toString().equals("")) {
                        editTextLastname.setCompoundDrawables(null, null, error_icon, null);
                        editTextLastname.setError(error_messages[0]);
                    }
                    if (editTextEmail.getText().toString().equals("")) {
                        editTextEmail.setCompoundDrawables(null, null, error_icon, null);
                        editTextEmail.setError(error_messages[0]);
                    } else {
                        // The format is checked only when the e-mail is non-empty, so an empty
                        // address gets message 0 and never message 2.
                        invalidEmail = !isValidEmail(editTextEmail.getText().toString());
                        if (invalidEmail) {
                            editTextEmail.setCompoundDrawables(null, null, error_icon, null);
                            editTextEmail.setError(error_messages[2]);
                        }


                    }
                    if (editTextMobile.getText().toString().equals("")) {
                        editTextMobile.setCompoundDrawables(null, null, error_icon, null);
                        editTextMobile.setError(error_messages[0]);
                    }
                    if (editTextAddress.getText().toString().equals("")) {
                        editTextAddress.setCompoundDrawables(null, null, error_icon, null);
                        editTextAddress.setError(error_messages[0]);
                    }

                    if (editTextMessage.getText().toString().equals("")) {
                        editTextMessage.setCompoundDrawables(null, null, error_icon, null);
                        editTextMessage.setError(error_messages[0]);
                    }
                }
                // When no field is empty, the block above is skipped, and this second check is
                // what sets invalidEmail. When the block did run, the same result is simply
                // computed again and the same error is set on the field.
                if(!editTextEmail.getText().toString().equals("")){
                    invalidEmail = !isValidEmail(editTextEmail.getText().toString());
                    if (invalidEmail) {
                        editTextEmail.setCompoundDrawables(null, null, error_icon, null);
                        editTextEmail.setError(error_messages[2]);
                    }

                }
                // The request is sent only when no field was empty and the e-mail matched.
                // Otherwise the error marks set above are all the user sees.
                if (!invalid &&
                        !invalidEmail) {
                    Toast.makeText(ContactUsActivity.this, "registering in... ", Toast.LENGTH_SHORT).show();
                    // Send stays disabled until sendRes re-enables it or the screen closes, which
                    // prevents a second request while one is pending.
                    send_submit.setEnabled(false);
                    progressBar1.setVisibility(View.VISIBLE);

                    new AsyncTask<String, Integer, Integer>() {
                        boolean res = false;

                        @Override
                        protected Integer doInBackground(String... params) {
                            String result = "0";
                            // The endpoint is siteURL with the token and device_id joined directly
                            // into one token parameter, plus the function name in fun.
                            String url_select = Globals.siteURL + "?token="
                                    + Globals.token + Globals.device_id + "&fun="
                                    + Globals.send_contact_URL;
                            try {
                                // Both the client and the execution context come from
                                // MyHttpClient, and setlogged(true) is called before each send.
                                HttpClient httpclient = MyHttpClient.getClient();
                                MyHttpClient.setlogged(true);
                                httpclient
                                        .getParams()
                                        .setParameter(
                                                CoreProtocolPNames.PROTOCOL_VERSION,
                                                HttpVersion.HTTP_1_1);
                                HttpPost httppost = new HttpPost(url_select);
                                ArrayList<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>(
                                        1);

                                namevaluepairs.add(new BasicNameValuePair("name",
                                        editTextUsername.getText().toString()));
                                namevaluepairs.add(new BasicNameValuePair("last_name",
                                        editTextLastname.getText().toString()));
                                namevaluepairs.add(new BasicNameValuePair("e_mail",
                                        editTextEmail.getText().toString()));
                                namevaluepairs.add(new BasicNameValuePair("phone",
                                        editTextMobile.getText().toString()));
                                // country holds whatever the nationality field contains, which the
                                // spinner listener sets to the selected country's code rather than
                                // its displayed title.
                                namevaluepairs.add(new BasicNameValuePair("country",
                                        editTextNationality.getText().toString()));
                                namevaluepairs.add(new BasicNameValuePair("address",
                                        editTextAddress.getText().toString()));
                                namevaluepairs.add(new BasicNameValuePair("message",
                                        editTextMessage.getText().toString()));
                                // Fields are form-encoded as UTF-8, so Arabic text in any field is
                                // percent-encoded byte by byte.
                                httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs,
                                        HTTP.UTF_8));
                                HttpResponse httpresponse = httpclient.execute(httppost,
                                        MyHttpClient.getContext());
                                HttpEntity entity = httpresponse.getEntity();
                                result = EntityUtils.toString(entity);
                                Log.i(".......", result);
                                // Success needs the body to equal this string exactly, leading
                                // newline included. Any other body, even the same JSON with
                                // different spacing, yields 2.
                                if (result.equals("\n{\"dataArray\":\"done\"}")) {
                                    return 1;
                                } else {
                                    return 2;
                                }
                            } catch (IOException e) {
                                return -1;
                            } catch (Exception e) {
                                return -3;
                            }
                        }

                        @Override
                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            // Each result code maps to a toast plus a sendRes call. 1 reports
                            // success and leaves the screen, while 2, -1 and -3 show an error and
                            // call sendRes with 2 or 3 so that Send is enabled again.
                            switch (result) {
                                case -3: // Response Error
                                    sendRes(3);
                                    Toast.makeText(ContactUsActivity.this, R.string.data_error,
                                            Toast.LENGTH_SHORT).show();
                                    break;

                                case -2: // No result
                                    sendRes(3);
                                    Toast.makeText(ContactUsActivity.this, R.string.No_Result,
                                            Toast.LENGTH_SHORT).show();
                                    break;

                                case -1: // No connection
                                    sendRes(3);
                                    Toast.makeText(ContactUsActivity.this, R.string.connection_error,
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                // The toast is shown before sendRes(1) finishes the activity. It
                                // uses the activity context, and a toast stays visible after the
                                // activity closes.
                                case 1: // message sent
                                    Toast.makeText(ContactUsActivity.this, R.string.sent_Successfully,
                                            Toast.LENGTH_SHORT).show();
                                    sendRes(1);
                                    break;
                                case 2: // unexpected server response
                                    Toast.makeText(ContactUsActivity.this, R.string.data_error,
                                            Toast.LENGTH_SHORT).show();
                                    sendRes(2);
                                    break;
                                case 3: // data error
                                    Toast.makeText(ContactUsActivity.this,
                                            R.string.wrong_json_result, Toast.LENGTH_SHORT).show();
                                    sendRes(3);
                                    break;

                                default:
                                    break;
                            }
                        }

                    }.execute();

                }

                break;


        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        return true;
    }


    // download nationalities
    private class DownloadJSON_Nationalities extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Both lists are created fresh on each run. If anything below throws, they stay empty
            // or hold only the countries read so far.
            world_countries = new ArrayList<WorldCountries>();
            country_list = new ArrayList<String>();
            country_jsonobject = JSONfunctions
                    .getJSONfromURL(Globals.siteURL + "?token="
                            + Globals.token + Globals.device_id + "&fun="
                            + Globals.getnationalities_URL);
            try {

                // A null download result throws here, inside the try, and ends in the catch below
                // with empty lists.
                country_jsonarray = country_jsonobject.getJSONArray("dataArray");


                String data_str = country_jsonobject.getJSONArray("dataArray")
                        .toString();
                String data_str_utf8;
                // Turns each character back into a single byte and reads the bytes as UTF-8. For
                // example, "é" that arrived as the bytes C3 A9 but was read as the two characters
                // "Ã©" becomes "é" again. Any character outside ISO-8859-1 in the incoming text is
                // replaced by "?" at getBytes.
                data_str_utf8 = new String(
                        data_str.getBytes("ISO-8859-1"), "UTF-8");

                country_jsonarray = country_jsonobject
                        .getJSONArray("dataArray");


                try {
                    // If the re-decoded text does not parse, country_jsonarray keeps the array
                    // read directly from the response just above, so the loop still runs on the
                    // undecoded titles.
                    country_jsonarray = new JSONArray(data_str_utf8);
                    Log.d("My App", country_jsonarray.toString());
                } catch (Throwable t) {
                    Log.e("My App", "Could not parse malformed JSON: \""
                            + contactus_jsonobject + "\"");
                }

                // optString returns an empty string for a missing key, so a country without a
                // title shows a blank row instead of stopping the loop.
                for (int i = 0; i < country_jsonarray.length(); i++) {
                    country_jsonobject = country_jsonarray.getJSONObject(i);
                    WorldCountries world_countryOBJ = new WorldCountries();
                    world_countryOBJ.setCode(country_jsonobject.optString("Code"));

                    world_countryOBJ.setCountry_ar(country_jsonobject
                            .optString("ar_title"));
                    world_countryOBJ.setCountry_en(country_jsonobject
                            .optString("en_title"));

                    // world_countries and country_list are appended in the same iteration, so
                    // index i of each describes the same country.
                    world_countries.add(world_countryOBJ);

                    if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                        country_list.add(country_jsonobject
                                .optString("ar_title"));

                    } // english
                    else {
                        country_list.add(country_jsonobject
                                .optString("en_title"));

                    }

                }
            } catch (Exception e) {

                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            // This runs on the main thread after the background work has finished, so the adapter
            // sees the final country_list.
            Spinner spinner = findViewById(R.id.nationality_spinner);

            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(
                    ContactUsActivity.this,
                    android.R.layout.simple_spinner_dropdown_item,
                    country_list);
            spinner.setAdapter(spinnerArrayAdapter);
            spinner.setSelection(0);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position can index world_countries because that list runs parallel to
                    // country_list. The value stored is the country code, which the form later
                    // sends as country.
                    editTextNationality.setText(world_countries.get(position).getCode());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }
    }

    private class DownloadJSON_ContactUs extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            contactus_jsonobject = JSONfunctions
                    .getJSONfromURL(Globals.siteURL + "?token="
                            + Globals.token + Globals.device_id + "&fun="
                            + Globals.contactus_URL);

            try {


                // Only the first element of dataArray is used. An empty array or a missing key
                // throws and leaves info null.
                String data_str = contactus_jsonobject.getJSONArray("dataArray").getJSONObject(0)
                        .toString();
                String data_str_utf8;
                data_str_utf8 = new String(
                        data_str.getBytes("ISO-8859-1"), "UTF-8");

                // data_obj starts as the undecoded object, so it can still be used if re-parsing
                // the decoded text fails.
                JSONObject data_obj = contactus_jsonobject.getJSONArray("dataArray").getJSONObject(0);
                try {
                    data_obj = new JSONObject(data_str_utf8);
                    Log.d("My App", data_obj.toString());
                } catch (Throwable t) {
                    Log.e("My App", "Could not parse malformed JSON: \""
                            + contactus_jsonobject + "\"");
                }
                // Key "1" is read when the language is Arabic and key "2" otherwise, using the
                // same language test as the rest of the class.
                if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                    info = data_obj.getString("1");
                } // english
                else {

                    info = data_obj.getString("2");

                }

            } catch (Exception e) {

                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {

            // The page is read as UTF-8 to match the decoded text, and a "#" in it stays text.
            wv.loadDataWithBaseURL(null, LangHelper.getStyledFont(info), "text/html", "UTF-8", null);
        }
    }


}
