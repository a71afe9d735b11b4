/*
 * Loads the signed-in user's profile from the server into an edit form, lets the user change it,
 * and posts the changed values back. onCreate binds the views, afterviews sets Arabic or English
 * texts, and three background tasks then fetch the user record, the nationality list and the
 * country-of-residence list. The list tasks read the fetched record in user_jsonData to preselect
 * spinner entries, and each spinner copies the chosen entry's code into a text field that the save
 * request later sends. Gender, picked location and account id travel through static Globals
 * fields. Save validates the form, posts it, and hands the outcome to logInRes, which on success
 * stores the user in shared preferences and opens MainActivity.
 */
package com.group.nerva.Mattajir.Account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.JSONfunctions;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.MainActivity;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.WorldCountries;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class EditProfileActivity extends FragmentActivity implements
        View.OnClickListener,
        GoogleApiClient.OnConnectionFailedListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Public and never set in this class; requests and the cancel path use Globals.accountId
     * instead.
     */
    public String accountId;
    JSONArray country_jsonarray;
    JSONObject country_jsonobject;
    EditText editTextAddress;
    EditText editTextArea;
    EditText editTextBirthDate;
    EditText editTextConfirmPassword;
    EditText editTextEmail;
    EditText editTextEmerate;
    // Information definition
    EditText editTextFirstname;
    EditText editTextLastname;
    EditText editTextLocation;
    EditText editTextMobile;
    EditText editTextNationality;
    EditText editTextPassword;
    Spinner emeratesSpinner;
    String[] error_messages;
    RadioGroup genderRadioGroup;
    String lang;
    Button login_btn;
    ProgressBar progressBar1;
    RadioButton radioBtFemale;
    RadioButton radioBtMale;
    Button register_submit;
    /**
     * Starts as an empty object so optString lookups on it return "" until the user record
     * arrives, which makes the spinner lookups fall back to position 0.
     */
    JSONObject user_jsonData = new JSONObject();
    JSONObject user_jsonobject;
    Spinner nationalitiesSpinner;
    private GoogleApiClient mGoogleApiClient;
    public String accountUserName = "";
    /**
     * Display labels for the two spinners, index for index with world_countries and emerates;
     * index 0 of each is a placeholder entry with code "0".
     */
    ArrayList<String> country_list, emerate_list;
    ArrayList<WorldCountries> world_countries, emerates;
    /**
     * Spinner positions found for the user's stored nationality and country, and the gender number
     * read from the record (1 male, 2 female).
     */
    int country_inx = 0, emerate_inx = 0, gender_inx = 0;
    JSONObject emerate_jsonobject;
    JSONArray emerate_jsonarray;

