/*
 * Shows one tab of a vehicle inventory by parsing the JSON array in the "data" extra once in
 * onCreate into CarItem rows, keeping only entries whose stock type fits the tab chosen by the
 * "type" extra (1 all, 2 new or "N", 3 used or "U"). rowItemsSearch keeps the full parsed set,
 * while rowItems holds the rows on screen. Typing in the tab host's search field, or a search
 * restored from InventorySharedPref at start, refilters rowItemsSearch into rowItems, rebuilds the
 * adapter, updates the tab's count label and refills the *Search lists. A row tap picks the
 * unfiltered or *Search lists by whether the search text is empty, relying on each list being in
 * the same order as the rows shown, and opens InventoryCarDetails with request code 111, whose
 * RESULT_OK reply closes this screen too.
 */
package com.inventory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class InventoryList extends Activity {
	public static final String PREFS_NAME = "InventoryStock";

	/**
	 * Timer from the latest edit of the search field; the next onTextChanged cancels it before
	 * filtering.
	 */
	private Timer timer;

	/**
	 * Lower- and upper-case forms of the current search text, set in onTextChanged and read by
	 * searchQuery, so they must be set before searchQuery runs.
	 */
	CharSequence queries, capsQueries;

	private static final String TAG = "Inventory List::";
	private ListView cars;
	private TextView noData;
	/**
	 * Tab selector from the "type" extra: 1 keeps every entry, 2 only new stock, 3 only used
	 * stock; any other value, including 0 when the extra is absent, fills no rows.
	 */
	private int type;

	private Intent intent;

	/**
	 * rowItems backs the adapter and holds only the rows shown; rowItemsSearch is the full parsed
	 * set, filled once in onCreate, that every filter pass reads from.
	 */
	private ArrayList<CarItem> rowItems, rowItemsSearch;

	private JSONArray ja, jaSearch, jaSearch2;
	private JSONObject jImage;
	JSONObject jb, jbSearch, jobj;

	private String stockNumber, stock;

	/**
	 * Per-tab lists of source JSON strings (1 all, 2 new, 3 used) in rowItems order; the *Search
	 * lists hold the Gson form of the filtered rows, in the same order as the filtered rowItems.
	 */
	private ArrayList<String> sendItems1, sendItems2, sendItems3, sendItems1Search, sendItems2Search, sendItems3Search;

	boolean keyDel = false;
	public String makes[] = null, price[] = null, model[] = null, images[] = null, year[] = null;
	private String result = "";
	int a = 0, k = 0, l = 0, m = 0, o = 0, p = 0, q = 0;

	private DisplayImageOptions option;

	private ExceptionHandler miCrashHandler;

	private CarArrayAdapter carList;

	private ImageLoader imageLoader;

	/**
	 * Search text saved by an earlier edit; when non-null, onCreate reapplies it through
	 * setTextStock.
	 */
	String stockValue;

	String stockType, text, years, keyNumber;

	InventorySharedPref invenStockNumpre;

	/**
	 * Stock numbers per tab plus year, make and model, each index-aligned with rowItems before
	 * filtering; the *Search variants align with the filtered rows, and only the all tab fills
	 * YearSearch, MakeSearch and ModelSearch.
	 */
	private ArrayList<String> stockNo_All, stockNo_New, stockNo_Used, stockNo_AllSearch, stockNo_NewSearch,
			stockNo_UsedSearch, Year, Model, Make, YearSearch, ModelSearch, MakeSearch;
	InventoryListTab invenListTab;

	private int limit1, limit2, limit3;

	/**
	 * Parses the inventory, fills this tab's lists, attaches the adapter, reapplies any saved
	 * search and wires the search field and row taps; setTextStock and the listeners read the
	 * lists built earlier in this method, so the order matters.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_list);

		stockNo_All = new ArrayList<String>();
		stockNo_New = new ArrayList<String>();
		stockNo_Used = new ArrayList<String>();
		stockNo_AllSearch = new ArrayList<String>();
		stockNo_NewSearch = new ArrayList<String>();
		stockNo_UsedSearch = new ArrayList<String>();

		Year = new ArrayList<String>();
		Model = new ArrayList<String>();
		Make = new ArrayList<String>();

		YearSearch = new ArrayList<String>();
		ModelSearch = new ArrayList<String>();
		MakeSearch = new ArrayList<String>();

		// The image loader singleton is initialised before any getView call uses displayImage; the
		// options show the launch icon until a car photo arrives and cache photos in memory and on
		// disk.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		option = new DisplayImageOptions.Builder().showStubImage(R.drawable.launch_icon).resetViewBeforeLoading()
				.cacheInMemory().cacheOnDisc().build();

		// From here on, uncaught exceptions on threads without a handler of their own go to this
		// ExceptionHandler.
		miCrashHandler = new ExceptionHandler(this);
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		cars = (ListView) findViewById(R.id.carList);
		noData = (TextView) findViewById(R.id.noData);

		intent = getIntent();
		// Without the extra, type stays 0 and no entry matches any branch below, so the list stays
		// empty.
		if (intent.hasExtra("type")) {
			type = intent.getIntExtra("type", 0);
		}

		intent = getIntent();
		stockNumber = intent.getStringExtra("stockNum");

		stock = stockNumber;

		invenStockNumpre = new InventorySharedPref();
		stockValue = invenStockNumpre.getValue(this);

		rowItems = new ArrayList<CarItem>();
		rowItemsSearch = new ArrayList<CarItem>();

		sendItems1 = new ArrayList<String>();
		sendItems2 = new ArrayList<String>();
		sendItems3 = new ArrayList<String>();
		sendItems1Search = new ArrayList<String>();
		sendItems2Search = new ArrayList<String>();
		sendItems3Search = new ArrayList<String>();

		// Entries are kept only when the stock number is non-empty and not the literal "null"; a
		// missing key makes getString throw, and because the catch sits outside the loop, that
		// ends parsing for that entry and all later ones.
		if (intent.hasExtra("data")) {

			result = intent.getStringExtra("data");

			try {
				ja = new JSONArray(result);
				Log.i("ja", String.valueOf(ja));
				for (int i = 0; i < ja.length(); i++) {
					jb = new JSONObject(ja.getString(i));
					// Upper-casing here lets the later checks accept any case of "new", "n",
					// "used" or "u".
					stockType = jb.getString("stock_type").toUpperCase();

					String stockNo = jb.getString("stock_number"), ryear = jb.getString("year"), rmake = jb
							.getString("c_make"), rmodel = jb.getString("model_type");

					if (stockNo != null && ryear != null && rmake != null && rmodel != null
							&& !TextUtils.isEmpty(stockNo) && !stockNo.equalsIgnoreCase("null")) {

						// Example: an entry with stock_type "n" lands in the new lists only when
						// type is 2, while on the all tab it is kept whatever its stock type.
						if (type == 1) {
							stockNo_All.add(jb.getString("stock_number"));
							Year.add(jb.getString("year"));
							Make.add(jb.getString("c_make"));
							Model.add(jb.getString("model_type"));
						} else if (type == 2) {

							if (stockType.equalsIgnoreCase("New") || stockType.equalsIgnoreCase("N")) {

								stockNo_New.add(jb.getString("stock_number"));
								Year.add(jb.getString("year"));
								Make.add(jb.getString("c_make"));
								Model.add(jb.getString("model_type"));
							}
						} else if (type == 3) {
							if (stockType.equalsIgnoreCase("Used") || stockType.equalsIgnoreCase("U")) {
								stockNo_Used.add(jb.getString("stock_number"));
								Year.add(jb.getString("year"));
								Make.add(jb.getString("c_make"));
								Model.add(jb.getString("model_type"));
							}
						}

						// Only the first element of imageaddresses supplies the thumbnail URL; an
						// empty array leaves image as "", a literal "null" becomes null, and the
						// adapter skips loading in both cases, while the whole array text is still
						// kept on the item.
						JSONArray jbImage = new JSONArray(jb.getString("imageaddresses"));
						String imageAddress = jb.getString("imageaddresses");
						String image = "";
						if (jbImage.length() != 0) {
							jImage = new JSONObject(jbImage.getString(0));
							image = jImage.getString("imageURL");
							if (image.equalsIgnoreCase("null"))
								image = null;
						}

						CarItem item = new CarItem(jb.getString("year"), jb.getString("c_make"),
								jb.getString("s_model"), jb.getString("list"), image, imageAddress,
								jb.getString("miles"), jb.getString("color"), jb.getString("vin"),
								jb.getString("stock_number"), jb.getString("model_type"));
						// Each kept entry goes into rowItems and the tab's sendItems list
						// together; k, l and m equal those list sizes, so add(k, ...) appends and
						// index i of rowItems matches index i of sendItems.
						if (type == 1) {

							rowItems.add(item);
							sendItems1.add(k, ja.getString(i));
							k++;
						} else if (type == 2) {

							if (jb.getString("stock_type").toUpperCase().equals("NEW")
									|| jb.getString("stock_type").toUpperCase().equals("N")) {
								rowItems.add(item);
								sendItems2.add(l, ja.getString(i));
								l++;
							}
						} else if (type == 3) {

							if (jb.getString("stock_type").toUpperCase().equals("USED")
									|| jb.getString("stock_type").toUpperCase().equals("U")) {
								rowItems.add(item);
								sendItems3.add(m, ja.getString(i));
								m++;
							}
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// noData is hidden only when the parse kept at least one row.
		if (rowItems != null && rowItems.size() > 0) {
			noData.setVisibility(View.GONE);
		}
		// The snapshot is taken after parsing and before any filtering, so rowItemsSearch holds
		// the whole tab for every later filter pass.
		rowItemsSearch.addAll(rowItems);

		carList = new CarArrayAdapter(this, rowItems);
		cars.setAdapter(carList);
		carList.notifyDataSetChanged();

		// The saved search is applied before editTextList attaches the watcher, so writing it into
		// the search field there does not trigger searchQuery.
		if (stockValue != null) {

			setTextStock();
		}

		editTextList();

		// A non-empty search field selects the *Search lists, an empty one the unfiltered lists;
		// the tapped position indexes both the adapter and the chosen lists, so they must stay
		// aligned.
		cars.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {

				try {

					// Without a connection only a toast is shown and no screen opens.
					if (DealershipApplication.isConnection(InventoryList.this)) {
						DealershipApplication.setAnalyticsEvents("Inventory Car details Clicked", getResources()
								.getString(R.string.inventory_car_details_screen));

						Intent intentDis = new Intent(getBaseContext(), InventoryCarDetails.class);
						// The test drive sends the year and make of these extras. rowItems holds the
						// rows shown, so every tab takes them from the row tapped.
						intentDis.putExtra("year", rowItems.get(position).getYear());
						intentDis.putExtra("make", rowItems.get(position).getC_make());

						// On the all tab the year, make and model extras put below replace the
						// year and make set above, taken from Year/Make/Model or their *Search
						// forms.
						if (type == 1) {
							String stockNo;
							// The first and third branches both read the *Search lists, and the
							// first only adds the stockValue check, so any non-empty search text
							// leads to the *Search lists.
							if ((stockValue != null) && !TextUtils.isEmpty(invenListTab.search.getText().toString())) {
								stockNo = stockNo_AllSearch.get(position);
							} else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {
								stockNo = stockNo_All.get(position);
							} else {

								stockNo = stockNo_AllSearch.get(position);
							}
							// A stock number of the literal string "null" shows a toast instead of
							// opening details.
							if (stockNo.equals("null")) {
								new DoToast(getBaseContext(), "StockNo is empty ");
							} else {
								if ((stockValue != null)
										&& !TextUtils.isEmpty(invenListTab.search.getText().toString())) {
									intentDis.putExtra("data", sendItems1Search.get(position));
									intentDis.putExtra("stockNo", stockNo_AllSearch.get(position));
									intentDis.putExtra("year", YearSearch.get(position));
									intentDis.putExtra("make", MakeSearch.get(position));
									intentDis.putExtra("model", ModelSearch.get(position));
									// Request code 111 is the one onActivityResult checks before
									// closing this screen.
									startActivityForResult(intentDis, 111);
								} else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {
									// With an empty search the unfiltered lists are used; example:
									// tapping position 2 sends sendItems1.get(2), the third kept
									// source entry.
									intentDis.putExtra("data", sendItems1.get(position));
									intentDis.putExtra("stockNo", stockNo_All.get(position));
									intentDis.putExtra("year", Year.get(position));
									intentDis.putExtra("make", Make.get(position));
									intentDis.putExtra("model", Model.get(position));
									startActivityForResult(intentDis, 111);

								} else {
									intentDis.putExtra("data", sendItems1Search.get(position));
									intentDis.putExtra("stockNo", stockNo_AllSearch.get(position));
									intentDis.putExtra("year", YearSearch.get(position));
									intentDis.putExtra("make", MakeSearch.get(position));
									intentDis.putExtra("model", ModelSearch.get(position));
									startActivityForResult(intentDis, 111);
								}
							}
						} else if (type == 2) {
							// The new tab sends only data and stockNo here; year and make stay as
							// taken from the tapped row above, and no model extra is sent.
							String stockNo;
							if ((stockValue != null) && !TextUtils.isEmpty(invenListTab.search.getText().toString())) {
								stockNo = stockNo_NewSearch.get(position);
							} else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {
								stockNo = stockNo_New.get(position);
							} else {

								stockNo = stockNo_NewSearch.get(position);
							}

							if (stockNo.equals("null")) {
								new DoToast(getBaseContext(), "StockNo is empty ");
							} else {
								if ((stockValue != null)
										&& !TextUtils.isEmpty(invenListTab.search.getText().toString())) {
									intentDis.putExtra("data", sendItems2Search.get(position));
									intentDis.putExtra("stockNo", stockNo_NewSearch.get(position));
									startActivityForResult(intentDis, 111);
								} else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {
									intentDis.putExtra("data", sendItems2.get(position));
									intentDis.putExtra("stockNo", stockNo_New.get(position));
									startActivityForResult(intentDis, 111);
								} else {
									intentDis.putExtra("data", sendItems2Search.get(position));
									intentDis.putExtra("stockNo", stockNo_NewSearch.get(position));
									startActivityForResult(intentDis, 111);

								}
							}

						} else if (type == 3) {
							// The used tab mirrors the new tab, reading stockNo_Used, sendItems3
							// or their *Search forms.
							String stockNo;
							if ((stockValue != null) && !TextUtils.isEmpty(invenListTab.search.getText().toString())) {
								stockNo = stockNo_UsedSearch.get(position);
							} else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {
								stockNo = stockNo_Used.get(position);
							} else {
								stockNo = stockNo_UsedSearch.get(position);
							}

							if (stockNo.equals("null")) {
								new DoToast(getBaseContext(), "StockNo is empty ");
							} else {
								if ((stockValue != null)
										&& !TextUtils.isEmpty(invenListTab.search.getText().toString())) {
									intentDis.putExtra("data", sendItems3Search.get(position));
									intentDis.putExtra("stockNo", stockNo_UsedSearch.get(position));
									startActivityForResult(intentDis, 111);
								} else if (TextUtils.isEmpty(invenListTab.search.getText().toString())) {
									intentDis.putExtra("data", sendItems3.get(position));
									intentDis.putExtra("stockNo", stockNo_Used.get(position));
									startActivityForResult(intentDis, 111);
								} else {
									intentDis.putExtra("data", sendItems3Search.get(position));
									intentDis.putExtra("stockNo", stockNo_UsedSearch.get(position));
									startActivityForResult(intentDis, 111);

								}
							}

						}

					} else {
						new DoToast(InventoryList.this, getResources().getString(R.string.no_internet));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Enables ListView's own type-to-filter through the adapter's filter, which is separate
		// from the search field's filtering in searchQuery.
		cars.setTextFilterEnabled(true);

	}

	/**
	 * Re-runs a saved search for this tab by writing the saved text into the search field,
	 * refiltering rowItemsSearch into rowItems, rebuilding the *Search lists from the Gson form of
	 * the result and setting the tab's count label; each branch runs only when the tab host has a
	 * view tagged with this tab's name, otherwise nothing changes.
	 */
	@SuppressWarnings("unchecked")
	public void setTextStock() {

		if (type == 1 && InventoryListTab.mTabHost.findViewWithTag("All") != null) {

			String search = invenStockNumpre.getValue(this);

			invenListTab.search.setText(search);

			CharSequence querie = search.toString().toLowerCase(Locale.getDefault());
			CharSequence cquerie = search.toString().toUpperCase(Locale.getDefault());

			rowItems.clear();

			for (int i = 0; i < rowItemsSearch.size(); i++) {

				text = rowItemsSearch.get(i).getStock_number();
				years = rowItemsSearch.get(i).getYear();
				// A row matches when its year contains the lower-case text or its stock number
				// contains the lower- or upper-case text; example: "ab1" matches stock "AB12"
				// through the upper form but not "Ab12", and an empty search matches every row.
				if (years.contains(querie) || text.contains(querie) || text.contains(cquerie)) {

					rowItems.add(rowItemsSearch.get(i));
				}
			}
			// Gson writes CarItem fields under their field names, which is why the keys
			// stock_number, year, c_make and model_type can be read back below.
			Gson gson = new Gson();
			String json = gson.toJson(rowItems);
			try {
				jaSearch = new JSONArray(json);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
			Log.i("jasearch", String.valueOf(jaSearch));
			for (int j = 0; j < jaSearch.length(); j++) {
				try {
					jbSearch = new JSONObject(jaSearch.getString(j));
					// These lists are appended to without clearing; they start empty in onCreate,
					// so they end up aligned with the filtered rowItems.
					stockNo_AllSearch.add(jbSearch.getString("stock_number"));
					sendItems1Search.add(jaSearch.getString(j));
					YearSearch.add(jbSearch.getString("year"));
					MakeSearch.add(jbSearch.getString("c_make"));
					ModelSearch.add(jbSearch.getString("model_type"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Each filter pass builds and sets a new adapter over rowItems.
			carList = new CarArrayAdapter(InventoryList.this, rowItems);

			cars.setAdapter(carList);

			carList.notifyDataSetChanged();

			TextView temp = (TextView) InventoryListTab.mTabHost.findViewWithTag("All");
			// The tab label shows the filtered count; for example, three matching rows set it to
			// "3".
			temp.setText(String.valueOf(rowItems.size()));

		} else if (type == 2 && InventoryListTab.mTabHost.findViewWithTag("New") != null) {

			// Same as the all branch, except that only sendItems2Search and stockNo_NewSearch are
			// rebuilt.
			String search = invenStockNumpre.getValue(this);

			invenListTab.search.setText(search);

			CharSequence querie = search.toString().toLowerCase(Locale.getDefault());
			CharSequence cquerie = search.toString().toUpperCase(Locale.getDefault());

			rowItems.clear();

			for (int i = 0; i < rowItemsSearch.size(); i++) {
				text = rowItemsSearch.get(i).getStock_number();
				years = rowItemsSearch.get(i).getYear();
				if (years.contains(querie) || text.contains(querie) || text.contains(cquerie)) {

					rowItems.add(rowItemsSearch.get(i));
				}
			}
			Gson gson = new Gson();
			String json = gson.toJson(rowItems);
			try {
				jaSearch = new JSONArray(json);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			for (int j = 0; j < jaSearch.length(); j++) {
				try {
					jbSearch = new JSONObject(jaSearch.getString(j));
					sendItems2Search.add(jaSearch.getString(j));
					stockNo_NewSearch.add(jbSearch.getString("stock_number"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			carList = new CarArrayAdapter(InventoryList.this, rowItems);
			cars.setAdapter(carList);
			carList.notifyDataSetChanged();

			TextView temp = (TextView) InventoryListTab.mTabHost.findViewWithTag("New");
			temp.setText(String.valueOf(rowItems.size()));

		} else if (type == 3 && InventoryListTab.mTabHost.findViewWithTag("Used") != null) {

			// Same as the all branch, except that only sendItems3Search and stockNo_UsedSearch are
			// rebuilt.
			String search = invenStockNumpre.getValue(this);

			invenListTab.search.setText(search);

			CharSequence querie = search.toString().toLowerCase(Locale.getDefault());
			CharSequence cquerie = search.toString().toUpperCase(Locale.getDefault());

			rowItems.clear();

			for (int i = 0; i < rowItemsSearch.size(); i++) {
				text = rowItemsSearch.get(i).getStock_number();
				years = rowItemsSearch.get(i).getYear();
				if (years.contains(querie) || text.contains(querie) || text.contains(cquerie)) {

					rowItems.add(rowItemsSearch.get(i));
				}
			}
			Gson gson = new Gson();
			String json = gson.toJson(rowItems);
			try {
				jaSearch = new JSONArray(json);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			for (int j = 0; j < jaSearch.length(); j++) {
				try {
					jbSearch = new JSONObject(jaSearch.getString(j));
					sendItems3Search.add(jaSearch.getString(j));
					stockNo_UsedSearch.add(jbSearch.getString("stock_number"));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			carList = new CarArrayAdapter(InventoryList.this, rowItems);
			cars.setAdapter(carList);
			carList.notifyDataSetChanged();

			TextView temp = (TextView) InventoryListTab.mTabHost.findViewWithTag("Used");
			temp.setText(String.valueOf(rowItems.size()));

		}

	}

	/**
	 * Attaches the search watcher: each change filters the tab through searchQuery and saves the
	 * raw text in InventorySharedPref, which onCreate reads back as stockValue.
	 */
	public void editTextList() {

		invenListTab.search.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				// onTextChanged runs before this, so it has already cancelled the previous edit's
				// timer; the new timer fires an empty task after 5 ms.
				timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {

					}

				}, 5L);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence changedString, int start, int before, int count) {
				// Both case forms are stored in fields because searchQuery reads them from there.
				queries = changedString.toString().toLowerCase(Locale.getDefault());
				capsQueries = changedString.toString().toUpperCase(Locale.getDefault());

				String search = changedString.toString();

				if (timer != null) {
					timer.cancel();

				}

				// For types outside 1 to 3 the text is neither filtered nor saved.
				if (type == 1 || type == 2 || type == 3) {

					searchQuery();
					invenStockNumpre.saveStockNumber(InventoryList.this, search);

				}

			}
		});
	}

	/**
	 * Filters rowItemsSearch by queries and capsQueries into rowItems, clears every *Search list
	 * first so they restart empty, then rebuilds the adapter and, for this tab, sets the count
	 * label and refills its *Search lists from the Gson form of the matching rows. If the tab host
	 * has no view with this tab's tag, the rows are still filtered but the *Search lists stay
	 * empty.
	 */
	public void searchQuery() {
		rowItems.clear();

		sendItems1Search.clear();
		sendItems2Search.clear();
		sendItems3Search.clear();
		stockNo_AllSearch.clear();
		stockNo_NewSearch.clear();
		stockNo_UsedSearch.clear();
		YearSearch.clear();
		MakeSearch.clear();
		ModelSearch.clear();

		for (int i = 0; i < rowItemsSearch.size(); i++) {
			text = rowItemsSearch.get(i).getStock_number();
			years = rowItemsSearch.get(i).getYear();
			if (years.contains(queries) || text.contains(queries) || text.contains(capsQueries)) {

				rowItems.add(rowItemsSearch.get(i));
			}
		}

		// A fresh adapter is set because rowItems was cleared and refilled in place.
		carList = new CarArrayAdapter(InventoryList.this, rowItems);

		cars.setAdapter(carList);
		carList.notifyDataSetChanged();

		// Example: typing "2019" on the all tab keeps only rows whose year or stock number
		// contains "2019", and the All label shows their count.
		if (type == 1 && InventoryListTab.mTabHost.findViewWithTag("All") != null) {
			TextView temp = (TextView) InventoryListTab.mTabHost.findViewWithTag("All");
			temp.setText(String.valueOf(rowItems.size()));

			Gson gson = new Gson();
			String json = gson.toJson(rowItems);
			try {
				jaSearch = new JSONArray(json);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
			Log.i("jasearchinside", String.valueOf(jaSearch.length()));
			for (int j = 0; j < jaSearch.length(); j++) {
				try {
					jbSearch = new JSONObject(jaSearch.getString(j));
					stockNo_AllSearch.add(jbSearch.getString("stock_number"));
					sendItems1Search.add(jaSearch.getString(j));
					YearSearch.add(jbSearch.getString("year"));
					MakeSearch.add(jbSearch.getString("c_make"));
					ModelSearch.add(jbSearch.getString("model_type"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (type == 2 && InventoryListTab.mTabHost.findViewWithTag("New") != null) {
			TextView temp = (TextView) InventoryListTab.mTabHost.findViewWithTag("New");
			temp.setText(String.valueOf(rowItems.size()));

			Gson gson = new Gson();
			String json = gson.toJson(rowItems);
			try {
				jaSearch = new JSONArray(json);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}
			for (int j = 0; j < jaSearch.length(); j++) {
				try {
					jbSearch = new JSONObject(jaSearch.getString(j));
					sendItems2Search.add(jaSearch.getString(j));
					stockNo_NewSearch.add(jbSearch.getString("stock_number"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (type == 3 && InventoryListTab.mTabHost.findViewWithTag("Used") != null) {

			TextView temp = (TextView) InventoryListTab.mTabHost.findViewWithTag("Used");
			temp.setText(String.valueOf(rowItems.size()));

			Gson gson = new Gson();
			String json = gson.toJson(rowItems);
			try {
				jaSearch = new JSONArray(json);
			} catch (JSONException e1) {

				e1.printStackTrace();
			}

			for (int j = 0; j < jaSearch.length(); j++) {
				try {
					jbSearch = new JSONObject(jaSearch.getString(j));
					sendItems3Search.add(jaSearch.getString(j));
					stockNo_UsedSearch.add(jbSearch.getString("stock_number"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * When the details screen opened with 111 returns RESULT_OK, this screen passes RESULT_OK to
	 * its own caller and closes; any other result keeps it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 111) {
			if (resultCode == Activity.RESULT_OK) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Back is forwarded to the parent activity that hosts this one, so the parent decides what
	 * back does.
	 */
	@Override
	public void onBackPressed() {
		getParent().onBackPressed();
	}

	/**
	 * Adapter over the list it is given, which is rowItems here; each getView call inflates a new
	 * car_listitem row and fills the name, model, price and thumbnail from that position's
	 * CarItem.
	 */
	public class CarArrayAdapter extends ArrayAdapter<CarItem> {
		private final Context context;

		CarItem rowItem;

		public CarArrayAdapter(Context context, List<CarItem> itemValues) {
			super(context, R.layout.car_listitem, itemValues);

			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// rowItem is reset on every call and only describes the row currently being built.
			this.rowItem = getItem(position);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View rowView = inflater.inflate(R.layout.car_listitem, parent, false);

			TextView carName = (TextView) rowView.findViewById(R.id.carName);
			TextView carModel = (TextView) rowView.findViewById(R.id.carModel);
			TextView carPrice = (TextView) rowView.findViewById(R.id.carPrice);

			ImageView carImage = (ImageView) rowView.findViewById(R.id.carImage);

			// The title joins year, make and s_model with spaces, e.g. "2018 Make Model";
			// model_type goes on the second line.
			carName.setText(rowItem.getYear() + " " + rowItem.getC_make() + " " + rowItem.getS_model());
			carModel.setText(rowItem.getModel_type());

			String prices;
			// Commas are removed and the list value trimmed, so " 12,500" becomes "$12500"; "0"
			// becomes "$0" and shows "Call for quote", but "0.00" is printed as "$0.00".
			prices = "$" + rowItem.getList().replace(",", "").trim();

			if (prices.equalsIgnoreCase("$0") && prices.length() > 1) {
				carPrice.setText("Call for quote");
			} else {

				carPrice.setText("$" + rowItem.getList().replace(",", "").trim());

			}

			// Rows with a null or empty URL load no image; for a URL, the loader shows the launch
			// icon stub until the photo loads.
			String imageURL = rowItem.getImageURL();
			if (imageURL != null && !TextUtils.isEmpty(imageURL)) {
				imageLoader.displayImage(rowItem.getImageURL(), carImage, option);
			}

			return rowView;
		}

		/**
		 * Returns the smaller of the rounded height and width ratios when the bitmap is larger
		 * than requested in either side, else 1; e.g. height 1000 and width 800 against 300 and
		 * 400 give round(3.33)=3 and round(2.0)=2, so 2.
		 */
		public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
			final int height = options.outHeight;
			final int width = options.outWidth;
			int inSampleSize = 1;

			if (height > reqHeight || width > reqWidth) {
				int heightRatio = Math.round((float) height / (float) reqHeight);
				int widthRatio = Math.round((float) width / (float) reqWidth);
				inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			}
			return inSampleSize;
		}

	}

	/**
	 * Holds one vehicle's values as strings read from the inventory JSON; Gson serialises these
	 * fields by name to build the *Search data strings.
	 */
	public class CarItem implements Parcelable {

		private String year;
		private String c_make;
		private String s_model;
		private String list;
		/**
		 * imageURL is the first image's URL, or "" or null when there is none; imageaddresses is
		 * the whole image array as JSON text.
		 */
		private String imageURL;
		private String imageaddresses;
		private String miles;
		private String color;
		private String vin;
		private String stock_number;
		private String model_type;

		public CarItem(String year, String c_make, String s_model, String list, String imageURL, String imageaddresses,
				String miles, String color, String vin, String stock_number, String model_type) {
			this.year = year;
			this.c_make = c_make;
			this.s_model = s_model;
			this.list = list;
			this.imageURL = imageURL;
			this.imageaddresses = imageaddresses;
			this.miles = miles;
			this.color = color;
			this.vin = vin;
			this.stock_number = stock_number;
			this.model_type = model_type;

		}

		public String getStock_number() {
			return stock_number;
		}

		public void setStock_number(String stock_number) {
			this.stock_number = stock_number;
		}

		public String getYear() {
			return year;
		}

		public void setYear(String year) {
			this.year = year;
		}

		public String getS_model() {
			return s_model;
		}

		public void setS_model(String s_model) {
			this.s_model = s_model;
		}

		public String getC_make() {
			return c_make;
		}

		public void setC_make(String c_make) {
			this.c_make = c_make;
		}

		public String getList() {
			return list;
		}

		public void setList(String list) {
			this.list = list;
		}

		public String getImageURL() {
			return imageURL;
		}

		public void setImageURL(String imageURL) {
			this.imageURL = imageURL;
		}

		public String getModel_type() {
			return model_type;
		}

		public void setModel_type(String model_type) {
			this.model_type = model_type;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getImageaddresses() {
			return imageaddresses;
		}

		public void setImageaddresses(String imageaddresses) {
			this.imageaddresses = imageaddresses;
		}

		public String getMiles() {
			return miles;
		}

		public void setMiles(String miles) {
			this.miles = miles;
		}

		public String getVin() {
			return vin;
		}

		public void setVin(String vin) {
			this.vin = vin;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel arg0, int arg1) {

		}
	}

}
