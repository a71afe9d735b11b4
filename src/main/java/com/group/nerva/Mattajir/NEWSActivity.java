/*
 * Shows a tabbed pager screen whose toolbar title and tab labels are picked from the shared
 * Globals.mId and the current language, plus a toolbar menu with a country picker and a login or
 * account entry. onCreate chooses a string array of tab titles, hands it to MyPagerAdapter and
 * binds the tab strip to the pager. The adapter builds the first tab from Globals.mId and every
 * later tab from its position. The screen reads and writes shared static state in Globals (mId,
 * countryid, logged, loginMode, account fields, globalTabPosition), and a country change is
 * written to the "ShaPreferences" store before the activity restarts itself.
 */
package com.group.nerva.Mattajir;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.astuetz.PagerSlidingTabStrip;
import com.group.nerva.Mattajir.Account.LoginActivity;
import com.group.nerva.Mattajir.Account.UserAccountActivity;
import com.group.nerva.Mattajir.InformationCenter.ReportsActivity;
import com.group.nerva.Mattajir.Offers.OffersActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class NEWSActivity extends BaseDrawerActivity {
    Toolbar toolbar;
    private final Handler handler = new Handler();
    private DrawerLayout drawer;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private ExpandableListView drawerList;
    HashMap<String, List<String>> listDataChild;
    List<String> listDataHeader;
    protected NavigationView mNavigationView;
    private Drawable oldBackground = null;
    /**
     * Used as the tab indicator color in onCreate.
     */
    private int currentColor = Color.parseColor("#FF000000"); // black color
    /**
     * Used as the tab strip background color in onCreate.
     */
    private int BGColor = Color.parseColor("#e1e1e1"); // light gray color

    private ViewPager pager;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;

    /**
     * Filled by onCreate before the adapter is built; its length sets the tab count and each entry
     * labels one tab.
     */
    private String[] titles;

    /**
     * Switches the whole window to right-to-left layout, which the Arabic branch of onCreate
     * calls. View.setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so on older devices
     * the call is skipped and the layout keeps its default direction.
     */
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Wraps the base context with Calligraphy so views inflated by this activity pick up its
     * configured fonts. The wrapping has to happen here, before the activity's context is
     * attached, rather than in onCreate.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before any findViewById call below, or those lookups would
        // find nothing.
        setContentView(R.layout.activity_main);

        setUpDrawer();
        toolbar = findViewById(R.id.toolbar);

        // The toolbar becomes the support action bar here, which is why getSupportActionBar
        // further down can return it.
        setSupportActionBar(toolbar);

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        // Arabic and English keep separate switch tables. A Globals.mId code listed in only one of
        // them falls to that branch's default. For example, mId 1 shows the eyes titles in Arabic
        // but the plain "NEWS" titles in English, and mId 5555 or 2222 matches only in English.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar"))  {

            // This is the Arabic fallback: the default case below changes only the title and keeps
            // this array.
            titles = getResources().getStringArray(R.array.news_titles_ar);

            switch (Globals.mId) {
                case 1:
                    setTitle("الإتحاد في عيون الإعلام");
                    titles = getResources().getStringArray(R.array.eyes_titles_ar);
                    break;
                case 4:
                    setTitle("الرعاة");
                    // Case 4 reuses the same FAQ title array as case 6666, each under its own
                    // title.
                    titles = getResources().getStringArray(R.array.faq_titles_ar);
                    break;
                case 18:
                    setTitle("الأرشيف");
                    titles = getResources().getStringArray(R.array.achive_titles_ar);
                    break;
                case 54:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.home_and_garden_ar);
                    break;
                case 55:
                    setTitle("مواقع ذات صلة");
                    titles = getResources().getStringArray(R.array.related_links_titles_ar);
                    break;
                case 189:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.men_Fashion_ar);
                    break;
                case 215:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.women_Fashion_ar);
                    break;
                case 240:
                    setTitle("متاجر");
                    titles = getResources().getStringArray(R.array.heavy_equipment_and_machinery_ar);
                    break;
                case 242:
                    setTitle("متاجر");
                    titles = getResources().getStringArray(R.array.agricultural_products_ar);
                    break;
                case 243:
                    setTitle("متاجر");
                    titles = getResources().getStringArray(R.array.infrastructure_materials_ar);
                    break;
                case 248:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.building_materials_ar);
                    break;
                case 249:
                    setTitle("متاجر");
                    titles = getResources().getStringArray(R.array.input_production_ar);
                    break;
                case 250:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.electronics_ar);
                    break;
                case 251:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.Kids_products_ar);
                    break;
                case 257:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.perfumes_ar);
                    break;
                case 258:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.watches_ar);
                    break;
                case 260:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.sports_ar);
                    break;
                case 4444:
                    setTitle("وصل حديثا");
                    titles = getResources().getStringArray(R.array.recently_arrived_titles_ar);
                    break;
                case 6665:
                    setTitle("مواقع صديقة");
                    titles = getResources().getStringArray(R.array.related_sites_titles_ar);
                    break;
                case 6666:
                    setTitle("أسئلة شائعة");
                    titles = getResources().getStringArray(R.array.faq_titles_ar);
                    break;
                case 7777:
                    setTitle("العروض الخاصة");
                    titles = getResources().getStringArray(R.array.offers_titles_ar);
                    break;
                case 9999:
                    setTitle("المنتجات المميزة");
                    titles = getResources().getStringArray(R.array.featured_titles_ar);
                    break;
                case 1616:
                    setTitle("المدونات والنشرات");
                    titles = getResources().getStringArray(R.array.blogs_and_releases_ar);
                    break;
                case 1919:
                    setTitle("الشكاوي والمقترحات");
                    titles = getResources().getStringArray(R.array.complaints_and_suggestions_ar);
                    break;
                case 3333:
                    setTitle("الأحداث");
                    titles = getResources().getStringArray(R.array.news_events_ar);
                    break;
                default:
                    setTitle("الأخبار");
                    break;
            }

            // Any exception from the layout direction call is printed and ignored, so the screen
            // still opens with its default direction.
            try {
                forceRTLIfSupported();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        else {

            // The English default case assigns this same array again, so an unmatched mId always
            // ends with the news titles.
            titles = getResources().getStringArray(R.array.news_titles_en);

            switch (Globals.mId) {
                case 34:
                    setTitle("EVENTS");
                    titles = getResources().getStringArray(R.array.news_events_en);
                    break;
                case 54:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.home_and_garden_en);
                    break;
                case 189:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.men_Fashion_en);
                    break;
                case 215:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.women_Fashion_en);
                    break;
                case 240:
                    setTitle("MATTAJIR");
                    titles = getResources().getStringArray(R.array.heavy_equipment_and_machinery_en);
                    break;
                case 242:
                    setTitle("MATTAJIR");
                    titles = getResources().getStringArray(R.array.agricultural_products_en);
                    break;
                case 243:
                    setTitle("MATTAJIR");
                    titles = getResources().getStringArray(R.array.infrastructure_materials_en);
                    break;
                case 248:
                    setTitle("MATTAJIR");
                    titles = getResources().getStringArray(R.array.building_materials_en);
                    break;
                case 249:
                    setTitle("MATTAJIR");
                    titles = getResources().getStringArray(R.array.input_production_en);
                    break;
                case 250:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.electronics_en);
                    break;
                case 251:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.Kids_products_en);
                    break;
                case 257:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.perfumes_en);
                    break;
                case 258:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.watches_en);
                    break;
                case 260:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.sports_en);
                    break;
                case 3333:
                    setTitle("EVENTS");
                    titles = getResources().getStringArray(R.array.news_events_en);
                    break;
                case 4444:
                    setTitle("NEW ARRIVALS");
                    titles = getResources().getStringArray(R.array.recently_arrived_titles_en);
                    break;
                case 6665:
                    setTitle("RELATED SITES");
                    titles = getResources().getStringArray(R.array.related_sites_titles_en);
                    break;
                case 7777:
                    setTitle("SPECIAL OFFERS");
                    titles = getResources().getStringArray(R.array.offers_titles_en);
                    break;
                case 1616:
                    setTitle("Blogs and Releases");
                    titles = getResources().getStringArray(R.array.blogs_and_releases_en);
                    break;
                case 6666:
                    setTitle("FAQ");
                    titles = getResources().getStringArray(R.array.faq_titles_en);
                    break;
                case 5555:
                    setTitle("NEWS");
                    titles = getResources().getStringArray(R.array.news_titles_en);
                    break;
                case 9999:
                    setTitle("FEATURED PRODUCTS");
                    titles = getResources().getStringArray(R.array.featured_titles_en);
                    break;
                case 1919:
                    setTitle("Complaints and Suggestions");
                    titles = getResources().getStringArray(R.array.complaints_and_suggestions_en);
                    break;
                case 2222:
                    setTitle("SPECIAL OFFERS");
                    titles = getResources().getStringArray(R.array.offers_titles_en);
                    break;
                default:
                    setTitle("NEWS");
                    titles = getResources().getStringArray(R.array.news_titles_en);
                    break;
            }
        }
        // The adapter is built only after titles has been set on both language branches, because
        // it keeps the array reference and reads its length for the tab count.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), titles);
        pager.setAdapter(adapter);
        // Converts 4 dp into pixels for the current screen. At a density of 2.0 this gives 8 px,
        // and the cast truncates any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // ViewPager treats a limit below 1 as its default of 1, so one neighbouring page on each
        // side is still kept alive.
        pager.setOffscreenPageLimit(0);
        pager.setCurrentItem(0);
        // The tab strip reads its labels from the pager's adapter through getPageTitle, so it must
        // be bound after pager.setAdapter.
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(currentColor);
        tabs.setShouldExpand(true);
        tabs.setBackgroundColor(BGColor);

        ActionBar ab = getSupportActionBar();
        // The action bar can be null if the toolbar was not installed, so home-as-up and the
        // background are applied only when one exists.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);

            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF000000")));

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must contain the R.id.spinner item with a Spinner action view, because
        // its action view is cast and used directly below.
        getMenuInflater().inflate(R.menu.main, menu);

        //===========================Start of Country Spinner=====================================
        ArrayList<ItemData> list = new ArrayList<ItemData>();
        // List order defines the country ids: position 0, 1 and 2 map to countryid 1, 2 and 3
        // through the position + 1 rule in the listener.
        list.add(new ItemData("", R.drawable.uae_32));
        list.add(new ItemData("", R.drawable.ksa_32));
        list.add(new ItemData("", R.drawable.egy_32));

        Spinner spn = (Spinner) menu.findItem(R.id.spinner).getActionView();

        spn.setAdapter(new SpinnerAdapter(this,  R.layout.spinner_item,  R.id.txt,  list));

        SharedPreferences prefs = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        // The stored id is loaded into the shared Globals field so other screens see the same
        // country, and it defaults to 1 when nothing has been saved yet.
        Globals.countryid = prefs.getInt("countryid", 1); // 1 is the default value.

        // The id is turned back into a spinner position (countryid 2 selects position 1). Passing
        // false means the selection is not animated.
        spn.setSelection(Globals.countryid - 1, false);
        spn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner can report the already selected item, for example when it first lays
                // out. Comparing against the stored id means only a real change restarts the
                // screen, so no restart loop starts. Example: stored id 2 with position 2 picked
                // gives new_id 3, which differs, so it is saved and the screen restarts; picking
                // position 1 again gives 2, and nothing happens.
                int original_id = Globals.countryid;
                int new_id = position + 1;

                if (original_id != new_id) {

                    Globals.countryid = new_id;

                    SharedPreferences prefs = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt("countryid", Globals.countryid);
                    // commit writes synchronously, so the new instance started next reads the
                    // updated countryid in its own onCreateOptionsMenu.
                    edit.commit();

                    // Restart the activity so it reloads for the newly selected country
                    Intent intentOpenNEWSActivity = new Intent(NEWSActivity.this, NEWSActivity.class);
                    startActivity(intentOpenNEWSActivity);
                    // finish closes the current instance so the back stack does not keep the
                    // screen for the previous country.
                    finish();

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        //===========================End of Country Spinner=====================================

        //===========================Start of Login Item===========================
        String disName = LangHelper.getDisplayShortName(NEWSActivity.this);
        Spannable spannable = new SpannableString(disName);
        spannable.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String loginText = "";

        if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
            // Login text depends on three inputs. When not logged in it reads "Login". When logged
            // in, loginMode "1" gives "Company Account" and any other mode gives "My Account". The
            // Arabic branch follows the same rule with Arabic text.
            loginText = Globals.logged ? (Globals.loginMode.equals("1") ? "Company Account" : "My Account") : "Login";
        } else {
            loginText = Globals.logged ? (Globals.loginMode.equals("1") ? "حساب الشركة" : "حسابي") : "تسجيل دخول";
        }

        final Spannable logintxt = new SpannableString(loginText);
        logintxt.setSpan(new ForegroundColorSpan(Color.BLACK), 0, logintxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The icon follows the same logged flag as the text: an account icon when signed in and a
        // login icon otherwise.
        Drawable loginIcon = getResources().getDrawable(Globals.logged ? R.mipmap.ic_account : R.mipmap.ic_login);

        menu.add("logingswitcher")
                .setTitle(logintxt)
                .setIcon(loginIcon)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // The handler reads Globals.logged at click time rather than when the menu
                        // was built, so the screen it opens reflects the current login state.
                        if (Globals.logged) {

                            // The tab index to open on the account screen is set per language: 1
                            // for Arabic and 0 otherwise.
                            if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                                Globals.globalTabPosition = 1;
                            } else {
                                Globals.globalTabPosition = 0;
                            }

                            Intent intentOpenUserAccountActivity = new Intent(getBaseContext(), UserAccountActivity.class);
                            // The account screen receives the marker string "logged" along with
                            // the account id and user name taken from Globals.
                            intentOpenUserAccountActivity.putExtra("logged", "logged");
                            intentOpenUserAccountActivity.putExtra("accountId", Globals.accountId);
                            intentOpenUserAccountActivity.putExtra("accountUserName", Globals.accountUserName);
                            startActivity(intentOpenUserAccountActivity);
                            finish();

                        } else {

                            Intent intentOpenLoginActivity = new Intent(getBaseContext(), LoginActivity.class);
                            startActivity(intentOpenLoginActivity);
                            finish();

                        }

                        // Returning true consumes the click, so onOptionsItemSelected is not
                        // called for this item.
                        return true;
                    }

                })
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        //===========================End of Login Item===========================

        return true;
    }

    /**
     * Builds the header list and header-to-children map for an expandable list. It reads the
     * Arabic child arrays whatever the current language is.
     */
    private void prepareListData() {

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        Resources res = getResources();

        // The header array must hold at least seven labels, because get(0) through get(6) below
        // would otherwise throw IndexOutOfBoundsException.
        listDataHeader = Arrays.asList(res.getStringArray(R.array.nav_drawer_labels));

        List<String> home = Arrays.asList(res.getStringArray(R.array.elements_home_ar));
        List<String> about_company = Arrays.asList(res.getStringArray(R.array.elements_about_company_ar));
        List<String> news = Arrays.asList(res.getStringArray(R.array.news_titles_ar));
        List<String> media_center = Arrays.asList(res.getStringArray(R.array.elements_media_ccenter_ar));
        List<String> information_center = Arrays.asList(res.getStringArray(R.array.elements_information_center_ar));
        List<String> rewards = Arrays.asList(res.getStringArray(R.array.rewards_titles_ar));
        List<String> community_initiatives = Arrays.asList(res.getStringArray(R.array.community_initiatives_titles_ar));

        // Children are keyed by the header text, so two identical header labels would leave only
        // the later child list in the map.
        listDataChild.put(listDataHeader.get(0), home); //0
        listDataChild.put(listDataHeader.get(1), about_company); //1
        listDataChild.put(listDataHeader.get(2), news); //2
        listDataChild.put(listDataHeader.get(3), media_center); //3
        listDataChild.put(listDataHeader.get(4), information_center); //4
        listDataChild.put(listDataHeader.get(5), rewards); //5
        listDataChild.put(listDataHeader.get(6), community_initiatives); //6

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the home button is passed on to the base class. Every other item returns false
        // here, including the login item, which its own click listener has already handled.
        if (id == android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }

        return false;
    }

    /**
     * Supplies one fragment per entry of the titles array, with FragmentStatePagerAdapter creating
     * and destroying page fragments as the pager moves.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            TITLES = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position comes from the pager and is always below getCount, so it stays within the
            // array.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Only the first tab depends on Globals.mId, read when the page is created. Every later
         * tab gets a card fragment built from its position alone.
         */
        public Fragment getItem(int position) {

            if (position == 0) {
                // The mId values in this list send the first tab to OffersActivity.newInstance,
                // and every other value goes to ReportsActivity.newInstance. For example, mId 7777
                // opens the offers fragment, while 6666 opens the reports fragment.
                if (Globals.mId == 4444 || Globals.mId == 7777 || Globals.mId == 9999 || Globals.mId == 248 || Globals.mId == 249 || Globals.mId == 240 || Globals.mId == 242 || Globals.mId == 243 || Globals.mId == 250 || Globals.mId == 54 || Globals.mId == 189 || Globals.mId == 215 || Globals.mId == 251 || Globals.mId == 257 || Globals.mId == 258 || Globals.mId == 260) {
                    return OffersActivity.newInstance(Globals.mId);
                } else {
                    return ReportsActivity.newInstance(Globals.mId);
                }
            } else {
                return SuperAwesomeCardFragment.newInstance(position);
            }

        }

    @Override
    public Parcelable saveState() {
        return null;
    }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The shared tab index is set to 1 before the base back handling runs, so the next screen
        // that reads Globals.globalTabPosition sees 1.
        Globals.globalTabPosition = 1;
        super.onBackPressed();
    }

}
