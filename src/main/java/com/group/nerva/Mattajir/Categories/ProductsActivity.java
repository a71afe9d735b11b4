/*
 * Shows the products of the category whose id and title sit in Globals, as a ViewPager under a tab
 * strip, inside the drawer layout prepared by the base activity. onCreate picks the tab title from
 * Globals.cId in Arabic or English, turns the window right-to-left for Arabic, then wires the
 * pager, tabs and action bar in that order. The options menu adds a country spinner, whose choice
 * is written to shared preferences and Globals before the screen restarts itself, and an account
 * item that opens the account or login screen depending on Globals.logged.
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
import com.group.nerva.Mattajir.Offers.OffersActivity;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.SpinnerAdapter;
import com.group.nerva.Mattajir.SuperAwesomeCardFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ProductsActivity extends BaseDrawerActivity {
    Toolbar toolbar;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    protected NavigationView mNavigationView;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private ExpandableListView drawerList;
    private MyPagerAdapter adapter;
    /**
     * Page titles handed to the pager adapter, which keeps this same array; its length sets the
     * number of pages.
     */
    private String[] titles;
    private final Handler handler = new Handler();
    private Drawable oldBackground = null;
    /**
     * Colour of the tab strip's selection indicator.
     */
    private int currentColor = Color.BLACK;
    /**
     * Background colour of the tab strip.
     */
    private int BGColor = Color.parseColor("#e1e1e1");
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context with Calligraphy lets views inflated by this activity pick up
        // the fonts configured for that library.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set first so that the drawer setup and the view lookups below can find
        // their views in it.
        setContentView(R.layout.activity_main);
        setUpDrawer();

        setSupportActionBar(findViewById(R.id.toolbar));

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        setTitle(Globals.title );
        // A single title gives the pager exactly one page.
        titles = new String[1];
        titles[0] = Globals.title;

        // Arabic gets Arabic titles and a right-to-left window; any other language takes the
        // English branch.
        if(LangHelper.getLangShortName(this.getBaseContext()).equals("ar")){
            setTitle("متاجر");
            // Maps a known category id to its title, e.g. cId 257 gives the perfumes title; any id
            // not listed falls to the generic products title.
            switch (Globals.cId){
                case 240:titles[0] = "المعدات والآليات الثقيلة";break;
                case 215:titles[0] = "الموضة النسائية";break;
                case 189:titles[0] = "الموضة الرجالية";break;
                case 258:titles[0] = "الساعات";break;
                case 257:titles[0] = "العطور";break;
                case 250:titles[0] = "إلكترونيات";break;
                case 249:titles[0] = "مدخلات الإنتاج";break;
                case 260:titles[0] = "الرياضة";break;
                case 248:titles[0] = "مواد البناء";break;
                case 242:titles[0] = "المنتجات الزراعية";break;
                case 243:titles[0] = "مواد البنية التحتية";break;
                case 251:titles[0] = "منتجات الاطفال";break;
                case 54:titles[0] = "الأجهزة المنزلية";break;
                default: titles[0] = "المنتجات";break;
            }
            // Failures while forcing RTL are only logged, so the screen is still built.
            try {
                forceRTLIfSupported();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            setTitle("Mattajir");
            // Same category ids as the Arabic branch, with English titles.
            switch (Globals.cId){
                case 54:titles[0] = "Home Appliances";break;
                case 189:titles[0] = "Men's Fashion";break;
                case 215:titles[0] = "Women's Fashion";break;
                case 240:titles[0] = "Heavy equipment and machinery";break;
                case 251:titles[0] = "Kids products";break;
                case 250:titles[0] = "Electronics";break;
                case 243:titles[0] = "Infrastructure materials";break;
                case 242:titles[0] = "Agricultural Products";break;
                case 260:titles[0] = "Sports";break;
                case 249:titles[0] = "Input Production";break;
                case 258:titles[0] = "Watches";break;
                case 257:titles[0] = "Perfumes";break;
                case 248:titles[0] = "Building materials";break;
                default: titles[0] = "Products";break;
            }
        }


            // Built from the one-entry titles array, so getCount returns 1 here.
            adapter = new MyPagerAdapter(getSupportFragmentManager(), titles);
            pager.setAdapter(adapter);

            // Converts 4 dp to pixels for the current screen, e.g. at density 2.0 the margin is 8
            // px.
            final int pageMargin = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                            .getDisplayMetrics());
            pager.setPageMargin(pageMargin);
            pager.setOffscreenPageLimit(0);
                pager.setCurrentItem(0);

            // The strip reads tab titles from the pager's adapter, so the adapter has to be set
            // before this call.
            tabs.setViewPager(pager);
            tabs.setIndicatorColor(currentColor);
            // Stretches the tabs to share the full width of the strip.
            tabs.setShouldExpand(true);
            tabs.setBackgroundColor(BGColor);


            // enabling action bar app icon and behaving it as toggle button
            ActionBar ab = getSupportActionBar();
            // getSupportActionBar returns null if no action bar is installed, so the setup is
            // skipped then.
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);

                ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF000000")));
            }
    }

    /*
     * Preparing the list data
	 */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        // Adding data header
        Resources res = getResources();

        // Arrays.asList returns a fixed-size list backed by the resource array, replacing the
        // ArrayList made above.
        listDataHeader = Arrays.asList(res.getStringArray(R.array.nav_drawer_labels));

        // Adding child data
        List<String> home = Arrays.asList(res.getStringArray(R.array.elements_home_ar));
        List<String> aboutCompany = Arrays.asList(res.getStringArray(R.array.elements_about_company_ar));
        List<String> newsT = Arrays.asList(res.getStringArray(R.array.news_titles_ar));
        List<String> mCenter = Arrays.asList(res.getStringArray(R.array.elements_media_ccenter_ar));
        List<String> informationCenter = Arrays.asList(res.getStringArray(R.array.elements_information_center_ar));
        List<String> reward = Arrays.asList(res.getStringArray(R.array.rewards_titles_ar));
        List<String> sInit = Arrays.asList(res.getStringArray(R.array.community_initiatives_titles_ar));

        listDataChild.put(listDataHeader.get(0), home);
        listDataChild.put(listDataHeader.get(1), aboutCompany);
        listDataChild.put(listDataHeader.get(2), newsT);
        listDataChild.put(listDataHeader.get(3), mCenter);
        listDataChild.put(listDataHeader.get(4), informationCenter);
        listDataChild.put(listDataHeader.get(5), reward);
        listDataChild.put(listDataHeader.get(6), sInit);
    }

    private void forceRTLIfSupported()
    {
        // setLayoutDirection exists from API 17 on; older devices keep their default direction.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home button is passed to the base activity; other ids return false, and the
        // account item handles its clicks through its own listener.
        switch (item.getItemId()) {

            case android.R.id.home:
                return super.onOptionsItemSelected(item);
            default:
                return false;
        }
    }

    @Override
    public void onBackPressed() {
        // Records tab position 1 in the shared Globals before the activity is finished.
        Globals.globalTabPosition = 1;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu must contain an item with id spinner whose action view is a Spinner,
        // as the cast below expects.
        getMenuInflater().inflate(R.menu.main, menu);

        // List order fixes the mapping from spinner position to country id: position 0 is id 1,
        // position 2 is id 3.
        ArrayList<ItemData> list = new ArrayList<>();
        list.add(new ItemData("", R.drawable.uae_32));
        list.add(new ItemData("", R.drawable.ksa_32));
        list.add(new ItemData("", R.drawable.egy_32));

        final Spinner spin = (Spinner) menu.findItem(R.id.spinner).getActionView();
        spin.setAdapter(new SpinnerAdapter(this, R.layout.spinner_item, R.id.txt, list));
        // With nothing stored the country id defaults to 1, which selects position 0.
        SharedPreferences getshared = this.getSharedPreferences("ShaPreferences", MODE_PRIVATE);
        Globals.countryid = getshared.getInt("countryid", 1);
        // Passing false sets the selection without animating it.
        spin.setSelection(Globals.countryid - 1, false);

        spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Store the newly chosen country and reload the screen
                if (Globals.countryid != position + 1) {

                    // Reached only when the chosen position differs from the stored id; the
                    // spinner also reports its first selection, and the check keeps that from
                    // restarting the screen again and again. Example: stored id 2 selects position
                    // 1, the first callback sees 2 == 2 and does nothing, while choosing position
                    // 2 stores 3 and reloads.
                    Globals.countryid = position + 1;
                    SharedPreferences shared = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putInt("countryid", Globals.countryid);
                    // commit writes synchronously, so the restarted instance reads the new country
                    // id.
                    editor.commit();
                    // Restarts this screen and finishes the old instance, so only one stays on the
                    // back stack.
                    final Intent intent = new Intent(ProductsActivity.this, ProductsActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }

        });

                        String displayShortName = LangHelper.getDisplayShortName(this);
                        SpannableString spanStringCountry = new SpannableString(displayShortName);
                        spanStringCountry.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spanStringCountry.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // English uses English labels and any other language uses Arabic ones; a
                        // logged-in user with loginMode "1" sees the company label, other
                        // logged-in users the personal one, and guests the login label.
                        String accountLabel;
                        if (LangHelper.getLangShortName(this.getBaseContext()).equals("en")) {
                            if (Globals.logged) {
                                if (Globals.loginMode.equals("1"))
                                    accountLabel = "Company Account";
                                else
                                    accountLabel = "My Account";
                            } else accountLabel = "Login";
                        } else {
                            if (Globals.logged) {
                                if (Globals.loginMode.equals("1"))
                                    accountLabel = "حساب الشركة";
                                else
                                    accountLabel = "حسابي";
                            } else accountLabel = "تسجيل دخول";
                        }
                        SpannableString spanString = new SpannableString(accountLabel);
                        spanString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        Drawable icon;
                        // Logged-in users get the account icon, guests the login icon.
                        if (Globals.logged) {
                            icon = getResources().getDrawable(R.mipmap.ic_account);
                        } else
                            icon = getResources().getDrawable(R.mipmap.ic_login);

                        MenuItem loginBtn = menu.add("logingswitcher").setTitle(spanString)
                                .setIcon(icon)
                                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                                    public boolean onMenuItemClick(MenuItem item) {

                                        // Both paths finish this screen after starting the next
                                        // one; returning true marks the click as handled.
                                        if (Globals.logged) {
                                            if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
                                                // The tab position stored for the account screen
                                                // depends on language: 1 for Arabic, 0 otherwise.
                                                Globals.globalTabPosition = 1;
                                            } else {
                                                Globals.globalTabPosition = 0;
                                            }
                                            final Intent intent = new Intent(getBaseContext(), UserAccountActivity.class);
                                            // Passes the logged-in account's id and user name from
                                            // Globals to the account screen.
                                            intent.putExtra("logged", "logged");
                                            intent.putExtra("accountId", Globals.accountId);
                                            intent.putExtra("accountUserName", Globals.accountUserName);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            final Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                        return true;
                                    }
                                });
                        // Keeps the account item in the action bar instead of the overflow menu.
                        loginBtn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // Returning true makes the menu show.
        return true;
    }

    /**
     * Pager adapter that builds each page's fragment on demand; being a state adapter, it may
     * destroy off-screen fragments and create them again.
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
            // Position 0 shows the offers fragment for the current Globals.cId and any other
            // position a card fragment; with the one title built in onCreate, only position 0
            // occurs.
            return position != 0 ? SuperAwesomeCardFragment.newInstance(position) : OffersActivity.newInstance(Globals.cId);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
