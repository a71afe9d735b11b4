/*
 * Shows one store category as a pager of tabs, and adds a country picker and a login or account
 * entry to the toolbar menu. The tab titles come from the category id and UI language held in
 * Globals. onCreate lays out the drawer and toolbar, picks a title array and hands it to
 * MyPagerAdapter. That adapter builds the sub-category fragment for Globals.mId on page 0 and card
 * fragments on all other pages. The menu reads and writes the saved country id in shared
 * preferences and restarts this activity when the choice changes. Static fields in Globals carry
 * state in and out of this screen.
 */
package com.group.nerva.Mattajir.Categories;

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
import com.group.nerva.Mattajir.BaseDrawerActivity;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.ItemData;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.SpinnerAdapter;
import com.group.nerva.Mattajir.SuperAwesomeCardFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CategoryActivity extends BaseDrawerActivity {


    private final Handler handler = new Handler();
    private Drawable oldBackground = null;
    /**
     * Opaque black, used as the tab strip's indicator colour.
     */
    private int currentColor = Color.parseColor("#FF000000");
    /**
     * Background colour given to the tab strip.
     */
    private int BGColor = Color.parseColor("#e1e1e1");

    private ExpandableListView drawerList;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Drawer header labels, filled by prepareListData together with listDataChild.
     */
    List<String> listDataHeader;
    /**
     * Maps each drawer header label to the labels listed under it.
     */
    HashMap<String, List<String>> listDataChild;
    private DrawerLayout drawer;
    Toolbar toolbar;
    protected NavigationView mNavigationView;

    private void forceRTLIfSupported() {
        // setLayoutDirection exists only from API 17, so older devices keep their default
        // direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    private ViewPager pager;

    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;


    private String[] titles;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates, so it has to happen here, before onCreate inflates the layout.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setUpDrawer and the findViewById calls below, which look
        // up views inside it.
        setContentView(R.layout.activity_main);
        setUpDrawer();

        //Initialize the Toolbar
        setSupportActionBar(findViewById(R.id.toolbar));

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        // Arabic selects the _ar title arrays and right-to-left layout; any other language selects
        // the _en arrays with the default direction.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {

            // Kept as the fallback titles when Globals.mId matches none of the cases below.
            titles = getResources().getStringArray(R.array.news_titles_ar);

            this.setTitle(Globals.title);

            // Globals.mId picks the title array, and its length becomes the page count; for
            // example, 59 selects pet_supplies_ar.
            switch (Globals.mId) {
                case 1:
                    titles = getResources().getStringArray(R.array.food_and_sweets_titles_ar);
                    break;
                case 2:
                    titles = getResources().getStringArray(R.array.accessories_titles_ar);
                    break;
                case 3:

                    titles = getResources().getStringArray(R.array.women_accessories_ar);
                    break;
                case 11:

                    titles = getResources().getStringArray(R.array.men_accessories_ar);
                    break;
                case 26:
                    titles = getResources().getStringArray(R.array.child_and_mother_titles_ar);
                    break;

                case 54:

                    titles = getResources().getStringArray(R.array.home_and_garden_titles_ar);
                    break;
                case 59:

                    titles = getResources().getStringArray(R.array.pet_supplies_ar);
                    break;
                case 67:
                    titles = getResources().getStringArray(R.array.tools_ar);
                    break;
                case 86:
                    titles = getResources().getStringArray(R.array.jewelry_and_watches_titles_ar);
                    break;
                case 119:

                    titles = getResources().getStringArray(R.array.cosmetic_titles_ar);
                    break;
                case 123:
                    titles = getResources().getStringArray(R.array.cosmetic_tools_ar);
                    break;
                case 130:
                    titles = getResources().getStringArray(R.array.nail_ar);
                    break;
                case 134:
                    titles = getResources().getStringArray(R.array.wigs_ar);
                    break;
                case 149:
                    titles = getResources().getStringArray(R.array.shoes_titles_ar);
                    break;
                case 179:

                    titles = getResources().getStringArray(R.array.men_bags_ar);
                    break;
                case 170:

                    titles = getResources().getStringArray(R.array.bags_titles_ar);
                    break;
                case 171:

                    titles = getResources().getStringArray(R.array.women_bags_ar);
                    break;
                case 189:
                    titles = getResources().getStringArray(R.array.men_clothes_titles_ar);
                    break;
                case 215:
                    titles = getResources().getStringArray(R.array.women_clothes_titles_ar);
                    break;
                case 244:

                    titles = getResources().getStringArray(R.array.food_ar);
                    break;
                case 245:

                    titles = getResources().getStringArray(R.array.sweets_ar);

                    break;
                default:
                    this.setTitle(Globals.title);
                    break;
            }


            // An exception while switching direction is only printed, and the screen carries on in
            // its current direction.
            try {
                forceRTLIfSupported();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            // Same id-to-array mapping as the Arabic branch, using the _en arrays; a new category
            // id needs a case in both switches.
            titles = getResources().getStringArray(R.array.news_titles_en);

            this.setTitle(Globals.title);

            switch (Globals.mId) {
                case 1:
                    titles = getResources().getStringArray(R.array.food_and_sweets_titles_en);
                    break;
                case 2:
                    titles = getResources().getStringArray(R.array.accessories_titles_en);
                    break;
                case 3:

                    titles = getResources().getStringArray(R.array.women_accessories_en);
                    break;
                case 11:

                    titles = getResources().getStringArray(R.array.men_accessories_en);
                    break;
                case 26:
                    titles = getResources().getStringArray(R.array.child_and_mother_titles_en);
                    break;

                case 54:

                    titles = getResources().getStringArray(R.array.home_and_garden_titles_en);
                    break;
                case 59:

                    titles = getResources().getStringArray(R.array.pet_supplies_en);
                    break;
                case 67:
                    titles = getResources().getStringArray(R.array.tools_en);
                    break;
                case 86:
                    titles = getResources().getStringArray(R.array.jewelry_and_watches_titles_en);
                    break;
                case 119:

                    titles = getResources().getStringArray(R.array.cosmetic_titles_en);
                    break;
                case 123:
                    titles = getResources().getStringArray(R.array.cosmetic_tools_en);
                    break;
                case 130:
                    titles = getResources().getStringArray(R.array.nail_en);
                    break;
                case 134:
                    titles = getResources().getStringArray(R.array.wigs_en);
                    break;
                case 149:
                    titles = getResources().getStringArray(R.array.shoes_titles_en);
                    break;
                case 179:

                    titles = getResources().getStringArray(R.array.men_bags_en);
                    break;
                case 170:

                    titles = getResources().getStringArray(R.array.bags_titles_en);
                    break;
                case 171:

                    titles = getResources().getStringArray(R.array.women_bags_en);
                    break;
                case 189:
                    titles = getResources().getStringArray(R.array.men_clothes_titles_en);
                    break;
                case 215:
                    titles = getResources().getStringArray(R.array.women_clothes_titles_en);
                    break;
                case 244:

                    titles = getResources().getStringArray(R.array.food_en);
                    break;
                case 245:

                    titles = getResources().getStringArray(R.array.sweets_en);

                    break;
                default:
                    this.setTitle(Globals.title);
                    break;
            }
        }


        // Built only once titles is settled, because the adapter keeps this array and reads its
        // length for the page count.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), titles);

        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setOffscreenPageLimit(0);
        pager.setCurrentItem(0);
        // Bound after the pager has its adapter, so the strip can read the page titles from it.
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(currentColor);
        tabs.setShouldExpand(true);
        tabs.setBackgroundColor(BGColor);


        // The strip is built and styled but hidden, so its tabs are not shown on screen.
        tabs.setVisibility(View.GONE);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            // Paints the action bar the same opaque black as the tab indicator.
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF000000")));
        }

    }


    /**
     * Builds the header-to-children map for an expandable drawer list, always from the Arabic
     * child arrays. nav_drawer_labels needs at least seven entries, or get(6) throws
     * IndexOutOfBoundsException. Arrays.asList returns fixed-size lists, so adding to or removing
     * from them throws UnsupportedOperationException.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        Resources resources = getResources();


        // Adding child data
        listDataHeader = Arrays.asList(resources.getStringArray(R.array.nav_drawer_labels));

        List<String> elements_home = Arrays.asList(resources.getStringArray(R.array.elements_home_ar));
        List<String> elements_aboutCompany = Arrays.asList(resources.getStringArray(R.array.elements_about_company_ar));
        List<String> elements_news_events = Arrays.asList(resources.getStringArray(R.array.news_titles_ar));
        List<String> media_center = Arrays.asList(resources.getStringArray(R.array.elements_media_ccenter_ar));
        List<String> info_center = Arrays.asList(resources.getStringArray(R.array.elements_information_center_ar));

        List<String> elements_rewards = Arrays.asList(resources.getStringArray(R.array.rewards_titles_ar));
        List<String> community_innitiative = Arrays.asList(resources.getStringArray(R.array.community_initiatives_titles_ar));

        listDataChild.put(listDataHeader.get(0), elements_home); // Header, Child data
        listDataChild.put(listDataHeader.get(1), elements_aboutCompany);
        listDataChild.put(listDataHeader.get(2), elements_news_events);
        listDataChild.put(listDataHeader.get(3), media_center);
        listDataChild.put(listDataHeader.get(4), info_center);
        listDataChild.put(listDataHeader.get(5), elements_rewards);
        listDataChild.put(listDataHeader.get(6), community_innitiative);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the home button is handled here, by passing it to the base activity; any other item
        // returns false, so it counts as unhandled.
        if (id == android.R.id.home) {

            return super.onOptionsItemSelected(item);
        }


        return false;
    }


    @Override
    public void onBackPressed() {
        // Set before super.onBackPressed so that the screen shown next sees tab position 1.
        Globals.globalTabPosition = 1;
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // The menu resource is inflated first so the spinner item exists for findItem below.
        getMenuInflater().inflate(R.menu.main, menu);
        ArrayList<ItemData> list = new ArrayList<>();
        // List order defines the country id: spinner position p stands for countryid p + 1.
        list.add(new ItemData("", R.drawable.uae_32));
        list.add(new ItemData("", R.drawable.ksa_32));
        list.add(new ItemData("", R.drawable.egy_32));

        Spinner spinner = (Spinner) menu.findItem(R.id.spinner).getActionView();
        spinner.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, R.id.txt, list));

        SharedPreferences sp = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        // Falls back to 1, the first entry, when no id has been saved; the selection is applied
        // without animation.
        Globals.countryid = sp.getInt("countryid", 1);
        spinner.setSelection(Globals.countryid - 1, false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner also reports the selection made above, and because it equals the
                // stored id, no restart follows. Only a real change restarts: with stored id 1,
                // picking position 2 saves 3, then relaunches and finishes this activity.
                if (Globals.countryid != (position + 1)) {
                    Globals.countryid = position + 1;
                    SharedPreferences sp = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putInt("countryid", Globals.countryid);
                    // commit writes synchronously, so the relaunched instance reads the new id
                    // when it builds its menu.
                    editor.commit();

                    Intent intent = new Intent(CategoryActivity.this, CategoryActivity.class);
                    startActivity(intent);
                    CategoryActivity.this.finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        String countryName = LangHelper.getDisplayShortName(this);


        SpannableString s = new SpannableString(countryName);
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String itemstat;
        if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
            // A logged-in user sees the company-account label when loginMode is "1" and the
            // personal-account label otherwise; logged-out users see the login label.
            itemstat = Globals.logged ? (Globals.loginMode.equals("1") ? "Company Account" : "My Account") : "Login";
        } else {
            itemstat = Globals.logged ? (Globals.loginMode.equals("1") ? "حساب الشركة" : "حسابي") : "تسجيل دخول";
        }

        SpannableString loginTitle = new SpannableString(itemstat);
        loginTitle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, loginTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        Drawable icon = getResources().getDrawable(
                Globals.logged ? R.mipmap.ic_account : R.mipmap.ic_login);


        // This item is always shown in the action bar, and its own listener consumes the click by
        // returning true.
        menu.add("logingswitcher")
                .setTitle(loginTitle)
                .setIcon(icon)

                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (Globals.logged) {

                            // The account screen's starting tab depends on language: 1 for Arabic,
                            // 0 otherwise.
                            if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                                Globals.globalTabPosition = 1;
                            } else {
                                Globals.globalTabPosition = 0;
                            }
                            Intent intent = new Intent(getBaseContext(), UserAccountActivity.class);

                            intent.putExtra("logged", "logged");
                            intent.putExtra("accountId", Globals.accountId);
                            intent.putExtra("accountUserName", Globals.userName);
                            startActivity(intent);
                            // This activity is finished after either target screen starts, so Back
                            // does not return to it.
                            finish();
                        } else {


                            Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        return true;
                    }
                }).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


        return true;
    }

    /**
     * Turns the chosen title array into pages, one page per title.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        private final String[] TITLES;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.TITLES = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // position must be within TITLES; the pager only asks for positions below getCount.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Page 0 is the sub-category fragment for the current category; every other page is a
            // card fragment given its position.
            if ((position != 0))

                fragment = SuperAwesomeCardFragment.newInstance(position);

            else {
                // Globals.cId is set before the sub-category fragment is created.
                Globals.cId = 8989;
                fragment = SubCategoryActivity.newInstance(Globals.mId);
            }

            return fragment;
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no saved page state, so after recreation every page is rebuilt
            // through getItem.
            return null;
        }
    }
}
