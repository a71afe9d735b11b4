/*
 * Shows the about-company pages as swipeable tabs inside the drawer layout. onCreate picks the tab
 * titles and the PageFragment ids by language and hands the titles to MyPagerAdapter. The adapter
 * reads the activity's pages field for each item, so pages must be set before the pager is given
 * its adapter. The pager then opens at Globals.globalTabPosition, and the tab strip follows the
 * pager once it is attached.
 */
package com.group.nerva.Mattajir;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * About the company: the drawer screen whose tabs are the about, vision and general manager's
 * word pages. The tab shown first is Globals.globalTabPosition, as the drawers set it. In Arabic
 * the tabs run the other way (elements_about_company_ar starts with the general manager's word),
 * so the drawer's mirrored tab numbers (2, 1, 0) name the same pages as the English ones (0, 1, 2).
 */
public class AboutCompanyActivity extends BaseDrawerActivity {

    // PageFragment ids of the tabs, in tab order
    private static final int[] PAGES_EN = {11, 33, 55};
    /**
     * Each array needs at least as many ids as its title array has entries, because getItem
     * indexes it by pager position.
     */
    private static final int[] PAGES_AR = {66, 44, 22};

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    /**
     * Set in onCreate from the language. The inner MyPagerAdapter reads it directly rather than
     * getting its own copy.
     */
    private int[] pages;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context here, before any view is inflated, lets the Calligraphy
        // library apply its fonts to everything this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setUpDrawer();
        setSupportActionBar(findViewById(R.id.toolbar));

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        String[] titles;
        // In Arabic the decor view is also switched to right-to-left, so the tab strip and the
        // pager run the other way.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            titles = getResources().getStringArray(R.array.elements_about_company_ar);
            pages = PAGES_AR;
            setTitle("من نحن");
        } else {
            titles = getResources().getStringArray(R.array.elements_about_company_en);
            pages = PAGES_EN;
            setTitle("About us");
        }

        // The adapter's getCount is the title count, so the string array decides how many tabs
        // exist.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));
        // Converts a 4 dp gap between pages into pixels for this screen; at density 2.0 that is 8
        // px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        // ViewPager clamps a position outside 0..count-1 to the nearest page, so a stale tab
        // number still opens a valid page.
        pager.setCurrentItem(Globals.globalTabPosition);
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(Color.BLACK);
        tabs.setShouldExpand(true);
        tabs.setBackgroundColor(Color.parseColor("#e1e1e1"));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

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
            // Maps a tab to its page id; for example, English position 1 builds
            // PageFragment.newInstance(33).
            return PageFragment.newInstance(pages[position]);
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }
}
