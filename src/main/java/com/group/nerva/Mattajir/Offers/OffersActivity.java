/*
 * Shows a paged grid of products fetched as JSON over HTTP, with an optional name search and a
 * sub-category filter, and opens an order screen for a tapped item. onCreate starts a background
 * download of sub-categories for the spinner and a first page query, and onCreateView wires up the
 * grid, its scroll listener and the buttons. queryJSON and getSearchedProducts load page 0 and
 * replace the grid. fetchMoreItems and fetchMoreSearchedProducts load later pages and append them
 * to globalJsonArray. The flags loadingMore, stopLoadingData and searching, together with
 * current_page, are shared by these four methods and the scroll listener, and they decide whether
 * a next page is requested and which one. Each request picks its server function and parameters
 * from mid, Globals.mId, sub_category_id and the UI language.
 */
package com.group.nerva.Mattajir.Offers;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.group.nerva.Mattajir.Globals;
import com.group.nerva.Mattajir.JSONfunctions;
import com.group.nerva.Mattajir.LangHelper;
import com.group.nerva.Mattajir.R;
import com.group.nerva.Mattajir.WorldCountries;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity extends Fragment implements
		AdapterView.OnItemClickListener {
	GridView mainGridView;
	/**
	 * Menu id read from the fragment arguments. It selects the server function in every request
	 * method, the pid of the sub-category download, and which layouts are hidden.
	 */
	private int mid;
	private AsyncHttpClient client;
	private ProgressBar mProgress;
	LinearLayout searchLayout;
	EditText editTextName;
	Button searchBtn;
	Button clearBtn;
	LinearLayout subCategoryLayout;
	Spinner subCategorySpinner;
	EditText editTextSubCategory;
	JSONArray sub_category_jsonarray;
	JSONObject sub_category_jsonobject;
	ArrayList<WorldCountries> world_sub_categories;
	ArrayList<String> sub_category_list;
	
	/**
	 * Guard for scroll paging. It is true from the start of each request until that request's
	 * success handler runs, so the scroll listener asks for no page before the first one arrives
	 * and never for two pages at once.
	 */
	Boolean loadingMore = true;
	/**
	 * Page size, kept as text because it is pasted into URLs; the handlers parse it with
	 * Integer.valueOf to compare page lengths and to compute start_row.
	 */
	String numOfItems = "10";
	/**
	 * Index of the last page loaded. Page 0 comes from queryJSON or getSearchedProducts, and each
	 * fetchMore method increments it before building start_row.
	 */
	int current_page = 0;
	/**
	 * Set when a page returns fewer than numOfItems rows, or when a first-page response has
	 * dataArray "false"; it tells the scroll listener that no further page exists.
	 */
	Boolean stopLoadingData = false;
	// True while the grid shows a search's result, so paging continues that search.
	Boolean searching = false;
	JSONAdapterOffers mJSONAdapter;
	String lang;
	/**
	 * Static, so it is shared by all instances of this fragment; each request method overwrites it
	 * before calling client.get.
	 */
	private static String QUERY_URL = Globals.productsURL;
	private static final String ARG_MENU_ID = "menu_id";
	/**
	 * Selected sub-category code. Both "" and "0" mean no sub-category, in which case requests use
	 * mid instead, or Globals.cId when Globals.mId is 1010.
	 */
	String sub_category_id = "0";
	/**
	 * All rows shown in the grid: replaced by page 0 and extended through concatArray by each
	 * further page.
	 */
	JSONArray globalJsonArray;

	/**
	 * Stores menuID in the arguments Bundle so onCreate can read it back, including after the
	 * system recreates the fragment.
	 */
	public static OffersActivity newInstance(int menuID) {
		OffersActivity fragment = new OffersActivity();
		Bundle b = new Bundle();
		b.putInt(ARG_MENU_ID, menuID);
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment has to be created through newInstance, since the menu id is read only from
		// its arguments.
		mid = getArguments().getInt(ARG_MENU_ID);
		// lang holds "1" for Arabic and "2" for any other language.
		if (LangHelper.getLangShortName(getContext()).equals("ar")) {
			lang = "1";
		} else {
			lang = "2";
		}
		// Both loads start before onCreateView runs. Their callbacks use mProgress, mJSONAdapter
		// and the spinner views, so the view has to exist by the time a response arrives.
		new DownloadJSON_Sub_Categories().execute();
		queryJSON();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.offers_grid, container, false);
		// Get a reference to the GridView in the layout
		mainGridView = v.findViewById(R.id.grid);
		mainGridView.setOnItemClickListener(this);
		mainGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// True when the last item is on screen, e.g. firstVisibleItem 12 plus 8 visible
				// items equals 20 items in total. The two flags keep it from firing while a page
				// is loading or after the last page.
				if (firstVisibleItem + visibleItemCount == totalItemCount
						&& !loadingMore && !stopLoadingData) {
					// The toast text follows the UI language, the same test the request methods
					// use.
					if (LangHelper.getLangShortName(getContext()).equals("ar")) {
						Toast.makeText(getContext(), "تحميل المزيد ...",
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getContext(), "Loading more",
								Toast.LENGTH_LONG).show();
					}

					// Search paging continues a list that a search made, and plain paging any other.
					if (!searching) {
						fetchMoreItems();
					} else {
						fetchMoreSearchedProducts();
					}
				}
			}
		});
		// The adapter starts empty; every success handler fills it through updateData.
		mJSONAdapter = new JSONAdapterOffers(getContext(),
				getLayoutInflater(savedInstanceState));
		mainGridView.setAdapter(mJSONAdapter);
		mProgress = v.findViewById(R.id.progress_bar);
		// Stays visible until the first query's response, or its failure, hides it.
		mProgress.setVisibility(View.VISIBLE);

		searchLayout = v
				.findViewById(R.id.search_linear_layout);
		editTextName = v.findViewById(R.id.product_name);

		subCategoryLayout = v
				.findViewById(R.id.sub_category_linear_layout);
		subCategorySpinner = v
				.findViewById(R.id.sub_category_spinner);
		editTextSubCategory = v.findViewById(R.id.sub_category);

		searchBtn = v.findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard opened for the name field, then runs a search from page
				// 0.
				imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
				getSearchedProducts();
			}
		});
		clearBtn = v.findViewById(R.id.clear_btn);
		clearBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Resets both filters and reloads page 0 unfiltered. The spinner returns to the
				// placeholder entry, whose code "0", like "", means no sub-category.
				editTextName.setText("");
				sub_category_id = "";
				subCategorySpinner.setSelection(0);
				queryJSON();
			}
		});

		// The search bar is hidden for mid 9999, whose search URL leaves out the typed name
		// anyway.
		if (mid == 9999) {
			searchLayout.setVisibility(View.GONE);
		}
		// No sub-category filter is shown for these menu ids.
		if ((mid == 248) || (mid == 249) || (mid == 240) || (mid == 242)
				|| (mid == 243) || (mid == 4444) || (mid == 7777)
				|| (mid == 9999)) {
			subCategoryLayout.setVisibility(View.GONE);
		}
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the id and name with optString defaults first. The has() checks below then turn a
		// literal "null" value into "0" for the id and "" for the name.
		String detail_id = mJSONAdapter.getItem(position).optString("id", "");
		String detail_name = mJSONAdapter.getItem(position).optString("en_name",
				"");
		if (mJSONAdapter.getItem(position).has("id")) {
			try {
				detail_id = mJSONAdapter.getItem(position).getString("id")
						.equals("null") ? "0" : mJSONAdapter.getItem(position)
						.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (mJSONAdapter.getItem(position).has("en_name")) {
			try {
				detail_name = mJSONAdapter.getItem(position)
						.getString("en_name").equals("null") ? "" : mJSONAdapter
						.getItem(position).getString("en_name");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// In Arabic, ar_name replaces the English name, with the same "null" handling.
		if (LangHelper.getLangShortName(getContext()).equals("ar")) {
			detail_name = mJSONAdapter.getItem(position).optString("ar_name",
					"");
			if (mJSONAdapter.getItem(position).has("ar_name")) {
				try {
					detail_name = mJSONAdapter.getItem(position)
							.getString("ar_name").equals("null") ? ""
							: mJSONAdapter.getItem(position).getString(
									"ar_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		// The order screen receives mid as text, and fixed c_id and offer_type values whatever
		// menu this grid shows.
		Intent intent = new Intent(getContext(), OfferOrderActivity.class);
		intent.putExtra("menu_id", String.valueOf(mid));
		intent.putExtra("detailID", detail_id);
		intent.putExtra("detailName", detail_name);
		intent.putExtra("c_id", "7777");
		intent.putExtra("offer_type", "2");
		startActivity(intent);
	}

	/**
	 * Loads page 0 of the unfiltered list and replaces the grid. Resetting current_page and
	 * searching makes the next scroll page continue this list rather than an earlier search.
	 */
	private void queryJSON() {
		loadingMore = true;
		current_page = 0;
		searching = false;
		// A new client is created for each request, so onDestroy can cancel only the requests made
		// through the most recent one.
		client = new AsyncHttpClient();
		QUERY_URL = Globals.productsURL;
		// start_row=0 and limit_to=numOfItems ask for the first page, e.g. rows 0 to 9 with the
		// page size 10.
		if (mid == 4444) {
			QUERY_URL = Globals.siteURL + "?token=" + Globals.token
					+ Globals.device_id + "&fun=" + Globals.getnewarrival_URL
					+ "&start_row=0&limit_to=" + numOfItems;
		} else if (mid == 7777) {
			QUERY_URL = Globals.siteURL + "?token=" + Globals.token
					+ Globals.device_id + "&fun=" + Globals.getactivoffers_URL
					+ "&start_row=0&limit_to=" + numOfItems;
		} else if (mid == 9999) {
			QUERY_URL = Globals.siteURL + "?token=" + Globals.token
					+ Globals.device_id + "&fun="
					+ Globals.getfeaturedproducts_URL
					+ "&start_row=0&limit_to=" + numOfItems;
		} else {
			// With no sub-category chosen, the menu id itself is sent as subid; otherwise the
			// chosen sub-category narrows the list.
			if ((sub_category_id.equals(""))
					|| (sub_category_id.equals("0"))) {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getproductsbysubcategory_URL + "&subid="
						+ mid + "&start_row=0&limit_to=" + numOfItems;
			} else {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getproductsbysubcategory_URL + "&subid="
						+ sub_category_id + "&start_row=0&limit_to="
						+ numOfItems;
			}
		}
		// When Globals.mId is 1010, this replaces whichever URL was built above, using Globals.cId
		// when no sub-category is chosen.
		if (Globals.mId == 1010) {
			if ((sub_category_id.equals(""))
					|| (sub_category_id.equals("0"))) {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getproductsbysubcategory_URL
						+ "&subid=" + Globals.cId + "&start_row=0&limit_to="
						+ numOfItems;
			} else {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getproductsbysubcategory_URL + "&subid="
						+ sub_category_id + "&start_row=0&limit_to="
						+ numOfItems;
			}
		}
		client.get(QUERY_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject result) {
				mProgress.setVisibility(View.INVISIBLE);
				String dataArrayStatus = null;
				try {
					dataArrayStatus = result.getString("dataArray");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// getString on an array returns its JSON text, which never equals "false". So only
				// a literal "false" in dataArray empties the grid and stops paging.
				if (!dataArrayStatus.equals("false")) {
					globalJsonArray = result.optJSONArray("dataArray");
					// A short first page, e.g. 7 rows against a page size of 10, means there is
					// nothing more to page in.
					if (result.optJSONArray("dataArray").length() < Integer
							.valueOf(numOfItems)) {
						stopLoadingData = true;
					} else {
						stopLoadingData = false;
					}
					// Replaces the grid content with this first page; loadingMore then reopens
					// scroll paging.
					mJSONAdapter.updateData(result.optJSONArray("dataArray"),
							mid);
					loadingMore = false;
				} else {
					stopLoadingData = true;
					// An empty array clears the grid, so the previous list does not stay visible.
					mJSONAdapter.updateData(new JSONArray(), mid);
					loadingMore = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgress.setVisibility(View.INVISIBLE);
				// On failure only the progress bar is hidden; the grid and the paging flags keep
				// their values.
				Log.e("omg android", statusCode + " " + throwable.getMessage());
			}
		});
	}

	/**
	 * Loads page 0 of a name search and replaces the grid. Setting searching makes scroll paging
	 * call fetchMoreSearchedProducts with the same criteria.
	 */
	private void getSearchedProducts() {
		loadingMore = true;
		current_page = 0;
		searching = true;
		client = new AsyncHttpClient();
		QUERY_URL = Globals.productsURL;
		// The typed name goes into ar_title when the UI is Arabic and into en_title otherwise.
		if (mid == 4444) {
			if (LangHelper.getLangShortName(getContext()).equals("ar")) {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun=" + Globals.searchproducts_URL
						+ "&isnew=1&ar_title=" + editTextName.getText()
						+ "&start_row=0&limit_to=" + numOfItems;
			} else {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun=" + Globals.searchproducts_URL
						+ "&isnew=1&en_title=" + editTextName.getText()
						+ "&start_row=0&limit_to=" + numOfItems;
			}
		} else if (mid == 7777) {
			if (LangHelper.getLangShortName(getContext()).equals("ar")) {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun=" + Globals.getactivoffers_URL
						+ "&ar_title=" + editTextName.getText()
						+ "&start_row=0&limit_to=" + numOfItems;
			} else {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun=" + Globals.getactivoffers_URL
						+ "&en_title=" + editTextName.getText()
						+ "&start_row=0&limit_to=" + numOfItems;
			}
		} else if (mid == 9999) {
			// For mid 9999 the typed name is not sent, so this is the plain first page.
			QUERY_URL = Globals.siteURL + "?token=" + Globals.token
					+ Globals.device_id + "&fun="
					+ Globals.getfeaturedproducts_URL + "&start_row=0&limit_to="
					+ numOfItems;
		} else {
			// Only these menu ids get a search URL here. Any other mid keeps QUERY_URL at
			// Globals.productsURL unless the Globals.mId check below replaces it.
			if ((mid == 250) || (mid == 54) || (mid == 189) || (mid == 215)
					|| (mid == 251) || (mid == 257) || (mid == 258)
					|| (mid == 266) || (mid == 260) || (mid == 406)
					|| (mid == 268) || (mid == 273) || (mid == 439)
					|| (mid == 248) || (mid == 249) || (mid == 240)
					|| (mid == 242) || (mid == 243) ) {
				if ((sub_category_id.equals(""))
						|| (sub_category_id.equals("0"))) {
					if (LangHelper.getLangShortName(getContext()).equals("ar")) {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ mid + "&ar_title="
								+ editTextName.getText().toString()
								+ "&start_row=0&limit_to=" + numOfItems;
					} else {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ mid + "&en_title="
								+ editTextName.getText().toString()
								+ "&start_row=0&limit_to=" + numOfItems;
					}
				} else {
					if (LangHelper.getLangShortName(getContext()).equals("ar")) {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ sub_category_id + "&ar_title="
								+ editTextName.getText().toString()
								+ "&start_row=0&limit_to=" + numOfItems;
					} else {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ sub_category_id + "&en_title="
								+ editTextName.getText().toString()
								+ "&start_row=0&limit_to=" + numOfItems;
					}
				}
			}
		}
		// As in queryJSON, when Globals.mId is 1010 the URL is replaced, searching under
		// Globals.cId when no sub-category is chosen.
		if (Globals.mId == 1010) {
			if ((sub_category_id.equals(""))
					|| (sub_category_id.equals("0"))) {
				if (LangHelper.getLangShortName(getContext()).equals("ar")) {
					QUERY_URL = Globals.siteURL + "?token=" + Globals.token
							+ Globals.device_id + "&fun="
							+ Globals.searchproducts_URL + "&subcategory="
							+ Globals.cId + "&ar_title="
							+ editTextName.getText().toString()
							+ "&start_row=0&limit_to=" + numOfItems;
				} else {
					QUERY_URL = Globals.siteURL + "?token=" + Globals.token
							+ Globals.device_id + "&fun="
							+ Globals.searchproducts_URL + "&subcategory="
							+ Globals.cId + "&en_title="
							+ editTextName.getText().toString()
							+ "&start_row=0&limit_to=" + numOfItems;
				}
			} else {
				if (LangHelper.getLangShortName(getContext()).equals("ar")) {
					QUERY_URL = Globals.siteURL + "?token=" + Globals.token
							+ Globals.device_id + "&fun="
							+ Globals.searchproducts_URL + "&subcategory="
							+ sub_category_id + "&ar_title="
							+ editTextName.getText().toString()
							+ "&start_row=0&limit_to=" + numOfItems;
				} else {
					QUERY_URL = Globals.siteURL + "?token=" + Globals.token
							+ Globals.device_id + "&fun="
							+ Globals.searchproducts_URL + "&subcategory="
							+ sub_category_id + "&en_title="
							+ editTextName.getText().toString()
							+ "&start_row=0&limit_to=" + numOfItems;
				}
			}
		}
		client.get(QUERY_URL,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject result) {
						mProgress.setVisibility(View.INVISIBLE);
						String dataArrayStatus = null;
						try {
							dataArrayStatus = result.getString("dataArray");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Same result handling as queryJSON: a full page keeps paging open and a
						// short one closes it.
						if (!dataArrayStatus.equals("false")) {
							globalJsonArray = result.optJSONArray("dataArray");
							if (result.optJSONArray("dataArray").length() < Integer
									.valueOf(numOfItems)) {
								stopLoadingData = true;
							} else {
								stopLoadingData = false;
							}
							mJSONAdapter.updateData(
									result.optJSONArray("dataArray"), mid);
							loadingMore = false;
						} else {
							// No product matches the search: the grid is emptied and paging stops.
							stopLoadingData = true;
							mJSONAdapter.updateData(new JSONArray(), mid);
							loadingMore = false;
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						mProgress.setVisibility(View.INVISIBLE);
						Log.e("omg android",
								statusCode + " " + throwable.getMessage());
					}
				});
	}

	/**
	 * Requests the next page of the unfiltered list and appends it. The scroll listener calls it
	 * when searching is false.
	 */
	private void fetchMoreItems() {
		mProgress.setVisibility(View.VISIBLE);
		loadingMore = true;
		// The offset is current_page times the page size, e.g. page 2 with size 10 gives
		// start_row=20.
		current_page++;
		client = new AsyncHttpClient();
		QUERY_URL = Globals.productsURL;
		// The branches mirror queryJSON, with the computed offset in place of start_row=0.
		if (mid == 4444) {
			QUERY_URL = Globals.siteURL + "?token=" + Globals.token
					+ Globals.device_id + "&fun=" + Globals.getnewarrival_URL
					+ "&start_row="
					+ (current_page * Integer.valueOf(numOfItems))
					+ "&limit_to=" + numOfItems;
		} else if (mid == 7777) {
			QUERY_URL = Globals.siteURL + "?token=" + Globals.token
					+ Globals.device_id + "&fun="
					+ Globals.getactivoffers_URL
					+ "&start_row="
					+ (current_page * Integer.valueOf(numOfItems))
					+ "&limit_to=" + numOfItems;
		} else if (mid == 9999) {
			QUERY_URL = Globals.siteURL + "?token=" + Globals.token
					+ Globals.device_id + "&fun=" + Globals.getfeaturedproducts_URL
					+ "&start_row="
					+ (current_page * Integer.valueOf(numOfItems))
					+ "&limit_to=" + numOfItems;
		} else {
			if ((sub_category_id.equals(""))
					|| (sub_category_id.equals("0"))) {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getproductsbysubcategory_URL + "&subid="
						+ mid + "&start_row="
						+ (current_page * Integer.valueOf(numOfItems))
						+ "&limit_to=" + numOfItems;
			} else {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getproductsbysubcategory_URL + "&subid="
						+ sub_category_id + "&start_row="
						+ (current_page * Integer.valueOf(numOfItems))
						+ "&limit_to=" + numOfItems;
			}
		}
		if (Globals.mId == 1010) {
			if ((sub_category_id.equals(""))
					|| (sub_category_id.equals("0"))) {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getproductsbysubcategory_URL + "&subid="
						+ Globals.cId + "&start_row="
						+ (current_page * Integer.valueOf(numOfItems))
						+ "&limit_to=" + numOfItems;
			} else {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getproductsbysubcategory_URL + "&subid="
						+ sub_category_id + "&start_row="
						+ (current_page * Integer.valueOf(numOfItems))
						+ "&limit_to=" + numOfItems;
			}
		}
		client.get(QUERY_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject result) {
				mProgress.setVisibility(View.INVISIBLE);
				String dataArrayStatus = null;
				try {
					dataArrayStatus = result.getString("dataArray");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (!dataArrayStatus.equals("false")) {
					// Remembered so the grid can be placed back near where the user was after the
					// adapter is refilled.
					int currentPosition = mainGridView
							.getFirstVisiblePosition();
					try {
						// An empty page adds nothing, so the stored list is left as it is.
						if (result.optJSONArray("dataArray").length() > 0) {
							globalJsonArray = concatArray(globalJsonArray,
									result.optJSONArray("dataArray"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mJSONAdapter.updateData(result.optJSONArray("dataArray"),
							mid);
					// The adapter ends up holding globalJsonArray, all pages loaded so far; this
					// call overwrites the one before it, which held the page alone.
					mJSONAdapter.updateData(globalJsonArray, mid);
					// Scrolls to the item after the one that was first visible before the refresh.
					mainGridView.setSelection(currentPosition + 1);
					// E.g. a page of 4 rows with size 10 closes paging, while a full page of 10
					// leaves it open for the next scroll.
					stopLoadingData = result.optJSONArray("dataArray").length() < Integer.valueOf(numOfItems);
					loadingMore = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgress.setVisibility(View.INVISIBLE);
				Log.e("omg android", statusCode + " " + throwable.getMessage());
			}
		});
	}

	/**
	 * Search counterpart of fetchMoreItems. It rebuilds the URL of getSearchedProducts from the
	 * current field text, sub-category and language, adds the offset of the next page, and appends
	 * the result.
	 */
	private void fetchMoreSearchedProducts() {
		mProgress.setVisibility(View.VISIBLE);
		loadingMore = true;
		// Offset follows current_page, e.g. current_page 2 starts the search at row 20.
		current_page++;
		client = new AsyncHttpClient();
		QUERY_URL = Globals.productsURL;
		if (mid == 4444) {
			if (LangHelper.getLangShortName(getContext()).equals("ar")) {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun=" + Globals.searchproducts_URL
						+ "&isnew=1&ar_title=" + editTextName.getText()
						+ "&start_row="
						+ (current_page * Integer.valueOf(numOfItems))
						+ "&limit_to=" + numOfItems;
			} else {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun=" + Globals.searchproducts_URL
						+ "&isnew=1&en_title=" + editTextName.getText()
						+ "&start_row="
						+ (current_page * Integer.valueOf(numOfItems))
						+ "&limit_to=" + numOfItems;
			}
		} else if (mid == 7777) {
			if (LangHelper.getLangShortName(getContext()).equals("ar")) {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getactivoffers_URL
						+ "&ar_title=" + editTextName.getText()
						+ "&start_row="
						+ (current_page * Integer.valueOf(numOfItems))
						+ "&limit_to=" + numOfItems;
			} else {
				QUERY_URL = Globals.siteURL + "?token=" + Globals.token
						+ Globals.device_id + "&fun="
						+ Globals.getactivoffers_URL
						+ "&en_title=" + editTextName.getText()
						+ "&start_row="
						+ (current_page * Integer.valueOf(numOfItems))
						+ "&limit_to=" + numOfItems;
			}
		} else if (mid == 9999) {
			// For mid 9999 the typed name is again left out, so this pages through
			// Globals.getfeaturedproducts_URL.
			QUERY_URL = Globals.siteURL + "?token=" + Globals.token
					+ Globals.device_id + "&fun="
					+ Globals.getfeaturedproducts_URL + "&start_row="
					+ (current_page * Integer.valueOf(numOfItems))
					+ "&limit_to=" + numOfItems;
		} else {
			// Same menu-id list as getSearchedProducts; any other id keeps Globals.productsURL
			// unless the check below applies.
			if ((mid == 250) || (mid == 54) || (mid == 189) || (mid == 215)
					|| (mid == 251) || (mid == 257) || (mid == 258)
					|| (mid == 266) || (mid == 260) || (mid == 406)
					|| (mid == 268) || (mid == 273) || (mid == 439)
					|| (mid == 248) || (mid == 249) || (mid == 240)
					|| (mid == 242) || (mid == 243) ) {
				if ((sub_category_id.equals(""))
						|| (sub_category_id.equals("0"))) {
					if (LangHelper.getLangShortName(getContext()).equals("ar")) {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ mid + "&ar_title="
								+ editTextName.getText().toString()
								+ "&start_row="
								+ (current_page * Integer.valueOf(numOfItems))
								+ "&limit_to=" + numOfItems;
					} else {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ mid + "&en_title="
								+ editTextName.getText().toString()
								+ "&start_row="
								+ (current_page * Integer.valueOf(numOfItems))
								+ "&limit_to=" + numOfItems;
					}
				} else {
					if (LangHelper.getLangShortName(getContext()).equals("ar")) {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ sub_category_id + "&ar_title="
								+ editTextName.getText().toString()
								+ "&start_row="
								+ (current_page * Integer.valueOf(numOfItems))
								+ "&limit_to=" + numOfItems;
					} else {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ sub_category_id + "&en_title="
								+ editTextName.getText().toString()
								+ "&start_row="
								+ (current_page * Integer.valueOf(numOfItems))
								+ "&limit_to=" + numOfItems;
					}
				}
			}
		}
		// When Globals.mId is 1010, the URL is replaced as in getSearchedProducts, using
		// Globals.cId when no sub-category is chosen.
		if (Globals.mId == 1010) {
			if ((sub_category_id.equals(""))
					|| (sub_category_id.equals("0"))) {
				if (Globals.mId == 1010) {
					if (LangHelper.getLangShortName(getContext()).equals("ar")) {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ Globals.cId + "&ar_title="
								+ editTextName.getText().toString()
								+ "&start_row="
								+ (current_page * Integer.valueOf(numOfItems))
								+ "&limit_to=" + numOfItems;
					} else {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ Globals.cId + "&en_title="
								+ editTextName.getText().toString()
								+ "&start_row="
								+ (current_page * Integer.valueOf(numOfItems))
								+ "&limit_to=" + numOfItems;
					}
				}
			} else {
				if (Globals.mId == 1010) {
					if (LangHelper.getLangShortName(getContext()).equals("ar")) {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ sub_category_id + "&ar_title="
								+ editTextName.getText().toString()
								+ "&start_row="
								+ (current_page * Integer.valueOf(numOfItems))
								+ "&limit_to=" + numOfItems;
					} else {
						QUERY_URL = Globals.siteURL + "?token=" + Globals.token
								+ Globals.device_id + "&fun="
								+ Globals.searchproducts_URL + "&subcategory="
								+ sub_category_id + "&en_title="
								+ editTextName.getText().toString()
								+ "&start_row="
								+ (current_page * Integer.valueOf(numOfItems))
								+ "&limit_to=" + numOfItems;
					}
				}
			}
		}
		client.get(QUERY_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject result) {
				mProgress.setVisibility(View.INVISIBLE);
				String dataArrayStatus = null;
				try {
					dataArrayStatus = result.getString("dataArray");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Same merge as fetchMoreItems: the page is appended to globalJsonArray, the grid
				// is refilled with the whole list and then scrolled back.
				if (!dataArrayStatus.equals("false")) {
					int currentPosition = mainGridView
							.getFirstVisiblePosition();
					try {
						if (result.optJSONArray("dataArray").length() > 0) {
							globalJsonArray = concatArray(globalJsonArray,
									result.optJSONArray("dataArray"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mJSONAdapter.updateData(result.optJSONArray("dataArray"),
							mid);
					mJSONAdapter.updateData(globalJsonArray, mid);
					mainGridView.setSelection(currentPosition + 1);
					stopLoadingData = result.optJSONArray("dataArray").length() < Integer.valueOf(numOfItems);
					loadingMore = false;
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				mProgress.setVisibility(View.INVISIBLE);
				Log.e("omg android", statusCode + " " + throwable.getMessage());
			}
		});
	}

	/**
	 * Cancels the requests of the current client before the fragment is destroyed. The instanceof
	 * test is false while client is still null, and passing true lets requests already running be
	 * interrupted.
	 */
	@Override
	public void onDestroy() {
		if (client instanceof AsyncHttpClient) {
			client.cancelAllRequests(true);
		}
		super.onDestroy();
	}

	/**
	 * Fetches the sub-category list for mid off the main thread and fills the spinner with it
	 * afterwards.
	 */
	private class DownloadJSON_Sub_Categories extends
			AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... args) {
			// Two parallel lists: world_sub_categories holds codes and both names, and
			// sub_category_list holds the labels shown. The same index refers to the same entry in
			// both.
			world_sub_categories = new ArrayList<WorldCountries>();
			sub_category_list = new ArrayList<String>();
			// getJSONfromURL is called from doInBackground, with pid set to mid, so the network
			// call stays off the main thread.
			sub_category_jsonobject = JSONfunctions
					.getJSONfromURL(Globals.siteURL + "?token=" + Globals.token
							+ Globals.device_id + "&fun="
							+ Globals.getsubcategory_URL + "&pid=" + mid);
			try {
				// Reading dataArray as an array throws when it is not one, which sends the whole
				// method to the catch below.
				String invalidData = sub_category_jsonobject.getJSONArray(
						"dataArray").toString();
				// The array's text is re-encoded to ISO-8859-1 bytes, decoded as UTF-8 and parsed
				// again. If that parse throws, the array read directly from the response is kept.
				String validData = new String(invalidData.getBytes("ISO-8859-1"), "UTF-8");
				sub_category_jsonarray = sub_category_jsonobject
						.getJSONArray("dataArray");
				try {
					sub_category_jsonarray = new JSONArray(validData);
					Log.d("My App", sub_category_jsonarray.toString());
				} catch (Throwable tx) {
					Log.e("My App", "Could not parse malformed JSON: \""
							+ sub_category_jsonarray + "\"");
				}
				// A placeholder with code "0" is added first, so spinner position 0 means no
				// sub-category.
				WorldCountries worldCountries = new WorldCountries();
				worldCountries.setCode("0");
				worldCountries.setCountry_ar("اختر الفئة الفرعية ...");
				worldCountries.setCountry_en("Select sub category ...");
				world_sub_categories.add(worldCountries);
				if (LangHelper.getLangShortName(getContext()).equals("ar")) {
					sub_category_list.add("اختر الفئة الفرعية ...");
				} else {
					sub_category_list.add("Select sub category ...");
				}
				// Entry i of the response becomes list position i + 1, after the placeholder.
				for (int i = 0; i < sub_category_jsonarray.length(); i++) {
					sub_category_jsonobject = sub_category_jsonarray
							.getJSONObject(i);
					worldCountries = new WorldCountries();
					worldCountries.setCode(sub_category_jsonobject
							.optString("id"));
					worldCountries.setCountry_ar(sub_category_jsonobject
							.optString("ar_name"));
					worldCountries.setCountry_en(sub_category_jsonobject
							.optString("en_name"));
					world_sub_categories.add(worldCountries);
					if (LangHelper.getLangShortName(getContext()).equals("ar")) {
						sub_category_list.add(sub_category_jsonobject
								.optString("ar_name"));
					} else {
						sub_category_list.add(sub_category_jsonobject
								.optString("en_name"));
					}
				}
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void args) {
			// The spinner is bound to sub_category_list, while the selection listener reads codes
			// from world_sub_categories at the same position.
			subCategorySpinner.setAdapter(new ArrayAdapter(getContext(),
					android.R.layout.simple_spinner_dropdown_item,
					sub_category_list));
			subCategorySpinner.setSelection(0);
			subCategorySpinner
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							editTextSubCategory.setText(world_sub_categories
									.get(position).getCode());
							sub_category_id = world_sub_categories
									.get(position).getCode();
							// Selecting the placeholder (code "0") or an entry with an empty code
							// changes sub_category_id but starts no request. A real code reloads
							// page 0, as a search if the name field has text.
							if (!(sub_category_id.equals(""))
									&& !(sub_category_id.equals("0"))) {
								if (!(editTextName.getText().toString().equals(""))) {
									getSearchedProducts();
								} else {
									queryJSON();
								}
							}
						}

						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
			// Focusable in touch mode so the focus listener below can open the dropdown as soon as
			// the spinner gains focus. The window-token check skips this while the spinner is not
			// attached.
			subCategorySpinner.setFocusableInTouchMode(true);
			subCategorySpinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean hasfocus) {
					if (hasfocus && subCategorySpinner.getWindowToken() != null) {
						subCategorySpinner.performClick();
					}
				}
			});
		}
	}

	/**
	 * Returns a new array with arr1's elements followed by arr2's, e.g. 10 and 7 elements give 17
	 * in that order. The inputs are only read, and a JSONException from get goes to the caller's
	 * catch.
	 */
	private JSONArray concatArray(JSONArray arr1, JSONArray arr2)
			throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < arr1.length(); i++) {
			result.put(arr1.get(i));
		}
		for (int i = 0; i < arr2.length(); i++) {
			result.put(arr2.get(i));
		}
		return result;
	}
}
