package com.group.nerva.Mattajir.MediaCenter;

import android.support.v4.app.Fragment;

import com.group.nerva.Mattajir.InformationCenter.InformationCenterDrawerActivity;
import com.group.nerva.Mattajir.InformationCenter.ReportsActivity;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.SuperAwesomeCardFragment;

/**
 * Media center: the news, videos and photo album grids. The drawers store the tab, mirrored in
 * Arabic (news 2, videos 1, photo album 0).
 */
public class MediaCenterActivity extends InformationCenterDrawerActivity {

    @Override
    protected int titlesArray(boolean arabic) {
        return arabic ? R.array.elements_media_ccenter_ar : R.array.elements_media_ccenter_en;
    }

    @Override
    protected String screenTitle(boolean arabic) {
        return arabic ? "المركز الإعلامي" : "Media Center";
    }

    /**
     * News (mid 1), videos (5552) and the photo album (5555); the Arabic pages come in the
     * mirrored order of their titles.
     */
    @Override
    protected Fragment page(int position) {
        int page = LangHelper.getLangShortName(getBaseContext()).equals("ar") ? 2 - position : position;
        switch (page) {
            case 0:
                return ReportsActivity.newInstance(1);
            case 1:
                return ReportsActivity.newInstance(5552);
            case 2:
                return ReportsActivity.newInstance(5555);
            default:
                return SuperAwesomeCardFragment.newInstance(position);
        }
    }
}
