/*
 * Shows the information center as a tabbed pager of report fragments, with a right-hand expandable
 * navigation drawer that leads to the app's other sections. onCreate picks the tab titles and
 * layout direction from the language LangHelper reports, builds the pager and tab strip, then
 * calls initDrawer, which fills the drawer through prepareListData. A drawer child click goes to
 * openChild. openChild writes the chosen group and tab into Globals, starts the target screen and
 * finishes the current one. Screens read those globals back, as this one does for its start tab in
 * Arabic and for the group that expandGroup opens.
 */
package com.group.nerva.Mattajir.InformationCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.group.nerva.Mattajir.AboutCompanyActivity;
import com.group.nerva.Mattajir.CommunityInitiativesActivity;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.MainActivity;
import com.group.nerva.Mattajir.MediaCenter.MediaCenterActivity;
import com.group.nerva.Mattajir.NEWSActivity;
import com.group.nerva.Mattajir.NavAdapter;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.Rewards.RewardsActivity;
import com.group.nerva.Mattajir.SuperAwesomeCardFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class InformationCenterActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener {
    private final Handler handler = new Handler();
    private Drawable oldBackground = null;
    /**
     * Opaque black, used as the colour of the tab strip's selection indicator.
     */
    private int currentColor = Color.parseColor("#FF000000");
    /**
     * Light grey background for the tab strip.
     */
    private int BGColor = Color.parseColor("#e1e1e1");
    private ViewPager pager;
    private MyPagerAdapter adapter;
    private PagerSlidingTabStrip tabs;
    private String[] titles;
    private DrawerLayout drawer;
    private ExpandableListView drawerList;
    Toolbar toolbar;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Drawer group labels, and each group's child labels keyed by its label; filled by
     * prepareListData and handed to NavAdapter.
     */
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    protected NavigationView mNavigationView;

    /**
     * setLayoutDirection exists only from API 17 (JELLY_BEAN_MR1), so older devices keep their
     * default direction.
     */
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    /**
     * Wrapping the base context lets the Calligraphy library apply its fonts to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        // In Arabic the titles, the screen title and the right-to-left layout all switch together;
        // any other language gets the English titles.
        if(LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            titles = getResources().getStringArray(R.array.information_center_titles_ar);
            setTitle("أنشطة المؤسسة");

            // An exception while flipping the direction is printed, and the screen carries on in
            // its default direction.
            try {
                forceRTLIfSupported();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            titles = getResources().getStringArray(R.array.information_center_titles_en);
            setTitle("Information Center");
        }

        // The adapter creates one page per title, so the language's titles array sets the number
        // of tabs.
        adapter = new MyPagerAdapter(getSupportFragmentManager(), titles);
        pager.setAdapter(adapter);

        // Converts 4 dp to pixels for the current screen; for example, at density 2.0 the margin
        // is 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setOffscreenPageLimit(0);

        // Only in Arabic does the pager start at the tab openChild or onBackPressed stored in
        // Globals; English always opens on the first tab.
        if(LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            pager.setCurrentItem(Globals.globalTabPosition);
        }
        else {
            pager.setCurrentItem(0);
        }

        // The strip builds its tabs from the pager's adapter, so this call has to come after
        // setAdapter.
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(currentColor);
        tabs.setShouldExpand(true);
        tabs.setBackgroundColor(BGColor);


        int screenWidth = LangHelper.getScreenWidth(getBaseContext());

        // Only widths strictly between 575 and 625 get larger tab text; for example, 600 gets size
        // 20, while 575 and 625 keep the default.
        if(screenWidth > 575 && screenWidth < 625) {
            tabs.setTextSize(20);
        }

        final ActionBar actionBar = getSupportActionBar();

        // Enabling the home button makes it reach onOptionsItemSelected, which opens the drawer.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF000000")));
        }

        initDrawer();
    }

    /**
     * Fills the drawer and wires its listeners; it must run after setContentView so that the
     * drawer views exist.
     */
    private void initDrawer() {
        drawer = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.nav_drawer);

        prepareListData();

        drawerList.setAdapter(new NavAdapter(this, listDataHeader, listDataChild));

        // Keep only one drawer group expanded at a time
        drawerList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Starts from the group of the screen that opened this activity, so the first
            // expansion collapses that group. For example, with a stored group of 4, expanding
            // group 2 collapses 4 and then remembers 2.
            int previousGroup = Globals.globalGroupPosition;

            @Override
            public void onGroupExpand(int i) {
                // Re-expanding the same group leaves it open rather than collapsing it.
                if(i != previousGroup)
                    drawerList.collapseGroup(previousGroup);
                previousGroup = i;
            }
        });
        drawerList.setOnChildClickListener(this);

        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        // Tapping the drawer's title closes the drawer from the right edge, the same side
        // onOptionsItemSelected opens it from.
        TextView mTitle = findViewById(R.id.drawer_title);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.RIGHT);
            }
        });

        // syncState matches the toggle's indicator to the drawer's current open or closed state
        // once the listener is attached.
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

    }

    /**
     * The seven map entries depend on the header array having at least seven labels; fewer would
     * make get throw IndexOutOfBoundsException. Two equal labels would share one map entry, and
     * the later list would win.
     */
    private void prepareListData() {
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<String>>();

        Resources r = getResources();
        listDataHeader = Arrays.asList(r.getStringArray(R.array.nav_drawer_labels));
        // The child labels come from the Arabic arrays whatever the current language is.
        List<String> labelsHome = Arrays.asList(r.getStringArray(R.array.elements_home_ar));
        List<String> labelsAbout = Arrays.asList(r.getStringArray(R.array.elements_about_company_ar));
        List<String> labelsNews = Arrays.asList(r.getStringArray(R.array.news_titles_ar));
        List<String> labelsMedia = Arrays.asList(r.getStringArray(R.array.elements_media_ccenter_ar));
        List<String> labelsInfo = Arrays.asList(r.getStringArray(R.array.elements_information_center_ar));
        List<String> labelsRewards = Arrays.asList(r.getStringArray(R.array.rewards_titles_ar));
        List<String> labelsSocial = Arrays.asList(r.getStringArray(R.array.community_initiatives_titles_ar));

        // Header i is paired with the child list of drawer group i, so header order must match the
        // group numbers openChild switches on.
        listDataChild.put(listDataHeader.get(0), labelsHome);
        listDataChild.put(listDataHeader.get(1), labelsAbout);
        listDataChild.put(listDataHeader.get(2), labelsNews);
        listDataChild.put(listDataHeader.get(3), labelsMedia);
        listDataChild.put(listDataHeader.get(4), labelsInfo);
        listDataChild.put(listDataHeader.get(5), labelsRewards);
        listDataChild.put(listDataHeader.get(6), labelsSocial);
    }

    /**
     * Every child click leaves this screen through openChild.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        openChild(this, groupPosition, childPosition);
        // Returning false reports the click as not consumed.
        return false;
    }

    /**
     * The drawer's children, here and in InformationCenterDrawerActivity: each case records the
     * group and tab for the target screen, starts it and finishes the drawer's screen so the back
     * stack does not grow. Some tabs are reversed: in case 4, child 0 opens tab 4 and child 4 opens
     * tab 0.
     */
    static void openChild(Activity activity, int groupPosition, int childPosition) {
        switch (groupPosition){
            case 0:
                Globals.globalGroupPosition = 0;
                // The home group's tabs are reversed: child 0 opens tab 1 and child 1 opens tab 0.
                Globals.globalTabPosition = 1 - childPosition;
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
                break;
            case 1:
                Globals.globalGroupPosition = 1;
                // Arabic keeps the child index; other languages reverse three tabs, so child 0
                // opens tab 2 and child 2 opens tab 0.
                Globals.globalTabPosition = LangHelper.getLangShortName(activity.getBaseContext()).equals("ar") ? childPosition : 2 - childPosition;
                activity.startActivity(new Intent(activity, AboutCompanyActivity.class));
                activity.finish();
                break;
            case 2:
                Globals.globalGroupPosition = 2;
                Globals.globalTabPosition = childPosition;
                activity.startActivity(new Intent(activity, NEWSActivity.class));
                activity.finish();
                break;
            case 3:
                Globals.globalGroupPosition = 3;
                Globals.globalTabPosition = LangHelper.getLangShortName(activity.getBaseContext()).equals("ar") ? childPosition : 2 - childPosition;
                activity.startActivity(new Intent(activity, MediaCenterActivity.class));
                activity.finish();
                break;
            case 4:
                Globals.globalGroupPosition = 4;
                // Reverses five tabs, which matches this activity reading the stored tab only in
                // Arabic.
                Globals.globalTabPosition = 4 - childPosition;
                activity.startActivity(new Intent(activity, InformationCenterActivity.class));
                activity.finish();
                break;
            case 5:
                Globals.globalGroupPosition = 5;
                Globals.globalTabPosition = childPosition;
                activity.startActivity(new Intent(activity, RewardsActivity.class));
                activity.finish();
                break;
            case 6:
                Globals.globalGroupPosition = 6;
                Globals.globalTabPosition = childPosition;
                activity.startActivity(new Intent(activity, CommunityInitiativesActivity.class));
                activity.finish();
                break;
            // An unknown group falls back to the home screen with group 0 and leaves the stored
            // tab position unchanged.
            default:
                Globals.globalGroupPosition = 0;
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
        }
    }

    /**
     * Collapses groups 0 to 6, the seven groups prepareListData builds, then opens only group i.
     */
    public void expandGroup(int i){
        for( int j = 0; j < 7; j++ )
            drawerList.collapseGroup(j);
        drawerList.expandGroup(i);
    }

    /**
     * Page titles come straight from the array given at construction; a position outside it would
     * throw ArrayIndexOutOfBoundsException.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final String[] TITLES;

        public MyPagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.TITLES = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Each of tabs 0 to 4 gets a ReportsActivity fragment with its own fixed id. Any later
         * position, reachable only if the titles array has more than five entries, gets a
         * SuperAwesomeCardFragment.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ReportsActivity.newInstance(21);
                case 1:
                    return ReportsActivity.newInstance(20);
                case 2:
                    return ReportsActivity.newInstance(22);
                case 3:
                    return ReportsActivity.newInstance(19);
                case 4:
                    return ReportsActivity.newInstance(23);
                default:
                    return SuperAwesomeCardFragment.newInstance(position);
            }
        }

        /**
         * Returning null puts no adapter state into the activity's saved state, so after a restore
         * the pages are built again through getItem.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

    }

    /**
     * Sets the shared tab to 1 before leaving, so the next screen that reads
     * Globals.globalTabPosition opens on its second tab.
     */
    @Override
    public void onBackPressed() {
        Globals.globalTabPosition = 1;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The home button opens the drawer and expands the group of the section last chosen through
     * openChild.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                drawer.openDrawer(Gravity.RIGHT);
                expandGroup(Globals.globalGroupPosition);
                return true;
        }

        // Other items return false, so the framework's default handling still runs for them.
        return false;
    }


    /**
     * Inflates the main menu; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        String languageOption = LangHelper.getDisplayShortName(this);
        SpannableString yourSpannableShort = new SpannableString(languageOption);
        yourSpannableShort.setSpan(new ForegroundColorSpan(Color.BLUE), 0, yourSpannableShort.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LangHelper.getLangShortName(getBaseContext()).equals("en");

        return true;

    }

}
