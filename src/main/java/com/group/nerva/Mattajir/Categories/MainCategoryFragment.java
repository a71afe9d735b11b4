/*
 * Shows the main categories as tiles in a two-column AsymmetricGridView and opens the product list
 * for the tile that is tapped. newInstance stores a menu id in the fragment arguments, and
 * onCreate reads it back and also derives a language code. onCreateView builds the item adapter
 * and wraps it in an AsymmetricGridViewAdapter bound to the grid; any change to the columns
 * rebuilds that wrapper. A tap passes nothing in the intent: onItemClick writes the menu id,
 * category id, title and tab position into static Globals fields and then starts ProductsActivity.
 */
package com.group.nerva.Mattajir.Categories;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.felipecsl.asymmetricgridview.library.Utils;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridViewAdapter;
import com.group.nerva.Mattajir.AsymmetricGrid.DefaultListAdapter;
import com.group.nerva.Mattajir.AsymmetricGrid.DemoAdapter;
import com.group.nerva.Mattajir.AsymmetricGrid.DemoUtils;
import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;

public class MainCategoryFragment extends Fragment
        implements AdapterView.OnItemClickListener
{
    String lang;
    private static final boolean USE_CURSOR_ADAPTER = false;
    private AsymmetricGridView listView;
    private int mid;
    private static final String ARG_MENU_ID = "menu_id";
    private DemoAdapter adapter;
    private final DemoUtils demoUtils = new DemoUtils();
    /**
     * Puts the id in the arguments bundle, which the framework keeps when it recreates the
     * fragment, so onCreate can read it back after a restore.
     */
    public static MainCategoryFragment newInstance(int menu_id) {
        MainCategoryFragment fragment = new MainCategoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MENU_ID, menu_id);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be built through newInstance; if it is created with the no-argument
        // constructor alone, getArguments returns null and this line throws.
        mid = getArguments().getInt(ARG_MENU_ID);
        /*here we need to check language we're using and if it's Arabic we need to set it to
         1 else 2*/
        String langShortName = LangHelper.getLangShortName(getContext());
        // "ar" maps to "1", and any other language maps to "2".
        if (langShortName.equals("ar")) {
            lang = "1";
        } else {
            lang = "2";
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.main_categories_fragment, container, false);
        // initialize your UI
        final int screenWidth = getScreenWidth();
        final int screenHeight = getScreenHeight();

        listView = rootView.findViewById(R.id.listView);

        // Only a fresh view gets the item list built from images_a; on restore the adapter is
        // built from the context alone, without that list.
        if (savedInstanceState == null) {
            // moarItems gets the number of images along with the image ids, so the fourteen
            // entries in images_a make it ask for fourteen items.
            adapter = new DefaultListAdapter(getContext(), demoUtils.moarItems(images_a.length, images_a));
        } else {
            adapter = new DefaultListAdapter(getContext());
        }
        // The column count is requested before determineColumns, which works out the columns from
        // these settings.
        listView.setRequestedColumnCount(2);
        listView.setAllowReordering(true);
        listView.isAllowReordering();
        // Row and column gaps are 3 dp converted to pixels; at density 2.0 each gap is 6 px.
        listView.setDividerHeight(Utils.dpToPx(getContext(), 3));
        listView.setRequestedHorizontalSpacing(Utils.dpToPx(getContext(), 3));
        // The grid gets a wrapper around the item adapter rather than the item adapter itself; see
        // getNewAdapter.
        listView.setAdapter(getNewAdapter());
        listView.determineColumns();


        listView.setDebugging(true);
        // Taps are handled by this fragment's own onItemClick.
        listView.setOnItemClickListener(this);


        return rootView;
    }
    /**
     * After the count changes, determineColumns must run and a new wrapper adapter must be set, so
     * that existing rows are laid out again for the new count.
     */
    private void setNumColumns(int columnCount) {

        listView.setRequestedColumnCount(columnCount);
        listView.determineColumns();
        listView.setAdapter(getNewAdapter());
    }

    /**
     * Follows the same sequence as setNumColumns, with the width given in dp and converted to
     * pixels first.
     */
    private void setColumnWidth(int columnWidth) {
        listView.setRequestedColumnWidth(Utils.dpToPx(getContext(), columnWidth));
        listView.determineColumns();
        listView.setAdapter(getNewAdapter());
    }
    /**
     * Each call builds a new wrapper around the same item adapter, bound to listView, so listView
     * must already be assigned.
     */
    private AsymmetricGridViewAdapter getNewAdapter() {
        return new AsymmetricGridViewAdapter<>(getContext(), listView, adapter);
    }
    public static int getScreenWidth() {
        // Reads the size in pixels from system-wide resources rather than from the fragment's
        // context, which is why this needs no attached context and can be static.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
    /**
     * Thirteen icon names in the same order as cases 0 to 12 of onItemClick, from building
     * materials to sports.
     */
    String[] values = {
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
            "icon_perfumes",
            "icon_watches",
            "icon_sports"
    };
    /**
     * All fourteen entries use the same drawable; the length of this array sets how many tiles the
     * grid shows, so positions run from 0 to 13 and a tap on position 13 reaches the default case.
     */
    int[] images_a = new int[] {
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
            R.drawable.icon_empty,
            R.drawable.icon_empty,
            R.drawable.icon_empty
    };
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every tap sets the shared menu id to 1010, including a tap that reaches the default
        // case.
        Globals.mId = 1010;
        switch (position) {
            // Each case follows one pattern: reset the tab position to 0, set Globals.cId and the
            // title for the current language, then start ProductsActivity. The Globals writes
            // happen before startActivity, so they are in place when the new screen is created.
            case 0:{ //مواد بناء
                Globals.globalTabPosition = 0;
                Intent intent = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 248;
                // The title language is checked again at tap time; the lang field set in onCreate
                // is not used for it.
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "مواد البناء";
                } else { // English
                    Globals.title = "Building materials";
                }
                // The intent carries no extras, so the category and title reach the product screen
                // only through Globals.
                getContext().startActivity(intent);
                break;
            }
            case 1: { //مدخلات الإنتاج
                Globals.globalTabPosition = 0;
                Intent intent = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 249;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "مدخلات الإنتاج";
                } else {
                    Globals.title = "Input Production";
                }
                getContext().startActivity(intent);
                break;
            }
            case 2:{ //آلات ومعدات
                Globals.globalTabPosition = 0;
                Intent intent = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 240;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "المعدات والآليات الثقيلة";
                } else {
                    Globals.title = "Heavy equipment and machinery";
                }
                getContext().startActivity(intent);
                break;
            }
            case 3: {
                Globals.globalTabPosition = 0;
                Intent intent = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 242;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "المنتجات الزراعية";
                } else {
                    Globals.title = "Agricultural Products";
                }
                getContext().startActivity(intent);
                break;
            }
            case 4: {
                Globals.globalTabPosition = 0;
                Intent intent = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 243;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "مواد البنية التحتية";
                } else {
                    Globals.title = "Infrastructure materials";
                }
                getContext().startActivity(intent);
                break;
            }
            // From here on the cases have no braces and share one scope across the switch, so each
            // case needs its own intent variable name.
            case 5:
                Globals.globalTabPosition = 0;
                Intent intent = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 250;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "إلكترونيات";
                } else {
                    Globals.title = "Electronics";
                }
                getContext().startActivity(intent);
                break;
            case 6:
                Globals.globalTabPosition = 0;
                Intent intent1 = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 54;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الأجهزة المنزلية";
                } else {
                    Globals.title = "Home Appliances";
                }
                getContext().startActivity(intent1);
                break;
            case 7:
                Globals.globalTabPosition = 0;
                Intent intent2 = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 189;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الموضة الرجالية";
                } else {
                    Globals.title = "Men's Fashion";
                }
                getContext().startActivity(intent2);
                break;
            case 8:
                Globals.globalTabPosition = 0;
                Intent intent3 = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 215;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الموضة النسائية";
                } else {
                    Globals.title = "Women's Fashion";
                }
                getContext().startActivity(intent3);
                break;
            case 9:
                Globals.globalTabPosition = 0;
                Intent intent4 = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 251;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "منتجات الاطفال";
                } else {
                    Globals.title = "Kids products";
                }
                getContext().startActivity(intent4);

                break;
            case 10:
                Globals.globalTabPosition = 0;
                Intent intent5 = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 257;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "العطور";
                } else {
                    Globals.title = "Perfumes";
                }
                getContext().startActivity(intent5);
                break;
            case 11:
                Globals.globalTabPosition = 0;
                Intent intent6 = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 258;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الساعات";
                } else {
                    Globals.title = "Watches";
                }
                getContext().startActivity(intent6);
                break;
            case 12:
                Globals.globalTabPosition = 0;
                Intent intent7 = new Intent(getContext(), ProductsActivity.class);
                Globals.cId = 260;
                if (LangHelper.getLangShortName(getContext()).equals("ar")) {
                    Globals.title = "الرياضة";
                } else {
                    Globals.title = "Sports";
                }
                getContext().startActivity(intent7);
                break;
            // Any other position, such as 13, opens nothing; only the menu id set above changes.
            default: break;
        }
    }
}
