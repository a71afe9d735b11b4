/*
 * Drives the app's catalogue screens under Robolectric against the server started by the base
 * class. Each test opens a screen by tapping the home page, drawer or a popup, takes the Intent
 * that tap started, and builds that activity from it. It then runs the main looper until the
 * screen shows the server's reply, and reads the result back from adapters, Globals and shared
 * preferences. The helpers chain together: drawer, sectionMore or startedBy yield an Intent, build
 * checks its target and starts it, loaded waits for the filled grid, and cell and names render
 * rows to read their text.
 */
package com.group.nerva.Mattajir;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.group.nerva.Mattajir.Categories.CategoryActivity;
import com.group.nerva.Mattajir.Categories.MainCategoriesActivity;
import com.group.nerva.Mattajir.Categories.ProductsActivity;
import com.group.nerva.Mattajir.Categories.SubCategoryActivity;
import com.group.nerva.Mattajir.Offers.OfferOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The catalogue: categories, product lists, search, the product screen and the country choice. */
public class CatalogueTest extends AppTestBase {

    // The drawer's persons' categories list the sub-categories of 2; a tap opens their products.
    @Test
    public void personsCategoriesShowTheirSubCategories() {
        // The drawer's item 6 both starts CategoryActivity and sets Globals.mId, so the next check
        // only holds when the screen is reached this way within the same test.
        CategoryActivity categories = build(CategoryActivity.class, drawer(startHome(), R.id.nav_item_6));
        assertEquals(2, Globals.mId);
        assertEquals("Persons categories", categories.getTitle().toString());
        ViewPager pager = (ViewPager) categories.findViewById(R.id.pager);
        // The expected page count is the length of the English title array rather than a literal,
        // so editing that resource moves both sides together.
        assertEquals(categories.getResources().getStringArray(R.array.accessories_titles_en).length, pager.getAdapter().getCount());
        // loaded returns only once the progress bar is hidden and the grid has at least one row;
        // the 16 rows come from the server's reply.
        GridView grid = loaded(categories);
        assertEquals(16, grid.getAdapter().getCount());
        assertEquals("Electronics", cell(grid, 0, R.id.cellText));

        // Passing a null view with position 0 calls the grid's item click listener directly, as a
        // tap on the first cell would.
        grid.performItemClick(null, 0, 0);
        assertEquals(ProductsActivity.class.getName(), startedBy(categories).getComponent().getClassName());
        // The click records the sub-category id and title in Globals, and the products screen
        // reads them from there.
        assertEquals(250, Globals.cId);
        assertEquals("Electronics", Globals.title);
    }

    // A sub-category grid whose view is rebuilt, as on a return from the back stack, fills again.
    @Test
    public void subCategoriesFillAgainWhenTheirViewIsRebuilt() {
        CategoryActivity categories = build(CategoryActivity.class, drawer(startHome(), R.id.nav_item_6));
        loaded(categories);
        FragmentManager fragments = categories.getSupportFragmentManager();
        Fragment page = null;
        // The loop keeps the last fragment that is a SubCategoryActivity, so page is that page of
        // the pager.
        for (Fragment f : fragments.getFragments()) {
            page = f instanceof SubCategoryActivity ? f : page;
        }
        // Detach and then attach with commitNow destroy and rebuild the fragment's view at once,
        // without waiting for the looper.
        fragments.beginTransaction().detach(page).commitNow();
        fragments.beginTransaction().attach(page).commitNow();
        // The grid and progress bar are looked up only after the attach, because the views found
        // before it belong to the destroyed layout.
        GridView grid = (GridView) page.getView().findViewById(R.id.grid);
        View progress = page.getView().findViewById(R.id.progress_bar);
        // Both conditions are needed: an empty grid with the progress bar hidden would mean the
        // rebuilt view never asked for its rows again.
        waitFor("grid", () -> progress.getVisibility() != View.VISIBLE && grid.getAdapter().getCount() == 16);
    }

