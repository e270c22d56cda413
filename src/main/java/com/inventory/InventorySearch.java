/*
 * Runs the inventory search screen, where the user narrows the stock by make, model, year and
 * price range with four spinners and a stock-number field, then opens the result list. Each
 * spinner list starts with the "all" string at position 0, which stands for no filter and leaves
 * the matching selected string empty. Choosing a make or model sends a request through CallAPI,
 * and each reply comes back to onTaskFinished and processResult, which refills one list according
 * to the key the reply carries. The search button passes every non-empty filter as an extra to
 * InventoryListTab, and that screen's result can close this one.
 */
package com.inventory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* This class is used to show Search tab of inventory button...
*/
public class InventorySearch extends Activity implements View.OnClickListener,
 CallAPI.CallAPIFinishedListener, View.OnTouchListener {
/**
 * Value of "resultCode" in a reply that processResult treats as success; replies with any other
 * code are ignored.
 */
private static final int SUCCESS = 0;
private TextView title;
private Button home,search,clear;
private RelativeLayout header;
private Spinner make,model,year,priceRange;
/**
 * Set by a touch on the make spinner and cleared by make's position-0 branch, so that branch can
 * tell a user's choice of "all" from the automatic selection a new adapter fires.
 */
private boolean open = false;
/**
 * While false, the year listener keeps yearSelected when the year spinner shows "all", so
 * addItemsOnYear can restore it after a reload; addItemsOnYear sets it back to true.
 */
private boolean yearReset=true;
private List<String> makeList, modelList, yearList,priceList;
private ArrayAdapter<String> makeAdapter,modelAdapter,yearAdapter,priceAdapter;
/**
 * Current filter values; an empty string means "all" for that filter and leaves the matching extra
 * out of the search intent.
 */
private String makeSelected,modelSelected,yearSelected,priceSelected,stockSelected;
private DealershipApplication application;
private String SCREEN_NAME;
/**
 * Request code whose return makes onActivityResult reload every list.
 */
private static final int USER_PROFILE_CREATION = 102;
private CallAPI.CallAPIFinishedListener miApiFinishedListener;
private EditText searchEdit;
private List<String> stockNumber;
private static final String TAG = "Inventry Search::::";
/**
 * Price strings from resources; initialAPICall lists them after "all", so entry i sits at spinner
 * position i + 1.
 */
private String [] priceRangeValues;
private ExceptionHandler miCrashHandler;
@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.inventory_search);
	SCREEN_NAME = getResources().getString(R.string.inventory_search_screen);
	DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
	application = ((DealershipApplication)getApplicationContext());
	// The "search" flag is only for closing this screen after Home in its results; one left set
	// by another screen (news, user profile) would close it on the return from any search.
	DealershipApplication.setHomeStatus("search", false);
	miCrashHandler = new ExceptionHandler(this);
	// Replaces the default handler for every thread of the process, not only for this screen.
	Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
	header = (RelativeLayout)findViewById(R.id.mainheader);	
	title = (TextView)findViewById(R.id.title);
	title.setText(getResources().getString(R.string.inventory));
	home = (Button)findViewById(R.id.home);
	home.setVisibility(View.VISIBLE);
	home.setOnClickListener(InventorySearch.this);
	miApiFinishedListener = this;		
	header.setBackgroundResource(R.drawable.top_bg_inv);	
	searchEdit = (EditText)findViewById(R.id.editInp);
   searchEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
	application.changeTypeface(title);
	open = false;
	make =(Spinner)findViewById(R.id.make);
	model = (Spinner)findViewById(R.id.model);
	year = (Spinner)findViewById(R.id.year);
	priceRange = (Spinner)findViewById(R.id.priceRange);
	search = (Button)findViewById(R.id.searchBtn);
	clear = (Button)findViewById(R.id.clearBtn);
	// modelList is still null here because initialAPICall has not run, so the model spinner starts
	// unclickable until a make is chosen.
	if(modelList == null)
		model.setClickable(false);
	priceRangeValues = getResources().getStringArray(R.array.price_range_values);
	// Must come after the spinner lookups and the price array load, because it sets adapters on
	// those spinners and reads priceRangeValues.
	initialAPICall();
	search.setOnClickListener(this);
    clear.setOnClickListener(this);
    // Marks that the user opened the make spinner, so a reset to "all" reloads the lists
    make.setOnTouchListener(new View.OnTouchListener() {
			
		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {				
			open = true;
			return false;
		}
	});
    make.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			if(position != 0){
				model.setClickable(true);
				JSONObject jObjectData = new JSONObject();
				try {
					jObjectData.put("webservice", DealershipApplication.INV_GET_MODEL);
					// The position indexes makeList directly, which holds because addItemsOnMake
					// builds the list and the adapter bound to it together.
					makeSelected = makeList.get(position);
					jObjectData.put("cMake",makeSelected);
				}catch (JSONException e) {
					e.printStackTrace();
				}		            
				// Two requests go out: models for the make, and years for the make across every
				// model ("%"); replies may return in either order, since processResult routes each
				// by its key.
				new CallAPI(InventorySearch.this,miApiFinishedListener).execute(jObjectData.toString());			            
				JSONObject jObjectData1 = new JSONObject();
	   			try {
	   				jObjectData1.put("webservice", DealershipApplication.INV_GET_YEAR);
	   				jObjectData1.put("cMake", makeSelected);
	   				jObjectData1.put("sModel", "%");
	   			} catch (JSONException e) {
	   				e.printStackTrace();
	   			}
	   			new CallAPI(InventorySearch.this,miApiFinishedListener).execute(jObjectData1.toString());
			}else{
				makeList.get(position);
				makeSelected = "";
				model.setSelection(0);
				// Clearing the make also clears the model, so no model filter outlives its make.
				modelSelected = "";
				// Reloads every list only when the user opened the make spinner, not when a fresh
				// adapter fires selection 0 on its own; yearReset is cleared so the year listener
				// keeps yearSelected through the reload, and addItemsOnYear sets it again.
				if(open){
					initialAPICall();	
					yearReset = false;
					open = false;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	});
    model.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			// A chosen model narrows the years to that make and model; going back to "all" asks
			// again for the make's years over every model, but only if a make is set.
			if(position != 0){
				modelSelected = modelList.get(position);
				JSONObject jObjectData = new JSONObject();
    			try {
    				jObjectData.put("webservice", DealershipApplication.INV_GET_YEAR);
    				jObjectData.put("cMake", makeSelected);
    				jObjectData.put("sModel", modelSelected);
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    			new CallAPI(InventorySearch.this,miApiFinishedListener).execute(jObjectData.toString());
			}else{
				modelSelected = "";
				if(modelList != null){}
				if(!TextUtils.isEmpty(makeSelected)){
					JSONObject jObjectData = new JSONObject();
					try {
						jObjectData.put("webservice", DealershipApplication.INV_GET_YEAR);
						jObjectData.put("cMake", makeSelected);
						jObjectData.put("sModel", "%");
					}catch (JSONException e) {
						e.printStackTrace();
					}
					new CallAPI(InventorySearch.this,miApiFinishedListener).execute(jObjectData.toString());
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	});
    // onTouch checks this tag before warning that a make must be chosen first.
    model.setTag("MODEL");
    model.setOnTouchListener(this);
    year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			if(position != 0){
				yearSelected = yearList.get(position);
				year.setSelection(position);
			}else{		
				// During a reload yearReset is false, so the old year survives here while the new
				// adapter shows "all".
				if(yearReset){
					yearSelected = "";
				}				
				year.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	});
    
    priceRange.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int position, long arg3) {
			if(position != 0){
				// Stores the shown text, so with the resource list, position 2 gives
				// priceRangeValues[1].
				priceSelected = priceList.get(position);
			}else{
				priceSelected = "";
				priceRange.setSelection(0);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
									
		}
	});
    
}
@Override
protected void onStart() {
	super.onStart();
	DealershipApplication.startAnalysticsEvents();
}


