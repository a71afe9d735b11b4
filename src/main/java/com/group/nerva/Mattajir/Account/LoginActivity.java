/*
 * Checks that e-mail and password are filled, then POSTs them through the shared MyHttpClient in a
 * background task. It maps the reply to a result code that onPostExecute turns into either logIn
 * or a toast. The background step stores the reply's first user object in user_jsonData, which
 * logIn reads on the main thread, so logIn must run only after a result of 1. logIn copies the
 * user into Globals and the preferences and replaces this screen with the account screen.
 */
package com.group.nerva.Mattajir.Account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Logs the user in with e-mail and password. The server answers {"dataArray":[user]} on a match
 * and {"dataArray":false} otherwise; a match fills the user in Globals and the preferences and
 * opens the account screen.
 */
public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    EditText editTextEmail;
    EditText editTextPassword;
    Button login_btn;
    ProgressBar progressBar1;
    String[] error_messages;
    /**
     * Set by the background task only on a match, then read by logIn.
     */
    JSONObject user_jsonData;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_form);

        editTextEmail = findViewById(R.id.email);
        editTextPassword = findViewById(R.id.password);
        login_btn = findViewById(R.id.login_btn);
        progressBar1 = findViewById(R.id.progressBar1);
        login_btn.setOnClickListener(this);

        setTitle(R.string.login_title);
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            error_messages = getResources().getStringArray(R.array.error_messages_ar);
        } else {
            error_messages = getResources().getStringArray(R.array.error_messages_en);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Read on the main thread before the task starts; they are final so the anonymous task can
        // send them.
        final String email = editTextEmail.getText().toString();
        final String password = editTextPassword.getText().toString();

        // An empty field is marked and nothing is sent.
        Drawable dr = getResources().getDrawable(R.drawable.error);
        // Both fields are checked before returning, so each empty one is marked in the same tap.
        if (email.equals("") || password.equals("")) {
            if (email.equals("")) {
                editTextEmail.setCompoundDrawables(null, null, dr, null);
                editTextEmail.setError(error_messages[0]);
            }
            if (password.equals("")) {
                editTextPassword.setCompoundDrawables(null, null, dr, null);
                editTextPassword.setError(error_messages[0]);
            }
            return;
        }

        // Disabled while the request runs, so a second tap cannot start another login;
        // onPostExecute enables it again for every result.
        login_btn.setEnabled(false);
        progressBar1.setVisibility(View.VISIBLE);
        new AsyncTask<String, Integer, Integer>() {

            protected Integer doInBackground(String... urls) {
                String uri = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.login_URL;
                try {
                    HttpClient httpclient = MyHttpClient.getClient();
                    MyHttpClient.setlogged(true);
                    // This string is the same parameter key as
                    // CoreProtocolPNames.PROTOCOL_VERSION.
                    httpclient.getParams().setParameter("http.protocol.version", HttpVersion.HTTP_1_1);
                    HttpPost httppost = new HttpPost(uri);
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("e_mail", email));
                    nameValuePairs.add(new BasicNameValuePair("password", password));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                    HttpResponse response = httpclient.execute(httppost, MyHttpClient.getContext());
                    // The body is decoded as UTF-8, so non-ASCII names in the user object are read
                    // correctly.
                    String responseText = EntityUtils.toString(response.getEntity(), "UTF-8");
                    Log.i(".......", responseText);

                    // "false" in dataArray: no user with this e-mail and password.
                    JSONObject reply = new JSONObject(responseText);
                    // getString returns the JSON text of whatever dataArray holds, so only a
                    // literal false matches here. A reply with no dataArray throws JSONException
                    // and gives 3.
                    if (reply.getString("dataArray").equals("false")) {
                        return 2;
                    }
                    // On a match only the first user is used. An empty array, or an object in
                    // place of an array, throws JSONException and gives 3.
                    user_jsonData = reply.getJSONArray("dataArray").getJSONObject(0);
                    return 1;
                } catch (IOException e) {
                    // -1 covers network and read failures, 3 a reply that is not the expected JSON
                    // shape, and -3 anything else.
                    return -1;
                } catch (JSONException e) {
                    return 3;
                } catch (Exception e) {
                    return -3;
                }
            }

            protected void onPostExecute(Integer result) {
                // The button and the progress bar are reset before dispatch, whatever the result.
                login_btn.setEnabled(true);
                progressBar1.setVisibility(View.INVISIBLE);
                switch (result) {
                    case 1:
                        logIn(email, password);
                        break;
                    case 2:
                        Toast.makeText(LoginActivity.this, R.string.non_valid_credentials, Toast.LENGTH_SHORT).show();
                        break;
                    case 3:
                        Toast.makeText(LoginActivity.this, R.string.wrong_json_result, Toast.LENGTH_SHORT).show();
                        break;
                    case -1:
                        Toast.makeText(LoginActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                        break;
                    case -3:
                        Toast.makeText(LoginActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }.execute();
    }

    /**
     * Keeps the user of the reply in Globals and in the preferences under EditProfileActivity's
     * keys, then opens the account screen. "type" "1" is a company, "verified" "1" a verified user.
     */
    void logIn(String email, String password) {
        // optString yields "" for missing fields; for example, a reply without last_name gives a
        // userName ending in a space.
        Globals.accountId = user_jsonData.optString("id");
        Globals.userName = user_jsonData.optString("first_name") + " " + user_jsonData.optString("last_name");
        Globals.accountUserName = Globals.userName;
        Globals.loginMode = user_jsonData.optString("type");
        Globals.userIsVerified = user_jsonData.optString("verified").equals("1");
        Globals.logged = true;

        // Preferences are private to the app. commit writes them synchronously before the account
        // screen opens.
        SharedPreferences preferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("firsttime", false);
        editor.putString("userName", Globals.userName);
        editor.putString("userEmail", email);
        editor.putString("UserPW", password);
        editor.putString("UserMode", Globals.loginMode);
        editor.commit();

        // UserAccountActivity opens on this tab position.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            Globals.globalTabPosition = 1;
        } else {
            Globals.globalTabPosition = 0;
        }
        // UserAccountActivity goes back to login unless "logged" is exactly "logged", so these
        // extras must be set.
        Intent in = new Intent(this, UserAccountActivity.class);
        in.putExtra("logged", "logged");
        in.putExtra("accountId", Globals.accountId);
        in.putExtra("accountUserName", Globals.userName);
        startActivity(in);
        // Finishing means Back from the account screen does not return to the login form.
        finish();
    }
}