    // In Arabic: the home popup's companies' button, the Arabic title array and names.
    @Test
    @Config(qualifiers = "ar")
    public void companiesCategoriesFromTheHomePopupInArabic() {
        MainActivity main = startHome();
        // The "more" button opens a popup window instead of starting an activity, so the popup is
        // taken from the shadow application.
        main.findViewById(R.id.mainCategoriesBtnMore).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.companies).performClick();
        // Tapping the companies button starts CategoryActivity with Globals.mId set to 1.
        CategoryActivity categories = build(CategoryActivity.class, startedBy(main));
        assertEquals(1, Globals.mId);
        assertEquals("فئات الشركات", categories.getTitle().toString());
        ViewPager pager = (ViewPager) categories.findViewById(R.id.pager);
        // The first page title is compared with the Arabic resource array, which the "ar"
        // qualifier selects.
        assertEquals(categories.getResources().getStringArray(R.array.food_and_sweets_titles_ar)[0], pager.getAdapter().getPageTitle(0));
        GridView grid = loaded(categories);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("مواد البناء", cell(grid, 0, R.id.cellText));
    }

    // The home's main categories section, its "more" button and a tile.
    @Test
    public void mainCategoryTileOpensItsProducts() {
        // Position 0 of the home sections is the main categories row; sectionMore taps its "more"
        // button.
        MainCategoriesActivity mainCategories = build(MainCategoriesActivity.class, sectionMore(startHome(), 0));
        AsymmetricGridView tiles = (AsymmetricGridView) mainCategories.findViewById(R.id.listView);
        // Index 1 is the second view in depth-first order that has a click listener, so the wait
        // needs at least two such views.
        waitFor("tiles", () -> clickables(tiles).size() > 1);
        clickables(tiles).get(1).performClick();
        // The tile records both the category id and the main id in Globals before the products
        // screen starts.
        assertEquals(ProductsActivity.class.getName(), startedBy(mainCategories).getComponent().getClassName());
        assertEquals(249, Globals.cId);
        assertEquals(1010, Globals.mId);
    }

    // A home category tile opens the products of its sub-category and of the children.
    @Test
    public void productsOfASubCategory() {
        MainActivity main = startHome();
        main.findViewById(R.id.imageViewElectronics).performClick();
        ProductsActivity products = build(ProductsActivity.class, startedBy(main));
        ViewPager pager = (ViewPager) products.findViewById(R.id.pager);
        assertEquals("Electronics", pager.getAdapter().getPageTitle(0));
        // names renders every row, so the list holds the whole first page in adapter order.
        assertEquals(Arrays.asList("Smartphone 128 GB", "Laptop 15.6 inch", "Wireless earbuds"), names(loaded(products)));
    }

    // The home's featured section "more" opens NEWSActivity 9999, fed by getfeaturedproducts.
    @Test
    public void featuredProductsFromTheHomeSection() {
        // Position 2 of the home sections is the featured row; its button starts NEWSActivity with
        // Globals.mId 9999.
        NEWSActivity news = build(NEWSActivity.class, sectionMore(startHome(), 2));
        assertEquals(9999, Globals.mId);
        assertEquals("FEATURED PRODUCTS", news.getTitle().toString());
        GridView grid = loaded(news);
        assertEquals(10, grid.getAdapter().getCount());
        assertEquals("Portland cement 50 kg", cell(grid, 0, R.id.offerName));
        // The featured list hides its search bar entirely (GONE, not INVISIBLE).
        assertEquals(View.GONE, news.findViewById(R.id.search_linear_layout).getVisibility());
    }

    // The drawer's special offers open NEWSActivity 7777, fed by getactivoffers.
    @Test
    public void specialOffersFromTheDrawer() {
        NEWSActivity news = build(NEWSActivity.class, drawer(startHome(), R.id.nav_item_5));
        assertEquals(7777, Globals.mId);
        // The expected order is the order the rows come back from the server.
        assertEquals(Arrays.asList("Steel rebar 12 mm (ton)", "Red clay bricks (1000 pcs)", "Concrete mixer 350 L",
                "Organic fertilizer 50 kg", "Drip irrigation kit", "Asphalt emulsion drum", "Smartphone 128 GB",
                "Indoor plant pot", "Silk scarf", "Rose eau de parfum 50 ml"), names(loaded(news)));
    }

    // The next pages of the special offers and of the featured products continue the same list.
    @Test
    public void nextPagesContinueTheSameList() {
        GridView offers = loaded(build(NEWSActivity.class, drawer(startHome(), R.id.nav_item_5)));
        // Selecting row 9, the last of the first page of ten, scrolls to the end of the grid and
        // makes the screen ask for the next page.
        offers.setSelection(9);
        waitFor("second page of offers", () -> offers.getAdapter().getCount() > 10);
        // subList from 10 takes only the rows appended by the second page, which holds a single
        // offer.
        assertEquals(Arrays.asList("Running shoes"), names(offers).subList(10, offers.getAdapter().getCount()));

        // A second home screen is started within the same test, and the featured list pages the
        // same way.
        GridView featured = loaded(build(NEWSActivity.class, sectionMore(startHome(), 2)));
        featured.setSelection(9);
        waitFor("second page of featured", () -> featured.getAdapter().getCount() > 10);
        assertEquals("Leather handbag", cell(featured, 10, R.id.offerName));
    }

    // Search by name, clear, and the sub-category spinner.
    @Test
    public void searchClearAndSubCategoryFilter() {
        CategoryActivity categories = build(CategoryActivity.class, drawer(startHome(), R.id.nav_item_6));
        GridView subCategories = loaded(categories);
        // Position 0 is the Electronics sub-category seen in the first test.
        subCategories.performItemClick(null, 0, 0);
        ProductsActivity products = build(ProductsActivity.class, startedBy(categories));
        GridView grid = loaded(products);
        assertEquals(3, grid.getAdapter().getCount());

        // search types the name into the field and taps the search button; the match ignores case,
        // "laptop" finding "Laptop".
        search(products, "laptop");
        waitFor("search", () -> grid.getAdapter().getCount() == 1);
        assertEquals("Laptop 15.6 inch", cell(grid, 0, R.id.offerName));

        products.findViewById(R.id.clear_btn).performClick();
        // The clear button restores the full three-row list of the sub-category.
        waitFor("full list", () -> grid.getAdapter().getCount() == 3);

        Spinner spinner = (Spinner) products.findViewById(R.id.sub_category_spinner);
        // The spinner's adapter is set only once its sub-category names arrive, so the wait first
        // checks it for null.
        waitFor("sub-categories", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        assertEquals("Mobile phones", spinner.getAdapter().getItem(1));
        // Selecting the entry at position 1 filters the grid to that sub-category's single
        // product.
        spinner.setSelection(1);
        waitFor("filter", () -> grid.getAdapter().getCount() == 1);
        assertEquals("Smartphone 128 GB", cell(grid, 0, R.id.offerName));
    }

    // A home card opens the product screen, which shows what getproductbyid returns.
    @Test
    public void homeCardOpensTheProductScreen() {
        // Position 1 of the home sections holds a horizontal list of product cards.
        RecyclerView cards = (RecyclerView) row(startHome(), 1).findViewById(R.id.recycler_view_list);
        cards.getChildAt(0).performClick();
        // The card's context is the activity that hosts the list, which is where the click starts
        // the product screen.
        Intent intent = startedBy((Activity) cards.getContext());
        assertEquals("139", intent.getStringExtra("detailID"));
        OfferOrderActivity product = build(OfferOrderActivity.class, intent);
        TextView price = (TextView) product.findViewById(R.id.tv2);
        waitFor("product", () -> price.getText().length() > 0);
        assertEquals("Kunafa tray", product.getTitle().toString());
        // The price text is the number, the currency and a trailing space.
        assertEquals("120 AED ", price.getText().toString());
        assertEquals("Cheese kunafa, family tray.", text(product, R.id.tv3));
        assertEquals("15", text(product, R.id.tv4));
        // Opening the product screen sets Globals.offerType.
        assertEquals("0", Globals.offerType);
    }

    // The flag spinner stores the pick and reopens the screen with it selected.
    @Test
    public void countryPickReopensTheScreen() {
        MainCategoriesActivity mainCategories = build(MainCategoriesActivity.class, sectionMore(startHome(), 0));
        // The flag spinner starts on position 0.
        Spinner flags = flags(mainCategories);
        assertEquals(0, flags.getSelectedItemPosition());
        // Picking position 2 stores country id 3, one more than the position, and restarts the
        // screen.
        flags.setSelection(2);
        waitFor("restart", mainCategories::isFinishing);
        // The default of 1 passed to getInt differs from the expected 3, so a missing key fails
        // the check.
        assertEquals(3, mainCategories.getSharedPreferences("ShaPreferences", 0).getInt("countryid", 1));
        Intent intent = startedBy(mainCategories);
        assertEquals(MainCategoriesActivity.class.getName(), intent.getComponent().getClassName());
        // The reopened screen reads the stored id back and selects position 2 again.
        assertEquals(2, flags(build(MainCategoriesActivity.class, intent)).getSelectedItemPosition());
    }

    // The country pick survives a restart of the app.
    @Test
    public void countryPickSurvivesTheRestart() {
        // Drawer item 7 also opens CategoryActivity, whose toolbar carries the same flag spinner.
        CategoryActivity categories = build(CategoryActivity.class, drawer(startHome(), R.id.nav_item_7));
        flags(categories).setSelection(1);
        waitFor("restart", categories::isFinishing);
        // Resetting Globals.countryid to 1 drops the in-memory value, so the next screen can only
        // get 2 back from the stored preference.
        Globals.countryid = 1;
        NEWSActivity news = build(NEWSActivity.class, drawer(startHome(), R.id.nav_item_4));
        assertEquals(1, flags(news).getSelectedItemPosition());
        assertEquals(2, Globals.countryid);
    }

    // Paging loads ten rows a page and stops at the last row.
    @Test
    public void pagingStopsAtTheLastRow() {
        NEWSActivity news = build(NEWSActivity.class, drawer(startHome(), R.id.nav_item_4));
        GridView grid = loaded(news);
        assertEquals(10, grid.getAdapter().getCount());
        // Resetting the toast record makes the count at the end cover only the toasts raised by
        // paging.
        ShadowToast.reset();
        grid.setSelection(9);
        // The second page holds four rows, 10 plus 4 giving 14; a page shorter than ten rows marks
        // the end of the list.
        waitFor("second page", () -> grid.getAdapter().getCount() == 14);
        assertEquals("Portland cement 50 kg", cell(grid, 13, R.id.offerName));
        // The short page was the last: the end of the list asks no more.
        View progress = news.findViewById(R.id.progress_bar);
        // Scrolling to the last row, 13, at the end of the list runs the screen's end-of-list
        // handling, and the wait lasts until the progress bar is hidden again.
        grid.setSelection(13);
        waitFor("empty page", () -> progress.getVisibility() != View.VISIBLE);
        // Moving away and back to the last row scrolls to the end a second time.
        grid.setSelection(12);
        grid.setSelection(13);
        idle();
        // The progress bar stays INVISIBLE and the count stays 14, so the second scroll to the end
        // added no rows.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(14, grid.getAdapter().getCount());
        // One toast in all is expected since the reset, across both scrolls to the end.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    // The next page of a search continues the search; a new search pages from its own start.
    @Test
    public void searchPagingAndPagingAfterANewSearch() {
        NEWSActivity news = build(NEWSActivity.class, drawer(startHome(), R.id.nav_item_4));
        GridView grid = loaded(news);
        // A search for "e" matches many names; the wait checks the first row, since the count
        // alone cannot tell the search results from the unfiltered first page.
        search(news, "e");
        waitFor("search", () -> cell(grid, 0, R.id.offerName).equals("Portland cement 50 kg"));
        grid.setSelection(9);
        waitFor("next page of the search", () -> grid.getAdapter().getCount() > 10);
        // The next page of the search adds exactly one row, 10 plus 1 giving 11.
        assertEquals(11, grid.getAdapter().getCount());
        assertEquals("Women's gold-tone watch", cell(grid, 10, R.id.offerName));

        // An empty name lists everything again, starting from its first page.
        search(news, "");
        waitFor("first page", () -> grid.getAdapter().getCount() == 10);
        grid.setSelection(9);
        // Reaching 14, as in the unfiltered paging test, shows that paging restarted from the new
        // search's own first page instead of continuing the old search's offset.
        waitFor("second page", () -> grid.getAdapter().getCount() == 14);
    }

    // A sub category without products empties the grid.
    @Test
    public void subCategoryWithoutProductsEmptiesTheGrid() {
        CategoryActivity categories = build(CategoryActivity.class, drawer(startHome(), R.id.nav_item_6));
        // Position 13 is the fourteenth of the 16 sub-categories.
        loaded(categories).performItemClick(null, 13, 13);
        ProductsActivity products = build(ProductsActivity.class, startedBy(categories));
        GridView grid = loaded(products);
        assertEquals("Argan oil 100 ml", cell(grid, 0, R.id.offerName));
        Spinner spinner = (Spinner) products.findViewById(R.id.sub_category_spinner);
        waitFor("sub-categories", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 4);
        spinner.setSelection(2);
        // loaded cannot be used here, because it waits for at least one row; the wait instead
        // checks for a count of 0.
        waitFor("empty grid", () -> grid.getAdapter().getCount() == 0);
    }

    // A search with no match empties the grid; an empty search field lists everything.
    @Test
    public void searchWithNoMatchOrEmptyName() {
        NEWSActivity news = build(NEWSActivity.class, drawer(startHome(), R.id.nav_item_4));
        GridView grid = loaded(news);
        search(news, "submarine");
        // A name with no match empties the grid.
        waitFor("empty grid", () -> grid.getAdapter().getCount() == 0);
        search(news, "");
        // An empty field lists the ten rows of the first page again.
        waitFor("all new arrivals", () -> grid.getAdapter().getCount() == 10);
    }

    // Arabic: sub-category names (JSONfunctions), a search by ar_title, the product screen (JsonParser).
    @Test
    @Config(qualifiers = "ar")
    public void arabicSearchAndProductScreen() {
        MainActivity main = startHome();
        main.findViewById(R.id.imageViewElectronics).performClick();
        ProductsActivity products = build(ProductsActivity.class, startedBy(main));
        GridView grid = loaded(products);
        Spinner spinner = (Spinner) products.findViewById(R.id.sub_category_spinner);
        waitFor("sub-categories", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == 3);
        // The spinner shows the sub-category names in Arabic under the "ar" qualifier.
        assertEquals("الهواتف المحمولة", spinner.getAdapter().getItem(1));
        search(products, "حاسوب");
        waitFor("search", () -> grid.getAdapter().getCount() == 1);
        assertEquals("حاسوب محمول 15.6 بوصة", cell(grid, 0, R.id.offerName));
        grid.performItemClick(null, 0, 0);
        Intent intent = startedBy(products);
        assertEquals("117", intent.getStringExtra("detailID"));
        // The product Intent carries the menu id 250 as a string extra, next to the product's id.
        assertEquals("250", intent.getStringExtra("menu_id"));
        OfferOrderActivity product = build(OfferOrderActivity.class, intent);
        TextView price = (TextView) product.findViewById(R.id.tv2);
        waitFor("product", () -> price.getText().length() > 0);
        assertEquals("حاسوب محمول 15.6 بوصة", product.getTitle().toString());
        assertEquals("2899 درهم ", price.getText().toString());
        assertEquals("حاسوب محمول 15.6 بوصة، ذاكرة 16 جيجابايت، قرص 512 جيجابايت.", text(product, R.id.tv3));
        // Its labels are Arabic, and its rating of 4 shows four filled stars.
        assertEquals("التقييم: ", text(product, R.id.tvRating));
        // The rating bar is compared with no tolerance, so a rating of 4 must show exactly four
        // stars.
        assertEquals(4f, ((RatingBar) product.findViewById(R.id.rating)).getRating(), 0f);
    }

    // Helpers

    private static <T extends Activity> T build(Class<T> type, Intent intent) {
        // Checking the Intent's target first makes a wrong screen fail here, before Robolectric
        // builds and starts it.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Intent drawer(Activity activity, int item) {
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the item's selection listener as a tap would, so the
        // activity starts the next screen itself.
        nav.getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity takes the Intent off Robolectric's queue, so each started screen
        // can be read only once.
        return startedBy(activity);
    }

    private static View row(MainActivity main, int position) {
        RecyclerView sections = (RecyclerView) main.findViewById(R.id.my_recycler_view);
        // findViewHolderForAdapterPosition returns null until the RecyclerView has laid that row
        // out, so the wait retries until it is present.
        waitFor("sections", () -> sections.findViewHolderForAdapterPosition(position) != null);
        return sections.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent sectionMore(MainActivity main, int position) {
        View row = row(main, position);
        // isShown also requires every ancestor to be visible, so a section whose "more" button is
        // hidden fails here.
        assertTrue(row.findViewById(R.id.btnMore).isShown());
        row.findViewById(R.id.btnMore).performClick();
        return startedBy(main);
    }

    private static GridView loaded(Activity activity) {
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        View progress = activity.findViewById(R.id.progress_bar);
        // The progress bar may be hidden before the rows arrive, so the wait also requires a
        // non-empty grid.
        waitFor("grid", () -> progress.getVisibility() != View.VISIBLE && grid.getAdapter().getCount() > 0);
        return grid;
    }

    private static void search(Activity activity, String name) {
        ((EditText) activity.findViewById(R.id.product_name)).setText(name);
        ((Button) activity.findViewById(R.id.search_btn)).performClick();
    }

    private static Spinner flags(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Running the looper first lets the options menu be created, since the flag spinner is an
        // action view in the toolbar's menu.
        idle();
        return (Spinner) toolbar.getMenu().findItem(R.id.spinner).getActionView();
    }

    private static String cell(GridView grid, int position, int id) {
        // A null convertView makes the adapter inflate a fresh row, so any position can be read,
        // even rows not on screen such as 13.
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static List<String> names(GridView grid) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(cell(grid, i, R.id.offerName));
        }
        return names;
    }

    /**
     * Collects, depth first, every view with a click listener, each parent before its children.
     */
    private static List<View> clickables(View view) {
        List<View> found = new ArrayList<View>();
        if (view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(clickables(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private static void idle() {
        // The condition already holds, so waitFor runs the main looper once and returns.
        waitFor("idle", () -> true);
    }
}
