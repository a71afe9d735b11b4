/*
 * Robolectric tests of the MainActivity home screen: the product sections in its recycler, what
 * tapping a product card starts, the navigation drawer, the toolbar's drawer icon, sections whose
 * downloads fail, and adapter holders that are bound twice. Each test starts the screen through
 * startHome from AppTestBase and reads the launched intent through startedBy, so the checks are
 * made on intents and not on a second screen. cardTitles collects the titled cards for the first
 * two tests. The failed-download test points the shared static Globals.siteURL at a local socket
 * and puts it back in finally.
 */
package com.group.nerva.Mattajir;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.group.nerva.Mattajir.NGPlaystore.RecyclerViewDataAdapter;
import com.group.nerva.Mattajir.NGPlaystore.SectionDataModel;
import com.group.nerva.Mattajir.NGPlaystore.SectionListDataAdapter;
import com.group.nerva.Mattajir.NGPlaystore.SingleItemModel;
import com.group.nerva.Mattajir.Offers.OfferOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTestBase {

    /**
     * Walks every touchable view under root and keeps each tvTitle that has text. Views with no
     * tvTitle, or with an empty one, are skipped, so the list is empty if nothing has been bound
     * yet. Titles keep the order in which getTouchables returns their views.
     */
    private static List<TextView> cardTitles(View root) {
        List<TextView> titles = new ArrayList<>();
        for (View card : root.getTouchables()) {
            TextView title = card.findViewById(R.id.tvTitle);
            if (title != null && title.getText().length() > 0) {
                titles.add(title);
            }
        }
        return titles;
    }

    @Test
    public void homeSectionsShowTheServedProducts() {
        MainActivity activity = startHome();
        RecyclerView sections = activity.findViewById(R.id.my_recycler_view);
        // Names are gathered as strings so that a failing assertion prints the whole list through
        // names.toString().
        List<String> names = new ArrayList<>();
        for (TextView title : cardTitles(sections)) {
            names.add(title.getText().toString());
        }
        // New arrivals come newest first from the data file; building materials are sub-category 248.
        assertTrue(names.toString(), names.contains("Portland cement 50 kg"));
        assertTrue(names.toString(), names.contains("Hydraulic excavator 20 t"));
    }

    @Test
    public void tappingAProductCardOpensItsProductScreen() {
        MainActivity activity = startHome();
        View card = null;
        // For each titled card, the title's parent chain is climbed to the nearest ancestor that
        // contains tvSId, the view holding the card's id fields. The loop stops at the first card
        // whose tvSId is not "0".
        for (TextView title : cardTitles(activity.findViewById(R.id.my_recycler_view))) {
            card = (View) title.getParent();
            while (card.findViewById(R.id.tvSId) == null) {
                card = (View) card.getParent();
            }
            // A category card is marked "0"; a product card is not.
            if (!((TextView) card.findViewById(R.id.tvSId)).getText().equals("0")) {
                break;
            }
        }
        // The product id is read before the click so it can be compared with the detailID extra
        // that the click puts on the intent.
        String id = ((TextView) card.findViewById(R.id.tvId)).getText().toString();
        card.performClick();

        Intent intent = startedBy(activity);
        assertEquals(OfferOrderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("detailID"));
        // The id must parse as a positive integer, so an empty id or a category's "0" fails here.
        assertTrue(Integer.parseInt(id) > 0);
    }

    @Test
    public void drawerListsItsItemsAndStartsTheNamedScreen() {
        MainActivity activity = startHome();
        // The menu is read from the NavigationView itself; performIdentifierAction runs the item's
        // selection handler as a tap would.
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertEquals("Home", menu.findItem(R.id.nav_item_1).getTitle().toString());
        assertTrue(menu.findItem(R.id.nav_item_4).isVisible());

        menu.performIdentifierAction(R.id.nav_item_4, 0);

        assertEquals(NEWSActivity.class.getName(), startedBy(activity).getComponent().getClassName());
        // One drawer selection is expected to do three things: set Globals.mId to the news page's
        // mid, start NEWSActivity and finish the home screen.
        assertEquals(4444, Globals.mId);
        assertTrue(activity.isFinishing());
    }

    // The drawer button is drawn light on the black bar.
    @Test
    public void drawerButtonIsLightOnTheBlackBar() {
        Toolbar toolbar = startHome().findViewById(R.id.toolbar);
        // The icon is cast to DrawerArrowDrawable, so the test also fails with a
        // ClassCastException if the toolbar shows some other drawable.
        assertEquals(Color.WHITE, ((DrawerArrowDrawable) toolbar.getNavigationIcon()).getColor());
    }

    // Sections whose server never answers are left out and the screen shows the rest, also when
    // it was left before its downloads timed out.
    @Test
    public void failedSectionDownloadsStillShowTheScreen() throws Exception {
        String site = Globals.siteURL;
        // Port 0 lets the system choose a free port. The socket is never read, so requests to it
        // wait until the client times out instead of failing at once. try-with-resources closes it
        // at the end.
        try (ServerSocket silent = new ServerSocket(0)) {
            Globals.siteURL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            // The first home screen is set up and torn down before its downloads finish, which
            // covers leaving the screen early. Its progress bar is kept so the wait below can
            // check that the bar ends up hidden.
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
            View left = first.get().findViewById(R.id.progress_bar);
            first.pause().stop().destroy();
            // A second screen is started against the same silent address. The wait needs both a
            // bound section row and the first screen's bar no longer visible.
            RecyclerView sections = startHome().findViewById(R.id.my_recycler_view);
            waitFor("the sections", () -> sections.getChildCount() > 0 && left.getVisibility() != View.VISIBLE);
            // Even with no section download answered, row 0 is expected to carry the MAIN
            // CATEGORIES title.
            assertEquals("MAIN CATEGORIES", ((TextView) sections.getChildAt(0).findViewById(R.id.itemTitle)).getText().toString());
        } finally {
            // Restoring the address in finally keeps later tests, which share Globals, pointed at
            // the original site.
            Globals.siteURL = site;
        }
    }

    // A reused row or card shows what it is bound to now: a section's items, a product's price and page.
    @Test
    public void reboundRowsAndCardsShowTheirNewData() {
        MainActivity activity = startHome();
        RecyclerView parent = activity.findViewById(R.id.my_recycler_view);
        // The first item is a category entry with every field "0". The second is a named product
        // whose third field, "131", is the id the click must pass as detailID. The same list feeds
        // both adapters.
        ArrayList<SingleItemModel> items = new ArrayList<>(Arrays.asList(new SingleItemModel("0", "category", "0", "0"),
                new SingleItemModel("Silk scarf", "scarf.jpg", "131", "90 AED ")));
        SectionDataModel empty = new SectionDataModel(), full = new SectionDataModel();
        full.setAllItemsInSection(items);
        // empty holds no items. Binding one holder first to empty and then to full checks that the
        // header and the nested list become visible again for the full section.
        RecyclerViewDataAdapter rows = new RecyclerViewDataAdapter(activity, new ArrayList<>(Arrays.asList(empty, full)));
        // createViewHolder and bindViewHolder are the public RecyclerView.Adapter entry points
        // that call the onCreate and onBind hooks, so no layout pass is needed.
        RecyclerViewDataAdapter.ItemRowHolder row = rows.createViewHolder(parent, 0);
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.itemHeader).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.recycler_view_list).getVisibility());

        SectionListDataAdapter cards = new SectionListDataAdapter(activity, items);
        SectionListDataAdapter.SingleItemRowHolder card = cards.createViewHolder(parent, 0);
        // Card 0 is the category entry and card 1 the product. After rebinding, the price must be
        // visible and a click must carry the product's id, not the category's "0".
        cards.bindViewHolder(card, 0);
        cards.bindViewHolder(card, 1);
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.tvPrice).getVisibility());
        card.itemView.performClick();
        assertEquals("131", startedBy(activity).getStringExtra("detailID"));
    }
}
