/*
 * Shows the partner entries for one menu id as a grid that is filled from the news endpoint, and
 * opens GlobalDetailActivity for the entry that is tapped. onCreate reads the menu id, picks the
 * language code ("1" for Arabic with a right-to-left layout, "2" otherwise), and attaches the
 * adapter to the grid. It then calls queryJSON, which fetches the list in the background and
 * passes it to the adapter. Both lang and mid must be set before queryJSON runs, because both go
 * into the query string.
 */
package com.group.nerva.Mattajir.Partners;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.group.nerva.Mattajir.Rewards.GlobalDetailActivity;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.InformationCenter.JSONAdapter;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class PartnersActivity extends FragmentActivity implements AdapterView.OnItemClickListener {

    private static final String ARG_MENU_ID = "menu_id";
    private static final String QUERY_URL = Globals.newsURL;
    private int mid;
    String lang;
    GridView mainGridView;
    JSONAdapter mJSONAdapter;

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
        setContentView(R.layout.partners_grid);

        // The menu id arrives as a string extra and is parsed here, so a missing or non-numeric
        // value throws before the grid is built.
        mid= Integer.parseInt(getIntent().getExtras().getString(ARG_MENU_ID));

        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            lang="1";
            setTitle("شركاؤنا");
            // The layout is only forced right-to-left for Arabic, and any failure is printed but
            // does not stop onCreate.
            try { forceRTLIfSupported(); } catch (Exception e) { e.printStackTrace(); }
        } else {
            lang="2";
            setTitle("Our Partners");
        }

        mainGridView = findViewById(R.id.grid);
        mainGridView.setOnItemClickListener(this);
        mJSONAdapter = new JSONAdapter( getBaseContext(), getLayoutInflater() );
        mainGridView.setAdapter( mJSONAdapter );
        queryJSON();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Key "0" holds the entry id and key "1" its name, and a missing key becomes an empty
        // string.
        String detailID = mJSONAdapter.getItem(position).optString("0", "");
        String detailName = mJSONAdapter.getItem(position).optString("1", "");


        Intent intent = new Intent(getBaseContext(), GlobalDetailActivity.class);
        // GlobalDetailActivity parses both menu_id and detailID with Integer.parseInt, so both
        // must be numeric strings.
        intent.putExtra("menu_id", String.valueOf(mid));
        intent.putExtra("detailID", detailID);
        intent.putExtra("detailName", detailName);
        startActivity(intent);

    }

    private void queryJSON() {

        AsyncHttpClient client = new AsyncHttpClient();
        // With lang "1" and mid 5, the request goes to QUERY_URL + "?lang=1&type=5".
        client.get(QUERY_URL+"?lang="+lang+"&type="+mid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                // If the response has no "dataArray" key, optJSONArray hands null to updateData.
                mJSONAdapter.updateData(response.optJSONArray("dataArray"), mid);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject response) {
                // A failed request is only logged, so the grid keeps whatever it showed before.
                Log.e("omg android", statusCode + " " + e.getMessage());
            }
        });
    }


}