/**
 * Parses a reply and, on success, fills only the first list whose key is present, checked in the
 * order cmake, smodel, years, lists. JSON errors are printed and the reply is dropped.
 */
public void processResult(String result){
	try {
	      JSONObject jb = new JSONObject(result);	      		            
	      int responseCode =Integer.parseInt(jb.getString("resultCode"));
	   	    	 switch(responseCode){
		    	 case SUCCESS:
		    	 if(jb.has("cmake")){
		    		 addItemsOnMake(jb.getString("cmake"));
		    	 }			    	 
		    	 else if(jb.has("smodel")){
		    		 addItemsOnModel(jb.getString("smodel"));
		    	 }
		    	 else if(jb.has("years")){
		    		 addItemsOnYear(jb.getString("years"));
		    	 }
		    	 else if(jb.has("lists")){
		    		 addItemsOnPrice(jb.getString("lists"));
		    	 }
			     break;
		    	 default:
		break; 				  
		}
	        
	}catch (JSONException e) {
		e.printStackTrace();
	}
}

@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// 111 is the code used when the search button opens the result list.
	if (requestCode == USER_PROFILE_CREATION) {
		initialAPICall();
	}
	else if (requestCode == 111 && DealershipApplication.getHomeStatus("search")) {
		DealershipApplication.setHomeStatus("search", false);
		setResult(RESULT_OK);
		finish();
	} else if(requestCode == 111 && resultCode == RESULT_OK){
		setResult(RESULT_OK);
		finish();
	}	
}

