/*
 * Robolectric tests that walk from the home drawer into the news grids, the media center, the
 * information center, rewards, community initiatives and partners, and then into the detail
 * screens their cells start. Each hop taps a drawer entry or a grid cell, reads the launched
 * intent with startedBy and builds the next activity from that intent, so a chain of screens is
 * replayed without a real activity stack. A pager page is found by the menu_id int in its
 * fragment's arguments. grid also waits until that page's adapter has items, because they arrive
 * after setup. Tests that build NEWSActivity directly set the shared Globals.mId first to choose
 * the page.
 */
package com.group.nerva.Mattajir;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.group.nerva.Mattajir.InformationCenter.InformationCenterActivity;
import com.group.nerva.Mattajir.InformationCenter.ReportDetailsActivity;
import com.group.nerva.Mattajir.MediaCenter.MediaCenterActivity;
import com.group.nerva.Mattajir.Partners.PartnersActivity;
import com.group.nerva.Mattajir.Rewards.GlobalDetailActivity;
import com.group.nerva.Mattajir.Rewards.RewardsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News, the media center, the information center, rewards, community initiatives and their details. */
public class NewsTest extends AppTestBase {

    // From the app's start

    @Test
    public void drawerEventsAndComplaintsOpenTheirGrids() {
        NEWSActivity events = fromMainDrawer(R.id.nav_item_3, NEWSActivity.class);
        GridView grid = grid(events, 3333);
        assertEquals("Mattajir at the building expo", cellText(grid, 0));
        // Tapping cell 0 is expected to give the detail screen three string extras: the page's mid
        // as menu_id, the item's own id as detailID and its title as detailName.
        grid.performItemClick(null, 0, 0);
        Intent detail = startedBy(events);
        assertEquals(GlobalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3333", detail.getStringExtra("menu_id"));
        assertEquals("5004", detail.getStringExtra("detailID"));
        assertEquals("Mattajir at the building expo", detail.getStringExtra("detailName"));

        // fromMainDrawer builds a fresh home screen for this second item; it never reuses the
        // first one.
        NEWSActivity complaints = fromMainDrawer(R.id.nav_item_20, NEWSActivity.class);
        assertTrue(grid(complaints, 1919).getCount() > 0);
    }

    @Test
    public void mediaCenterVideosTabOpensYouTube() {
        // nav_item_16_2 is a child of the media group, so fromMainDrawer acts on nav_item_16
        // first. The item is expected to set Globals.mId to 5552 and to open the pager on tab 1,
        // the Videos tab.
        MediaCenterActivity media = fromMainDrawer(R.id.nav_item_16_2, MediaCenterActivity.class);
        assertEquals(5552, Globals.mId);
        assertEquals(1, ((ViewPager) media.findViewById(R.id.pager)).getCurrentItem());
        assertEquals("Videos", ((ViewPager) media.findViewById(R.id.pager)).getAdapter().getPageTitle(1));
        grid(media, 5552).performItemClick(null, 0, 0);
        Intent video = startedBy(media);
        // A videos cell is expected to start an ACTION_VIEW intent on a watch address built from
        // the video id, not a detail screen.
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("https://www.youtube.com/watch?v=dQw4w9WgXcQ", video.getDataString());
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicPhotoAlbumIsTheMirroredFirstTab() {
        // With the ar qualifier the tabs are expected in mirrored order. The photo album the
        // drawer item names is therefore tab 0 here, and its title and first caption come from the
        // Arabic resources.
        MediaCenterActivity media = fromMainDrawer(R.id.nav_item_16_3, MediaCenterActivity.class);
        ViewPager pager = media.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("ألبوم الصور", pager.getAdapter().getPageTitle(0));
        assertEquals("يوم الافتتاح", cellText(grid(media, 5555), 0));
    }

    @Test
    public void mediaCenterDrawerOpensTheInformationCenter() {
        // The information center is reached through the media center's drawer, group 4, child 0.
        // It is expected to have five pages; mid 21 has the first cell shown and mid 20 is not
        // empty.
        InformationCenterActivity info = informationCenter();
        assertEquals(5, ((ViewPager) info.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("Market report 2024", cellText(grid(info, 21), 0));
        assertTrue(grid(info, 20).getCount() > 0);
    }

    @Test
    @Config(qualifiers = "ar")
    public void detailShowsTheFetchedRecord() {
        NEWSActivity events = fromMainDrawer(R.id.nav_item_3, NEWSActivity.class);
        grid(events, 3333).performItemClick(null, 0, 0);
        // The detail activity is built from the exact intent the grid click started. Its toolbar
        // title is checked at once, while the page body is awaited because the record is fetched
        // after setup.
        GlobalDetailActivity detail = Robolectric.buildActivity(GlobalDetailActivity.class, startedBy(events)).setup().get();
        assertEquals("متاجر في معرض البناء", text(detail, R.id.toolbar_title));
        waitForPage(detail, "<p>متاجر في معرض البناء</p>");
    }

    @Test
    @Config(qualifiers = "ar")
    public void reportAndComplaintOpenTheirOwnDetail() {
        // Arabic: the last child of the information center group opens tab 0, the reports (mid 21).
        InformationCenterActivity info = childOf(fromMainDrawer(R.id.nav_item_16_1, MediaCenterActivity.class), 4, 4, InformationCenterActivity.class);
        // Position 1 picks the second entry of the page; the body awaited below belongs to that
        // record.
        grid(info, 21).performItemClick(null, 1, 1);
        GlobalDetailActivity report = Robolectric.buildActivity(GlobalDetailActivity.class, startedBy(info)).setup().get();
        waitForPage(report, "<p>تقرير المبيعات الربعي</p>");

        // Complaints are reached from the home drawer again, on page mid 1919, and their detail
        // body is expected to be the complaint text.
        NEWSActivity complaints = fromMainDrawer(R.id.nav_item_20, NEWSActivity.class);
        grid(complaints, 1919).performItemClick(null, 0, 0);
        GlobalDetailActivity complaint = Robolectric.buildActivity(GlobalDetailActivity.class, startedBy(complaints)).setup().get();
        waitForPage(complaint, "My dates order arrived three days late.");
    }

    // The drawer's children are the Arabic titles; each opens the tab it names, mirrored in Arabic.
    @Test
    public void aboutAndMediaChildrenOpenTheTabTheyName() {
        // Group 1, child 1 of the media center's drawer is expected to open the about screen on
        // its vision tab. Group 3, child 0 of the information center's drawer is expected to open
        // the media center on its photo album tab. currentTitle reads the pager's selected page.
        AboutCompanyActivity about = childOf(fromMainDrawer(R.id.nav_item_16_1, MediaCenterActivity.class), 1, 1, AboutCompanyActivity.class);
        assertEquals("Vision, Mission, Values & Goals", currentTitle(about));
        MediaCenterActivity media = childOf(informationCenter(), 3, 0, MediaCenterActivity.class);
        assertEquals("Photo Album", currentTitle(media));
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicAboutAndMediaChildrenOpenTheTabTheyName() {
        // In Arabic the child indices are 1,2 and 3,2 rather than the English ones, yet each child
        // is still expected to land on the tab it names.
        AboutCompanyActivity about = childOf(informationCenter(), 1, 2, AboutCompanyActivity.class);
        assertEquals("نبذة عن متاجر", currentTitle(about));
        MediaCenterActivity media = childOf(fromMainDrawer(R.id.nav_item_16_1, MediaCenterActivity.class), 3, 2, MediaCenterActivity.class);
        assertEquals("الأخبار", currentTitle(media));
    }

    @Test
    public void rewardsFromTheInformationCenterDrawer() {
        // Group 5, child 0 of the information center's drawer opens rewards with three pages. Cell
        // 0 of mid 13 is expected to lead to a detail page that holds the reward's text.
        RewardsActivity rewards = fromInformationCenterDrawer(5, 0, RewardsActivity.class);
        assertEquals(3, ((ViewPager) rewards.findViewById(R.id.pager)).getAdapter().getCount());
        GridView grid = grid(rewards, 13);
        assertEquals("Loyalty points on every order", cellText(grid, 0));
        grid.performItemClick(null, 0, 0);
        GlobalDetailActivity detail = Robolectric.buildActivity(GlobalDetailActivity.class, startedBy(rewards)).setup().get();
        waitForPage(detail, "Earn one point for every 10 AED.");
    }

    @Test
    public void communityInitiativesFromTheInformationCenterDrawer() {
        // Group 6, child 0 opens community initiatives, whose page of mid 14 is expected to hold
        // exactly two entries.
        CommunityInitiativesActivity initiatives = fromInformationCenterDrawer(6, 0, CommunityInitiativesActivity.class);
        GridView grid = grid(initiatives, 14);
        assertEquals(2, grid.getCount());
        assertEquals("Ramadan food baskets", cellText(grid, 0));
    }

    @Test
    public void initiativeOpensItsPartners() {
        CommunityInitiativesActivity initiatives = fromInformationCenterDrawer(6, 0, CommunityInitiativesActivity.class);
        // An initiative cell starts PartnersActivity rather than a detail screen. The partners
        // grid is read from the activity itself, not from a menu_id page, so the wait uses its
        // expected count of 2.
        grid(initiatives, 14).performItemClick(null, 0, 0);
        PartnersActivity partners = Robolectric.buildActivity(PartnersActivity.class, startedBy(initiatives)).setup().get();
        GridView grid = partners.findViewById(R.id.grid);
        waitFor("the partners", () -> grid.getCount() == 2);
        assertEquals("The food bank", cellText(grid, 0));
        // A partner cell opens the shared detail screen with the partner's own menu_id and
        // detailID strings.
        grid.performItemClick(null, 0, 0);
        Intent detail = startedBy(partners);
        assertEquals(GlobalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5032", detail.getStringExtra("menu_id"));
        assertEquals("5035", detail.getStringExtra("detailID"));
    }

    // What the screens rest on

    @Test
    public void videoAddressIsTheIdAfterTheFirstEqualsSign() {
        MediaCenterActivity media = fromMainDrawer(R.id.nav_item_16_2, MediaCenterActivity.class);
        GridView grid = grid(media, 5552);
        String[] expected = {"dQw4w9WgXcQ", "jNQXAC9IVRw", "M7lc1UVf-VE"};
        // The three cells are clicked in turn. The third id contains a hyphen, so the id must be
        // taken whole and not cut at a non-alphanumeric character.
        for (int i = 0; i < expected.length; i++) {
            grid.performItemClick(null, i, i);
            assertEquals("https://www.youtube.com/watch?v=" + expected[i], startedBy(media).getDataString());
        }
    }

    @Test
    public void emptyListLeavesTheGridEmpty() {
        // Setting Globals.mId before building NEWSActivity picks the page. mid 34 is expected to
        // answer with an empty list, so the test waits for the progress bar to leave instead of
        // calling grid, which waits for at least one item.
        Globals.mId = 34;
        NEWSActivity news = Robolectric.buildActivity(NEWSActivity.class).setup().get();
        Fragment page = page(news, 34);
        waitFor("the reply", () -> page.getView() != null
                && page.getView().findViewById(R.id.progress_bar).getVisibility() != android.view.View.VISIBLE);
        assertEquals(0, ((GridView) page.getView().findViewById(R.id.grid)).getCount());
    }

    @Test
    public void builtPageIsShownWithoutFetching() {
        // For mid 4 the clicked cell's detailDescription extra already holds the page's HTML,
        // matched here with its mixed-case closing tag. The detail screen is expected to show it
        // without a request. The page is read from the last data the WebView shadow recorded.
        Globals.mId = 4;
        NEWSActivity news = Robolectric.buildActivity(NEWSActivity.class).setup().get();
        grid(news, 4).performItemClick(null, 0, 0);
        Intent intent = startedBy(news);
        assertTrue(intent.getStringExtra("detailDescription").contains("<p>From My Account, open My orders.</P>"));
        GlobalDetailActivity detail = Robolectric.buildActivity(GlobalDetailActivity.class, intent).setup().get();
        String page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadData().data;
        assertTrue(page.contains("news_5018.jpg") && page.contains("From My Account, open My orders."));
    }

    @Test
    public void videosGridListsTheVideos() {
        Globals.mId = 2;
        // mid 2 is expected to give NEWSActivity its own videos grid, with a titled first cell.
        NEWSActivity news = Robolectric.buildActivity(NEWSActivity.class).setup().get();
        assertEquals("Meet Mattajir", cellText(grid(news, 2), 0));
    }

    @Test
    public void aGridRebuiltFromTheBackStackIsFilledAgain() {
        Globals.mId = 3333;
        NEWSActivity events = Robolectric.buildActivity(NEWSActivity.class).setup().get();
        Fragment page = page(events, 3333);
        // This first grid call only waits until the page is loaded, before the page is detached.
        grid(events, 3333);
        // Detaching and then reattaching the fragment destroys its view and builds a new one, as a
        // return from the back stack does. The grid is fetched again below because the earlier
        // GridView is no longer shown.
        events.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        events.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals("Mattajir at the building expo", cellText(grid(events, 3333), 0));
    }

    @Test
    public void reportDetailsShowThePageOfTheirMenuId() {
        // ReportDetailsActivity gets only a menu_id extra; "98" is expected to give a page
        // containing the supplier guide text.
        Intent intent = new Intent().putExtra("menu_id", "98");
        waitForPage(Robolectric.buildActivity(ReportDetailsActivity.class, intent).setup().get(), "Supplier guide");
    }

    @Test
    public void pdfAndVideoRewardsOpenTheViewerAndTheEmbed() {
        RewardsActivity rewards = fromInformationCenterDrawer(5, 2, RewardsActivity.class);
        // Group 5, child 2 opens rewards on a page whose mid 999 item is a video. Its detail page
        // is expected to embed the player by the video id.
        grid(rewards, 999).performItemClick(null, 0, 0);
        GlobalDetailActivity video = Robolectric.buildActivity(GlobalDetailActivity.class, startedBy(rewards)).setup().get();
        waitForPage(video, "src=\"https://www.youtube.com/embed/dQw4w9WgXcQ\"");

        ((ViewPager) rewards.findViewById(R.id.pager)).setCurrentItem(1);
        // On page 1 the item of mid 27 is a PDF. Its detail is expected to load the document
        // through a viewer URL rather than as data, so the wait polls getLastLoadedUrl.
        grid(rewards, 27).performItemClick(null, 0, 0);
        GlobalDetailActivity pdf = Robolectric.buildActivity(GlobalDetailActivity.class, startedBy(rewards)).setup().get();
        WebView wv = pdf.findViewById(R.id.webView);
        waitFor("the viewer", () -> shadowOf(wv).getLastLoadedUrl() != null);
        assertEquals("http://drive.google.com/viewerng/viewer?embedded=true&url=https://media.example/SD08/msf/annual_report.pdf",
                shadowOf(wv).getLastLoadedUrl());
    }

    // Helpers

    /** Picks a drawer item of the home screen (opening the media section first) and builds the screen it starts. */
    private static <T extends android.app.Activity> T fromMainDrawer(int item, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The three children listed sit under the nav_item_16 group, so the group is acted on
        // first, as a user expands it before picking a child.
        if (item == R.id.nav_item_16_1 || item == R.id.nav_item_16_2 || item == R.id.nav_item_16_3) {
            nav.getMenu().performIdentifierAction(R.id.nav_item_16, 0);
        }
        nav.getMenu().performIdentifierAction(item, 0);
        Intent intent = startedBy(main);
        // Checking the component name here makes a wrong drawer target fail at the click rather
        // than during a later setup.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The media center's drawer, group 4 (information center), first child. */
    private static InformationCenterActivity informationCenter() {
        MediaCenterActivity media = fromMainDrawer(R.id.nav_item_16_1, MediaCenterActivity.class);
        return childOf(media, 4, 0, InformationCenterActivity.class);
    }

    /**
     * Each call builds a new home screen, media center and information center, so every result
     * comes from a fresh chain of screens.
     */
    private static <T extends android.app.Activity> T fromInformationCenterDrawer(int group, int child, Class<T> screen) {
        return childOf(informationCenter(), group, child, screen);
    }

    /**
     * The group is expanded so its children have flat positions. The group and child indices are
     * then turned into the flat index that item clicks use, and that position is clicked. The
     * drawer screen is expected to finish after starting the target, which is then built from the
     * captured intent.
     */
    private static <T extends android.app.Activity> T childOf(android.app.Activity drawerScreen, int group, int child, Class<T> screen) {
        ExpandableListView list = drawerScreen.findViewById(R.id.nav_drawer);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        assertTrue(drawerScreen.isFinishing());
        Intent intent = startedBy(drawerScreen);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The pager page of the given mid, once it exists. */
    private static Fragment page(FragmentActivity activity, int mid) {
        // A one-element array carries the match out of the lambda, since a lambda can capture only
        // effectively final locals.
        Fragment[] found = new Fragment[1];
        waitFor("page " + mid, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments with no arguments, with no menu_id (read as -1), or with no view yet
                // are skipped, so the caller can use getView right away.
                if (f.getArguments() != null && f.getArguments().getInt("menu_id", -1) == mid && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The grid of the page of the given mid, once its items have arrived. */
    private static GridView grid(FragmentActivity activity, int mid) {
        GridView grid = page(activity, mid).getView().findViewById(R.id.grid);
        // An empty page never meets this condition, so tests that expect an empty page use page
        // instead.
        waitFor("the items of " + mid, () -> grid.getCount() > 0);
        return grid;
    }

    private static String currentTitle(android.app.Activity tabs) {
        ViewPager pager = tabs.findViewById(R.id.pager);
        // getPageTitle returns a CharSequence, hence the toString for comparison with plain
        // strings.
        return pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString();
    }

    private static String cellText(GridView grid, int position) {
        // Asks the adapter for a fresh cell with no convertView, so the text comes from the
        // adapter's data even for cells the GridView has not laid out.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.cellText)).getText().toString();
    }

    private static void waitForPage(android.app.Activity activity, String text) {
        WebView wv = activity.findViewById(R.id.webView);
        // Only the last data load the WebView shadow recorded is checked, so a page loaded by URL
        // never matches.
        waitFor("a page with " + text, () -> shadowOf(wv).getLastLoadData() != null
                && shadowOf(wv).getLastLoadData().data.contains(text));
    }
}
