/*
 * Fragment that loads the subcategories of a parent category from the server and shows them in a
 * grid. The parent id travels in the fragment arguments; onCreateView creates the adapter, shows a
 * progress bar and starts the request, and the response fills the adapter. Tapping a cell copies
 * that subcategory's id and localized title into Globals and opens ProductsActivity, which reads
 * them. Pending requests are cancelled when the fragment is destroyed.
 */
package com.group.nerva.Mattajir.Categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SubCategoryActivity extends Fragment implements AdapterView.OnItemClickListener {
    GridView mainGridView;
    private static final String ARG_MENU_ID = "menu_id";
    private static String QUERY_URL = Globals.newsURL;
    JSONAdapter mJSONAdapter;
    private ProgressBar mProgress;
    private int mid;
    String lang;
    private AsyncHttpClient client;

    /**
     * Stores the parent category id in the arguments so it survives fragment recreation.
     */
    public static SubCategoryActivity newInstance(int cId) {
        SubCategoryActivity fragment = new SubCategoryActivity();
        Bundle args = new Bundle();
        args.putInt(ARG_MENU_ID, cId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mid = getArguments().getInt(ARG_MENU_ID);
        // Language code for requests: "1" for Arabic, "2" for any other language.
        if(LangHelper.getLangShortName(getContext()).equals("ar"))
            lang = "1";
        else
            lang = "2";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.categories_grid, container, false);

        // Find the grid view
        mainGridView = v.findViewById(R.id.grid);
        // Listener and adapter are attached before queryJSON so that the response has an adapter
        // to fill.
        mainGridView.setOnItemClickListener(this);
        mJSONAdapter = new JSONAdapter(getContext(), getLayoutInflater(savedInstanceState));
        mainGridView.setAdapter(mJSONAdapter);
        mProgress = v.findViewById(R.id.progress_bar);
        mProgress.setVisibility(View.VISIBLE);
        queryJSON();
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
        // Item JSON keys: "0" holds the category id, "3" the English title and "4" the Arabic
        // title; missing keys give empty strings.
        String cID = mJSONAdapter.getItem(position).optString("0", "");
        String title = mJSONAdapter.getItem(position).optString("3", "");
        if(LangHelper.getLangShortName(getContext()).equals("ar")){
            title = mJSONAdapter.getItem(position).optString("4", "");
        }
        if(intArrayContains(new int[]{}, Integer.valueOf(cID))){
            Globals.mId = Integer.valueOf(cID);
            final Intent intent = new Intent(getContext(), CategoryActivity.class);
            startActivity(intent);
        }else {
            // The id and title are set in Globals before the start, since ProductsActivity reads
            // them in onCreate.
            final Intent intent = new Intent(getContext(), ProductsActivity.class);
            Globals.cId = Integer.valueOf(cID);
            Globals.title = title;
            startActivity(intent);
        }
    }
    /**
     * Linear search that returns true on the first match; an empty array always gives false.
     */
    private boolean intArrayContains(int[] arrayOfElements, int element)
    {
        boolean found = false;
        for (int i = 0; i < arrayOfElements.length; i++){
            if (arrayOfElements[i] == element){
                found = true;
                break;
            }
        }
        return found;
    }

    // Query the Mattajir website
    private void queryJSON() {
        client = new AsyncHttpClient();
        QUERY_URL = Globals.productCategoriesURL;
        // The token is followed directly by the device id, and pid carries the parent id from the
        // arguments.
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun="
                + Globals.getsubcategory_URL + "&pid=" + mid ;
        client.get(getContext(), url, new JsonHttpResponseHandler() {

            // When the JSON response has status code 200
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Hide Progress Bar
                mProgress.setVisibility(View.INVISIBLE);

                String dataArray = null;
                try {
                    // getString throws if the key is missing, leaving dataArray null so the
                    // adapter is left unchanged.
                    dataArray = response.getString("dataArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The string "false" marks a reply with no subcategories; otherwise the key is
                // read again as a JSON array.
                if (dataArray != null && !dataArray.equals("false")) {
                    mJSONAdapter.updateData(response.optJSONArray("dataArray"), mid);
                }
            }

            // When the response returned by REST has non-200 status code
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Hide Progress Bar
                mProgress.setVisibility(View.INVISIBLE);
                // Logs the status code and error message; the grid stays empty.
                Log.e("omg android", statusCode + " " + throwable.getMessage());
            }
        });
    }
    @Override
    public void onDestroy() {
        // instanceof is also false for null, so this skips cancelling when queryJSON never ran.
        if (client instanceof AsyncHttpClient)
            client.cancelRequests(getContext(), true);
        super.onDestroy();
    }
}