@Override
   protected void attachBaseContext(Context newBase) {
      // Wraps the base context so the Calligraphy library can apply its custom fonts to every view
      // this activity inflates.
      super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up first because the focus listeners, afterviews and the background
        // tasks all dereference these fields.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_profile_form);

            editTextFirstname = findViewById(R.id.firstname);
            editTextLastname = findViewById(R.id.lastname);
            editTextEmail = findViewById(R.id.email);
            editTextMobile = findViewById(R.id.mobile);
            editTextPassword = findViewById(R.id.password);
            editTextConfirmPassword = findViewById(R.id.confirm_password);
            editTextEmerate = findViewById(R.id.emerate);
            editTextArea = findViewById(R.id.area);
            editTextAddress = findViewById(R.id.address);
        editTextBirthDate = findViewById(R.id.birthDate);
        editTextNationality = findViewById(R.id.nationality);
        editTextLocation = findViewById(R.id.location);
        // Focusing the location field opens the place picker instead of taking typed text; the
        // result comes back through onActivityResult.
        editTextLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    SharedPreferences preferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
                    String userLatitude = preferences.getString("UserLatitude", "");
                    String userLongitude = preferences.getString("UserLongitude", "");
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    // Only when both stored coordinates are non-empty is the picker given bounds;
                    // otherwise it opens with its default view.
                    if (!(userLatitude.equals("") || userLatitude.equals(null) || userLatitude.isEmpty()) && !(userLongitude.equals("") || userLongitude.equals(null) || userLongitude.isEmpty()))
                        builder.setLatLngBounds(new LatLngBounds(new LatLng(Double.parseDouble(userLatitude), Double.parseDouble(userLongitude)), new LatLng(Double.parseDouble(userLatitude), Double.parseDouble(userLongitude))));

                    try {
                        // PLACE_PICKER_REQUEST is an instance field initialised before onCreate
                        // runs, so it is already 1 here even though it is declared further down.
                        startActivityForResult(builder.build(EditProfileActivity.this), PLACE_PICKER_REQUEST);
                    } catch (GooglePlayServicesRepairableException e) {
                        // If Play services are missing or need repair, the stack trace is logged
                        // and no picker appears, so the location field keeps its text.
                        e.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Focusing the birth date field shows a date picker dialog rather than the keyboard.
        editTextBirthDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
            }
        });
        genderRadioGroup = findViewById(R.id.radio_group_mode);
        radioBtMale = findViewById(R.id.radio_gender_male);
        radioBtFemale = findViewById(R.id.radio_gender_female);
        genderRadioGroup.setOnCheckedChangeListener(this);
        // Checking male fires onCheckedChanged, so Globals.userGender holds "1" before the user
        // record can switch it to female.
        radioBtMale.setChecked(true);
        radioBtFemale.setChecked(false);
        register_submit = findViewById(R.id.register_submit);
            login_btn = findViewById(R.id.login_btn);
            progressBar1 = findViewById(R.id.progressBar1);
        nationalitiesSpinner = findViewById(R.id.country_spinner);
        emeratesSpinner = findViewById(R.id.emerate_spinner);
        // Must run after register_submit and login_btn are found, since it attaches click
        // listeners and sets their labels.
        afterviews();
        // With the serial executor that AsyncTask.execute uses on current Android versions, these
        // three tasks do their background work in this order, so user_jsonData is filled before
        // the list tasks look up the stored codes.
        new DownloadJSON_UserInfo().execute();
        new DownloadJSON_Nationalities().execute();
        new DownloadJSON_Emerates().execute();
    }

    private void setupActionBar() {
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating a menu, so the options menu has no items.
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private int PLACE_PICKER_REQUEST = 1;

    /**
     * Only a successful place-picker result is handled; cancelling leaves the location field and
     * Globals unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, this);

            StringBuilder stBuilder = new StringBuilder();
            String placename = String.format("%s", place.getName());
            String latitude = String.valueOf(place.getLatLng().latitude);
            String longitude = String.valueOf(place.getLatLng().longitude);
            String address = String.format("%s", place.getAddress());
            stBuilder.append("Name: ").append(placename).append("\n");
            // The assignments inside append store the picked coordinates and address in Globals
            // while the display text is built.
            stBuilder.append("Latitude: ").append(Globals.userLatitude = latitude).append("\n");
            stBuilder.append("Logitude: ").append(Globals.userLongitude = longitude).append("\n");
            stBuilder.append("Address: ").append(Globals.userAddress = address);
            // The four-line text built above is both kept in Globals.userLocation and shown in the
            // field, and that same text is what the save request sends as location.
            Globals.userLocation = stBuilder.toString();
            editTextLocation.setText(stBuilder.toString());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio button to the gender code sent to the server: "1" for male, "2"
        // for female, and "1" for any other id.
        switch (checkedId) {

            case R.id.radio_gender_male:
                Globals.userGender = "1";
                break;
            case R.id.radio_gender_female:
                Globals.userGender = "2";
                break;
            default:
                Globals.userGender = "1";
                break;
        }
    }

    /**
     * Scans every entry and keeps the last index whose code equals the given one; with codes
     * ["0","5","7"] a lookup of "7" returns 2, and an unknown code returns 0, the placeholder.
     */
    int getCountryPosition(String Code) {
        int position = 0;
        for (int i = 0; i < world_countries.size(); i++) {
            if (world_countries.get(i).getCode().equals(Code)) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Same scan as getCountryPosition over the country-of-residence list, so an unmatched or empty
     * code selects the placeholder at index 0.
     */
    int getEmeratePosition(String Code) {
        int position = 0;
        for (int i = 0; i < emerates.size(); i++) {
            if (emerates.get(i).getCode().equals(Code)) {
                position = i;
            }
        }
        return position;
    }

    void afterviews() {
        register_submit.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        // The language check picks both the button labels and the error text array; entries 0, 2
        // and 3 of that array are used for an empty field, a bad email and a password mismatch.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            lang = "ar";
            EditProfileActivity.this.setTitle("تعديل بروفايل");
            register_submit.setText("حفظ");
            login_btn.setText("إلغاء");
            error_messages = getResources().getStringArray(
                    R.array.error_messages_ar);

        } else {
            lang = "en";
            EditProfileActivity.this.setTitle("Edit profile");
            register_submit.setText("Save");
            login_btn.setText("Cancel");
            error_messages = getResources().getStringArray(
                    R.array.error_messages_en);

        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home/up action is consumed and does nothing.
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Result 1 means the server accepted the update; 2 and 3 both re-enable Save and hide the
     * spinner so the user can retry; any other value changes nothing.
     */
    public void logInRes(int result) {
        if (result == 2) {
            register_submit.setEnabled(true);
            progressBar1.setVisibility(View.INVISIBLE);
        } else {
            if (result == 3) {
                register_submit.setEnabled(true);
                progressBar1.setVisibility(View.INVISIBLE);
            } else {
                if (result == 1) {
                    Globals.logged = true;
                    // Saves the edited name, email, password and login mode so later launches see
                    // the updated account, then replaces this screen with MainActivity.
                    SharedPreferences preferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("firsttime", false);
                    editor.putString("userName", editTextFirstname.getText().toString() + " " + editTextLastname.getText().toString());
                    editor.putString("userEmail", editTextEmail.getText().toString());
                    editor.putString("UserPW", editTextPassword.getText().toString());
                    editor.putString("UserMode", Globals.loginMode.toString());
                    // commit writes synchronously, so the values are on disk before MainActivity
                    // starts and reads them.
                    editor.commit();
                    startActivity(new Intent(EditProfileActivity.this,
                            MainActivity.class));
                    EditProfileActivity.this.finish();
                }
            }
        }
    }

    private boolean isValidEmail(String email) {
        boolean isValid = false;

        // The domain must end in a dot and at least two letters, so an address ending in a
        // one-letter part or with no dot after the @ fails.
        String expression = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Compares the two fields exactly, so trailing spaces or case differences count as a mismatch.
     */
    private boolean isPasswordsMatch() {
        if (editTextPassword.getText().toString().equals(editTextConfirmPassword.getText().toString()))
            return true;

        return false;

    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.register_submit:
                boolean hasEmptyField = false;
                boolean ifEmailWrong = false;
                boolean ifPasswordNotMatch = false;

                Drawable dr = getResources().getDrawable(R.drawable.error);
                // Nationality and country codes are part of this emptiness test but get no error
                // marker below; they are normally filled by the spinner listeners, where even the
                // placeholder writes "0".
                if (editTextFirstname.getText().toString().equals("") || editTextLastname.getText().toString().equals("") ||
                        editTextEmail.getText().toString().equals("") || editTextMobile.getText().toString().equals("") ||
                        editTextPassword.getText().toString().equals("") || editTextConfirmPassword.getText().toString().equals("") ||
                        editTextAddress.getText().toString().equals("") || editTextNationality.getText().toString().equals("") ||
                        editTextEmerate.getText().toString().equals("") || editTextBirthDate.getText().toString().equals(""))
                {
                    hasEmptyField = true;
                    if (editTextFirstname.getText().toString().equals("")) {
                        editTextFirstname.setCompoundDrawables(null, null, dr, null);
                        editTextFirstname.setError(error_messages[0]);
                    }

                    if (editTextLastname.getText().toString().equals("")) {
                        editTextLastname.setCompoundDrawables(null, null, dr, null);
                        editTextLastname.setError(error_messages[0]);
                    }

                    if (editTextEmail.getText().toString().equals("")) {
                        editTextEmail.setCompoundDrawables(null, null, dr, null);
                        editTextEmail.setError(error_messages[0]);
                    } else {
                        // Email format is checked here and again below the block, so a bad address
                        // is marked whether or not other fields are empty.
                        if (!isValidEmail(editTextEmail.getText().toString())) {
                            ifEmailWrong = true;
                            editTextEmail.setCompoundDrawables(null, null, dr, null);
                            editTextEmail.setError(error_messages[2]);

                        }
                    }
                    if (editTextMobile.getText().toString().equals("")) {
                        editTextMobile.setCompoundDrawables(null, null, dr, null);
                        editTextMobile.setError(error_messages[0]);
                    }
                    if (editTextPassword.getText().toString().equals("")) {
                        editTextPassword.setCompoundDrawables(null, null, dr, null);
                        editTextPassword.setError(error_messages[0]);
                    }

                    if (editTextConfirmPassword.getText().toString().equals("")) {
                        editTextConfirmPassword.setCompoundDrawables(null, null, dr, null);
                        editTextConfirmPassword.setError(error_messages[0]);
                    }
                    if (editTextAddress.getText().toString().equals("")) {
                        editTextAddress.setCompoundDrawables(null, null, dr, null);
                        editTextAddress.setError(error_messages[0]);
                    }
                    if (editTextBirthDate.getText().toString().equals("")) {
                        editTextBirthDate.setCompoundDrawables(null, null, dr, null);
                        editTextBirthDate.setError(error_messages[0]);
                    }

                    }

                if (!editTextEmail.getText().toString().equals("")) {
                    if (!isValidEmail(editTextEmail.getText().toString())) {
                        ifEmailWrong = true;
                        editTextEmail.setCompoundDrawables(null, null, dr, null);
                        editTextEmail.setError(error_messages[2]);

                    }
                }

                // The mismatch check runs only when both password fields have text, leaving empty
                // ones to the empty-field markers above.
                if (!editTextPassword.getText().toString().equals("") && !editTextConfirmPassword.getText().toString().equals("")) {
                    if (!isPasswordsMatch()) {
                        ifPasswordNotMatch = true;
                        editTextConfirmPassword.setCompoundDrawables(null, null,
                                dr, null);
                        editTextConfirmPassword.setError(error_messages[3]);
                    }
                }

                // The request is sent only when no flag was raised; Save is disabled until
                // logInRes re-enables it, which blocks a second submit while one is pending.
                if (!hasEmptyField && !ifEmailWrong && !ifPasswordNotMatch) {
                    Toast.makeText(EditProfileActivity.this, "registering in... ", Toast.LENGTH_SHORT).show();
                    register_submit.setEnabled(false);
                    progressBar1.setVisibility(View.VISIBLE);
                    new AsyncTask<String, Integer, Integer>() {
                        boolean res = false;

                        protected Integer doInBackground(String... urls) {
                            int result = -1;
                            // The function to call and the token plus device id go in the query
                            // string, while the profile values go in the form body.
                            String uri = Globals.siteURL
                                    + "?token=" + Globals.token + Globals.device_id + "&fun=" +
                                    Globals.update_profile_URL;
                            try {
                                // Uses the shared client and its context, unlike the profile
                                // download, which creates its own client.
                                HttpClient httpclient = MyHttpClient.getClient();
                                MyHttpClient.setlogged(true);
                                httpclient.getParams().setParameter(
                                        "http.protocol.version",
                                        HttpVersion.HTTP_1_1);
                                HttpPost httppost = new HttpPost(uri);
                                // Add your data
                                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                        1);
                                nameValuePairs.add(new BasicNameValuePair(
                                        "first_name", editTextFirstname
                                        .getText().toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "last_name", editTextLastname.getText()
                                        .toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "e_mail", editTextEmail.getText()
                                        .toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "mobile", editTextMobile.getText()
                                        .toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "password", editTextPassword.getText()
                                        .toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "address", editTextAddress.getText()
                                        .toString()));
                                // Gender comes from Globals, set by onCheckedChanged, rather than
                                // from the radio buttons directly.
                                nameValuePairs.add(new BasicNameValuePair(
                                        "gender", Globals.userGender
                                        .toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "nationality", editTextNationality.getText()
                                        .toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "location", editTextLocation.getText()
                                        .toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "birth_date", editTextBirthDate.getText()
                                        .toString()));
                                // The hidden emirate field holds the code chosen in the
                                // country-of-residence spinner and is sent under the key country.
                                nameValuePairs.add(new BasicNameValuePair(
                                        "country", editTextEmerate.getText()
                                        .toString()));
                                nameValuePairs.add(new BasicNameValuePair(
                                        "type", "1"));
                                // Globals.accountId identifies which profile the server updates.
                                nameValuePairs.add(new BasicNameValuePair(
                                        "clientid", Globals.accountId.toString()));
                                httppost.setEntity(new UrlEncodedFormEntity(
                                        nameValuePairs, HTTP.UTF_8));
                                // Execute HTTP Post Request
                                HttpResponse response = httpclient.execute(
                                        httppost, MyHttpClient.getContext());
                                String responseText = EntityUtils.toString(response
                                        .getEntity());
                                Log.i(".......", responseText);
                                // Success is recognised only by this exact response text; any
                                // other body, including a JSON error, yields 2.
                                if (responseText
                                        .equals("user profile has been updated Successfully")) {
                                    result = 1;
                                } else {
                                    result = 2;
                                }
                            } catch (IOException e) {
                                // Network failures map to -1 and any other exception to -3;
                                // onPostExecute shows a matching toast for each.
                                result = -1;
                            } catch (Exception e) {
                                result = -3;
                            }

                            return result;
                        }

                        protected void onPostExecute(Integer result) {
                            super.onPostExecute(result);
                            // Each outcome shows a toast and calls logInRes; 1 completes the flow,
                            // and every failure code ends in the retry state.
                            switch (result) {
                                case 1:
                                    Toast.makeText(EditProfileActivity.this, R.string.edited_Successfully, Toast.LENGTH_SHORT).show();
                                    logInRes(1);
                                    break;
                                case 2:
                                    Toast.makeText(EditProfileActivity.this, R.string.non_valid_credentials, Toast.LENGTH_SHORT).show();
                                    logInRes(2);
                                    break;
                                case 3:
                                    Toast.makeText(EditProfileActivity.this, R.string.wrong_json_result, Toast.LENGTH_SHORT).show();
                                    logInRes(3);

                                    break;
                                case -1:
                                    logInRes(3);
                                    Toast.makeText(EditProfileActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();

                                    break;
                                case -2:
                                    logInRes(3);
                                    Toast.makeText(EditProfileActivity.this, R.string.No_Result, Toast.LENGTH_SHORT).show();
                                    break;
                                case -3:
                                    logInRes(3);
                                    Toast.makeText(EditProfileActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
                                    break;

                            }

                        }
                    }.execute();
                }
                break;
            case R.id.login_btn:
                // Cancel opens the account screen with the current account id and name; the tab
                // index is 1 for Arabic and 0 otherwise, which suggests the tab order is mirrored
                // for right-to-left layouts.
                try {
                    if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                        Globals.globalTabPosition = 1;
                    } else {
                        Globals.globalTabPosition = 0;
                    }
                    Intent in = new Intent(this, UserAccountActivity.class);
                    in.putExtra("logged", "logged");
                    in.putExtra("accountId", Globals.accountId);
                    in.putExtra("accountUserName", Globals.userName);
                    startActivity(in);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Finishes even if starting the account screen threw, so Cancel always leaves this
                // screen.
                EditProfileActivity.this.finish();
                break;
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult ConnectionResult) {

    }

    /**
     * Builds the country-of-residence list: a placeholder with code "0" first, then one entry per
     * element of the server's dataArray, kept in parallel with the display labels.
     */
    private class DownloadJSON_Emerates extends AsyncTask<Void, Void, Void> {

        // Parse JSON
        @Override
        protected Void doInBackground(Void... arg0) {
            // Both lists are recreated before the fetch, so the adapter always gets at least the
            // placeholder even if the fetch or parsing fails partway.
            emerates = new ArrayList<>();
            emerate_list = new ArrayList<>();
            emerate_jsonobject = JSONfunctions.getJSONfromURL(Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getnationalities_URL);
            try {
                String result = emerate_jsonobject.getJSONArray("dataArray").toString();
                // Re-reads the text as UTF-8 bytes that had been decoded as ISO-8859-1, so a
                // two-byte UTF-8 character that arrived as two Latin-1 characters becomes one
                // character again.
                result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
                emerate_jsonarray = emerate_jsonobject.getJSONArray("dataArray");
                try {
                    // If the re-encoded text fails to parse, the array taken straight from the
                    // response on the previous line is kept.
                    emerate_jsonarray = new JSONArray(result);
                    Log.d("My App", emerate_jsonarray.toString());
                } catch (Throwable t) {
                    Log.e("My App", "Could not parse malformed JSON: \"" + emerate_jsonarray + "\"");
                }
                WorldCountries world_country = new WorldCountries();
                world_country.setCode("0");
                world_country.setCountry_ar("اختر دولة الإقامة ...");
                world_country.setCountry_en("Select country of residence ...");
                emerates.add(world_country);
                if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                    emerate_list.add("اختر دولة الإقامة ...");
                } else {
                    emerate_list.add("Select country of residence ...");
                }
                // Element i of the array lands at list index i + 1 because of the placeholder, and
                // the label list follows the same order, so a spinner position always indexes the
                // matching code.
                for (int i = 0; i < emerate_jsonarray.length(); i++) {
                    emerate_jsonobject = emerate_jsonarray.getJSONObject(i);
                    world_country = new WorldCountries();
                    world_country
                            .setCode(emerate_jsonobject.optString("Code"));
                    world_country.setCountry_ar(emerate_jsonobject
                            .optString("ar_title"));
                    world_country.setCountry_en(emerate_jsonobject
                            .optString("en_title"));
                    emerates.add(world_country);
                    if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                        emerate_list.add(emerate_jsonobject.optString("ar_title"));
                    } else {
                        emerate_list.add(emerate_jsonobject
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
            // The spinner is looked up by id here rather than through the emeratesSpinner field.
            Spinner emerate_spinner = findViewById(R.id.emerate_spinner);
            emerate_spinner.setAdapter(new ArrayAdapter<>(EditProfileActivity.this,
                    android.R.layout.simple_spinner_dropdown_item,
                    emerate_list));
            // Preselects the user's stored country_id; an empty or unknown id leaves the
            // placeholder selected.
            emerate_inx = getEmeratePosition(user_jsonData.optString("country_id").toString());
            emerate_spinner.setSelection(emerate_inx);
            emerate_spinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // The spinner also reports its initial selection, so the hidden field
                            // ends up holding the selected entry's code, which is "0" when no
                            // stored id matched.
                            editTextEmerate.setText(emerates.get(position).getCode());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

        }
    }

    /**
     * Same steps as DownloadJSON_Emerates for the nationality list, with its own placeholder, and
     * also requesting Globals.getnationalities_URL.
     */
    private class DownloadJSON_Nationalities extends AsyncTask<Void, Void, Void> {

        // Parse JSON
        @Override
        protected Void doInBackground(Void... arg0) {
            world_countries = new ArrayList<>();
            country_list = new ArrayList<>();
            country_jsonobject = JSONfunctions.getJSONfromURL(Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getnationalities_URL);
            try {
                // Same Latin-1 to UTF-8 re-read as in the country task, with the directly parsed
                // array kept if the re-read text fails to parse.
                String result = country_jsonobject.getJSONArray("dataArray").toString();
                result = new String(result.getBytes("ISO-8859-1"), "UTF-8");
                country_jsonarray = country_jsonobject.getJSONArray("dataArray");
                try {
                    country_jsonarray = new JSONArray(result);
                    Log.d("My App", country_jsonarray.toString());
                } catch (Throwable t) {
                    Log.e("My App", "Could not parse malformed JSON: \"" + country_jsonarray + "\"");
                }
                WorldCountries world_country = new WorldCountries();
                world_country.setCode("0");
                world_country.setCountry_ar("اختر الجنسية ...");
                world_country.setCountry_en("Select nationality ...");
                world_countries.add(world_country);
                if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                    country_list.add("اختر الجنسية ...");
                } else {
                    country_list.add("Select nationality ...");
                }

                for (int i = 0; i < country_jsonarray.length(); i++) {
                    country_jsonobject = country_jsonarray.getJSONObject(i);
                    world_country = new WorldCountries();
                    world_country.setCode(country_jsonobject.optString("Code"));
                    world_country.setCountry_ar(country_jsonobject
                            .optString("ar_title"));
                    world_country.setCountry_en(country_jsonobject.optString("en_title"));
                    world_countries.add(world_country);
                    if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                        country_list.add(country_jsonobject.optString("ar_title"));
                    } else {
                        country_list
                                .add(country_jsonobject.optString("en_title"));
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
            Spinner country_spinner = findViewById(R.id.nationality_spinner);
            country_spinner.setAdapter(new ArrayAdapter<String>(EditProfileActivity.this,
                    android.R.layout.simple_spinner_dropdown_item,
                    country_list));
            // Uses the stored nationality_id, and falls back to index 0 when the record has not
            // loaded or the id is unknown.
            country_inx = getCountryPosition(user_jsonData.optString("nationality_id").toString());
            country_spinner.setSelection(country_inx);
            country_spinner
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                                   View view, int position, long id) {
                            // Copies the chosen nationality's code into the hidden field that the
                            // save request sends as nationality.
                            editTextNationality.setText(world_countries.get(position).getCode());
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

        }
    }

    /**
     * Fetches the signed-in user's record and fills the form with it; it returns "1" on success,
     * "-1" for a non-200 status, "-2" for unparsable JSON and "-3" for any other failure.
     */
    public class DownloadJSON_UserInfo extends AsyncTask<String, String, String> {
        /**
         * Built when the task object is created, so it uses the Globals values current at that
         * moment.
         */
        String yourJsonStringUrl = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" +
                Globals.getuserbyid_URL + "&id=" + Globals.accountId;

        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {

                HttpGet httpget;

                httpget = new HttpGet(yourJsonStringUrl);

                // Making HTTP request
                // Create a new HttpClient
                HttpClient httpclient = new DefaultHttpClient();

                // Execute HTTP Get Request
                HttpResponse response = httpclient.execute(httpget);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String result = EntityUtils.toString(
                            response.getEntity(), "UTF-8");
                    user_jsonobject = new JSONObject(result);

                    // Only the first element of dataArray is used; an empty array throws
                    // JSONException and returns "-2".
                    user_jsonData = user_jsonobject
                            .getJSONArray("dataArray").getJSONObject(0);

                } else {
                    return "-1";
                }

            } catch (JSONException e) {

                return "-2";

            } catch (Exception e) {
                return "-3";
            }

            return "1";
        }

        protected void onPostExecute(String result) {
            switch (result) {
                case "1":
                    // Load JSON data here
                    editTextFirstname.setText(user_jsonData
                            .optString("first_name").toString());
                    editTextLastname.setText(user_jsonData
                            .optString("last_name").toString());
                    editTextEmail.setText(user_jsonData.optString("email")
                            .toString());
                    editTextMobile.setText(user_jsonData.optString("mobile")
                            .toString());
                    // The stored password fills both password fields, so an unchanged form passes
                    // the match check on Save.
                    editTextPassword.setText(user_jsonData.optString("password")
                            .toString());
                    editTextConfirmPassword.setText(user_jsonData.optString("password")
                            .toString());
                    editTextEmerate.setText(user_jsonData.optString("country_id")
                            .toString());
                    editTextAddress.setText(user_jsonData.optString("address")
                            .toString());
                    editTextNationality.setText(user_jsonData.optString("nationality_id")
                            .toString());
                    editTextLocation.setText(user_jsonData.optString("location")
                            .toString());
                    // The date of birth is converted for display only when present, using the
                    // Arabic or the default formatter depending on the language.
                    String dob = user_jsonData.optString("dob").toString();
                    if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                        if (!dob.equals("")) dob = LangHelper.arabicToDecimalDateTime(dob);
                        editTextBirthDate.setText(dob);
                    } else {
                        if (!dob.equals("")) dob = LangHelper.DateFormatter(dob);
                        editTextBirthDate.setText(dob);
                    }
                    // Gender defaults to 1 (male) when sex is empty; only the value 2 selects
                    // female, and checking a button fires onCheckedChanged, which updates
                    // Globals.userGender.
                    gender_inx = 1;
                    if (!user_jsonData.optString("sex").toString().equals(""))
                        gender_inx = Integer.parseInt(user_jsonData.optString("sex").toString());
                    if (gender_inx == 2)
                        radioBtFemale.setChecked(true);
                    else
                        radioBtMale.setChecked(true);
                    break;
                // On any failure code the form keeps its empty fields and no message is shown.
                case "-1":
                    break;
                case "-2":
                    break;
                case "-3":
                    break;
                default:
                    break;
            }
        }

    }
}
