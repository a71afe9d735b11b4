/*
 * Shows one rewards tab. It reads its mid from the arguments and picks the server language code:
 * "1" for Arabic, "2" for any other language. It then fetches the list with AsyncHttpClient, from
 * Globals.videosURL for mid 999 or Globals.newsURL otherwise. The progress bar stays visible until
 * either callback hides it. On success the "dataArray" array replaces the adapter's data. A tap
 * builds the detail intent from the tapped row's keys "0" and "1", plus this tab's mid.
 */
package com.group.nerva.Mattajir.Rewards;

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

/**
 * One rewards tab: the items of its mid in a Rewards/JSONAdapter grid; a tap opens
 * GlobalDetailActivity with the same extras that ReportsActivity sends.
 */
public class RewardsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key for the mid: newInstance writes it and onCreateView reads it back.
     */
    private static final String ARG_MENU_ID = "menu_id";

    JSONAdapter mJSONAdapter;
    private ProgressBar mProgress;
    private AsyncHttpClient client;
    String lang;
    private int mid;

    /**
     * The mid goes in the arguments bundle, so a fragment the system recreates gets the same mid.
     */
    public static RewardsFragment newInstance(int menuId) {
        RewardsFragment fragment = new RewardsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MENU_ID, menuId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.images_grid, container, false);
        // Read before queryJSON runs below, because the request URL and the detail intent both use
        // it.
        mid = getArguments().getInt(ARG_MENU_ID);
        // Sent as the lang parameter: "1" when the app language is Arabic, "2" for every other
        // language.
        if(LangHelper.getLangShortName(getContext()).equals("ar"))
            lang = "1";
        else
            lang = "2";

        GridView mainGridView = v.findViewById(R.id.grid);
        mainGridView.setOnItemClickListener(this);
        mJSONAdapter = new JSONAdapter(getContext(), inflater);
        mainGridView.setAdapter(mJSONAdapter);
        mProgress = v.findViewById(R.id.progress_bar);
        mProgress.setVisibility(View.VISIBLE);

        // Started only after the adapter and the progress bar exist, because both callbacks use
        // them.
        queryJSON();
        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent i = new Intent(getContext(), GlobalDetailActivity.class);
        i.putExtra("menu_id", String.valueOf(mid));
        // Row keys "0" and "1" hold the id and the name; a missing key gives "". The mid is sent
        // as a string, e.g. "13".
        i.putExtra("detailID", mJSONAdapter.getItem(position).optString("0", ""));
        i.putExtra("detailName", mJSONAdapter.getItem(position).optString("1", ""));
        startActivity(i);
    }

    /**
     * Videos (mid 999) come from videosURL, where GlobalDetailActivity looks them up; the other
     * mids are news types.
     */
    private void queryJSON() {
        client = new AsyncHttpClient();
        // Example: mid 27 in English requests newsURL + "?lang=2&type=27"; mid 999 in Arabic
        // requests videosURL + "?lang=1&type=999".
        String queryURL = mid == 999 ? Globals.videosURL : Globals.newsURL;
        client.get(queryURL + "?lang=" + lang + "&type=" + mid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mProgress.setVisibility(View.INVISIBLE);
                String requestStatus = null;
                try {
                    // getString throws when "dataArray" is missing, which leaves requestStatus
                    // null. A value of false, as a boolean or as text, converts to "false". In
                    // both cases the grid keeps its current data.
                    requestStatus = response.getString("dataArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(requestStatus != null && !requestStatus.equals("false"))
                    mJSONAdapter.updateData(response.optJSONArray("dataArray"), mid);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                // Hides the spinner on failure too, so a failed load leaves the grid empty with no
                // progress bar showing.
                mProgress.setVisibility(View.INVISIBLE);
                Log.e("omg android", statusCode + " " + t.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            client.cancelRequests(getContext(), true);
        }
        super.onDestroy();
    }
}
