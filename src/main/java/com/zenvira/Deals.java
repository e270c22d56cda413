/*
 * Shows a screen of deal categories fetched from a web service and sends taps on them to dealer
 * web pages, deal lists or the user's vehicle quote. onCreate installs a crash handler and calls
 * initViews. initViews wires the buttons, opens the database, reads the stored user id and
 * vehicle-profile cursor, and starts an asynchronous CallAPI request. The reply arrives in
 * onTaskFinished, which passes it to processDeal and then AddDealLayout to inflate one clickable
 * row per category, each with a ListClickListener that routes by category id and the configured
 * database name. Every child screen is started with request code 111, and a RESULT_OK reply to
 * that code closes this screen as well.
 */
package com.zenvira;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.velverex.MyVehicleQuote;
import com.velverex.UserProfile;
import com.velverex.VehicleProfileForm;
import com.tools.MyWebView;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.StringOperations;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the home and My Quote buttons and as the CallAPI callback
 * target, so the request built in initViews reports back to onTaskFinished on this instance.
 */
public class Deals extends Activity implements View.OnClickListener, CallAPI.CallAPIFinishedListener {
	
	//UI Components
	
	private RelativeLayout header;
	private TextView title;
	private Button btnHome;
		
	private LinearLayout deals;
	
	/**
	 * Titleizes category names, both for the row text and for the name handed to each row's
	 * listener.
	 */
	private StringOperations stringOp;
	
	
	private DealershipApplication application;
	
	private ExceptionHandler miCrashHandler;
	
	/**
	 * Value of resultCode that processDeal treats as a successful reply; any other code leaves the
	 * list empty.
	 */
	private final static int SUCCESS = 0;
	
	private static String TAG = "DEALS:::";
	
	JSONObject jObjectData;
	/**
	 * Dealer page addresses, each assigned only in ListClickListener.onClick from a string
	 * resource right before it is sent to MyWebView.
	 */
	String fordService, fordSales, fordParts , hyuSales, hyuService, hyuParts, mitSales, mitService, mitParts, nisSales, nisService, nisParts;
	
	private SharedPreferences myPrefs;
	
	private SQLiteDatabase database;
	private DatabaseHelper dataHelper;
	/**
	 * Vehicle profile rows; opened in initViews and replaced on each My Quote click, where the
	 * previous cursor is closed first, so its count reflects profiles saved since the screen
	 * opened.
	 */
	private Cursor cur;
	/**
	 * Cached "user_id" preference; null means no user profile exists yet, which steers both the My
	 * Quote check and the popup's positive button.
	 */
	private String userId;
	
	private Button myQuote;
	
