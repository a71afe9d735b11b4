/*
 * Builds a two-language storefront home screen: header images, an auto-cycling slider filled from
 * an album request, a two-tile asymmetric grid of request images, and a vertical list of product
 * sections. onCreateView wires the views and click handlers, starts the slider request and calls
 * downloadData. downloadData fills the categories section at once and fires seven section
 * requests; their handlers store items in the SectionDataModel fields and set task flags, and the
 * last one to finish hides the progress bar and hands the sections to the recycler through
 * populateRecycleView. Screens opened from here get their parameters only through static Globals
 * fields written just before startActivity. LangHelper's language code picks Arabic or English
 * texts, images, price labels, popup side and indicator direction.
 */
package com.group.nerva.Mattajir;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daasuu.bl.ArrowDirection;
import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.felipecsl.asymmetricgridview.library.Utils;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.group.nerva.Mattajir.Account.AddRequestActivity;
import com.group.nerva.Mattajir.AsymmetricGrid.DefaultListAdapter;
import com.group.nerva.Mattajir.AsymmetricGrid.DemoAdapter;
import com.group.nerva.Mattajir.AsymmetricGrid.DemoUtils;
import com.group.nerva.Mattajir.Categories.CategoryActivity;
import com.group.nerva.Mattajir.Categories.ProductsActivity;
import com.group.nerva.Mattajir.NGPlaystore.RecyclerViewDataAdapter;
import com.group.nerva.Mattajir.NGPlaystore.SectionDataModel;
import com.group.nerva.Mattajir.NGPlaystore.SingleItemModel;
import com.group.nerva.Mattajir.RecentlyArrived.SlidingImage_Adapter;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.IndicatorView.draw.data.RtlMode;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;
import com.viewpagerindicator.CirclePageIndicator;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import me.crosswall.lib.coverflow.CoverFlow;
import me.crosswall.lib.coverflow.core.PagerContainer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the image shortcuts and its own item listener for the
 * asymmetric grid. onClick tells views apart by id and onItemClick tells tiles apart by position,
 * so adding a shortcut means registering it with this and adding a case in the matching switch.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Created once per onCreateView around bubbleLayout. The more-button handler only positions
     * and shows it, so the persons and companies buttons wired by preparePopupButtons are the same
     * ones each time the popup opens.
     */
    PopupWindow popupWindow;
    /**
     * Two-slot buffer that getLocationOnScreen fills with the more button's screen x and y. It
     * holds {0, 0} until the first click, and that is also what p gets in onCreateView.
     */
    int[] location = new int[2];

    /**
     * These seven flags track the seven section downloads that downloadData starts. Each success
     * or failure handler sets its own flag and then tests all seven, so whichever request finishes
     * last hides the progress bar and builds the list, and it does so once. A failed section keeps
     * the items it had. A request whose parsing throws JSONException leaves its flag false. In
     * that case the list is never built and the bar stays visible.
     */
    Boolean task1Finished = false, task2Finished = false, task3Finished = false, task4Finished = false, task5Finished = false, task6Finished = false, task7Finished = false;
    /**
     * Static, like the other static view fields here, so it is shared by every instance of this
     * fragment and refers to the view of whichever instance last ran onCreateView.
     */
    private static LinearLayout mLayout;
    private AsymmetricGridView listView;
    /**
     * Copy of the more button's screen position, refreshed from location on each click just before
     * the popup is shown.
     */
    Point p;
    BubbleLayout bubbleLayout;
    private DrawerLayout drawerLayout;
    private static RelativeLayout firstHeaderLayout;
    private static NestedScrollView scroll_view;
    private static ViewPager mPager;
    private static LinearLayout categoriesLayoit;
    /**
     * Next page index for the auto-advancing pager built in init. Being static, its value carries
     * over between fragment instances. The timer task resets it to 0 when it equals NUM_PAGES and
     * otherwise uses it and then increments it.
     */
    private static int currentPage = 0;
    /**
     * Last page index reported by the indicator's onPageSelected; the pager timer keeps its own
     * counter and does not read this.
     */
    private static int currentOfferPosition = 0;
    /**
     * Set in init to the size of ImagesArray and compared with currentPage by the timer task to
     * wrap back to the first page.
     */
    private static int NUM_PAGES = 0;
    /**
     * ImagesArray and the five lists after it are parallel. Each parsed row appends exactly one
     * entry to every one of the six, with an empty string for a missing value, so index i refers
     * to the same item in all of them. getSliderJSONdata and queryJSON both append without
     * clearing first.
     */
    private ArrayList<String> ImagesArray = new ArrayList<String>();
    private ArrayList<String> TitlessArray = new ArrayList<String>();
    private ArrayList<String> RatingsArray = new ArrayList<String>();
    private ArrayList<String> PricesArray = new ArrayList<String>();
    private ArrayList<String> FreeShippingArray = new ArrayList<String>();
    private ArrayList<String> IDsArray = new ArrayList<String>();
    private static CirclePageIndicator indicator;
    /**
     * Made visible in onCreateView and hidden either by showSectionsIfAllFinished or by
     * downloadRecentlyArrived's success handler.
     */
    private ProgressBar mProgress;
    private static TextView mainCategoriesTitle;
    private static Button mainCategoriesBtnMore;
    ImageView loaderImageView;
    private DoubleBounce mDoubleBounceDrawable;
    /**
     * Gets its adapter only in setSliderViews, after the album response is parsed, so it shows
     * nothing until then.
     */
    SliderView sliderView;
    private static RelativeLayout mainCategoriesHeader;

    private static final boolean USE_CURSOR_ADAPTER = false;
    /**
     * Item source for the asymmetric grid. getNewAdapter wraps this same object each time, so
     * rewrapping after a column change keeps the same tiles.
     */
    private DemoAdapter adapter;
    private final DemoUtils demoUtils = new DemoUtils();
    /**
     * Ordered list of sections shown by my_recycler_view. It starts empty, and populateRecycleView
     * appends to it.
     */
    ArrayList<SectionDataModel> allSampleData;
    RecyclerView my_recycler_view;

    GridView gridView;

    /**
     * Each SectionDataModel is one row of the vertical list, holding a header title and its items.
     * The download methods change these objects in place, and populateRecycleView hands the same
     * instances to the adapter: dmCategories first, then dmRecents_1 to dmRecents_7.
     */
    SectionDataModel dmCategories = new SectionDataModel();//MAIN CATEGORIES
    /**
     * Filled only by downloadOffers; populateRecycleView does not add it to the list.
     */
    SectionDataModel dmOffers = new SectionDataModel();//SPECIAL OFFERS
    SectionDataModel dmRecents_1 = new SectionDataModel();//RECENTLY ARRIVED
    SectionDataModel dmRecents_2 = new SectionDataModel();//FEATURED PRODUCTS
    SectionDataModel dmRecents_3 = new SectionDataModel();//Building Materials
    SectionDataModel dmRecents_4 = new SectionDataModel();//Input Productions
    SectionDataModel dmRecents_5 = new SectionDataModel();//Heavy Equipments & Machinery
    SectionDataModel dmRecents_6 = new SectionDataModel();//Agricultural Products
    SectionDataModel dmRecents_7 = new SectionDataModel();//INFRASTRUCTURE MATERIALS
    /**
     * dmRecents_8 to dmRecents_13 get titles and items only in downloadRecentlyArrived, as its
     * sections 7 to 12, and populateRecycleView does not add them to the list.
     */
    SectionDataModel dmRecents_8 = new SectionDataModel();
    SectionDataModel dmRecents_9 = new SectionDataModel();
    SectionDataModel dmRecents_10 = new SectionDataModel();
    SectionDataModel dmRecents_11 = new SectionDataModel();
    SectionDataModel dmRecents_12 = new SectionDataModel();
    SectionDataModel dmRecents_13 = new SectionDataModel();


    ImageView imageView1,imageView_main,imageView2,imageView3,imageView4,imageView5,imageView6,imageView7,imageView8,imageView9,imageView10,imageView11,imageView12,imageView13,imageView14,imageView15,imageView16,imageView17,imageView18,imageView19,imageView20,imageView21, imageView22, imageView23, imageView24, imageView25, imageView26;
    ImageView imageViewMenFashion, imageViewWatches, imageViewElectronics, imageViewPerfumes;
    ImageView imageView_RFQ, imageView_Urgent;

    TextView textView25;
    /**
     * Ten icon names, passed together with the English request images to the GridAdapter created
     * in onCreateView.
     */
    String[] values = new String[]{
            "icon_building_materials",
            "icon_input",
            "icon_heavy_equipment",
            "icon_agricultural",
            "icon_infrastructure_materials",
            "icon_electronics",
            "icon_home_and_garden",
            "icon_men_fashion",
            "icon_women_fashion",
            "icon_kids",
    };