/**
 * Sends the make and all-years requests, then at once rebuilds every list with only "all", so the
 * spinners show "all" until the replies refill them. The price list is built here from resources,
 * and the previous price choice is kept. Example: if priceSelected matches priceRangeValues[2]
 * ignoring case, pricePos becomes 3; if nothing matches, priceSelected is cleared and position 0
 * is shown.
 */
private void initialAPICall() {
	JSONObject jObjectData = new JSONObject();
	JSONObject jObjectData1 = new JSONObject();
	try {				
		jObjectData.put("webservice", DealershipApplication.INV_GET_MAKE);
		jObjectData1.put("webservice", DealershipApplication.INV_GET_YEAR_ALL);
	}catch (JSONException e) {
		e.printStackTrace();
	}		            
	new CallAPI(InventorySearch.this,miApiFinishedListener).execute(jObjectData.toString());
	new CallAPI(InventorySearch.this,miApiFinishedListener).execute(jObjectData1.toString());
	// New list objects replace the old ones, and each spinner gets a new adapter bound to its new
	// list.
	makeList = new ArrayList<String>();
	makeList.add(getResources().getString(R.string.all));
	makeAdapter = new ArrayAdapter<String>(this,
	android.R.layout.simple_spinner_item, makeList);
	makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	make.setAdapter(makeAdapter);		        
	modelList = new ArrayList<String>();
	modelList.add(getResources().getString(R.string.all));
	modelAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, modelList);
	modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	model.setAdapter(modelAdapter);
	yearList = new ArrayList<String>();
	yearList.add(getResources().getString(R.string.all));
	yearAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, yearList);
	yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	year.setAdapter(yearAdapter);
	int pricePos = 0;

	priceList = new ArrayList<String>();
	priceList.add(getResources().getString(R.string.all));
	for (int i = 0; i < priceRangeValues.length; i++) {
		if (!TextUtils.isEmpty(priceSelected)) {

			if (priceSelected.equalsIgnoreCase(priceRangeValues[i])) {
				pricePos = i + 1;
			}
		}
		priceList.add(priceRangeValues[i]);
	}

	priceAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, priceList);
	priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	priceRange.setAdapter(priceAdapter);

	if (pricePos == 0) {
		priceSelected = "";
	}
	priceRange.setSelection(pricePos);
}

/**
 * Clears every filter string, puts every spinner on "all" and empties the stock field; the clear
 * button runs initialAPICall after this.
 */
private void emptySelection() {
	makeSelected = "";
	modelSelected = "";
	yearSelected = "";
	priceSelected = "";
	stockSelected = "";
	make.setSelection(0);
	make.setEnabled(true);
	model.setSelection(0);
	year.setSelection(0);
	priceRange.setSelection(0);
	searchEdit.setText("");
}

/**
 * Rebuilds the make list from a JSON array of objects with a "c_make" field, skipping empty names,
 * and clears the make and model choices. If parsing fails partway, the entries read so far stay in
 * the list.
 */
