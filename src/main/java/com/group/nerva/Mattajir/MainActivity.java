/*
 * Sets up the launcher's drawer screen and its pager. It first stores the app language in
 * Globals.lang. When that is "ar", it lays the window out right to left and loads the Arabic
 * titles. It then builds one page per title and opens the pager at Globals.globalTabPosition.
 * MyPagerAdapter turns the title array into the page count and the tab titles. The tab strip is
 * bound to the pager and then set to GONE.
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
 * The launcher: the drawer screen whose first page is the home screen. The page shown first is
 * Globals.globalTabPosition, as the screens that come back here set it.
 */
public class MainActivity extends BaseDrawerActivity {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;

    /**
     * Wraps the base context with Calligraphy before the activity uses it, so fonts set through
     * that library apply to its views.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, because the layout direction and the title array chosen below both depend on
        // it.
        Globals.lang = LangHelper.getLangShortName(getBaseContext());

        setContentView(R.layout.activity_main);
        setUpDrawer();
        // Must come before getSupportActionBar below; without a support action bar set, that call
        // gives null and the action bar styling is skipped.
        setSupportActionBar(findViewById(R.id.toolbar));

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        String[] titles;
        if (Globals.lang.equals("ar")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            titles = getResources().getStringArray(R.array.main_titles_ar);
        } else {
            titles = getResources().getStringArray(R.array.main_titles_en);
        }
        // The activity title is the first page's title, main_titles_en[0] or main_titles_ar[0].
        setTitle(titles[0]);

        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), titles));
        // Converts 4 dp to pixels for the current screen density, e.g. 8 px at a density of 2.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        // Runs after setAdapter, since the pager needs a page count to move to; ViewPager clamps a
        // position past the last page to the last page.
        pager.setCurrentItem(Globals.globalTabPosition);
        // Bound only after the pager has its adapter, because the strip reads page titles and
        // count from it.
        tabs.setViewPager(pager);
        tabs.setIndicatorColor(Color.BLACK);
        tabs.setShouldExpand(true);
        tabs.setBackgroundColor(Color.parseColor("#e1e1e1"));
        tabs.setVisibility(View.GONE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    /**
     * Page 0 is the home screen; every later title gets a SuperAwesomeCardFragment.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The title array passed in from onCreate; its length sets the page count.
         */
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
            // Position 1 and later each get a SuperAwesomeCardFragment that shows that position
            // number.
            return position == 0 ? HomeFragment.newInstance() : SuperAwesomeCardFragment.newInstance(position);
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is handed to the pager for saving.
            return null;
        }
    }
}
