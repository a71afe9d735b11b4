/*
 * Builds a tabbed screen with a right-hand navigation drawer and leaves each subclass to name the
 * tab titles array, the screen title and each tab's fragment. onCreate sets up the toolbar,
 * language direction and pager, opening on Globals.globalTabPosition, then initDrawer fills the
 * drawer from string arrays and routes child clicks to InformationCenterActivity.openChild. The
 * home button opens the drawer with only Globals.globalGroupPosition expanded, and back sets the
 * shared tab position to 1 before leaving.
 */
package com.group.nerva.Mattajir.InformationCenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.NavAdapter;
import com.group.nerva.Mattajir.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * A screen of tabs with the drawer of the information center screens (media center, rewards,
 * community initiatives), opened on the tab that the caller stored in Globals.globalTabPosition.
 */
public abstract class InformationCenterDrawerActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener {
    /**
     * Tab indicator colour, opaque black; BGColor is the tab strip background.
     */
    private int currentColor = Color.parseColor("#FF000000");
    private int BGColor = Color.parseColor("#e1e1e1");
    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private String[] titles;
    private DrawerLayout drawer;
    private ExpandableListView drawerList;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;

    /**
     * Layout direction can only be set from API 17 (JELLY_BEAN_MR1); older devices keep
     * left-to-right.
     */
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets Calligraphy apply its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /** The string array of the tab titles. */
    protected abstract int titlesArray(boolean arabic);

    /**
     * The text passed to setTitle, in Arabic or English.
     */
    protected abstract String screenTitle(boolean arabic);

    /** The fragment of a tab. */
    protected abstract Fragment page(int position);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        // One language check drives the titles array, the screen title and the direction, so all
        // three agree.
        boolean arabic = LangHelper.getLangShortName(getBaseContext()).equals("ar");
        // The array length becomes the tab count, so each subclass's page must handle positions 0
        // to length minus one.
        titles = getResources().getStringArray(titlesArray(arabic));
        setTitle(screenTitle(arabic));
        if (arabic) {
            try {
                // Errors from setting the direction are printed and ignored, so the screen still
                // opens left-to-right.
                forceRTLIfSupported();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));

        // 4 dp converted to pixels for this display; at a density of 2.0 that is 8 px between
        // pages.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);

        pager.setOffscreenPageLimit(0);

        // The tab is selected after setAdapter, since the pager needs the adapter's count to
        // select it, and before the strip is attached, so the strip starts on the stored tab.
        pager.setCurrentItem(Globals.globalTabPosition);

        tabs.setViewPager(pager);
        tabs.setIndicatorColor(currentColor);
        tabs.setShouldExpand(true);
        tabs.setBackgroundColor(BGColor);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF000000")));
        }

        initDrawer();
    }

    /**
     * The information center's drawer: its groups open the screens that InformationCenterActivity
     * opens, the information center among them.
     */
    private void initDrawer() {
        drawer = findViewById(R.id.drawer_layout);
        drawerList = findViewById(R.id.nav_drawer);

        prepareListData();

        drawerList.setAdapter(new NavAdapter(this, listDataHeader, listDataChild));
        drawerList.setOnChildClickListener(this);

        // The toggle tracks the drawer opening and closing; syncState below matches its indicator
        // to the drawer's current state.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open, R.string.drawer_close);
        TextView mTitle = findViewById(R.id.drawer_title);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the drawer title closes the drawer, which sits on the right edge.
                drawer.closeDrawer(Gravity.RIGHT);
            }
        });

        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Maps each of the first seven drawer labels to its child list. nav_drawer_labels needs at
     * least seven entries or get throws, and two equal labels would share one key, with the later
     * list replacing the earlier.
     */
    private void prepareListData() {
        listDataChild = new HashMap<String, List<String>>();

        Resources r = getResources();
        listDataHeader = Arrays.asList(r.getStringArray(R.array.nav_drawer_labels));
        listDataChild.put(listDataHeader.get(0), Arrays.asList(r.getStringArray(R.array.elements_home_ar)));
        listDataChild.put(listDataHeader.get(1), Arrays.asList(r.getStringArray(R.array.elements_about_company_ar)));
        listDataChild.put(listDataHeader.get(2), Arrays.asList(r.getStringArray(R.array.news_titles_ar)));
        listDataChild.put(listDataHeader.get(3), Arrays.asList(r.getStringArray(R.array.elements_media_ccenter_ar)));
        listDataChild.put(listDataHeader.get(4), Arrays.asList(r.getStringArray(R.array.elements_information_center_ar)));
        listDataChild.put(listDataHeader.get(5), Arrays.asList(r.getStringArray(R.array.rewards_titles_ar)));
        listDataChild.put(listDataHeader.get(6), Arrays.asList(r.getStringArray(R.array.community_initiatives_titles_ar)));
    }

    /**
     * Same targets and tabs as InformationCenterActivity's drawer.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        InformationCenterActivity.openChild(this, groupPosition, childPosition);
        // Returning false reports the click as not consumed.
        return false;
    }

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

        @Override
        public Fragment getItem(int position) {
            // Delegates to the subclass, so this adapter holds no fragments itself.
            return page(position);
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no per-page fragment state in the pager's saved state.
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The shared tab position is set to 1, so the next screen of this kind reads it in
        // onCreate and opens on its second tab.
        Globals.globalTabPosition = 1;
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens the drawer instead of navigating up.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(Gravity.RIGHT);
            // Seven matches the seven groups that prepareListData puts in the drawer; collapsing
            // them all first leaves only the stored group open.
            for (int j = 0; j < 7; j++)
                drawerList.collapseGroup(j);
            drawerList.expandGroup(Globals.globalGroupPosition);
            return true;
        }
        return false;
    }
}
