/*
 * Shows service pages as swipeable tabs. onCreate asks LangHelper for the language code. For "ar"
 * it loads Arabic tab titles and an Arabic window title and turns on right-to-left layout; any
 * other code gets English titles. The titles go to the inner adapter, which is set on the
 * ViewPager before PagerSlidingTabStrip binds to it. The adapter turns each tab position into a
 * PageFragment with a numeric menu id that depends on the language. The tab count is the length of
 * the titles array, so the array resources and the switch in getItem must stay in step.
 */
package com.group.nerva.Mattajir;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OurServicesActivity extends FragmentActivity {
    private MyPagerAdapter adapter;
    private final Handler handler = new Handler();
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private String[] titles;
    private Drawable oldBackground = null;
    /**
     * Opaque black, used only as the tab indicator colour at the end of onCreate.
     */
    private int currentColor = Color.parseColor("#FF000000");
    /**
     * The layout-direction API exists only from API 17 (JELLY_BEAN_MR1). On older devices the call
     * is skipped and the layout keeps its default direction.
     */
    private void forceRTLIfSupported()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase){
        // Wraps the base context before the activity uses it, so that views inflated later get
        // Calligraphy's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabs = findViewById(R.id.tabs);
        pager = findViewById(R.id.pager);

        // Only "ar" takes the Arabic branch; every other language code falls through to English.
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {
            titles = this.getResources().getStringArray(R.array.our_services_titles_ar);
            setTitle("خدماتنا");

            try {
                forceRTLIfSupported();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }else {
            titles = this.getResources().getStringArray(R.array.our_services_titles_en);
            setTitle("Our Services");
        }

        // The titles array sets both the tab labels and the page count, through getCount.
        adapter = new MyPagerAdapter(getSupportFragmentManager(),titles);

        pager.setAdapter(adapter);

        // Converts 4dp to pixels with the screen density; for example, a density of 2.0 gives an
        // 8px gap between pages.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));
        // ViewPager treats any value below 1 as 1, so the page next to the current one is still
        // created and its fragment starts loading.
        pager.setOffscreenPageLimit(0);
        pager.setCurrentItem(0);
        // The tab strip reads titles and count from the pager's adapter, so the adapter has to be
        // set before this call.
        tabs.setViewPager(pager);




        tabs.setIndicatorColor(currentColor);
        // Makes the tabs share the strip's width equally instead of sizing to their text.
        tabs.setShouldExpand(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        SpannableString s = new SpannableString(LangHelper.getDisplayShortName(this));
        s.setSpan(new ForegroundColorSpan(Color.BLUE), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        LangHelper.getLangShortName(getBaseContext()).equals("en");

        return true;
    }


    /**
     * A FragmentStatePagerAdapter that keeps the caller's titles and creates a fresh fragment for
     * each position on demand.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        private final String[] TITLES;

        public MyPagerAdapter(FragmentManager fm,String[] titlesArray) {
            super(fm);
            TITLES = titlesArray;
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
         * Returning null gives the system no saved page state, so after recreation the pages are
         * built again through getItem.
         */
        @Override
        public Parcelable saveState() {


            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 5 each pick one of two menu ids. The English ids run from 572 down to
            // 567; for other codes the ids are 529 to 532, then 542 and 540. Any language code
            // other than "en" takes the second id.
            switch (position) {
                case 0:
                    if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                        return PageFragment.newInstance(572);
                    } else {
                        return PageFragment.newInstance(529);
                    }
                case 1:
                    if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                        return PageFragment.newInstance(571);
                    } else {
                        return PageFragment.newInstance(530);
                    }
                case 2:
                    if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                        return PageFragment.newInstance(570);
                    } else {
                        return PageFragment.newInstance(531);
                    }
                case 3:
                    if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                        return PageFragment.newInstance(569);
                    } else {
                        return PageFragment.newInstance(532);
                    }
                case 4:
                    if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                        return PageFragment.newInstance(568);
                    } else {
                        return PageFragment.newInstance(542);
                    }
                case 5:
                    if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                        return PageFragment.newInstance(567);
                    } else {
                        return PageFragment.newInstance(540);
                    }
                default:
                    // Positions from 6 upward, which exist only if the titles array has more than
                    // six entries, get a SuperAwesomeCardFragment for that position.
                    return SuperAwesomeCardFragment.newInstance(position);
            }
        }

    }
}
