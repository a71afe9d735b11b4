package com.group.nerva.Mattajir.Rewards;

import android.support.v4.app.Fragment;

import com.group.nerva.Mattajir.InformationCenter.InformationCenterDrawerActivity;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.SuperAwesomeCardFragment;

/**
 * Rewards: one grid a tab (Rewards/JSONAdapter).
 */
public class RewardsActivity extends InformationCenterDrawerActivity {

    @Override
    protected int titlesArray(boolean arabic) {
        return arabic ? R.array.rewards_titles_ar : R.array.rewards_titles_en;
    }

    @Override
    protected String screenTitle(boolean arabic) {
        return arabic ? "المكافآت" : "Rewards";
    }

    /**
     * The rewards (mid 13, titles in HTML), their PDF files (27) and videos (999), as
     * Rewards/JSONAdapter and GlobalDetailActivity know these mids.
     */
    @Override
    protected Fragment page(int position) {
        switch (position) {
            case 0:
                return RewardsFragment.newInstance(13);
            case 1:
                return RewardsFragment.newInstance(27);
            case 2:
                return RewardsFragment.newInstance(999);
            default:
                return SuperAwesomeCardFragment.newInstance(position);
        }
    }
}
