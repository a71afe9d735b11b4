/*
 * Checks the launch extras, then builds a tab strip over a plain PagerAdapter whose pages are
 * views created when the pager asks for them. Each position is mapped through modeAt to a
 * JSONAdapter mode: mode 0 gives the profile page, and any other mode gives a list filled by an
 * asynchronous GET. titles and lang are set in onCreate and drive both the page count and the
 * mirroring, so both must be set before the adapter is attached. All list requests share one
 * AsyncHttpClient, and each response fills only the adapter of the page that asked for it.
 */
package com.group.nerva.Mattajir.Account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.Order.JSONAdapter;
import com.group.nerva.Mattajir.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The user's account (extras "logged", "accountId", "accountUserName"): tabs with the orders,
 * complaints, requests for quotation and urgent requests of the user, each listed by
 * Order/JSONAdapter in its mode, and the profile, which leads to EditProfileActivity. A tap on an
 * order or complaint opens DetailsActivity. The tab shown first is Globals.globalTabPosition.
 */
public class UserAccountActivity extends AppCompatActivity {

    // The pages' JSONAdapter modes in English order (0 is the profile page). Arabic shows the
    // tabs mirrored, so the orders are tab 0 in English and tab 4 in Arabic, the tab that
    // OrderFragment opens after an order.
    private static final int[] PAGE_MODES = {6661, 6662, 6664, 6665, 0};

    /**
     * Both come from the launch extras. accountId goes into every list request, and
     * accountUserName is shown as the title and on the profile page.
     */
    String accountId;
    String accountUserName;
    /**
     * Read once in onCreate; modeAt and the order detail names depend on it.
     */
    String lang;
    /**
     * Its length must equal PAGE_MODES' length (five), because modeAt mirrors positions with
     * titles.length - 1.
     */
    private String[] titles;
    /**
     * One client serves the list requests of every page.
     */
    private AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // A missing bundle or any other "logged" value sends the user to login, and the return
        // skips the whole layout setup.
        if (extras == null || !"logged".equals(extras.getString("logged"))) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        accountId = extras.getString("accountId");
        accountUserName = extras.getString("accountUserName");

        setContentView(R.layout.activity_user_account);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(accountUserName);

        lang = LangHelper.getLangShortName(getBaseContext());
        if (lang.equals("ar")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            titles = getResources().getStringArray(R.array.account_titles_ar);
        } else {
            titles = getResources().getStringArray(R.array.account_titles_en);
        }

        ViewPager pager = findViewById(R.id.pager);
        PagerSlidingTabStrip tabs = findViewById(R.id.tabs);
        pager.setAdapter(new AccountPagerAdapter());
        // The limit equals the page count, so every page is built once and kept. All list requests
        // therefore start when the screen opens, not when a tab is first shown.
        pager.setOffscreenPageLimit(titles.length);
        // ViewPager clamps an out-of-range position to the nearest page.
        pager.setCurrentItem(Globals.globalTabPosition);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(Color.BLACK);
        tabs.setShouldExpand(true);
        tabs.setBackgroundColor(Color.parseColor("#e1e1e1"));
    }

    /** The JSONAdapter mode of a tab. */
    int modeAt(int position) {
        // With five titles in Arabic, position 4 maps to index 0, mode 6661 (orders); in English,
        // position 4 is mode 0, the profile.
        return PAGE_MODES[lang.equals("ar") ? titles.length - 1 - position : position];
    }

    private class AccountPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is its own key, as instantiateItem returns it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            int mode = modeAt(position);
            View page = mode == 0 ? profilePage(container) : listPage(container, mode);
            // The page is added here because it was inflated without being attached, and it is
            // returned as the key that isViewFromObject compares.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /** The user's name and the button to the profile form. */
    View profilePage(ViewGroup container) {
        // Inflated with attachToRoot false; instantiateItem adds it to the container itself.
        View page = getLayoutInflater().inflate(R.layout.account_profile_page, container, false);
        ((TextView) page.findViewById(R.id.account_name)).setText(accountUserName);
        Button editProfile = page.findViewById(R.id.edit_profile_btn);
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(UserAccountActivity.this, EditProfileActivity.class));
            }
        });
        return page;
    }

    /**
     * A list of the user's orders (6661), complaints (6662) or requests of type "1" (6664, for
     * quotation) or "2" (6665, urgent). Orders and complaints open DetailsActivity.
     */
    View listPage(ViewGroup container, final int mode) {
        View page = getLayoutInflater().inflate(R.layout.account_list_page, container, false);
        ListView list = page.findViewById(R.id.list);
        final ProgressBar progress = page.findViewById(R.id.progress_bar);
        final JSONAdapter adapter = new JSONAdapter(this, getLayoutInflater());
        list.setAdapter(adapter);

        // The base URL is shared, and each mode appends its function and the user id. Every mode
        // other than 6664 in the default branch sends type "2".
        String requestURL = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=";
        switch (mode) {
            case 6661:
                requestURL += Globals.getuserorders_URL + "&userid=" + accountId;
                break;
            case 6662:
                requestURL += Globals.getusercomplaints_URL + "&userid=" + accountId;
                break;
            default:
                requestURL += Globals.getuserrequests_URL + "&userid=" + accountId + "&type=" + (mode == 6664 ? "1" : "2");
                break;
        }
        client.get(requestURL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progress.setVisibility(View.INVISIBLE);
                // Stays null when the reply has no dataArray, and then nothing is listed.
                String requestStatus = null;
                try {
                    requestStatus = response.getString("dataArray");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "false" in dataArray: nothing to list.
                if (requestStatus != null && !requestStatus.equals("false"))
                    adapter.updateData(response.optJSONArray("dataArray"), mode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
                // On failure the list stays empty, and the failure is only logged.
                progress.setVisibility(View.INVISIBLE);
                Log.e("UserAccountActivity", statusCode + " " + t.getMessage());
            }
        });

        // Only orders and complaints respond to taps; the two request lists get no item listener.
        if (mode == 6661 || mode == 6662) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    JSONObject row = adapter.getItem(position);
                    Intent intent = new Intent(UserAccountActivity.this, DetailsActivity.class);
                    // The mode is passed as text, so DetailsActivity can tell an order from a
                    // complaint.
                    intent.putExtra("menu_id", String.valueOf(mode));
                    intent.putExtra("detailID", row.optString("id"));
                    if (mode == 6662) {
                        // A complaint has no item to rate.
                        intent.putExtra("itemID", "0");
                        intent.putExtra("detailName", row.optString("title"));
                    } else {
                        // For an order, the product id goes to DetailsActivity, and the name is
                        // taken in the current language.
                        intent.putExtra("itemID", row.optString("product_id"));
                        intent.putExtra("detailName", row.optString(lang.equals("ar") ? "ar_name" : "en_name"));
                    }
                    startActivity(intent);
                }
            });
        }
        return page;
    }
}
