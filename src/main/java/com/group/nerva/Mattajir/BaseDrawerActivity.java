/*
 * Base activity for screens that show a navigation drawer. It wraps the context for Calligraphy
 * fonts, and setUpDrawer connects a DrawerLayout and NavigationView from the subclass layout.
 * setUpDrawer also restyles and, for Arabic, retitles every menu item, then reapplies the expanded
 * section recorded in Globals. Drawer taps go through onDrawerMenuItemClicked. The two section
 * headers expand or collapse their child items through open_subMenue and collapse_all. Other items
 * write static Globals fields, start a new activity and finish this one.
 * Globals.SubMenuOpened_position and Globals.isSubMenuOpened carry the drawer state from one
 * screen to the next.
 */
package com.group.nerva.Mattajir;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.group.nerva.Mattajir.Categories.CategoryActivity;
import com.group.nerva.Mattajir.MediaCenter.MediaCenterActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Subclasses set a content view that contains drawer_layout and nav_view, then call setUpDrawer
 * before onPostCreate runs. Every method that changes the menu looks these views up again by id,
 * so they must exist in the current layout.
 */
public class BaseDrawerActivity extends AppCompatActivity {


    /**
     * Set in setUpDrawer and set again by collapse_all and open_subMenue, so subclasses always see
     * the view from the current layout.
     */
    protected DrawerLayout mDrawerLayout;

    /**
     * Its menu holds all the nav_item_* entries. Titles, icons and visibility are changed in place
     * on this menu; it is never inflated again.
     */
    protected NavigationView mNavigationView;