public void addItemsOnMake(String data) {
	makeList = new ArrayList<String>();
	makeList.add(getResources().getString(R.string.all));
	makeSelected = "";
	modelSelected = "";
	model.setSelection(0);
	try {
		JSONArray ja = new JSONArray(data);
		JSONObject jb = null;
		for (int i = 0; i < ja.length(); i++) {
			jb = new JSONObject(ja.getString(i));
			if (!jb.getString("c_make").equals(""))
				makeList.add(jb.getString("c_make"));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	makeAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, makeList);
	makeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	make.setAdapter(makeAdapter);
}

/**
 * Fills the model list from each object's "s_model" field; unlike makes, empty values are kept.
 */
public void addItemsOnModel(String data) {
	modelList = new ArrayList<String>();
	modelList.add(getResources().getString(R.string.all));
	modelSelected = "";
	try {
		JSONArray ja = new JSONArray(data);
		JSONObject jb = null;
		for (int i = 0; i < ja.length(); i++) {
			jb = new JSONObject(ja.getString(i));
			modelList.add(jb.getString("s_model"));
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	modelAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, modelList);
	modelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	model.setAdapter(modelAdapter);
}

/**
 * Rebuilds the year list and restores the previous year by case-insensitive match. Example: if
 * yearSelected equals the year at array index 4, pos becomes 5 because "all" holds position 0.
 * With no match, yearSelected is cleared and "all" is shown.
 */
public void addItemsOnYear(String data) {
	yearList = new ArrayList<String>();
	yearList.add(getResources().getString(R.string.all));
	year.setEnabled(true);
	JSONObject jb = null;
	int pos = 0;
	try {
		JSONArray ja = new JSONArray(data);
		for (int i = 0; i < ja.length(); i++) {
			jb = new JSONObject(ja.getString(i));
			yearList.add(jb.getString("year"));			
			if(!TextUtils.isEmpty(yearSelected)){
				if(yearSelected.equalsIgnoreCase(jb.getString("year"))){
					pos = i+1;
				}
			}
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	yearAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, yearList);
	yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	year.setAdapter(yearAdapter);
	if(pos == 0)
		yearSelected="";
	year.setSelection(pos);
	yearReset = true;
}
/**
 * Binds the current yearList to a new adapter, which returns the spinner's display to its first
 * entry.
 */
public void ResetYear() {
	yearAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, yearList);
	yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	year.setAdapter(yearAdapter);	
}

/**
 * Replaces the resource price list with the reply's "list" values and clears priceSelected, so a
 * price chosen before the reply arrived is dropped.
 */
public void addItemsOnPrice(String data) {
	priceList = new ArrayList<String>();
	priceList.add(getResources().getString(R.string.all));
	priceSelected = "";
	try {
		JSONArray ja = new JSONArray(data);
		JSONObject jb = null;
		for (int i = 0; i < ja.length(); i++) {
			jb = new JSONObject(ja.getString(i));
			priceList.add(jb.getString("list"));			
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
	priceAdapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, priceList);
	priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	priceRange.setAdapter(priceAdapter);	
}

/**
 * Copies the stock field's current text into stockSelected.
 */
public void addStockSelect(String data){	
	stockSelected = "";
	stockSelected = searchEdit.getText().toString();
}

/**
 * Search and clear first check for a connection and show a toast without one.
 */
@Override
public void onClick(View v) {
	int id = v.getId();
	switch (id) {
	case R.id.home:
		DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.back_clicked));
		onBackPressed();
		break;
	case R.id.searchBtn:
		if (DealershipApplication.isConnection(InventorySearch.this)) {
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.inventory_search_btn));
			Intent inventoryIntent = new Intent(getBaseContext(),InventoryListTab.class);
			// With no filter and an empty stock field, only the "all" extra is sent.
			if (TextUtils.isEmpty(makeSelected)
					&& TextUtils.isEmpty(modelSelected)
					&& TextUtils.isEmpty(yearSelected)
					&& TextUtils.isEmpty(priceSelected)
					&& TextUtils.isEmpty(searchEdit.getText().toString())) {
				inventoryIntent.putExtra("all", true);
				startActivityForResult(inventoryIntent, 111);
			} else {
				if (!TextUtils.isEmpty(makeSelected)) {
					inventoryIntent.putExtra("make", makeSelected);
				}
				if (!TextUtils.isEmpty(modelSelected)) {
					inventoryIntent.putExtra("model", modelSelected);
				}
				if (!TextUtils.isEmpty(yearSelected)) {
					inventoryIntent.putExtra("year", yearSelected);
				}
				if (!TextUtils.isEmpty(priceSelected)) {
					inventoryIntent.putExtra("price", priceSelected);
				}
				String stockNo = searchEdit.getText().toString();
				// The stock number is always sent on this branch, even when it is empty.
				inventoryIntent.putExtra("stockNumber", stockNo);
				Log.e("stockNumber", stockNo);
				startActivityForResult(inventoryIntent, 111);
			}
		} else {
			new DoToast(InventorySearch.this,getResources().getString(R.string.no_internet));
		}
		break;
		
	case R.id.clearBtn:
		if (DealershipApplication.isConnection(InventorySearch.this)) {
			DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.inventory_search_clear));
			emptySelection();
			initialAPICall();
		} else {
			new DoToast(InventorySearch.this,getResources().getString(R.string.no_internet));
		}
		break;
	
	default:
		break;
	}
}
/**
 * Only the model spinner is registered here; returning false lets the spinner still handle the
 * touch.
 */
@Override
public boolean onTouch(View v, MotionEvent event) {
	switch (v.getId()) {
	case R.id.model:
		if (v.getTag().equals("MODEL")
				&& TextUtils.isEmpty(makeSelected)) {
			new DoToast(this, getResources().getString(R.string.select_make_to_search));
		}
		break;
	}
	return false;
}
@Override
public void onTaskFinished(String result) {
	// Null or empty replies are ignored without any message.
	if(result == null || TextUtils.isEmpty(result)){}
	else{
		processResult(result);
	}	
}
@Override
protected void onDestroy() {
	// Analytics events are cleared both on back and on destroy.
	DealershipApplication.clearAnalyticEvnets();
	super.onDestroy();
}
@Override
public void onBackPressed() {
	DealershipApplication.clearAnalyticEvnets();
	super.onBackPressed();
}
}