	private String SCREEN_NAME;
	
	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deals);
        
        application = (DealershipApplication) getApplicationContext();
        
        SCREEN_NAME = getResources().getString(R.string.deals_screen); 
        
        DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
        
        miCrashHandler = new ExceptionHandler(this);
		// Installs the handler as the default for every thread in the process, not just this
		// activity's.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
	        
        // Must follow the assignment of application above, because initViews calls changeTypeface
        // on it.
        initViews();
    }
    
    /** 
     * Google analytics
     **/
	protected void onStart() {
		super.onStart();
		// Runs on every start, including returns from child screens, while onCreate's call with
		// SCREEN_NAME runs once per instance.
		DealershipApplication.startAnalysticsEvents();
		
	}
    
    private void initViews(){
    	header = (RelativeLayout) findViewById(R.id.mainheader);
    	title = (TextView) findViewById(R.id.title);
    	btnHome = (Button) findViewById(R.id.home);
    	btnHome.setVisibility(View.VISIBLE);
    	btnHome.setOnClickListener(this);
    	
    	title.setText(getResources().getString(R.string.deals));
    	header.setBackgroundResource(R.drawable.top_bg_deal);
    	
    	application.changeTypeface(title);
    	
    	// initialize database helper and database.
		database = DealershipApplication.openDb(Deals.this);
		// The helper and this database handle are used together: getVehicleProfile runs on this
		// handle here and again in onClick.
		dataHelper = DealershipApplication.getDatabaseHelper(Deals.this);
					
		stringOp = new StringOperations();
					
		deals = (LinearLayout) findViewById(R.id.deals);
		
		myQuote = (Button) findViewById(R.id.my_quote);
		myQuote.setOnClickListener(this);
		
		// Get shared preference
		myPrefs = this.getSharedPreferences(((DealershipApplication)getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
		// Read once here; onClick reads it again so a profile created in a child screen is seen
		// without recreating the activity.
		userId = myPrefs.getString("user_id", null);
		cur = dataHelper.getVehicleProfile(database);
		
	    // Request body for the category service: the request type and this app's dealer id from
	    // resources.
	    JSONObject jObjectData = new JSONObject();
		
		try {
			jObjectData.put("webservice", DealershipApplication.ALL_DEAL_REQUEST);
			jObjectData.put("dealerId", getResources().getString(R.string.dealer_id));
		} catch (JSONException e) {
			// If a put fails, the request is still sent with whatever keys were added before it.
			e.printStackTrace();
		}
		
		// Runs asynchronously, so the deals container stays empty until onTaskFinished receives
		// the reply.
		new CallAPI(this, this).execute(jObjectData.toString());
		
	}
    
    /**
     * The argument becomes the dialog message while the title is always the welcome string; the
     * dialog is not cancelable, so only its two buttons close it.
     */
    private void showPopUp(String title) {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(getResources().getString(R.string.welcome));
		helpBuilder.setCancelable(false);
		helpBuilder.setMessage(title);
		helpBuilder.setPositiveButton(getResources().getString(R.string.create_now), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent;
					// Uses the userId last read in onClick, so a missing user profile is handled
					// before a missing vehicle profile.
					if (userId == null) {
						// Open user information page.
						intent = new Intent(getBaseContext(), UserProfile.class);
						intent.putExtra("view", "dealinfo");
					} else {
						// Open vehicle information page.
						DealershipApplication.setVehiclePath("");
						intent = new Intent(getBaseContext(), VehicleProfileForm.class);						
					}
					dialog.dismiss();
					// Request code 111 means a RESULT_OK from the profile screen also closes Deals
					// through onActivityResult.
					startActivityForResult(intent, 111);
				}
			});
		helpBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Close popup.
					dialog.dismiss();
				}
			});
		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();
	}
	
	/**
	 * Expects a JSON object with resultCode as a numeric string and a categories array, read as a
	 * string and parsed again; for example resultCode "0" builds rows while resultCode "2" builds
	 * none.
	 */
	public void processDeal(String result) {
		try {
			JSONObject jb = new JSONObject(result);
			
			int responseCode = Integer.parseInt(jb.getString("resultCode"));
			
			switch (responseCode) {
			case SUCCESS :
				JSONArray ja = new JSONArray(jb.getString("categories"));
				
				AddDealLayout(ja);
				
				break;
				
			default:
				break;
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing key ends here and leaves the screen without rows.
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends one inflated deals_layout row per category to the deals container, showing the
	 * titleized name and the number string.
	 */
	private void AddDealLayout(JSONArray ja){
		
		LayoutInflater vi = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
				int count = 0;
				// These dealers skip the last category.
				if(DealershipApplication.Db_name.equalsIgnoreCase("amatogroupmitsubishi") ||
					DealershipApplication.Db_name.equalsIgnoreCase("amatoautogrouphyundai")) {
					// Drops the final array element: with 5 categories only the first 4 rows are
					// built, and with an empty array count is -1 so the loop does nothing.
					count = ja.length() - 1;
				}
				else {
					count = ja.length();
				}
				for(int i = 0; i<count; i++){
					// Each element is read as a string and parsed again into an object, so every
					// element must be an object with name, number and id.
					JSONObject jb1 = new JSONObject(ja.getString(i));
		            View v = vi.inflate(R.layout.deals_layout, null);
		            TextView dealsText = (TextView) v.findViewById(R.id.dealsText);
		            dealsText.setText(stringOp.titleize(jb1.getString("name")));
		            
		            TextView dealsValue = (TextView) v.findViewById(R.id.dealsValue);
		            dealsValue.setText(jb1.getString("number"));
		            
		            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		            
		            params.setMargins(5, 5, 5, 5);
		            
		            // The listener gets the numeric id, which decides routing, the titleized name
		            // for DealList, and the number string, which its constructor parses to an int.
		            v.setOnClickListener(new ListClickListener(jb1.getInt("id") , stringOp.titleize(jb1.getString("name")) , jb1.getString("number")));
		            
		            deals.addView(v, params);
		            
				}
			
		} catch (JSONException e) {
			// A bad element stops the loop here, but rows already added stay on screen.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Holds one category's data for its row and decides on a tap which screen to open.
	 */
	public class ListClickListener implements View.OnClickListener {	
		private final int categoryId;		
		private final String name;		
		private final int number;
		
		public ListClickListener(int categoryId, String name , String number) {
			this.categoryId = categoryId;
			this.name = name;
			// number must be a decimal integer string such as "12", or parsing throws while the
			// row is being built.
			this.number = Integer.parseInt(number);
		}
		
		@Override
		public void onClick(View v) {
			// Without a connection nothing is opened and only a no-internet toast appears.
			if(DealershipApplication.isConnection(Deals.this)) {
				
				// Db_name, matched ignoring case, selects which dealer's service, sales and parts
				// strings ids 1, 2 and 3 use; if it matches none of the four names, ids 1 to 3
				// open nothing.
				if(DealershipApplication.Db_name.equalsIgnoreCase("amatoautogroupford")) {
					// categoryId is the category "id" from the server, not the row position. Only ids
					// 1, 2 and 3 open a page, each mapped to a dealer-specific string resource.
					// Other ids open that category's DealList below.
					if(categoryId == 1) {
						fordService =  getResources().getString(R.string.ford_service);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						// Every dealer branch sends the same extras to MyWebView: from "info", the
						// page address and the dealer website title.
						website.putExtra("from", "info");
						website.putExtra("website", fordService);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
						
					}
					else if(categoryId == 2) {
						fordSales = getResources().getString(R.string.ford_sales);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", fordSales);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
					}
					else if(categoryId == 3) {
						fordParts = getResources().getString(R.string.ford_parts);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", fordParts);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
					}
				}
				else if(DealershipApplication.Db_name.equalsIgnoreCase("amatoautogrouphyundai")) {
					if(categoryId == 1) {
						hyuService =  getResources().getString(R.string.hyundai_service);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", hyuService);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
						
					}
					else if(categoryId == 2) {
						hyuSales = getResources().getString(R.string.hyundai_sales);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", hyuSales);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
					}
					else if(categoryId == 3) {
						hyuParts = getResources().getString(R.string.hyundai_parts);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", hyuParts);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
					}
				}
				else if(DealershipApplication.Db_name.equalsIgnoreCase("amatogroupmitsubishi")) {
					if(categoryId == 1) {
						mitService =  getResources().getString(R.string.mitsubishi_service);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", mitService);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
						
					}
					else if(categoryId == 2) {
						mitSales = getResources().getString(R.string.mitsubishi_sales);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", mitSales);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
					}
					else if(categoryId == 3) {
						mitParts = getResources().getString(R.string.mitsubishi_parts);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", mitParts);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
					}
				}
				else if(DealershipApplication.Db_name.equalsIgnoreCase("amatoautogroupnissan")) {
					if(categoryId == 1) {
						nisService =  getResources().getString(R.string.nissan_service);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", nisService);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
						
					}
					else if(categoryId == 2) {
						nisSales = getResources().getString(R.string.nissan_sales);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", nisSales);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
					}
					else if(categoryId == 3) {
						nisParts = getResources().getString(R.string.nissan_parts);
						
						Intent website = new Intent(getBaseContext(), MyWebView.class);
						website.putExtra("from", "info");
						website.putExtra("website", nisParts);
						website.putExtra("title", getResources().getString(R.string.dealer_website_title));
						startActivityForResult(website, 111);
					}
				}
				// Runs after the dealer branches whatever Db_name is; for example id 7 opens
				// DealList with type 7 and the row's name.
				if(categoryId < 1 || categoryId > 3) {
					Intent dealList = new Intent(getBaseContext(), DealList.class);
					dealList.putExtra("type", categoryId);
					dealList.putExtra("name", name);
					startActivityForResult(dealList, 111);
				}
				
			}
			else {
				new DoToast(Deals.this, getResources().getString(R.string.no_internet));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child started with 111 that finishes with RESULT_OK closes this screen too; other
		// results leave it open.
		if (requestCode == 111 && resultCode == RESULT_OK) {
			finish();
		}
	}
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.home:
    		DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
			// Sets RESULT_OK before finishing, so a caller that started this screen for a result
			// receives OK.
			setResult(RESULT_OK);
			finish();
    		break;
    		
    	case R.id.my_quote:
    		database = DealershipApplication.openDb(Deals.this);
			dataHelper = DealershipApplication.getDatabaseHelper(Deals.this);
			// Closes the cursor from initViews or from the previous click before querying again,
			// so only one cursor stays open.
			cur.close();
			cur = dataHelper.getVehicleProfile(database);
    		
    		myPrefs = this.getSharedPreferences(((DealershipApplication)getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
			userId = myPrefs.getString("user_id", null);
    		
    		// The user profile is checked before the vehicle profile; with no user id the vehicle
    		// count is not consulted.
    		if(userId == null) {
    			showPopUp(getResources().getString(R.string.dont_user_profile));
    		}
    		else if(cur.getCount() == 0) {
    			showPopUp(getResources().getString(R.string.dont_vehicle_profile));
    		}
    		else {
    			// Open vehicle quote page.
        		Intent intent = new Intent(getBaseContext(), MyVehicleQuote.class );
        		startActivityForResult(intent, 111);
    		}
    		break;
    	}
    }

	@Override
	public void onTaskFinished(String result) {
		// A null result gives no rows and no message.
		if(result != null) {
			processDeal(result);
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Clears analytics state before the activity is torn down.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Also cleared on back press, before the default back action finishes the activity.
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}

}