    /**
     * Created only in setUpDrawer. Both onPostCreate and onConfigurationChanged use it, so
     * setUpDrawer has to run before either of them.
     */
    protected ActionBarDrawerToggle mDrawerToggle;
    private static final String ARG_MENU_ID = "menu_id";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its configured fonts to
        // views inflated by this activity and its subclasses. It has to happen here, before any
        // view is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The drawer is not set up here because the subclass has not set its layout yet.
        // Subclasses call setContentView and then setUpDrawer.
        super.onCreate(savedInstanceState);

    }


    /**
     * Must be called after setContentView. It finds the drawer views, retitles and styles the
     * menu, and installs the item listener and the toggle. It ends by reapplying
     * Globals.SubMenuOpened_position, so a new screen opens with the same section expanded as the
     * screen that started it.
     */
    protected void setUpDrawer() {

        ActionBar actionBar = getSupportActionBar();


        // getSupportActionBar returns null when the theme provides no action bar. The home button
        // setup is then skipped, but the drawer can still be opened by swiping.
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            // The up affordance shown here is replaced by the toggle's drawer indicator once
            // syncState runs in onPostCreate.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }



        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        // Passing null turns off icon tinting, so the drawables keep their own colours.
        // setNavMenuItemThemeColors installs a tint list instead, and collapse_all and
        // open_subMenue set it back to null.
        mNavigationView.setItemIconTintList(null);
        // Each block below follows the same steps. If the language short name is "ar", the item
        // gets a fixed Arabic title; otherwise it keeps the title from the menu resource. A
        // TextAppearanceSpan using style TextAppearance69 is then applied across the whole string,
        // and the styled string becomes the item title.
        Menu m = mNavigationView.getMenu();
        ///1
        MenuItem mi = m.findItem(R.id.nav_item_1);
        SpannableString s;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s = new SpannableString("الرئيسية");
        } else {
            // For any other language, for example "en", the existing title text is copied into the
            // SpannableString, so only its style changes.
            s = new SpannableString(mi.getTitle());
        }
        // The span runs from 0 to s.length(), so it covers the full title whichever branch
        // produced it. An empty title gives a zero-length span and no visible styling.
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s.length(), 0);
        mi.setTitle(s);
          ///2
        MenuItem mi2 = m.findItem(R.id.nav_item_2);
        SpannableString s2;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s2 = new SpannableString("من نحن");
        } else {
            s2 = new SpannableString(mi2.getTitle());
        }
        s2.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s2.length(), 0);
        mi2.setTitle(s2);
        //2-1
        MenuItem mi2_1 = m.findItem(R.id.nav_item_2_1);
        // Section 2's children are titled here even though collapse_all hides them. They keep
        // their styled titles while hidden, ready for open_subMenue to show them.
        SpannableString s2_1;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s2_1 = new SpannableString("نبذة عن متاجر");
        } else {
            s2_1 = new SpannableString(mi2_1.getTitle());
        }
        s2_1.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s2_1.length(), 0);
        mi2_1.setTitle(s2_1);
        //2-2
        MenuItem mi2_2 = m.findItem(R.id.nav_item_2_2);
        SpannableString s2_2;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s2_2 = new SpannableString("الرؤية والرسالة والقيم والأهداف");
        } else {
            s2_2 = new SpannableString(mi2_2.getTitle());
        }
        s2_2.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s2_2.length(), 0);
        mi2_2.setTitle(s2_2);
        //2-3
        MenuItem mi2_3 = m.findItem(R.id.nav_item_2_3);
        SpannableString s2_3;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s2_3 = new SpannableString("كلمة المدير العام");
        } else {
            s2_3 = new SpannableString(mi2_3.getTitle());
        }
        s2_3.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s2_3.length(), 0);
        mi2_3.setTitle(s2_3);

           ///3
        MenuItem mi3 = m.findItem(R.id.nav_item_3);
        SpannableString s3;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s3 = new SpannableString("الأحداث");
        } else {
            s3 = new SpannableString(mi3.getTitle());
        }
        s3.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s3.length(), 0);
        mi3.setTitle(s3);

        ///4
        MenuItem mi4 = m.findItem(R.id.nav_item_4);
        SpannableString s4;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s4 = new SpannableString("وصل حديثا");
        } else {
            s4 = new SpannableString(mi4.getTitle());
        }
        s4.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s4.length(), 0);
        mi4.setTitle(s4);

        ///5
        MenuItem mi5 = m.findItem(R.id.nav_item_5);
        SpannableString s5;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s5 = new SpannableString("العروض الخاصة");
        } else {
            s5 = new SpannableString(mi5.getTitle());
        }
        s5.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s5.length(), 0);
        mi5.setTitle(s5);

        ///6
        MenuItem mi6 = m.findItem(R.id.nav_item_6);
        SpannableString s6;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            // This Arabic title and the one for item 7 are the same strings that
            // onDrawerMenuItemClicked stores in Globals.title when these items are tapped.
            s6 = new SpannableString("فئات الأشخاص");
        } else {
            s6 = new SpannableString(mi6.getTitle());
        }
        s6.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s6.length(), 0);
        mi6.setTitle(s6);
        ///7
        MenuItem mi7 = m.findItem(R.id.nav_item_7);
        SpannableString s7;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s7 = new SpannableString("فئات الشركات");
        } else {
            s7 = new SpannableString(mi7.getTitle());
        }
        s7.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s7.length(), 0);
        mi7.setTitle(s7);
        ///Media
        MenuItem mi16 = m.findItem(R.id.nav_item_16);
        // nav_item_16 heads the second expandable section. Its three children, 16_1 to 16_3, are
        // titled below in the same way and are shown together by open_subMenue case 18.
        SpannableString s16;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s16 = new SpannableString("المركز الإعلامي");
        } else {
            s16 = new SpannableString(mi16.getTitle());
        }
        s16.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s16.length(), 0);
        mi16.setTitle(s16);

        ///Media-1
        MenuItem mi161 = m.findItem(R.id.nav_item_16_1);
        SpannableString s161;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s161 = new SpannableString("الأخبار");
        } else {
            s161 = new SpannableString(mi161.getTitle());
        }
        s161.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s161.length(), 0);
        mi161.setTitle(s161);

        ///Media-2
        MenuItem mi162 = m.findItem(R.id.nav_item_16_2);
        SpannableString s162;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s162 = new SpannableString("الفيديو");
        } else {
            s162 = new SpannableString(mi162.getTitle());
        }
        s162.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s162.length(), 0);
        mi162.setTitle(s162);
        ///Media-3
        MenuItem mi163 = m.findItem(R.id.nav_item_16_3);
        SpannableString s163;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s163 = new SpannableString("آلبوم الصور");
        } else {
            s163 = new SpannableString(mi163.getTitle());
        }
        s163.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s163.length(), 0);
        mi163.setTitle(s163);

        ///17
        MenuItem mi17 = m.findItem(R.id.nav_item_17);
        SpannableString s17;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s17 = new SpannableString("المدونات والنشرات");
        } else {
            s17 = new SpannableString(mi17.getTitle());
        }
        s17.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s17.length(), 0);
        mi17.setTitle(s17);
        ///18
        MenuItem mi18 = m.findItem(R.id.nav_item_18);
        SpannableString s18;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s18 = new SpannableString("سياسة الخصوصية");
        } else {
            s18 = new SpannableString(mi18.getTitle());
        }
        s18.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s18.length(), 0);
        mi18.setTitle(s18);
        ///19
        MenuItem mi19 = m.findItem(R.id.nav_item_19);
        SpannableString s19;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s19 = new SpannableString("الشروط و الاحكام");
        } else {
            s19 = new SpannableString(mi19.getTitle());
        }
        s19.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s19.length(), 0);
        mi19.setTitle(s19);
        ///20
        MenuItem mi20 = m.findItem(R.id.nav_item_20);
        SpannableString s20;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s20 = new SpannableString("الشكاوي والمقترحات");
        } else {
            s20 = new SpannableString(mi20.getTitle());
        }
        s20.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s20.length(), 0);
        mi20.setTitle(s20);
        ///21
        MenuItem mi21 = m.findItem(R.id.nav_item_21);
        SpannableString s21;
        if (LangHelper.getLangShortName(getBaseContext()).equals("ar")){
            s21 = new SpannableString("الاتصال بنا");
        } else {
            s21 = new SpannableString(mi21.getTitle());
        }
        s21.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance69), 0, s21.length(), 0);
        mi21.setTitle(s21);



        // Each selection passes through DrawerItemClickListener to onDrawerMenuItemClicked, which
        // subclasses can override to handle menu ids differently.
        mNavigationView.setNavigationItemSelectedListener(new DrawerItemClickListener());


        // Set behavior of Navigation drawer
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                // The open and close callbacks only call super, which keeps the toggle indicator's
                // animation in step with the drawer. Behaviour for a particular drawer state would
                // go in these callbacks.
                super.onDrawerClosed(view);

            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        // Set the drawer toggle as the DrawerListener
        mDrawerLayout.setDrawerListener(mDrawerToggle);

       // Restores this screen's expanded section. 1 shows section 2's children and 18 shows the
       // media children. 100, which most leaf items store, matches no case, so all sections stay
       // collapsed even though Globals.isSubMenuOpened ends up true.
       open_subMenue(Globals.SubMenuOpened_position);

    }



    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Calling syncState after super.onPostCreate matches the indicator to the restored drawer
        // state. If setUpDrawer has not run during onCreate, mDrawerToggle is still null at this
        // point.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The new configuration is passed on so the toggle can refresh its indicator for it.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is handled here directly, not through mDrawerToggle. It opens the drawer
        // when it is closed and closes it when it is open, and returns true to consume the event.
        // Any other item falls through to super.
        if (item.getItemId() == android.R.id.home) {
            if (!mDrawerLayout.isDrawerOpen(mNavigationView)) {
                mDrawerLayout.openDrawer(mNavigationView);
            } else {
                mDrawerLayout.closeDrawer(mNavigationView);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The empty body means results delivered to this activity are ignored unless a subclass
     * overrides this method.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Passes NavigationView selection events on to the protected onDrawerMenuItemClicked hook.
     */
    private class DrawerItemClickListener
            implements NavigationView.OnNavigationItemSelectedListener {



        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            onDrawerMenuItemClicked(menuItem.getItemId());
            // Returning true tells NavigationView to show the tapped item as selected. This also
            // happens for the section headers, which only expand or collapse.
            return true;
        }


    }

    /**
     * Dispatches a drawer item by its id. Headers 2 and 16 toggle their sections and leave the
     * drawer open. Each other handled item sets static Globals fields, starts its target activity
     * and finishes this one, so the old screen does not remain on the back stack. An id with no
     * case only closes the drawer.
     */
    protected void onDrawerMenuItemClicked(int menuId) {
        Menu mNavigationMenu = mNavigationView.getMenu();
        // Stays true on every path except the two section headers. They clear it so the drawer
        // stays visible while the user picks a child item.
        boolean closeDrawer = true;
        Intent intent = null;

        switch (menuId) {

            /////////Section 1
            case R.id.nav_item_1:
                // Top-level leaf items collapse the menu and store 100, a value open_subMenue has
                // no case for. The next screen's setUpDrawer therefore starts with every section
                // collapsed.
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                // finish() after startActivity removes this screen from the back stack. The
                // closeDrawer call at the end of the method still runs on the finishing activity.
                finish();
                break;

            /////////Section 2
            case R.id.nav_item_2:
                // Toggles the sub menu; the drawer stays open
                if( Globals.isSubMenuOpened && 1 == Globals.SubMenuOpened_position){
                    // Toggle trace, starting from position 100. The first tap fails this test, so
                    // it stores 1 and expands. A second tap finds isSubMenuOpened true and
                    // position 1, so it collapses. A third tap sees isSubMenuOpened false and
                    // expands again. Collapsing leaves the stored position at 1.
                    collapse_all();
            } else
                    {
                        Globals.SubMenuOpened_position = 1;
                        // open_subMenue collapses everything before it expands, so opening section
                        // 2 also closes the media section if it was open.
                        open_subMenue(1);
                    }
                closeDrawer = false;
                break;

            case R.id.nav_item_2_1:
                // Child items neither collapse the menu nor change SubMenuOpened_position, which
                // stays 1, so the new screen reopens section 2. The tab index is mirrored by
                // language. English uses 0 for this item and 2 for nav_item_2_3; any other
                // language uses 2 and 0. nav_item_2_2 uses 1 in both cases.
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                    Globals.globalTabPosition = 0;
                } else {
                    Globals.globalTabPosition = 2;
                }
                intent = new Intent(getBaseContext(), AboutCompanyActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_item_2_2:
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                    Globals.globalTabPosition = 1;
                } else {
                    Globals.globalTabPosition = 1;
                }
                intent = new Intent(getBaseContext(), AboutCompanyActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_item_2_3:
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                    Globals.globalTabPosition = 2;
                } else {
                    Globals.globalTabPosition = 0;
                }
                intent = new Intent(getBaseContext(), AboutCompanyActivity.class);
                startActivity(intent);
                finish();
                break;
            /////////////////////////Section 2

            case R.id.nav_item_3:
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                // Items 3, 4, 5 and 20 all open NEWSActivity. They differ only in the Globals.mId
                // value stored before it starts.
                Globals.mId = 3333;
                intent = new Intent(getBaseContext(), NEWSActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_item_4:
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                Globals.mId = 4444;
                intent = new Intent(getBaseContext(), NEWSActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_item_5:
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                Globals.mId = 7777;
                intent = new Intent(getBaseContext(), NEWSActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_item_6:
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                // Items 6 and 7 both open CategoryActivity, storing mId 2 and 1 respectively. Each
                // also sets Globals.title: the Arabic heading for "ar", an English one for any
                // other language.
                Globals.mId = 2;
                intent = new Intent(getBaseContext(), CategoryActivity.class);
                if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {Globals.title = "فئات الأشخاص";}
                else {Globals.title = "Persons categories";}
                startActivity(intent);
                finish();
                break;
            case R.id.nav_item_7:
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                Globals.mId = 1;
                intent = new Intent(getBaseContext(), CategoryActivity.class);
                if (LangHelper.getLangShortName(getBaseContext()).equals("ar")) {Globals.title = "فئات الشركات";}
                else {Globals.title = "Companies categories";}
                startActivity(intent);
                finish();
                break;
////////////Media
            case R.id.nav_item_16:
                // Toggles the sub menu; the drawer stays open
                if( Globals.isSubMenuOpened && 18 == Globals.SubMenuOpened_position){
                    // This works the same way as the section 2 toggle but uses position 18, which
                    // open_subMenue maps to the media children. The number 18 does not match the
                    // header's id suffix, 16.
                    collapse_all();
                } else
                {
                    Globals.SubMenuOpened_position = 18;
                    open_subMenue(18);
                }

                closeDrawer = false;
                break;

            case R.id.nav_item_16_1:
                // Media children leave SubMenuOpened_position at 18, so the launched screen
                // reopens the media section. The tab index is mirrored by language as in section
                // 2: 0, 1, 2 in English and 2, 1, 0 otherwise. Each item also sets its own mId.
                Globals.mId = 1;
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {Globals.globalTabPosition = 0;}
                else{Globals.globalTabPosition = 2;}
                intent = new Intent(getBaseContext(), MediaCenterActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.nav_item_16_2:
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {Globals.globalTabPosition = 1;}
                else {Globals.globalTabPosition = 1;}
                Globals.mId = 5552;
                intent = new Intent(getBaseContext(), MediaCenterActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.nav_item_16_3:
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {Globals.globalTabPosition = 2;}
                else {Globals.globalTabPosition = 0;}
                Globals.mId = 5555;
                intent = new Intent(getBaseContext(), MediaCenterActivity.class);
                startActivity(intent);
                finish();
                break;
            ////////////Media

            case R.id.nav_item_17:
                // Items 17 to 19 open this package's ContactUsActivity with an mId chosen by
                // language. "en" gets 39, 41 and 43; any other language gets 173, 175 and 177.
                // Items 18 and 19 also set globalTabPosition to 0.
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                    Globals.mId = 39;
                } else{
                    Globals.mId = 173;
                }
                Globals.SubMenuOpened_position = 100;
                intent = new Intent(getBaseContext(), ContactUsActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.nav_item_18:
                collapse_all();
                Globals.globalTabPosition = 0;
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                    Globals.mId = 41;
                } else{
                    Globals.mId = 175;
                }
                Globals.SubMenuOpened_position = 100;
                intent = new Intent(getBaseContext(), ContactUsActivity.class);
                startActivity(intent);
                finish();
                break;

            case R.id.nav_item_19:
                collapse_all();
                Globals.globalTabPosition = 0;
                if (LangHelper.getLangShortName(getBaseContext()).equals("en")) {
                    Globals.mId = 43;
                } else{
                    Globals.mId = 177;
                }
                Globals.SubMenuOpened_position = 100;
                intent = new Intent(getBaseContext(), ContactUsActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_item_20:
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                Globals.mId = 1919;
                intent = new Intent(getBaseContext(), NEWSActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_item_21:
                collapse_all();
                Globals.SubMenuOpened_position = 100;
                Globals.mId = 47;
                // Unlike items 17 to 19, this item opens the ContactUsActivity in the Account
                // package. The full name keeps it apart from the class with the same name in this
                // package.
                intent = new Intent(getBaseContext(), com.group.nerva.Mattajir.Account.ContactUsActivity.class);
                startActivity(intent);
               finish();
                break;
        }

        // For leaf items this runs after finish(), so it closes the drawer on the screen that is
        // leaving.
        if (closeDrawer) {
            mDrawerLayout.closeDrawer(mNavigationView);
            mNavigationView = findViewById(R.id.nav_view);
        }
    }

//////////////////////////////////// Open Menue ///////////////////////////////////////////////////////////////////////////////////////////
    public void open_subMenue(int position){

        // Expands one section by position. First everything is collapsed, then isSubMenuOpened is
        // set true and the matching branch runs. Positions 1 and 18 change their header icon to
        // down_triangle and make the three child items visible.
        Menu mNavigationMenu;
        // The views are looked up again instead of read from the fields. That lets this method run
        // from setUpDrawer or from a click handler, and it refreshes the protected fields as well.
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setItemIconTintList(null);
        mNavigationMenu = mNavigationView.getMenu();
        // isSubMenuOpened ends up true for every position, including values such as 100 that match
        // no case and leave all sections collapsed.
        Globals.isSubMenuOpened = false;
        collapse_all();
        Globals.isSubMenuOpened = true;
        switch (position) {
            case 1:
                mNavigationMenu.findItem(R.id.nav_item_2).setIcon(R.drawable.down_triangle);
                mNavigationMenu.findItem(R.id.nav_item_2_1).setVisible(true);
                mNavigationMenu.findItem(R.id.nav_item_2_2).setVisible(true);
                mNavigationMenu.findItem(R.id.nav_item_2_3).setVisible(true);
                break;

            case 3:
                // Positions 3 to 6 and 19 to 23 each set an icon on a single leaf item and show no
                // child items.
                mNavigationMenu.findItem(R.id.nav_item_4).setIcon(R.drawable.circle_outline);
                break;

            case 4:
                mNavigationMenu.findItem(R.id.nav_item_5).setIcon(R.drawable.circle_outline);
                break;

            case 5:
                mNavigationMenu.findItem(R.id.nav_item_6).setIcon(R.drawable.star_48);
                break;

            case 6:
                mNavigationMenu.findItem(R.id.nav_item_7).setIcon(R.drawable.star_48);
                break;

            case 18://Media center
                // Position 18, not 16, selects the media section. nav_item_16's header gets the
                // open icon and its children 16_1 to 16_3 become visible.
                mNavigationMenu.findItem(R.id.nav_item_16).setIcon(R.drawable.down_triangle);
                mNavigationMenu.findItem(R.id.nav_item_16_1).setVisible(true);
                mNavigationMenu.findItem(R.id.nav_item_16_2).setVisible(true);
                mNavigationMenu.findItem(R.id.nav_item_16_3).setVisible(true);
                break;

            case 19:
                mNavigationMenu.findItem(R.id.nav_item_17).setIcon(R.drawable.circle_outline);
                break;

            case 20:
                mNavigationMenu.findItem(R.id.nav_item_18).setIcon(R.drawable.circle_outline);
                break;

            case 21:
                mNavigationMenu.findItem(R.id.nav_item_19).setIcon(R.drawable.circle_outline);
                break;

            case 22:
                mNavigationMenu.findItem(R.id.nav_item_20).setIcon(R.drawable.circle_outline);
                break;

            case 23:
                mNavigationMenu.findItem(R.id.nav_item_21).setIcon(R.drawable.circle_outline);
                break;
        }
    }
//////////////////////////////////////Collapse all Menue ///////////////////////////////////////////////////////////////////////////////////////////
    public void collapse_all(){
        // Puts the menu back in its base state. It clears isSubMenuOpened, hides all six child
        // items, gives both section headers a sideways triangle and resets the leaf icons. It
        // leaves Globals.SubMenuOpened_position unchanged, so callers set it themselves.
        Menu mNavigationMenu;
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        mNavigationView.setItemIconTintList(null);
        mNavigationMenu = mNavigationView.getMenu();

        // Clearing this flag makes the header toggle in onDrawerMenuItemClicked treat the next
        // header tap as an expand.
        Globals.isSubMenuOpened = false;
        // The two branches differ only in the collapsed header arrow: right_triangle for "en" and
        // left_triangle for any other language. Items 6 and 7 use star_48 and the other leaves use
        // circle_outline in both branches.
        if (LangHelper.getLangShortName(getBaseContext()).equals("en")){
            mNavigationMenu.findItem(R.id.nav_item_1).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_2).setIcon(R.drawable.right_triangle);
            mNavigationMenu.findItem(R.id.nav_item_2_1).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_2_2).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_2_3).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_3).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_4).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_5).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_6).setIcon(R.drawable.star_48);
            mNavigationMenu.findItem(R.id.nav_item_7).setIcon(R.drawable.star_48);
            mNavigationMenu.findItem(R.id.nav_item_16).setIcon(R.drawable.right_triangle);
            mNavigationMenu.findItem(R.id.nav_item_16_1).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_16_2).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_16_3).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_17).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_18).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_19).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_20).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_21).setIcon(R.drawable.circle_outline);
        }else{
            mNavigationMenu.findItem(R.id.nav_item_1).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_2).setIcon(R.drawable.left_triangle);
            mNavigationMenu.findItem(R.id.nav_item_2_1).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_2_2).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_2_3).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_3).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_4).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_5).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_6).setIcon(R.drawable.star_48);
            mNavigationMenu.findItem(R.id.nav_item_7).setIcon(R.drawable.star_48);
            mNavigationMenu.findItem(R.id.nav_item_16).setIcon(R.drawable.left_triangle);
            mNavigationMenu.findItem(R.id.nav_item_16_1).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_16_2).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_16_3).setVisible(false);
            mNavigationMenu.findItem(R.id.nav_item_17).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_18).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_19).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_20).setIcon(R.drawable.circle_outline);
            mNavigationMenu.findItem(R.id.nav_item_21).setIcon(R.drawable.circle_outline);
        }

    }

    // Sets NavigationView item text and icon colors; checked items use the given color
    public void setNavMenuItemThemeColors(int color) {
        // Item text and icon colors for the other states
        final int ITEM_COLOR = Color.parseColor("#202020");
        // ColorStateList picks the colour of the first state set that matches the view's state, so
        // the order matters. A checked item gets the given color and any other enabled item gets
        // the fixed colour. The later pressed and focused entries are reached only by items that
        // are not enabled.
        final int ITEM_ICON_COLOR = Color.parseColor("#737373");

        // set item text color
        ColorStateList itemTextColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked}, // checked
                        new int[]{android.R.attr.state_enabled}, // enabled
                        new int[]{android.R.attr.state_pressed},     // pressed
                        new int[]{android.R.attr.state_focused},     // focused
                        new int[]{android.R.attr.state_pressed}  // pressed
                },
                new int[]{
                        color,
                        ITEM_COLOR,
                        ITEM_COLOR,
                        ITEM_COLOR,
                        ITEM_COLOR
                }
        );

        // set item icon color
        ColorStateList itemIconColor = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked}, // checked
                        new int[]{android.R.attr.state_enabled},
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{android.R.attr.state_pressed}
                },
                new int[]{
                        color,
                        ITEM_ICON_COLOR,
                        ITEM_ICON_COLOR,
                        ITEM_ICON_COLOR,
                        ITEM_ICON_COLOR
                }
        );

        // These calls replace the null tint that setUpDrawer set. A later call to collapse_all or
        // open_subMenue sets the icon tint back to null while the text colours remain. To keep the
        // tinted icons, call this method after those.
        mNavigationView.setItemTextColor(itemTextColor);
        mNavigationView.setItemIconTintList(itemIconColor);

    }



}
