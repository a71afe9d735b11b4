/*
 * Fills the information center drawer screen with the community initiatives tabs: the titles come
 * from a string array chosen by language, whose length sets the tab count, and each tab's fragment
 * comes from page.
 */
package com.group.nerva.Mattajir;

import android.support.v4.app.Fragment;

import com.group.nerva.Mattajir.InformationCenter.InformationCenterDrawerActivity;
import com.group.nerva.Mattajir.InformationCenter.ReportsActivity;

/**
 * Community initiatives: the initiatives' grid.
 */
public class CommunityInitiativesActivity extends InformationCenterDrawerActivity {

    @Override
    protected int titlesArray(boolean arabic) {
        return arabic ? R.array.community_initiatives_titles_ar : R.array.community_initiatives_titles_en;
    }

    @Override
    protected String screenTitle(boolean arabic) {
        return arabic ? "المبادرات المجتمعية" : "Community Initiatives";
    }

    /**
     * The initiatives are news items of type 14.
     */
    @Override
    protected Fragment page(int position) {
        // Tab 0 is the news list; every later tab is a SuperAwesomeCardFragment given its
        // position.
        return position == 0 ? ReportsActivity.newInstance(14) : SuperAwesomeCardFragment.newInstance(position);
    }
}