/**
 * Arabic request images, the RFQ image first and the urgent-request image second. The grid is
 * built from this array in both languages, so its length of two sets the grid's tile count.
 * images_e holds the English versions in the same order.
 */
int[] images_a={R.drawable.rfq_ar,R.drawable.urgent_request_ar};
int[] images_e={R.drawable.rfq_en,R.drawable.urgent_request_en};

    /**
     * Twelve drawable ids: the building-materials icon followed by eleven copies of icon_empty.
     */
    int[] images = new int[] {
            R.drawable.icon_building_materials,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty,
    };

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process restart. newInstance calls it and sets no arguments bundle.
     */
    public HomeFragment() {
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the home layout and then, in order: builds the popup, binds views, picks
        // artwork by language, sizes the header blocks from the display height, starts the slider
        // request, configures the cover-flow pager and the grid, installs an empty list adapter
        // and starts the section downloads. The view is returned before any response arrives,
        // which is why the progress bar is shown here and hidden later by a network handler.
        View view = inflater.inflate(R.layout.activity_home_icons, container, false);

        // Pop-up
        p = new Point();
        // location still holds {0, 0} here, so p starts at the origin until the more button is
        // clicked.
        p.x = location[0];
        p.y = location[1];
        // Inflated with a null parent because it becomes the content of the PopupWindow instead of
        // part of this fragment's view tree.
        bubbleLayout = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.popup_layout, null);
        popupWindow = BubblePopupHelper.create(getContext(), bubbleLayout);
        // The arrow points left in Arabic and right otherwise, matching where the more-button
        // handler puts the popup: to the right of the button in Arabic and to its left in English,
        // so the arrow faces the button.
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            bubbleLayout.setArrowDirection(ArrowDirection.LEFT);
        }else{
            bubbleLayout.setArrowDirection(ArrowDirection.RIGHT);
        }
        // Has to follow the inflation of bubbleLayout, because it looks up the persons and
        // companies buttons inside it.
        preparePopupButtons();

        GridAdapter adapter_e = new GridAdapter(getContext(), values, images_e);

        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            GridAdapter adapter_a = new GridAdapter(getContext(), values, images_a);
        }

        imageView21 = view.findViewById(R.id.image_view21);
        imageView22 = view.findViewById(R.id.image_view22);
        imageView23 = view.findViewById(R.id.image_view23);
        imageView24 = view.findViewById(R.id.image_view24);
        imageView25 = view.findViewById(R.id.image_view25);
        imageView26 = view.findViewById(R.id.image_view26);

        imageViewMenFashion = view.findViewById(R.id.imageViewMenFashion);
        imageViewWatches = view.findViewById(R.id.imageViewWatches);
        imageViewElectronics = view.findViewById(R.id.imageViewElectronics);
        imageViewPerfumes = view.findViewById(R.id.imageViewPerfumes);

        mProgress = view.findViewById(R.id.progress_bar);
        scroll_view = view.findViewById(R.id.nsv);
        loaderImageView = view.findViewById(R.id.loaderImageView);
        // A black double-bounce spinner drawable shown in loaderImageView as the loading
        // animation.
        mDoubleBounceDrawable = new DoubleBounce();
        mDoubleBounceDrawable.setColor(Color.rgb( 0, 0, 0));
        loaderImageView.setImageDrawable(mDoubleBounceDrawable);
        loaderImageView.setBackgroundColor(android.R.color.transparent);
        // The progress bar is shown now and hidden only after all seven section downloads have
        // finished.
        mProgress.setVisibility(View.VISIBLE);

        imageView_RFQ = view.findViewById(R.id.imageViewRFQ);
        imageView_Urgent = view.findViewById(R.id.imageViewUrgent);

        // Both values come from Resources.getSystem(), so they cover the whole display in pixels
        // rather than this window. Only the height is used below, to size the header blocks.
        int width = getScreenWidth();
        int height = getScreenHeight();

        boolean isEnglish = false;
        if (!LangHelper.getLangShortName(getContext()).equals("ar")) {
            isEnglish = true;
        }

        // The six social icons, the two request images and the four category images all go to this
        // fragment's onClick, which tells them apart by view id.
        imageView21.setOnClickListener(this);
        imageView22.setOnClickListener(this);
        imageView23.setOnClickListener(this);
        imageView24.setOnClickListener(this);
        imageView25.setOnClickListener(this);
        imageView26.setOnClickListener(this);

        // Picks Arabic or English artwork for the two request images and the four category
        // shortcuts. Any language code other than ar gets the English images.
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            imageView_RFQ.setImageResource(R.drawable.rfq_ar);
            imageView_Urgent.setImageResource(R.drawable.urgent_request_ar);

            imageViewMenFashion.setImageResource(R.drawable.ar_men_fashion);
            imageViewWatches.setImageResource(R.drawable.ar_wtches);
            imageViewElectronics.setImageResource(R.drawable.ar_electronics);
            imageViewPerfumes.setImageResource(R.drawable.ar_perfumes);
        }else{
            imageView_RFQ.setImageResource(R.drawable.rfq_en);
            imageView_Urgent.setImageResource(R.drawable.urgent_request_en);

            imageViewMenFashion.setImageResource(R.drawable.en_men_fashion);
            imageViewWatches.setImageResource(R.drawable.en_wtches);
            imageViewElectronics.setImageResource(R.drawable.en_electronics);
            imageViewPerfumes.setImageResource(R.drawable.en_perfumes);
        }
        imageView_RFQ.setOnClickListener(this);
        imageView_Urgent.setOnClickListener(this);
        imageViewMenFashion.setOnClickListener(this);
        imageViewWatches.setOnClickListener(this);
        imageViewElectronics.setOnClickListener(this);
        imageViewPerfumes.setOnClickListener(this);


        firstHeaderLayout = view.findViewById(R.id.first_header);
        // Header heights are fractions of the display height: one fifth here, one third for
        // categoriesLayoit and one sixth for mLayout. On a display 1920 px tall that gives 384,
        // 640 and 320 px. Integer division drops any remainder.
        firstHeaderLayout.getLayoutParams().height = height / 5;

        sliderView = view.findViewById(R.id.imageSlider);

        // Starts the album request. Its success handler fills the parallel lists and then calls
        // setSliderViews, so the slider has no adapter before the response arrives.
        getSliderJSONdata();

        mainCategoriesHeader = view.findViewById(R.id.mainCategoriesHeader);
        mainCategoriesTitle = view.findViewById(R.id.mainCategoriesTitle);
        mainCategoriesBtnMore = view.findViewById(R.id.mainCategoriesBtnMore);
        // Only Arabic replaces these texts; every other language keeps the title and button text
        // set in the layout.
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            mainCategoriesTitle.setText("الفئات الرئيسية");
            mainCategoriesBtnMore.setText("عرض الكل");
        }
        // Reads the button's screen position at click time, so the popup follows the button after
        // the page has scrolled. In Arabic the popup's left edge is placed at the button's right
        // edge; otherwise it is placed one button width plus 40 px to the left of the button.
        // Example: a button at x 600 that is 200 px wide gives x 800 in Arabic and 360 in English,
        // both at the button's y.
        mainCategoriesBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainCategoriesBtnMore.getLocationOnScreen(location);
                p.x = location[0];
                p.y = location[1];
                if (p != null) {
                    if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth(), location[1]);
                    } else {
                        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - v.getWidth() - 40, location[1]);
                    }
                }
            }
        });

        categoriesLayoit = view.findViewById(R.id.categoriesLayout);
        categoriesLayoit.getLayoutParams().height = height / 3;

        mLayout = view.findViewById(R.id.header);
        mLayout.getLayoutParams().height = height / 6;

        // Takes the ViewPager that the PagerContainer owns, so that CoverFlow below and init later
        // both act on this same pager.
        mPager = ((PagerContainer) view.findViewById(R.id.pager_container)).getViewPager();

        indicator = view.findViewById(R.id.indicator);
        // Side pages are scaled by 0.3 and rotated 25 degrees around the Y axis, with no pager
        // margin and no extra space between pages.
        new CoverFlow.Builder()
                .with(mPager)
                .scale(0.3f)
                .pagerMargin(0f)
                .spaceSize(0f)
                .rotationY(25f)
                .build();

        listView = view.findViewById(R.id.listView);

        // The grid gets one tile per images_a entry, which is two tiles, on a fresh start and on
        // recreation alike.
        adapter = new DefaultListAdapter(getContext(), demoUtils.moarItems(images_a.length, images_a));

        // Two requested columns, with tile reordering allowed. Divider height and horizontal
        // spacing are both 3 dp turned into pixels by the grid library's dpToPx, so a display
        // density of 2.0 gives 6 px.
        listView.setRequestedColumnCount(2);
        listView.setBackgroundTintList(ColorStateList.valueOf(Color.BLUE));
        listView.setAllowReordering(true);
        listView.isAllowReordering();
        listView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_color));
        listView.setDividerHeight(Utils.dpToPx(getContext(), 3));
        listView.setRequestedHorizontalSpacing(Utils.dpToPx(getContext(), 3));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            listView.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.white_color)));
        }
        // Sets a fresh wrapper around adapter and then lets the grid work out its columns from the
        // requested count of two; setNumColumns and setColumnWidth repeat the same pair of steps
        // after a change.
        listView.setAdapter(getNewAdapter());
        listView.determineColumns();
        listView.setDebugging(true);
        // Grid taps go to onItemClick, which turns the tapped position into a subcategory id and a
        // title.
        listView.setOnItemClickListener(this);

        // Starts empty and is given to the first list adapter below, so the list shows no rows
        // until populateRecycleView installs a new adapter over the filled list.
        allSampleData = new ArrayList<SectionDataModel>();

        my_recycler_view = view.findViewById(R.id.my_recycler_view);
        my_recycler_view.setHasFixedSize(true);
        // A vertical linear layout stacks the sections one under another; each section draws its
        // own items through RecyclerViewDataAdapter.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler_view.setLayoutManager(linearLayoutManager);

        // Disable scrolling
        my_recycler_view.setNestedScrollingEnabled(false);

        // This first adapter shows the still-empty list. Nested scrolling was switched off just
        // above so the enclosing NestedScrollView scrolls the page as a whole while the list lays
        // out all of its rows.
        my_recycler_view.setAdapter(new RecyclerViewDataAdapter(getContext(), allSampleData));

        // Called last because the handler that finishes last uses both mProgress and
        // my_recycler_view, which are set up above.
        downloadData();
        return view;
    }

    /** Once all seven section downloads have finished, hides the progress bar and builds the list. */
    private void showSectionsIfAllFinished() {
        // Every success and failure handler of the seven requests runs this test after setting its
        // own flag. The result depends only on which flags are set, not on the order in which the
        // responses arrive.
        if (task1Finished && task2Finished && task3Finished && task4Finished && task5Finished && task6Finished && task7Finished) {
            mProgress.setVisibility(View.GONE);
            populateRecycleView();
        }
    }

    public void populateRecycleView() {
        // Returns when the fragment is no longer attached, because runOnUiThread below needs the
        // activity and a detached fragment has no views to fill.
        if (getActivity() == null) return;
        // Appends nine sections in display order: categories, then dmRecents_1 to dmRecents_7.
        // allSampleData is not cleared first, so the list holds one copy of each section for each
        // call.
        allSampleData.add(dmCategories);
        allSampleData.add(dmRecents_1);
        allSampleData.add(dmRecents_2);
        allSampleData.add(dmRecents_3);
        allSampleData.add(dmRecents_4);
        allSampleData.add(dmRecents_5);
        allSampleData.add(dmRecents_6);
        allSampleData.add(dmRecents_7);
        my_recycler_view.setHasFixedSize(true);
        // A new adapter is created over the filled list instead of notifying the first one, which
        // was built while the list was empty.
        my_recycler_view.setAdapter(new RecyclerViewDataAdapter(getContext(), allSampleData));
        // The scroll is posted to the UI thread and moves the NestedScrollView so that the first
        // header block is at the top of the visible area.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scroll_view.scrollTo(0, firstHeaderLayout.getTop());
            }
        });
    }

    public void downloadData() {
        // All seven flags are cleared first so a repeated call waits again for every request
        // before the list is built.
        task1Finished = false;
        task2Finished = false;
        task3Finished = false;
        task4Finished = false;
        task5Finished = false;
        task6Finished = false;
        task7Finished = false;

        // downloadCategories fills its section synchronously before returning, so it needs no
        // flag. The seven calls after it each start an asynchronous request and set one flag when
        // it completes.
        downloadCategories();
        downloadNewArrivals();
        downloadFeaturedProducts();
        downloadBuildingMaterials();
        downloadInputProductions();
        downloadHeavyEquipments();
        downloadAgriculturalProducts();
        downloadInfrastructureMaterials();
    }

    /**
     * Sets the localized header and builds three placeholder items without any request. Item i
     * gets the name i as text, the photo value category, and 0 for both id and price. Example: the
     * second item is SingleItemModel("1", "category", "0", "0").
     */
    private void downloadCategories() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmCategories.setHeaderTitle("الفئات الرئيسية");
        }else{
            dmCategories.setHeaderTitle("MAIN CATEGORIES");
        }
        ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
        for (int i = 0; i < 3; i++) {
            singleItem.add(new SingleItemModel(String.valueOf(i),"category","0", "0"));
        }
        dmCategories.setAllItemsInSection(singleItem);
    }

    /**
     * Requests one album and turns each row into a slider entry: the id goes into IDsArray and the
     * name, when present, is appended to a fixed image base address and stored in ImagesArray. The
     * other four lists get empty strings so all six keep the same length. setSliderViews is called
     * when the loop ends.
     */
    private void getSliderJSONdata() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getalbumbyid_URL + "&id=136";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The response can arrive after the fragment has been detached; with no context
                // the handler returns before touching the lists or the slider.
                if (getContext() == null) return;
                try {
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    // id and name are declared outside the loop, so a row lacking one of those
                    // keys reuses the previous row's value. For the first row the fallback is the
                    // empty string, which becomes an empty entry.
                    String id = "";
                    String name = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("name")) {
                            name = obj.optString("name");
                        }
                        // An empty id or the text null both become an empty entry, so IDsArray
                        // still gets one slot per row and stays aligned with ImagesArray.
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            IDsArray.add(id);
                        } else {
                            IDsArray.add("");
                        }
                        // The slider shows no titles, ratings, prices or shipping labels, so those
                        // four lists get placeholders that keep their length equal to ImagesArray.
                        TitlessArray.add("");
                        if (!name.equals("") && !name.equals(null) && !name.isEmpty() && !name.equals("null")) {
                            ImagesArray.add("https://shop.example/SD08/msf/" + name);
                        } else {
                            ImagesArray.add("");
                        }
                        RatingsArray.add("");
                        PricesArray.add("");
                        FreeShippingArray.add("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try block, so the slider is set up with whatever rows were
                // parsed before a JSONException ended the loop.
                setSliderViews();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
            }
        });
    }

    /**
     * Gives a new SliderAdapterHome the image list and uses its size as the count, so it must run
     * after the list is filled. It then sets the indicator animation, the cube transform,
     * back-and-forth cycling and, in Arabic, right-to-left indicators. Tapping an indicator dot
     * jumps straight to that page.
     */
    private void setSliderViews() {

        SliderAdapterHome sliderAdapter = new SliderAdapterHome(getContext());

        sliderAdapter.setCount(ImagesArray.size());
        sliderAdapter.setImagesArrayList(ImagesArray);
        sliderView.setSliderAdapter(sliderAdapter);

        sliderView.setIndicatorAnimation(IndicatorAnimations.SLIDE); //set indicator animation by using IndicatorAnimations.WORM or IndicatorAnimations.THIN_WORM or IndicatorAnimations.COLOR or IndicatorAnimations.DROP or IndicatorAnimations.FILL or IndicatorAnimations.NONE or IndicatorAnimations.SCALE or IndicatorAnimations.SCALE_DOWN or IndicatorAnimations.SLIDE and IndicatorAnimations.SWAP!!
        sliderView.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
        // Back-and-forth cycling runs to the last page and then returns toward the first page,
        // rather than jumping from the end to the start.
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            sliderView.setIndicatorRtlMode(RtlMode.On);
        }
        sliderView.setScrollTimeInSec(Globals.slaiderTimeInterval); //set scroll delay in seconds :
        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
            @Override
            public void onIndicatorClicked(int position) {
                sliderView.setCurrentPagePosition(position);
            }
        });

    }

    /**
     * Sets the section header in the current language, then requests the newest arrivals. On
     * success the parsed items replace the items of dmRecents_1 and task1Finished is set; on
     * failure only the flag is set.
     */
    private void downloadNewArrivals() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmRecents_1.setHeaderTitle("وصل حديثاً");
        }else{
            dmRecents_1.setHeaderTitle("NEW ARRIVALS");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The request asks for three rows and the handler also caps at three. Example: 5 rows give
        // limit 3, 2 rows give limit 2, and an empty array gives 0 and an empty section.
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getnewarrival_URL + "&start_row=0&limit_to=3";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A detached fragment makes the handler return before its flag is set, so the list
                // is not built by this instance.
                if (getContext() == null) return;
                try {
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    int limit = 3;
                    if (jsonArray.length() < 3) {
                        limit = jsonArray.length();
                    }
                    // These locals persist across rows, so a row lacking one of these keys carries
                    // the previous row's name, id, photo or price. Only the first row falls back
                    // to the empty string.
                    String id = "";
                    String name = "";
                    String photo = "";
                    String price = "";
                    for (int i = 0; i < limit; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        // ar_name is read in Arabic and en_name in any other language; the other
                        // key is ignored.
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                name = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                name = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            photo = obj.optString("photo");
                        }
                        // A sellprice of 0 becomes the price-on-request text. Any other value gets
                        // the currency label appended, with a trailing space. Example: 150 gives
                        // "150 AED " in English and the number followed by the dirham label in
                        // Arabic.
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("sellprice")) {
                                price = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                            }
                        }else{
                            if (obj.has("sellprice")) {
                                price = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                            }
                        }
                        // Rows whose id is empty or the text null are skipped, so the section can
                        // end up with fewer than limit items.
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            singleItem.add(new SingleItemModel(name, photo, id, price));
                        }
                    }
                    // The new list replaces the section's items as a whole, so items from an
                    // earlier download are dropped even when this list is shorter.
                    dmRecents_1.setAllItemsInSection(singleItem);
                    task1Finished = true;
                    // Only the last of the seven to finish passes this test. An earlier finisher
                    // sets its own flag, finds another flag still false, and falls through without
                    // touching the views.
                    showSectionsIfAllFinished();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
                // The failure counts as finished so the other sections can still be shown. This
                // path does not check getContext; populateRecycleView's own activity check covers
                // the detached case.
                task1Finished = true;
                showSectionsIfAllFinished();
            }
        });
    }

    /**
     * Same flow and parsing as downloadNewArrivals, for featured products: it fills dmRecents_2
     * and sets task2Finished on both success and failure.
     */
    private void downloadFeaturedProducts() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmRecents_2.setHeaderTitle("منتجات مميزة");
        }else{
            dmRecents_2.setHeaderTitle("FEATURED PRODUCTS");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // The request asks for three rows and the handler keeps the first min(3, length) of them.
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getfeaturedproducts_URL + "&start_row=0&limit_to=3";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getContext() == null) return;
                try {
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    int limit = 3;
                    if (jsonArray.length() < 3) {
                        limit = jsonArray.length();
                    }
                    String id = "";
                    String name = "";
                    String photo = "";
                    String price = "";
                    for (int i = 0; i < limit; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                name = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                name = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            photo = obj.optString("photo");
                        }
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("sellprice")) {
                                price = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                            }
                        }else{
                            if (obj.has("sellprice")) {
                                price = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                            }
                        }
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            singleItem.add(new SingleItemModel(name, photo, id, price));
                        }
                    }
                    dmRecents_2.setAllItemsInSection(singleItem);
                    task2Finished = true;
                    showSectionsIfAllFinished();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
                task2Finished = true;
                showSectionsIfAllFinished();
            }
        });
    }

    /**
     * Same parsing as the other section downloads, with the rows filtered on the server by subid
     * 248, the id that onItemClick also sends for its building-materials position. It fills
     * dmRecents_3 and sets task3Finished on success and on failure.
     */
    private void downloadBuildingMaterials() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmRecents_3.setHeaderTitle("مواد البناء");
        }else{
            dmRecents_3.setHeaderTitle("BUILDING MATERIALS");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Asks for up to ten rows but the handler keeps only the first three, so rows four to ten
        // of a full response are not used.
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getproductsbysubcategory_URL + "&subid=248&start_row=0&limit_to=10";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getContext() == null) return;
                try {
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    int limit = 3;
                    if (jsonArray.length() < 3) {
                        limit = jsonArray.length();
                    }
                    String id = "";
                    String categoryName = "";
                    String categoryPhoto = "";
                    String categoryPrice = "";
                    for (int i = 0; i < limit; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                categoryName = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                categoryName = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            categoryPhoto = obj.optString("photo");
                        }
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                            }
                        }else{
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                            }
                        }
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                        }
                    }
                    dmRecents_3.setAllItemsInSection(singleItem);
                    task3Finished = true;
                    showSectionsIfAllFinished();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
                task3Finished = true;
                showSectionsIfAllFinished();
            }
        });
    }

    /**
     * Same flow for subid 249: it fills dmRecents_4 and sets task4Finished on success and on
     * failure.
     */
    private void downloadInputProductions() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmRecents_4.setHeaderTitle("مدخلات الإنتاج");
        }else{
            dmRecents_4.setHeaderTitle("INPUT PRODUCTIONS");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // This request asks for three rows, which matches the handler's cap of three.
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getproductsbysubcategory_URL + "&subid=249&start_row=0&limit_to=3";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getContext() == null) return;
                try {
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    int limit = 3;
                    if (jsonArray.length() < 3) {
                        limit = jsonArray.length();
                    }
                    String id = "";
                    String categoryName = "";
                    String categoryPhoto = "";
                    String categoryPrice = "";
                    for (int i = 0; i < limit; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                categoryName = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                categoryName = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            categoryPhoto = obj.optString("photo");
                        }
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                            }
                        }else{
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                            }
                        }
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                        }
                    }
                    dmRecents_4.setAllItemsInSection(singleItem);
                    task4Finished = true;
                    showSectionsIfAllFinished();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
                task4Finished = true;
                showSectionsIfAllFinished();
            }
        });
    }

    /**
     * Same flow for subid 240: it fills dmRecents_5 and sets task5Finished on success and on
     * failure.
     */
    private void downloadHeavyEquipments() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmRecents_5.setHeaderTitle("المعدات الثقيلة والآلات");
        }else{
            dmRecents_5.setHeaderTitle("HEAVY EQUIPMENTS & MACHINERY");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Up to ten rows are requested and the first three that pass the id check's position
        // window are kept, since the limit is applied to row positions before skipping.
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getproductsbysubcategory_URL + "&subid=240&start_row=0&limit_to=10";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getContext() == null) return;
                try {
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    int limit = 3;
                    if (jsonArray.length() < 3) {
                        limit = jsonArray.length();
                    }
                    String id = "";
                    String categoryName = "";
                    String categoryPhoto = "";
                    String categoryPrice = "";
                    for (int i = 0; i < limit; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                categoryName = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                categoryName = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            categoryPhoto = obj.optString("photo");
                        }
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                            }
                        }else{
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                            }
                        }
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                        }
                    }
                    dmRecents_5.setAllItemsInSection(singleItem);
                    task5Finished = true;
                    showSectionsIfAllFinished();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
                task5Finished = true;
                showSectionsIfAllFinished();
            }
        });
    }

    /**
     * Same flow for subid 242: it fills dmRecents_6 and sets task6Finished on success and on
     * failure.
     */
    private void downloadAgriculturalProducts() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmRecents_6.setHeaderTitle("المنتجات الزراعية");
        }else{
            dmRecents_6.setHeaderTitle("AGRICULTURAL PRODUCTS");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getproductsbysubcategory_URL + "&subid=242&start_row=0&limit_to=10";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getContext() == null) return;
                try {
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    int limit = 3;
                    if (jsonArray.length() < 3) {
                        limit = jsonArray.length();
                    }
                    String id = "";
                    String categoryName = "";
                    String categoryPhoto = "";
                    String categoryPrice = "";
                    for (int i = 0; i < limit; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                categoryName = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                categoryName = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            categoryPhoto = obj.optString("photo");
                        }
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                            }
                        }else{
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                            }
                        }
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                        }
                    }
                    dmRecents_6.setAllItemsInSection(singleItem);
                    task6Finished = true;
                    showSectionsIfAllFinished();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
                task6Finished = true;
                showSectionsIfAllFinished();
            }
        });
    }

    /**
     * Same flow for subid 243: it fills dmRecents_7 and sets task7Finished. It is started last by
     * downloadData, but responses can arrive in any order, so it is not necessarily the handler
     * that builds the list.
     */
    private void downloadInfrastructureMaterials() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmRecents_7.setHeaderTitle("مواد البنية التحتية");
        }else{
            dmRecents_7.setHeaderTitle("INFRASTRUCTURE MATERIALS");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getproductsbysubcategory_URL + "&subid=243&start_row=0&limit_to=10";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (getContext() == null) return;
                try {
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    int limit = 3;
                    if (jsonArray.length() < 3) {
                        limit = jsonArray.length();
                    }
                    String id = "";
                    String categoryName = "";
                    String categoryPhoto = "";
                    String categoryPrice = "";
                    for (int i = 0; i < limit; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                categoryName = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                categoryName = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            categoryPhoto = obj.optString("photo");
                        }
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                            }
                        }else{
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                            }
                        }
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                        }
                    }
                    dmRecents_7.setAllItemsInSection(singleItem);
                    task7Finished = true;
                    showSectionsIfAllFinished();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
                task7Finished = true;
                showSectionsIfAllFinished();
            }
        });
    }

    /**
     * Fills dmOffers with at most three offers, using the same name, id, photo and price rules as
     * the section downloads. It sets no task flag, and populateRecycleView does not add dmOffers,
     * so the list does not show this section.
     */
    private void downloadOffers() {
        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
            dmOffers.setHeaderTitle("العروض الخاصة");
        }else{
            dmOffers.setHeaderTitle("Special Offers");
        }
        AsyncHttpClient client = new AsyncHttpClient();
        // Up to ten offers are requested, and the handler keeps the first three rows by position.
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getalloffers_URL + "&start_row=0&limit_to=10";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    int limit = 3;
                    if (jsonArray.length() < 3) {
                        limit = jsonArray.length();
                    }
                    String id = "";
                    String categoryName = "";
                    String categoryPhoto = "";
                    String categoryPrice = "";
                    for (int i = 0; i < limit; i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                categoryName = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                categoryName = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            categoryPhoto = obj.optString("photo");
                        }
                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                            }
                        }else{
                            if (obj.has("sellprice")) {
                                categoryPrice = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                            }
                        }
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                        }
                    }
                    dmOffers.setAllItemsInSection(singleItem);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
            }
        });
    }

    /**
     * Requests up to fifteen new arrivals once and spreads them over thirteen sections by
     * subcategory_id, instead of using one request per section. After the thirteenth pass it hides
     * the progress bar and builds the list directly, without the task flags. This pass uses
     * dmRecents_1 to dmRecents_13 for sections 0 to 12, an assignment that differs from the
     * per-section downloads, where dmRecents_3 holds subid 248.
     */
    private void downloadRecentlyArrived() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getnewarrival_URL + "&start_row=0&limit_to=15";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    // limit becomes min(3, rows). A response of two rows sets it to 2, so no
                    // section can receive more than two items.
                    int limit = 3;
                    if (jsonArray.length() < limit) {
                        limit = jsonArray.length();
                    }
                    // These locals persist across rows and across passes, so a row missing a key
                    // reuses the value seen last, possibly from the previous pass.
                    String id = "";
                    String categoryName = "";
                    String categoryPhoto = "";
                    String subcategoryId = "";
                    String categoryPrice = "";
                    // One response is scanned thirteen times, once per section. Each pass keeps up
                    // to limit rows whose subcategory_id matches that section's id. Example: with
                    // limit 3 and matches at rows 2, 5 and 9 of 15, the pass collects those three.
                    // At row 10, matchCount equals limit and the else branch ends the pass.
                    for (int section = 0; section < 13; section++) {
                        ArrayList<SingleItemModel> singleItem = new ArrayList<SingleItemModel>();
                        if (jsonArray.length() < limit) {
                            limit = jsonArray.length();
                        }
                        int matchCount = 0;
                        // Each pass scans the whole array from row 0. A row can therefore land in
                        // at most one section per pass, but all thirteen passes see it, and only
                        // the one whose id matches its subcategory_id keeps it.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                if (obj.has("ar_name")) {
                                    categoryName = obj.optString("ar_name");
                                }
                            }else{
                                if (obj.has("en_name")) {
                                    categoryName = obj.optString("en_name");
                                }
                            }
                            if (obj.has("id")) {
                                id = obj.optString("id");
                            }
                            if (obj.has("photo")) {
                                categoryPhoto = obj.optString("photo");
                            }
                            if (obj.has("subcategory_id")) {
                                subcategoryId = obj.optString("subcategory_id");
                            }
                            if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                if (obj.has("sellprice")) {
                                    categoryPrice = (obj.optString("sellprice").equals("0") ? "السعر عند الطلب" : obj.optString("sellprice") + " درهم ");
                                }
                            }else{
                                if (obj.has("sellprice")) {
                                    categoryPrice = (obj.optString("sellprice").equals("0") ? "Price upon request" : obj.optString("sellprice") + " AED ");
                                }
                            }
                            // Each case renames its section's header and keeps the row only when
                            // its subcategory_id equals that section's id, counting it in
                            // matchCount. The pairs are 0 to 248, 1 to 249, 2 to 240, 3 to 242, 4
                            // to 243, 5 to 250, 6 to 54, 7 to 189, 8 to 215, 9 to 251, 10 to 257,
                            // 11 to 258 and 12 to 260, the same ids that onItemClick sends for the
                            // same positions.
                            if (matchCount < limit) {
                                switch (section) {
                                    case 0:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_1.setHeaderTitle("وصل حديثاً - مواد البناء");
                                        }else{
                                            dmRecents_1.setHeaderTitle("New Arrivals - Building materials");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("248")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 1:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_2.setHeaderTitle("وصل حديثاً - مدخلات الإنتاج");
                                        }else{
                                            dmRecents_2.setHeaderTitle("New Arrivals - Input Production");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("249")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_3.setHeaderTitle("وصل حديثاً - المعدات والآليات الثقيلة");
                                        }else{
                                            dmRecents_3.setHeaderTitle("New Arrivals - Heavy equipment and machinery");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("240")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 3:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_4.setHeaderTitle("وصل حديثاً - المنتجات الزراعية");
                                        }else{
                                            dmRecents_4.setHeaderTitle("New Arrivals - Agricultural Products");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("242")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 4:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_5.setHeaderTitle("وصل حديثاً - مواد البنية التحتية");
                                        }else{
                                            dmRecents_5.setHeaderTitle("New Arrivals - Infrastructure materials");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("243")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 5:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_6.setHeaderTitle("وصل حديثاً - إلكترونيات");
                                        }else{
                                            dmRecents_6.setHeaderTitle("New Arrivals - Electronics");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("250")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 6:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_7.setHeaderTitle("وصل حديثاً - الأجهزة المنزلية");
                                        }else{
                                            dmRecents_7.setHeaderTitle("New Arrivals - Home Appliances");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("54")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 7:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_8.setHeaderTitle("وصل حديثاً - الموضة الرجالية");
                                        }else{
                                            dmRecents_8.setHeaderTitle("New Arrivals - Men's Fashion");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("189")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 8:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_9.setHeaderTitle("وصل حديثاً - الموضة النسائية");
                                        }else{
                                            dmRecents_9.setHeaderTitle("New Arrivals - Women's Fashion");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("215")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 9:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_10.setHeaderTitle("وصل حديثاً - منتجات الاطفال");
                                        }else{
                                            dmRecents_10.setHeaderTitle("New Arrivals - Kids products");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("251")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 10:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_11.setHeaderTitle("وصل حديثاً - العطور");
                                        }else{
                                            dmRecents_11.setHeaderTitle("New Arrivals - Perfumes");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("257")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 11:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_12.setHeaderTitle("وصل حديثاً - الساعات");
                                        }else{
                                            dmRecents_12.setHeaderTitle("New Arrivals - Watches");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("258")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;
                                    case 12:
                                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                            dmRecents_13.setHeaderTitle("وصل حديثاً - الرياضة");
                                        }else{
                                            dmRecents_13.setHeaderTitle("New Arrivals - Sports");
                                        }
                                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                                            if (subcategoryId.equals("260")) {
                                                singleItem.add(new SingleItemModel(categoryName, categoryPhoto, id, categoryPrice));
                                                matchCount = matchCount + 1;
                                            }
                                        }
                                        break;

                                }
                            } else {
                                // Setting i to the length ends the inner loop once limit matches
                                // are held, so later rows are not scanned for this section.
                                i = jsonArray.length();
                            }
                        }
                        // A section is only overwritten when at least one row matched. With no
                        // match it keeps whatever items it held before. Its header is renamed
                        // anyway, as soon as a single row is scanned while matchCount is below
                        // limit.
                        if (singleItem.size() > 0) {
                            switch (section) {
                                case 0:
                                    dmRecents_1.setAllItemsInSection(singleItem);
                                    break;
                                case 1:
                                    dmRecents_2.setAllItemsInSection(singleItem);
                                    break;
                                case 2:
                                    dmRecents_3.setAllItemsInSection(singleItem);
                                    break;
                                case 3:
                                    dmRecents_4.setAllItemsInSection(singleItem);
                                    break;
                                case 4:
                                    dmRecents_5.setAllItemsInSection(singleItem);
                                    break;
                                case 5:
                                    dmRecents_6.setAllItemsInSection(singleItem);
                                    break;
                                case 6:
                                    dmRecents_7.setAllItemsInSection(singleItem);
                                    break;
                                case 7:
                                    dmRecents_8.setAllItemsInSection(singleItem);
                                    break;
                                case 8:
                                    dmRecents_9.setAllItemsInSection(singleItem);
                                    break;
                                case 9:
                                    dmRecents_10.setAllItemsInSection(singleItem);
                                    break;
                                case 10:
                                    dmRecents_11.setAllItemsInSection(singleItem);
                                    break;
                                case 11:
                                    dmRecents_12.setAllItemsInSection(singleItem);
                                    break;
                                case 12:
                                    dmRecents_13.setAllItemsInSection(singleItem);
                                    break;
                            }
                        }
                    }
                    // Hides the bar and builds the list as soon as this one response is parsed,
                    // independently of the seven task flags that downloadData uses.
                    mProgress.setVisibility(View.GONE);
                    populateRecycleView();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // On failure neither the bar nor the list changes, and the sections keep their
                // earlier items.
                Log.e("omg android", statusCode + " " + throwable.getMessage());
            }
        });
    }

    /**
     * Set the number of columns in the grid view.
     */
    private void setNumColumns(int numColumns) {
        // determineColumns must run after the new count is set. The adapter is rebuilt afterwards
        // so that a fresh wrapper lays the tiles out for the new columns.
        listView.setRequestedColumnCount(numColumns);
        listView.determineColumns();
        listView.setAdapter(getNewAdapter());
    }

    /**
     * Set the width of each column in the grid, given in dp.
     */

    private void setColumnWidth(int measuredWidth) {
        // The argument is in dp and is turned into pixels before it is applied. Example: 100 dp at
        // density 3.0 becomes 300 px. The columns are then recomputed and the adapter is rebuilt,
        // in the same order as setNumColumns.
        listView.setRequestedColumnWidth(Utils.dpToPx(getContext(), measuredWidth));
        listView.determineColumns();
        listView.setAdapter(getNewAdapter());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

        // Maps a grid position to a subcategory id, a localized title and tab 0, written to
        // Globals.cId, Globals.title and Globals.globalTabPosition before ProductsActivity is
        // started. The Intent carries no extras, so these static fields are the only way the
        // choice is passed on. Positions outside 0 to 12 match no case and do nothing.
        switch (position) {
            case 0:
                Globals.globalTabPosition = 0;
                Intent building_materials = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 248;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "مواد البناء";
                }else{
                    Globals.title = "Building materials";
                }
                // Each case launches through getContext(), the hosting activity, right after the
                // three Globals fields are written.
                getContext().startActivity(building_materials);
                break;

            case 1:
                Globals.globalTabPosition = 0;
                Intent Production = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 249;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "مدخلات الإنتاج";
                }else{
                    Globals.title = "Input Production";
                }
                getContext().startActivity(Production);
                break;

            case 2:
                Globals.globalTabPosition = 0;
                Intent Heavy_eq = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 240;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "المعدات والآليات الثقيلة";
                }else{
                    Globals.title = "Heavy equipment and machinery";
                }
                getContext().startActivity(Heavy_eq);
                break;

            case 3:
                Globals.globalTabPosition = 0;
                Intent agricultural_products = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 242;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "المنتجات الزراعية";
                }else{
                    Globals.title = "Agricultural Products";
                }
                getContext().startActivity(agricultural_products);
                break;

            case 4:
                Globals.globalTabPosition = 0;
                Intent infrastructure_materials = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 243;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "مواد البنية التحتية";
                }else{
                    Globals.title = "Infrastructure materials";
                }
                getContext().startActivity(infrastructure_materials);
                break;
            case 5:
                Globals.globalTabPosition = 0;
                Intent Electronics = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 250;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "إلكترونيات";
                }else{
                    Globals.title = "Electronics";
                }
                getContext().startActivity(Electronics);
                break;

            case 6:
                Globals.globalTabPosition = 0;
                Intent home_app = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 54;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الأجهزة المنزلية";
                }else{
                    Globals.title = "Home Appliances";
                }
                getContext().startActivity(home_app);
                break;

            case 7:
                Globals.globalTabPosition = 0;
                Intent Men_fashion = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 189;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الموضة الرجالية";
                }else{
                    Globals.title = "Men's Fashion";
                }
                getContext().startActivity(Men_fashion);
                break;

            case 8:
                Globals.globalTabPosition = 0;
                Intent women_fashion = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 215;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الموضة النسائية";
                }else{
                    Globals.title = "Women's Fashion";
                }
                getContext().startActivity(women_fashion);
                break;

            case 9:
                Globals.globalTabPosition = 0;
                Intent KidsP = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 251;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "منتجات الاطفال";
                }else{
                    Globals.title = "Kids products";
                }
                getContext().startActivity(KidsP);
                break;

            case 10:
                Globals.globalTabPosition = 0;
                Intent Perfumes = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 257;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "العطور";
                }else{
                    Globals.title = "Perfumes";
                }
                getContext().startActivity(Perfumes);
                break;

            case 11:
                Globals.globalTabPosition = 0;
                Intent Watches = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 258;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الساعات";
                }else{
                    Globals.title = "Watches";
                }
                getContext().startActivity(Watches);
                break;

            case 12:
                Globals.globalTabPosition = 0;
                Intent Sports = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 260;

                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الرياضة";
                }else{
                    Globals.title = "Sports";
                }
                getContext().startActivity(Sports);
                break;
        }
    }

    /**
     * Wraps the shared adapter in a new AsymmetricGridViewAdapter bound to listView. Callers set
     * the result on the grid after each column change so the wrapper is rebuilt for the new column
     * layout.
     */
    private AsymmetricGridViewAdapter<?> getNewAdapter() {
        return new AsymmetricGridViewAdapter<>(getContext(), listView, adapter);
    }

    private void init() {
        // Shows the six parallel lists through SlidingImage_Adapter on the cover-flow pager and
        // attaches the circle indicator to it. It must run after the lists are filled, because
        // NUM_PAGES is read from ImagesArray here only once.
        mPager.setAdapter(new SlidingImage_Adapter(getContext(), TitlessArray, ImagesArray, RatingsArray, PricesArray, FreeShippingArray, IDsArray));
        indicator.setViewPager(mPager);

        indicator.setFillColor(ContextCompat.getColor(getContext(), R.color.text_color));
        indicator.setPageColor(ContextCompat.getColor(getContext(), R.color.dark_gray));

        // The radius is set twice; the second call, five times the display density, is the one
        // that stays. At density 2.0 that is 10 px.
        indicator.setRadius((int) (4 * Resources.getSystem().getDisplayMetrics().density));
        indicator.setSnap(true);
        indicator.setStrokeWidth(0);
        indicator.setRadius(5 * getResources().getDisplayMetrics().density);

        NUM_PAGES = ImagesArray.size();

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Resets currentPage to 0 when it equals NUM_PAGES, then shows that page and increments
        // it. Example with NUM_PAGES 3: the pages shown are 0, 1, 2, 0, 1 and so on, each change
        // animated.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // The first move comes four seconds after init and then every four seconds. The TimerTask
        // runs on the Timer's own thread, so it only posts Update to the handler, which runs it on
        // the thread that created the handler in init; ViewPager changes belong on that UI thread.
        Timer swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 4000, 4000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stores the page the user or the timer moved to; the timer keeps counting from
                // currentPage regardless.
                currentOfferPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

    }

    /**
     * Requests up to fifteen new arrivals, appends each row to the six parallel lists and then
     * calls init to build the pager. Unlike the slider parse, every field is taken from the row: a
     * missing or null value becomes an empty string, prices get the same language labels as the
     * sections, and a free_shipping of 1 becomes a free-shipping label.
     */
    private void queryJSON() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Globals.siteURL + "?token=" + Globals.token + Globals.device_id + "&fun=" + Globals.getnewarrival_URL + "&start_row=0&limit_to=15";
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray jsonArray = response.optJSONArray("dataArray");
                    Log.d("dataArray", jsonArray.toString());
                    // These locals persist across rows, so a key missing from a row repeats the
                    // previous row's value instead of becoming empty; only a first row without the
                    // key yields an empty entry.
                    String id = "";
                    String categoryName = "";
                    String categoryPhoto = "";
                    String categoryRating = "";
                    String categoryPrice = "";
                    String categoryFreeShipping = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);

                        if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                            if (obj.has("ar_name")) {
                                categoryName = obj.optString("ar_name");
                            }
                        }else{
                            if (obj.has("en_name")) {
                                categoryName = obj.optString("en_name");
                            }
                        }
                        if (obj.has("id")) {
                            id = obj.optString("id");
                        }
                        if (obj.has("photo")) {
                            categoryPhoto = obj.optString("photo");
                        }
                        if (obj.has("rating")) {
                            categoryRating = obj.optString("rating");
                        }
                        if (obj.has("sellprice")) {
                            categoryPrice = obj.optString("sellprice");
                        }
                        if (obj.has("free_shipping")) {
                            categoryFreeShipping = obj.optString("free_shipping");
                        }

                        // Each of the six checks appends either the value or an empty string,
                        // never both, which keeps all six lists the same length after every row.
                        if (!id.equals("") && !id.equals(null) && !id.isEmpty() && !id.equals("null")) {
                            IDsArray.add(id);
                        } else {
                            IDsArray.add("");
                        }
                        if (!categoryName.equals("") && !categoryName.equals(null) && !categoryName.isEmpty() && !categoryName.equals("null")) {
                            TitlessArray.add(categoryName);
                        } else {
                            TitlessArray.add("");
                        }
                        if (!categoryPhoto.equals("") && !categoryPhoto.equals(null) && !categoryPhoto.isEmpty() && !categoryPhoto.equals("null")) {
                            ImagesArray.add(categoryPhoto);
                        } else {
                            ImagesArray.add("");
                        }
                        if (!categoryRating.equals("") && !categoryRating.equals(null) && !categoryRating.isEmpty() && !categoryRating.equals("null")) {
                            RatingsArray.add(categoryRating);
                        } else {
                            RatingsArray.add("");
                        }
                        // Only a present, non-null price is converted: 0 becomes the
                        // price-on-request text and 250 becomes "250 AED " in English, or the
                        // number with the dirham label in Arabic.
                        if (!categoryPrice.equals("") && !categoryPrice.equals(null) && !categoryPrice.isEmpty() && !categoryPrice.equals("null")) {
                            if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                PricesArray.add((categoryPrice.equals("0") ? "السعر عند الطلب" : categoryPrice + " درهم "));
                            }else{
                                PricesArray.add((categoryPrice.equals("0") ? "Price upon request" : categoryPrice + " AED "));
                            }
                        } else {
                            PricesArray.add("");
                        }
                        // Any free_shipping value other than 1, such as 0, gives an empty entry,
                        // as does a missing value.
                        if (!categoryFreeShipping.equals("") && !categoryFreeShipping.equals(null) && !categoryFreeShipping.isEmpty() && !categoryFreeShipping.equals("null")) {
                            if (categoryFreeShipping.equals("1")) {
                                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                                    FreeShippingArray.add("الشحن مجاناً");
                                }else{
                                    FreeShippingArray.add("Free Shipping");
                                }
                            } else {
                                FreeShippingArray.add("");
                            }
                        } else {
                            FreeShippingArray.add("");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sits outside the try block, so the pager is built even when parsing stopped
                // early, using the rows read up to that point.
                init();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("omg android", statusCode + " " + throwable.getMessage());
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Read from the system resources, so the value covers the whole display in pixels and needs no
     * context or attached activity.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Wires the two popup buttons. Each writes Globals.mId, 2 for persons and 1 for companies, and
     * a localized title, opens CategoryActivity, and then finishes the hosting activity so it is
     * removed from the back stack.
     */
    private void preparePopupButtons() {
        Button persons = bubbleLayout.findViewById(R.id.persons);
        persons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEnglish = false;
                if (!LangHelper.getLangShortName(getContext()).equals("ar")) {
                    isEnglish = true;
                }
                Intent intent = new Intent(getContext(), CategoryActivity.class);
                Globals.mId = 2;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "فئات الأشخاص";
                }else{
                    Globals.title = "Persons categories";
                }
                // The title and mId are written before startActivity so they are in place when
                // CategoryActivity starts; finish follows the launch.
                startActivity(intent);
                getActivity().finish();
            }
        });

        Button companies = bubbleLayout.findViewById(R.id.companies);
        companies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isEnglish = false;
                if (!LangHelper.getLangShortName(getContext()).equals("ar")) {
                    isEnglish = true;
                }
                Intent intent = new Intent(getContext(), CategoryActivity.class);
                Globals.mId = 1;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "فئات الشركات";
                }else{
                    Globals.title = "Companies categories";
                }
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
            // Dispatches on the clicked view's id. The four category images open ProductsActivity,
            // the two request images open AddRequestActivity, and the six social icons open web
            // pages.
            switch (view.getId()) {
                // These cIds match the grid positions in onItemClick: men's fashion 189, watches
                // 258, electronics 250 and perfumes 257. Unlike the grid path, these shortcuts
                // also set Globals.mId to 1010.
                case R.id.imageViewMenFashion:
                    Globals.globalTabPosition = 0;
                    Globals.cId = 189;
                    Globals.mId = 1010;

                    if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                        Globals.title = "الموضة الرجالية";
                    }else{
                        Globals.title = "Men's Fashion";
                    }
                    startActivity(new Intent(getContext(), ProductsActivity.class));
                    break;
                case R.id.imageViewWatches:
                    Globals.globalTabPosition = 0;
                    Globals.cId = 258;
                    Globals.mId = 1010;

                    if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                        Globals.title = "الساعات";
                    }else{
                        Globals.title = "Watches";
                    }
                    startActivity(new Intent(getContext(), ProductsActivity.class));
                    break;
                case R.id.imageViewElectronics:
                    Globals.globalTabPosition = 0;
                    Globals.cId = 250;
                    Globals.mId = 1010;

                    if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                        Globals.title = "إلكترونيات";
                    }else{
                        Globals.title = "Electronics";
                    }
                    startActivity(new Intent(getContext(), ProductsActivity.class));
                    break;
                case R.id.imageViewPerfumes:
                    Globals.globalTabPosition = 0;
                    Globals.cId = 257;
                    Globals.mId = 1010;

                    if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                        Globals.title = "العطور";
                    }else{
                        Globals.title = "Perfumes";
                    }
                    startActivity(new Intent(getContext(), ProductsActivity.class));
                    break;
                case R.id.imageViewRFQ:
                    // The request screen opens only for a user who is both logged in and verified.
                    // A user who is not logged in sees the login toast even if also unverified,
                    // because logged is tested first.
                    if (Globals.logged && Globals.userIsVerified) {
                        Globals.requestType = "1"; // 1 -> RFQ, 2 -> URGENT
                        startActivity(new Intent(getActivity(), AddRequestActivity.class));
                    } else {
                        if (!Globals.logged) {
                            Toast.makeText(getContext(), R.string.plzLogin, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.plzVerify, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.imageViewUrgent:
                    // Same gate as the RFQ image; only the requestType written to Globals differs,
                    // 2 here instead of 1.
                    if (Globals.logged && Globals.userIsVerified) {
                        Globals.requestType = "2"; // 1 -> RFQ, 2 -> URGENT
                        startActivity(new Intent(getActivity(), AddRequestActivity.class));
                    } else {
                        if (!Globals.logged) {
                            Toast.makeText(getContext(), R.string.plzLogin, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), R.string.plzVerify, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case R.id.image_view21:
                    // An ACTION_VIEW intent with a web address lets the system choose a browser or
                    // a matching app; startActivity throws ActivityNotFoundException if nothing on
                    // the device can handle it.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/ExampleShop/")));
                    break;
                case R.id.image_view22:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.linkedin.com/in/example-shop/")));
                    break;
                case R.id.image_view23:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.pinterest.com/exampleshop/")));
                    break;
                case R.id.image_view24:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID")));
                    break;
                case R.id.image_view25:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://twitter.com/ExampleShop")));
                    break;
                case R.id.image_view26:
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.instagram.com/exampleshop/")));
                    break;
            }
        }
    }
