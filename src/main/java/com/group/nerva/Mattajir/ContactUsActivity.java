/*
 * Shows one drawer page chosen by Globals.mId. onCreate sets up the drawer and toolbar, turns the
 * layout right-to-left for Arabic, picks the title from the id and hands the id to a one-page
 * pager. The tab strip is hidden, since there is only one page to switch to.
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
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The drawer screen of one page: the blogs and releases, privacy policy or terms page that the
 * drawer's items 17 to 19 name in Globals.mId (39/173, 41/175, 43/177), shown by PageFragment.
 * The contact form is Account/ContactUsActivity.
 */
public class ContactUsActivity extends BaseDrawerActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        setUpDrawer();
        setSupportActionBar(findViewById(R.id.toolbar));

        // Only Arabic flips the direction; any other language keeps the default layout direction.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
        // Each page has two ids; any other value, including the default 0, leaves the activity's
        // default title.
        switch (Globals.mId) {
            case 39:
            case 173:
                setTitle(R.string.page_blogs);
                break;
            case 41:
            case 175:
                setTitle(R.string.page_privacy);
                break;
            case 43:
            case 177:
                setTitle(R.string.page_terms);
                break;
        }

        ViewPager pager = findViewById(R.id.pager);
        // mId is read once here, so a later change to Globals.mId does not change this pager's
        // page.
        pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), Globals.mId));
        PagerSlidingTabStrip tabs = findViewById(R.id.tabs);
        tabs.setVisibility(View.GONE);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
    }

    /**
     * One page: the PageFragment of the id the drawer set.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        private final int mid;

        public MyPagerAdapter(FragmentManager fm, int mid) {
            super(fm);
            this.mid = mid;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            return PageFragment.newInstance(mid);
        }

        @Override
        public Parcelable saveState() {
            // Returning null keeps no per-page fragment state in the pager's saved state.
            return null;
        }
    }
}
