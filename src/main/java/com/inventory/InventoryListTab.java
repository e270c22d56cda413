/*
 * Builds a three-tab inventory screen (All, New, Used) from one remote inventory query. onCreate
 * turns the launching intent's extras into a JSON request and runs CallAPI with this activity as
 * its listener. onTaskFinished passes any non-empty response to processResult, which counts new
 * and used entries and adds one tab per filter; each tab launches InventoryList with the same
 * inventory JSON and a type number. The TabHost is kept in a static field, so setupTab and
 * createTabView work only after onCreate has set it. A stock number from the intent is saved in
 * shared preferences and cleared when the user leaves through back.
 */
package com.inventory;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.CallAPI;
import com.widget.CallAPI.CallAPIFinishedListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InventoryListTab extends TabActivity implements
		CallAPIFinishedListener, OnClickListener {
  /**
   * The only resultCode processResult acts on; any other code adds no tabs.
   */
  private static final int SUCCESS = 0;
  public static TabHost mTabHost;
  JSONObject jb, jb1;
  public static EditText search;
  private Intent intent;
  /**
   * Set true in processResult when the single returned entry carries no data, so the All tab shows
   * 0 instead of 1.
   */
  private boolean status = false;
  InventoryList invenList;
  public static TextView invValue;
  /**
   * Null unless the intent carried "stockNumber"; passed on to every tab's intent.
   */
  String stockNum;

  private static final String TAG = "Inventory List Tab:::";
  InventorySharedPref invenstock;
  private CallAPIFinishedListener finishedListener;
  private DealershipApplication application;
  private RelativeLayout header;
  private TextView title;
  private Button back, home;
  private String SCREEN_NAME;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.inventory_list_tab);
    SCREEN_NAME = getResources().getString(R.string.inventory_list_screen);
    invenstock = new InventorySharedPref();
    search = (EditText) findViewById(R.id.editInputList);
    search.setImeOptions(EditorInfo.IME_ACTION_DONE);

    DealershipApplication.startAnalysticsEvents(SCREEN_NAME);

    application = (DealershipApplication) getApplicationContext();
    finishedListener = this;
    header = (RelativeLayout) findViewById(R.id.mainheader);
    title = (TextView) findViewById(R.id.title);
    back = (Button) findViewById(R.id.back);
    back.setVisibility(View.VISIBLE);
    back.setOnClickListener(this);
    home = (Button) findViewById(R.id.home);
    home.setVisibility(View.VISIBLE);
    home.setOnClickListener(this);
    application.changeTypeface(new Button[] {back});
    title.setText(getResources().getString(R.string.inventory_result));
    header.setBackgroundResource(R.drawable.top_bg_inv);
    application.changeTypeface(title);
    intent = getIntent();
    mTabHost = getTabHost();
    mTabHost.setup();

    JSONObject jObjectData = new JSONObject();
    try {
      if (intent.hasExtra("all")) {

        // With "all" true the request names only GET_INVENTORY and carries no filters.
        if (intent.getBooleanExtra("all", false)) {
          // Call Get Inventory API
          jObjectData.put("webservice",
              DealershipApplication.GET_INVENTORY);
        }
      } else {
        // Every other search sends all filters; a missing make, model or year is sent as "%".
        jObjectData.put("webservice",
            DealershipApplication.GET_INVENTORY_OTHERS);

        if (intent.hasExtra("make")) {
          jObjectData.put("cMake", intent.getStringExtra("make"));
        } else {
          jObjectData.put("cMake", "%");
        }

        if (intent.hasExtra("model")) {
          jObjectData.put("sModel", intent.getStringExtra("model"));
        } else {
          jObjectData.put("sModel", "%");
        }

        if (intent.hasExtra("year")) {
          jObjectData.put("year", intent.getStringExtra("year"));
        } else {
          jObjectData.put("year", "%");
        }
        // The stock number is sent only when given, and saved so it outlives this screen until
        // back is used.
        if (intent.hasExtra("stockNumber")) {
          jObjectData.put("stock_number", intent.getStringExtra("stockNumber"));
          stockNum = intent.getStringExtra("stockNumber");
          // Keep the stock number in shared preferences
          invenstock.saveStockNumber(this,stockNum);
          
        }

        // minPrice defaults to 0 and is overwritten below only for a "greater than" price.
        jObjectData.put("minPrice", "0");

        if (intent.hasExtra("price")) {
          // Example: "< $20,000" becomes "20000" and is sent as maxPrice with minPrice 0, while ">
          // $50,000" becomes "50000" as minPrice with maxPrice 10000000.
          String price = intent.getStringExtra("price").replace("< ", "");
          price = price.replace("> ", "");
          price = price.replace("$", "");
          price = price.replace(",", "");

          if (intent.getStringExtra("price").contains("<")) {
            jObjectData.put("maxPrice", price);
          } else {
            jObjectData.put("minPrice", price);
            jObjectData.put("maxPrice", "10000000");
          }
        } else {
          jObjectData.put("maxPrice", "10000000");
        }
      }

    } catch (JSONException e) {
      // On a JSON error the partly built request is still sent below.
      e.printStackTrace();
    }
    // Call API
    new CallAPI(this, finishedListener).execute(jObjectData.toString());
  }

  @Override
  protected void onStart() {
    super.onStart();
    DealershipApplication.startAnalysticsEvents();
  }

  /**
   * Expects resultCode as a numeric string and inventory as a JSON array, or its string form.
   */
  public void processResult(String result) {
    try {
      jb = new JSONObject(result);
      Log.e("response", String.valueOf(jb));
      // A non-numeric resultCode throws NumberFormatException, caught below, so no tabs are added.
      switch (Integer.parseInt(jb.getString("resultCode"))) {
        case SUCCESS: {

          JSONArray jArray = new JSONArray(jb.getString("inventory"));
          // The two counts take entries whose stock_type is "NEW"/"N" or "USED"/"U", compared
          // case-insensitively; any other type counts only towards All.
          int newCount = 0;
          int usedCount = 0;
          for (int i = 0; i < jArray.length(); i++) {
            jb1 = new JSONObject(jArray.getString(i));
            if (jb1.getString("stock_type").toUpperCase().equals("NEW")
                || jb1.getString("stock_type").toUpperCase().equals("N")) {
              newCount = newCount + 1;
            }
            if (jb1.getString("stock_type").toUpperCase().equals("USED")
                || jb1.getString("stock_type").toUpperCase().equals("U")) {
              usedCount = usedCount + 1;
            }
          }

          // All three tab intents carry the full inventory string; only type differs, 1 for All, 2
          // for New, 3 for Used, matching the tab order below.
          Intent all = new Intent(InventoryListTab.this, InventoryList.class);
          all.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          all.putExtra("type", 1);
          all.putExtra("stockNum", stockNum);
          all.putExtra("data", jb.getString("inventory"));
          all.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          Intent newtab = new Intent(InventoryListTab.this, InventoryList.class);
          newtab.putExtra("type", 2);
          newtab.putExtra("stockNum", stockNum);
          newtab.putExtra("data", jb.getString("inventory"));
          newtab.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          Intent used = new Intent(InventoryListTab.this, InventoryList.class);
          used.putExtra("type", 3);
          used.putExtra("stockNum", stockNum);
          used.putExtra("data", jb.getString("inventory"));
          used.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

          // Only a response with exactly one entry is checked for being an empty placeholder.
          if (jArray.length() == 1) {

            JSONObject jb1 = new JSONObject(jArray.getString(0));
            String stockNumber = jb1.getString("stock_number");
            String year = jb1.getString("year");
            String cMake = jb1.getString("c_make");
            String modelType = jb1.getString("model_type");

            // A single entry with no real data counts as no result
            if (stockNumber != null && year != null && cMake != null && modelType != null) {
              // getString turns a JSON null into the text "null", so an entry whose four fields
              // are all null, or all empty strings, sets status.
              if (stockNumber.equalsIgnoreCase("null") && year.equalsIgnoreCase("null")
                  && cMake.equalsIgnoreCase("null") && modelType.equalsIgnoreCase("null")) {
                status = true;
              } else if (TextUtils.isEmpty(stockNumber) && TextUtils.isEmpty(modelType)
                  && TextUtils.isEmpty(cMake) && TextUtils.isEmpty(year)) {
                status = true;
              }
            }
          }

          // Example: one placeholder entry gives All 0, while New and Used still count it if its
          // stock_type matches.
          if (status) {
            setupTab(new TextView(this), getResources().getString(R.string.all),
                all, 0);
          } else {
            setupTab(new TextView(this), getResources().getString(R.string.all),
                all, jArray.length());
          }
          // Tabs are added in the order All, New, Used, giving indexes 0, 1 and 2 for the
          // switching below.
          setupTab(new TextView(this), getResources().getString(R.string.new_txt),
              newtab,
              newCount);
          setupTab(new TextView(this), getResources().getString(R.string.used),
              used, usedCount);
          break;
        }
      }
    } catch (JSONException e) {
      // Any error stops the tabs at those added so far; even OutOfMemoryError is caught.
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
    }

    // Switches to each tab in turn and ends on All, so each tab's activity has been shown once
    // before All is displayed.
    mTabHost.setCurrentTab(1);
    mTabHost.setCurrentTab(2);
    mTabHost.setCurrentTab(0);
  }

  public static void setupTab(final View view, final String tag, Intent intent,
      int count) {
    // The label doubles as the TabSpec tag, so two tabs with the same label would share a tag;
    // mTabHost must already be set by onCreate.
    View tabview = createTabView(mTabHost.getContext(), tag, count);
    TabSpec spec = mTabHost.newTabSpec(tag).setIndicator(tabview)
        .setContent(new TabContentFactory() {
          public View createTabContent(String tag) {
            return view;
          }
        });
    // The intent set here replaces the content factory set just above, so the tab shows the
    // launched activity.
    spec.setContent(intent);
    mTabHost.addTab(spec);
  }

  private static View createTabView(final Context context, final String text,
      int count) {
    View view = LayoutInflater.from(context).inflate(R.layout.inv_tab, null);
    // Only a tab labelled with the management string gets a fixed width of 115dp converted to
    // pixels; other tabs keep the inflated layout's sizing.
    if (text.equals(context.getResources().getString(R.string.management))) {
      // Convert dp to pixel and assigning to a variable.
      final float width = TypedValue.applyDimension(
          TypedValue.COMPLEX_UNIT_DIP, 115, context.getResources().getDisplayMetrics());
      // Create LayoutParams object with your width.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          (int) width, LayoutParams.WRAP_CONTENT);
      // set View object you declared above with this width.
      view.setLayoutParams(params);
    }
    TextView tv = (TextView) view.findViewById(R.id.text);
    // invValue is static and is overwritten on each call, so it ends up holding the last tab's
    // count view; each count view is tagged with its tab label.
    invValue = (TextView) view.findViewById(R.id.invValue);
    invValue.setVisibility(View.VISIBLE);
    invValue.setText(count + "");
    invValue.setTag(text);
    tv.setTextSize(14f);
    tv.setText(text);
    return view;
  }

  @Override
  public void onTaskFinished(String result) {
    // Null or empty responses are ignored, leaving the screen with no tabs.
    if (result != null && !TextUtils.isEmpty(result)) {
      processResult(result);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.home:
        // Home returns RESULT_OK and keeps the saved stock number; back returns RESULT_CANCELED
        // and clears it.
        DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
        setResult(android.app.Activity.RESULT_OK);
        finish();
        break;

      case R.id.back:
        DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
        setResult(android.app.Activity.RESULT_CANCELED);
        invenstock.clearStockNumber(this);
        finish();
        break;
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // When a child reports RESULT_OK for request code 111, this screen also closes with RESULT_OK,
    // passing the result up.
    if (resultCode == RESULT_OK && requestCode == 111) {
      setResult(RESULT_OK);
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    DealershipApplication.clearAnalyticEvnets();
    super.onDestroy();
  }

  @Override
  public void onBackPressed()

  {
    super.onBackPressed();
    // System back clears the stock number the same way as the on-screen back button.
    invenstock.clearStockNumber(this);
    Log.i("OnBackPress", "BackPressCalled");
  }
}
