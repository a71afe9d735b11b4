/*
 * Hosts the categories screen: a ViewPager whose first page lists the main categories, a tab strip
 * that is set up but hidden, and a toolbar menu with a country spinner and a login or account
 * item. onCreate uses the language that LangHelper reports to choose the page titles and, for
 * Arabic, a right-to-left layout. State is shared with other screens through static Globals
 * fields: the title comes from Globals.title and the first page's menu id from Globals.mId, while
 * country, login status and tab position are read or written there. Picking another country stores
 * it and restarts this activity, and the account item replaces this activity with the account or
 * login screen.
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

public class MainCategoriesActivity extends BaseDrawerActivity {

    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawer;
    Toolbar toolbar;
    private ExpandableListView drawerList;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    protected NavigationView mNavigationView;

    private final Handler handler = new Handler();

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private Drawable oldBackground = null;
    /**
     * Color of the indicator under the selected tab; BGColor below fills the strip behind the
     * tabs.
     */
    private int currentColor = Color.parseColor("#FF000000");
    private int BGColor = Color.parseColor("#e1e1e1");
    /**
     * Chosen in onCreate from the Arabic or English array; its length is also the number of pages
     * in the pager.
     */
    private String [] titles;

    /* Added items for Right 2 Left mode to be supported*/

    private void forceRTLIfSupported()
    {
        // setLayoutDirection exists only from API 17, so older devices skip the call and keep
        // their default layout direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with Calligraphy's wrapper, which that library needs so its font
        // settings reach the views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }
/* Added items for Right 2 Left mode end here*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because setUpDrawer and the findViewById calls below look
        // views up in it.
        setContentView(R.layout.activity_main);

        setUpDrawer();

        // Registering the toolbar as the support action bar is what lets getSupportActionBar
        // return it further down.
        setSupportActionBar(findViewById(R.id.toolbar));

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        // The title comes from shared state, so the screen that launches this one must set
        // Globals.title beforehand; the intent does not carry it.
        setTitle(Globals.title);
        /* -------- This is added to support RTL Mode */
        String langShortName = LangHelper.getLangShortName(getBaseContext());
        // Any language other than "ar" gets the English titles and keeps the default layout
        // direction.
        if (langShortName.equals("ar")) {
            titles = getResources().getStringArray(R.array.main_categories_titles_ar);
            try
            {
                //forcing RTL to work for Activity
                forceRTLIfSupported();
            }
            catch (Exception e)
            {
                // A failure while forcing right-to-left is only logged, and the screen carries on
                // with Arabic titles in the default direction.
                e.printStackTrace();
            }
        } else {
            // eng
            titles = getResources().getStringArray(R.array.main_categories_titles_en);
        }
        /* -------- End of supporting RTL Mode */
        adapter = new MyPagerAdapter(getSupportFragmentManager(), titles);

        // The adapter must be attached before tabs.setViewPager, because the tab strip builds its
        // tabs from the pager's adapter.
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current density; at density 2.0 this gives 8 px between
        // pages, and the int cast drops any fraction.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setOffscreenPageLimit(0);
        // Page 0 is the MainCategoryFragment grid, so the screen opens on it.
        pager.setCurrentItem(0);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(currentColor);
        tabs.setShouldExpand(true);
        tabs.setBackgroundColor(BGColor);
        // The strip is fully configured but hidden, so no tab row appears above the pager.
        tabs.setVisibility(View.GONE);

        final ActionBar ab = getSupportActionBar();
        // getSupportActionBar can return null, so the up button and background are applied only
        // when an action bar exists.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setHomeButtonEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF000000")));
        }
    }
    /* Update navigation drawer Data */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();
        Resources res = getResources();

        // Adding child data
        listDataHeader = Arrays.asList(res.getStringArray(R.array.nav_drawer_labels));
        List<String> ar_home = Arrays.asList(res.getStringArray(R.array.elements_home_ar));
        List<String> ar_company = Arrays.asList(res.getStringArray(R.array.elements_about_company_ar));
        List<String> ar_news = Arrays.asList(res.getStringArray(R.array.news_titles_ar));
        List<String> ar_media_ccenter = Arrays.asList(res.getStringArray(R.array.elements_media_ccenter_ar));
        List<String> ar_information_center = Arrays.asList(res.getStringArray(R.array.elements_information_center_ar));
        List<String> ar_rewards = Arrays.asList(res.getStringArray(R.array.rewards_titles_ar));
        List<String> ar_initiative = Arrays.asList(res.getStringArray(R.array.community_initiatives_titles_ar));

        // Headers are used as map keys by position, so nav_drawer_labels needs at least seven
        // entries or get throws; if two labels are equal, the later put replaces the earlier child
        // list.
        listDataChild.put(listDataHeader.get(0), ar_home); // Home
        listDataChild.put(listDataHeader.get(1), ar_company);
        listDataChild.put(listDataHeader.get(2), ar_news);
        listDataChild.put(listDataHeader.get(3), ar_media_ccenter);
        listDataChild.put(listDataHeader.get(4), ar_information_center);
        listDataChild.put(listDataHeader.get(5), ar_rewards);
        listDataChild.put(listDataHeader.get(6), ar_initiative);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            // Only the home button goes to the base class; every other item returns false here.
            // The account item has its own click listener, which returns true and so consumes the
            // click before this method is reached.
            case android.R.id.home:
                return super.onOptionsItemSelected(item);
            default:
                return false;
        }
    }
    @Override
    public void onBackPressed() {
        // Sets the shared tab position before leaving, so whichever screen is shown next can read
        // it from Globals.
        Globals.globalTabPosition = 1;
        super.onBackPressed();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        ArrayList<ItemData> data = new ArrayList<ItemData>();
        data.add(new ItemData("", R.drawable.uae_32));
        data.add(new ItemData("", R.drawable.ksa_32));
        data.add(new ItemData("", R.drawable.egy_32));
        // The spinner is the action view of the spinner item in R.menu.main, so the inflate call
        // above must come first.
        final Spinner spinner = (Spinner) menu.findItem(R.id.spinner).getActionView();
        spinner.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, R.id.txt, data));
        SharedPreferences settings= getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        // Country ids start at 1 and spinner positions at 0, and 1 is used when nothing is stored;
        // a stored 2 selects position 1, the second flag.
        Globals.countryid = settings.getInt("countryid" , 1);
        spinner.setSelection(Globals.countryid - 1, false);
        // The listener is attached after the initial selection, but the spinner can still report
        // that selection; the comparison below ignores it, so the activity does not restart itself
        // in a loop.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: with countryid 2, a report of position 1 gives 2 and is ignored;
                // choosing position 0 stores 1, saves it and restarts the screen.
                if (Globals.countryid != position + 1) {
                    Globals.countryid = position + 1;

                    // Getting SharedPreferences..
                    SharedPreferences settings= getSharedPreferences("ShaPreferences", MODE_PRIVATE);
                    // Get SharedPreferences editor
                    SharedPreferences.Editor editor = settings.edit();
                    // Adding values
                    editor.putInt("countryid", position+1);
                    // commit writes synchronously, so the new id is stored before this screen is
                    // started again and the old one finishes.
                    editor.commit();
                    // Starting a fresh instance and finishing this one rebuilds the whole screen,
                    // so everything that reads Globals.countryid sees the new value.
                    Intent intent = new Intent(MainCategoriesActivity.this, MainCategoriesActivity.class);
                    MainCategoriesActivity.this.startActivity(intent);

                    MainCategoriesActivity.this.finish();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final String langDisplayShortName = LangHelper.getDisplayShortName(this);
        final SpannableString s = new SpannableString(langDisplayShortName);
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Logged in with loginMode "1" gives the company label, any other logged-in mode gives the
        // personal label, and a logged-out user gets the login label; every language other than
        // "en" gets the Arabic labels.
        String accountLabel;
        String currentLanguage = LangHelper.getLangShortName(getBaseContext());
        if (currentLanguage.equals("en")) {
            if (Globals.logged) {
                if (Globals.loginMode.equals("1")) {
                    accountLabel = "Company Account";
                } else {
                    accountLabel = "My Account";
                }
            } else {
                accountLabel = "Login";
            }
        } else {
            if (Globals.logged) {
                if (Globals.loginMode.equals("1")) {
                    accountLabel = "حساب الشركة";
                } else {
                    accountLabel = "حسابي";
                }
            } else {
                accountLabel = "تسجيل دخول";
            }
        }

        final SpannableString account = new SpannableString(accountLabel);
        account.setSpan(new ForegroundColorSpan(Color.BLACK), 0, account.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final Drawable myIcon;
        // The icon follows the same Globals.logged flag as the label, so the two always switch
        // together.
        if (Globals.logged) {
            myIcon = getResources().getDrawable(R.mipmap.ic_account);
        } else {
            myIcon = getResources().getDrawable(R.mipmap.ic_login);
        }

        final MenuItem loginswitch = menu.add("logingswitcher")
                .setTitle(account)
                .setIcon(myIcon)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (Globals.logged) {
                            // The account screen's starting tab is passed through Globals: 1 for
                            // Arabic and 0 otherwise.
                            if(LangHelper.getLangShortName(getBaseContext()).equals("ar")) { // Arabic
                                Globals.globalTabPosition = 1;
                            } else {
                                Globals.globalTabPosition = 0;
                            }
                            Intent intent = new Intent(getBaseContext(), UserAccountActivity.class);
                            intent.putExtra("logged", "logged");
                            // The account id and user name are read from Globals, so they must
                            // have been filled in at login before this item is tapped.
                            intent.putExtra("accountId", Globals.accountId);
                            intent.putExtra("accountUserName", Globals.userName);
                            startActivity(intent);
                            // Finishing removes this screen from the back stack, so pressing Back
                            // on the account or login screen does not return here.
                            finish();
                        } else {
                            Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Returning true marks the click as handled, so onOptionsItemSelected is
                        // not called for this item.
                        return true;
                    }
                });
        // Keeps the item on the toolbar instead of moving it into the overflow menu.
        loginswitch.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;

    }
    /**
     * Builds the pager's pages from the titles array: both the tab titles and the page count come
     * from it, so every position passed in must be below its length.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        private final String[] TITLES;
        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            TITLES = titles;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
        @Override
        public int getCount() {
            return TITLES.length;
        }
        @Override
        public Fragment getItem(int position) {
            if(position == 0) {
                // The first page reads Globals.mId when the pager asks for that page, not when the
                // adapter is built, so a later change to mId affects pages created after it.
                return MainCategoryFragment.newInstance(Globals.mId);
            }
            else {
                // Every later page is a card fragment given its own position, for example 1 for
                // the second page.
                return SuperAwesomeCardFragment.newInstance(position);
            }
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
