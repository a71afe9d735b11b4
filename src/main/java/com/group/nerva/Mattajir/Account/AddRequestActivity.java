/*
 * A request form whose Send button validates the keywords, category and quantity, then POSTs them
 * with Globals.requestType and Globals.accountId through the shared MyHttpClient. Categories load
 * first in a background task. It fills two parallel lists, names for the spinner and
 * WorldCountries objects that hold the codes, and wires the spinner so each selection stores its
 * code in category_id. The POST's outcome goes through onPostExecute to requestRes. requestRes
 * either opens the account screen on the tab that lists the new request or enables Send again.
 */
package com.group.nerva.Mattajir.Account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.JSONfunctions;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.WorldCountries;

import java.io.IOException;
import java.util.ArrayList;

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

/**
 * The request form: a request for quotation (Globals.requestType "1") or an urgent request ("2")
 * with its keywords, category, quantity and quantity type, sent for Globals.accountId. The account
 * screen lists the requests with Order/JSONAdapter (modes 6664 and 6665).
 */
public class AddRequestActivity extends FragmentActivity implements
        View.OnClickListener {

    Spinner categorySpinner, quantityTypeSpinner;
    /**
     * Spinner labels; entry i is the name of world_categories entry i, and entry 0 is the prompt.
     */
    ArrayList<String> category_list;
    /**
     * Category objects parallel to category_list; only their codes are read after loading.
     */
    ArrayList<WorldCountries> world_categories;
    /**
     * Used only while DownloadJSON_Categories parses the reply.
     */
    JSONArray category_jsonarray;
    JSONObject category_jsonobject;
    /**
     * Empty until a real category is picked. Choosing the placeholder sets it back to empty, and
     * onClick treats an empty value as missing.
     */
    String category_id = "";

    ProgressBar progressBar1;
    String[] error_messages;
    String[] quantity_type_codes;
    Button send_submit, cancel_btn;
    EditText editTextKeywords, editTextQuantity;
    TextView categoryLabel;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_request_form);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(Color.WHITE);
        // 1 -> RFQ, 2 -> URGENT
        toolbarTitle.setText(Globals.requestType.equals("2") ? R.string.urgent_request : R.string.request_for_quotation);
        // The activity title copies the toolbar text, so any requestType other than "2", including
        // an unset one, shows the quotation title.
        setTitle(toolbarTitle.getText());

        editTextKeywords = findViewById(R.id.keywords);
        editTextQuantity = findViewById(R.id.quantity);
        categoryLabel = findViewById(R.id.category_label);
        categorySpinner = findViewById(R.id.category_spinner);
        quantityTypeSpinner = findViewById(R.id.quantity_type_spinner);

        send_submit = findViewById(R.id.send_submit);
        cancel_btn = findViewById(R.id.cancel_btn);
        send_submit.setOnClickListener(this);
        cancel_btn.setOnClickListener(this);

        progressBar1 = findViewById(R.id.progressBar1);

        // Only entry 0, the empty-field message, is used on this screen.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            error_messages = getResources().getStringArray(R.array.error_messages_ar);
        } else {
            error_messages = getResources().getStringArray(R.array.error_messages_en);
        }

        // Spinner position i is the type with code quantity_type_codes[i]
        quantityTypeSpinner.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.quantity_types)));
        quantity_type_codes = getResources().getStringArray(R.array.quantity_type_codes);

        // Runs in the background. Until its onPostExecute sets the adapter, the category spinner
        // is empty and category_id stays empty, so Send reports a missing category.
        new DownloadJSON_Categories().execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.send_submit:
                // All three checks run before anything is sent, so every empty field is marked in
                // one tap rather than one at a time.
                boolean invalid = false;

                // Each empty field gets message 0; a category is picked when its code is set.
                if (editTextKeywords.getText().toString().equals("")) {
                    invalid = true;
                    editTextKeywords.setError(error_messages[0]);
                }
                if (category_id.equals("")) {
                    invalid = true;
                    categoryLabel.setError(error_messages[0]);
                }
                // The quantity is checked only for emptiness; whatever text the field holds is
                // sent as it stands.
                if (editTextQuantity.getText().toString().equals("")) {
                    invalid = true;
                    editTextQuantity.setError(error_messages[0]);
                }
                if (!invalid) {
                    // The quantity type code is taken by spinner position; for example, position 2
                    // sends quantity_type_codes[2].
                    sendRequest(editTextKeywords.getText().toString(), category_id,
                            editTextQuantity.getText().toString(),
                            quantity_type_codes[quantityTypeSpinner.getSelectedItemPosition()]);
                }
                break;
        }
    }

    /**
     * Result 1 means the request was stored: the account screen, which lists it, opens and this
     * screen closes. Otherwise Send is enabled again.
     */
    public void requestRes(int result) {
        // Results come from sendRequest: 1 stored, 2 any other server reply, -1 an I/O failure, -3
        // any other exception.
        if (result == 1) {
            // The account screen lists quotation requests on tab 2 and urgent ones on tab 3,
            // mirrored in Arabic.
            int tab = Globals.requestType.equals("1") ? 2 : 3;
            // UserAccountActivity reverses its five tabs in Arabic (position p shows page 4 - p).
            // So 4 - tab sends quotation requests to tab 2 in both languages, and urgent requests
            // to tab 1 in Arabic instead of 3.
            if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                Globals.globalTabPosition = 4 - tab;
            } else {
                Globals.globalTabPosition = tab;
            }
            // UserAccountActivity goes back to login unless the "logged" extra equals "logged", so
            // all three extras are needed.
            Intent in = new Intent(this, UserAccountActivity.class);
            in.putExtra("logged", "logged");
            in.putExtra("accountId", Globals.accountId);
            in.putExtra("accountUserName", Globals.userName);
            startActivity(in);
            // Finishing the form means Back from the account screen does not return to a request
            // that was already sent.
            finish();
        } else {
            // The typed fields are kept, so the user can tap Send again without retyping.
            send_submit.setEnabled(true);
            progressBar1.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Disables Send, then POSTs the form fields in the background. The result code it produces
     * reaches requestRes through onPostExecute on the main thread.
     */
    private void sendRequest(final String keywords, final String category, final String quantity, final String quantityType) {
        // Send stays disabled while the request is pending
        send_submit.setEnabled(false);
        progressBar1.setVisibility(View.VISIBLE);

        new AsyncTask<String, Integer, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {
                // The token and the device id are joined into a single token parameter, and fun
                // names the server function to call.
                String url_select = Globals.siteURL + "?token="
                        + Globals.token + Globals.device_id + "&fun="
                        + Globals.addrequest_URL;
                try {
                    // Going through MyHttpClient's single client and context sends the session
                    // cookies kept from earlier posts, such as the login.
                    HttpClient httpclient = MyHttpClient.getClient();
                    MyHttpClient.setlogged(true);
                    httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                    HttpPost httppost = new HttpPost(url_select);
                    ArrayList<NameValuePair> namevaluepairs = new ArrayList<NameValuePair>(6);
                    namevaluepairs.add(new BasicNameValuePair("userid", Globals.accountId));
                    namevaluepairs.add(new BasicNameValuePair("type", Globals.requestType));
                    namevaluepairs.add(new BasicNameValuePair("keywords", keywords));
                    namevaluepairs.add(new BasicNameValuePair("category", category));
                    namevaluepairs.add(new BasicNameValuePair("quantity", quantity));
                    namevaluepairs.add(new BasicNameValuePair("quantity_type", quantityType));
                    // The form body is encoded as UTF-8, so Arabic keywords reach the server
                    // intact.
                    httppost.setEntity(new UrlEncodedFormEntity(namevaluepairs, HTTP.UTF_8));
                    HttpResponse httpresponse = httpclient.execute(httppost, MyHttpClient.getContext());
                    HttpEntity entity = httpresponse.getEntity();
                    String result = EntityUtils.toString(entity);
                    Log.i(".......", result);
                    // Only this exact body counts as stored; any other text, even with extra
                    // whitespace, yields 2.
                    if (result.equals("request added")) {
                        return 1;
                    } else {
                        return 2;
                    }
                } catch (IOException e) {
                    // Failed connections and failed reads of the response end up here as -1; any
                    // other exception becomes -3.
                    return -1;
                } catch (Exception e) {
                    return -3;
                }
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Results 2 and -3 both fall to the default case and show the data error.
                switch (result) {
                    case 1: // request stored
                        Toast.makeText(AddRequestActivity.this, R.string.request_successfully, Toast.LENGTH_SHORT).show();
                        break;
                    case -1: // No connection
                        Toast.makeText(AddRequestActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                        break;
                    default: // unexpected server response
                        Toast.makeText(AddRequestActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                        break;
                }
                // Runs after the toast for every result, so Send is always either enabled again or
                // this screen closes.
                requestRes(result);
            }
        }.execute();
    }

    // download the companies' categories
    private class DownloadJSON_Categories extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Both lists are filled in the same order, so spinner position i is world_categories.get(i)
            world_categories = new ArrayList<WorldCountries>();
            category_list = new ArrayList<String>();
            // The placeholder at position 0 has no code: no category picked
            WorldCountries placeholder = new WorldCountries();
            placeholder.setCode("");
            world_categories.add(placeholder);
            category_list.add(getString(R.string.request_select_category));
            // Any exception while reading this reply is caught below. The lists then hold only the
            // placeholder, and no category can be picked.
            category_jsonobject = JSONfunctions
                    .getJSONfromURL(Globals.siteURL + "?token="
                            + Globals.token + Globals.device_id + "&fun="
                            + Globals.getsubcategory_URL + "&pid=1");
            try {
                // The array text is decoded again as UTF-8, as the other lists from the server are
                String data_str = category_jsonobject.getJSONArray("dataArray").toString();
                String data_str_utf8 = new String(data_str.getBytes("ISO-8859-1"), "UTF-8");
                // The array from the original reply is kept first, so if the re-parse below
                // throws, the loop still has an array to read.
                category_jsonarray = category_jsonobject.getJSONArray("dataArray");
                try {
                    category_jsonarray = new JSONArray(data_str_utf8);
                } catch (Throwable t) {
                    Log.e("My App", "Could not parse malformed JSON: \"" + category_jsonobject + "\"");
                }

                // Each element adds exactly one object and one label, which keeps the two lists
                // aligned by index.
                for (int i = 0; i < category_jsonarray.length(); i++) {
                    JSONObject category = category_jsonarray.getJSONObject(i);
                    WorldCountries world_categoryOBJ = new WorldCountries();
                    // optString gives "" when "id" is missing, so such a category behaves like the
                    // placeholder when selected.
                    world_categoryOBJ.setCode(category.optString("id"));
                    world_categoryOBJ.setCountry_ar(category.optString("ar_name"));
                    world_categoryOBJ.setCountry_en(category.optString("en_name"));
                    world_categories.add(world_categoryOBJ);
                    // The label depends on the language; the object stores both names either way.
                    if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                        category_list.add(category.optString("ar_name"));
                    } else {
                        category_list.add(category.optString("en_name"));
                    }
                }
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // Runs on the main thread once both lists are complete, so the adapter never sees them
            // half filled.
            categorySpinner.setAdapter(new ArrayAdapter<String>(AddRequestActivity.this,
                    android.R.layout.simple_spinner_dropdown_item,
                    category_list));
            categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Spinner position indexes world_categories directly. Position 0, the
                    // placeholder, yields "", which clears any earlier choice.
                    category_id = world_categories.get(position).getCode();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }
}
