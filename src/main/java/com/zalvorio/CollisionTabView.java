/*
 * Runs a collision report screen with four fragment tabs: accident, other driver, police and
 * additional information. Each fragment keeps its edit state in static flags on its own class:
 * updated, vehicleSelected and the phone-valid flags. On every tab change and on Home or Back,
 * this activity reads those flags. It forces the user back to a tab whose required fields fail,
 * saves accident data at once, and asks before saving or clearing the other tabs. Saves run inside
 * the fragments; the accident reply comes to onTaskFinished, which stores the returned collision
 * id in preferences and the local database, and the other tabs report back through the result-data
 * callbacks, which open the next tab. The backPressed flag ties these together, so a successful
 * save that follows Home or Back closes the screen.
 */
package com.zalvorio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class will be used for displaying four  tabs in collision information .
 *   
 *
 */
public class CollisionTabView extends FragmentActivity implements View.OnClickListener, 
	TabHost.OnTabChangeListener,CallAPI.CallAPIFinishedListener,OtherDriverInfo.OtherDriverInfoData, AccidentInfo.AccidentInfoData,
	AdditionalInfo.AdditionalDataInfo,PoliceInfo.PoliceInfoData{
	
	private FragmentTabHost mTabHost;
	/**
	 * Static, so it is shared by every instance of this screen; onTaskFinished replaces it with a
	 * new Bundle on each reply it can parse.
	 */
	private static Bundle data;
	private String tTitle = null;
	private TextView mTitle;
	private CollisionTabView mContext;
	/**
	 * Index of the last tab that passed the checks in onTabChanged, from 0 to 3.
	 */
	private int previous = 0;
	private SQLiteDatabase database;
	private Button mHomeButton;
	/**
	 * True once Home or Back has been pressed; it is reset only in onCreate, so any later
	 * successful save reply finishes the screen.
	 */
	private boolean backPressed = false;
	private DatabaseHelper dataHelper;
	private String collisionCenterNo;
	private Button collision_center;
	private DealershipApplication mDealerShipApplication;
	private ExceptionHandler miCrashHandler;
	/**
	 * Holds this activity, so accident saves send their reply to onTaskFinished here.
	 */
	private CallAPI.CallAPIFinishedListener callAPIFinishedListener;
	private String SCREEN_NAME;

	/**
	 * Constant names must equal the tab tags given to newTabSpec, because onTabChanged turns the
	 * tag into a constant with valueOf; a tag with no matching constant throws
	 * IllegalArgumentException.
	 */
	private enum Tabs {
		accident_info,other_driver, police_info, additional_nfo;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collision_tabview);
		
		SCREEN_NAME = getResources().getString(R.string.collistion_infor_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		
		callAPIFinishedListener = this;
		mContext = this;
		miCrashHandler = new ExceptionHandler(mContext);
		// Becomes the handler for every thread in the process that has no handler of its own, not
		// only the UI thread.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		new AccidentInfo(this, this);
		new OtherDriverInfo(this, this);
		new AdditionalInfo(this, this);
		new PoliceInfo(this, this);
		mDealerShipApplication = (DealershipApplication) getApplicationContext();
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		mTitle = (TextView) findViewById(R.id.collisiontitle);
		mTitle.setText(getResources().getString(R.string.collision_info));
		mTitle.setTextColor(Color.WHITE);
		mHomeButton = (Button) findViewById(R.id.collisionhome);
		mHomeButton.setOnClickListener(this);
		mDealerShipApplication.changeTypeface(mTitle);
		mHomeButton.setVisibility(View.VISIBLE);
		collision_center = (Button) findViewById(R.id.collision_centerbutton);
		// Read once here; collision_centerbutton dials this same value later.
		collisionCenterNo = DatabaseHelper.getDetailBasedOnTable("collision_no");
		if(collisionCenterNo != null){
			// The button shows only for a non-empty number that is not the text "null" in any
			// case; for example "NULL" hides it. INVISIBLE keeps the button's space in the layout.
			if(!TextUtils.isEmpty(collisionCenterNo) && !collisionCenterNo.equalsIgnoreCase("null")){
				collision_center.setVisibility(View.VISIBLE);
			}else{
				collision_center.setVisibility(View.INVISIBLE);
			}
		}else{
			collision_center.setVisibility(View.INVISIBLE);
		}
		collision_center.setOnClickListener(this);
		// The tags given here are also used with findFragmentByTag in callFunction and
		// callAutoSave, so all three must stay the same.
		mTabHost.addTab(
				(mTabHost.newTabSpec("accident_info").setIndicator("Accident Info")),
				AccidentInfo.class,
				null);
		mTabHost.addTab(
				(mTabHost.newTabSpec("other_driver").setIndicator("Other Driver's Info")),
				OtherDriverInfo.class, null);
		mTabHost.addTab((mTabHost.newTabSpec("police_info").setIndicator("Police Info")),
				PoliceInfo.class, 
				null);
		mTabHost.addTab(
				(mTabHost.newTabSpec("additional_nfo").setIndicator("Additional Info")),
				AdditionalInfo.class, null);
		// Registered after the tabs are added, so the automatic selection of the first tab does
		// not run the required-field checks.
		mTabHost.setOnTabChangedListener(this);
		setTabsStyle();
		mTabHost.setCurrentTab(0);
		// Tab 0 is already current, so setCurrentTab inside setActive does not raise a tab-change
		// event.
		setActive(0,R.drawable.tab_active,R.drawable.tab_inactive,R.drawable.tab_inactive,R.drawable.tab_inactive);
		backPressed = false;
		closeKeyboard();
		// Opened last; onTaskFinished needs both database and dataHelper to record the save reply.
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
	}
	

	/**
	 * this method is called when the user presses the back button
	 */
	@Override
	public void onBackPressed() {
		// backPressed must be set before collisionhome, because the save's reply (onTaskFinished,
		// closeAfterSave) reads it to decide whether to finish after a save.
		backPressed = true;
		// super.onBackPressed is not called, so Back closes the screen only through collisionhome,
		// the No answer or a save reply.
		closeKeyboard();
		DealershipApplication.clearAnalyticEvnets();
		collisionhome();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	protected void onResume() {
		super.onResume();
		closeKeyboard();
	}

	/**
	 * this method will call when initially collision screen loads it will
	 * set the title style for the four tabs, the first one active and the
	 * others inactive.
	 */
	private void setTabsStyle() {
		// Tabs 0 to 3 get both layout and colors; any further tab would get the layout only.
		for (int i = 0; i < mTabHost.getTabWidget()
				.getChildCount(); i++) {
			View view = mTabHost.getTabWidget().getChildTabViewAt(i);
			if (view != null) {
				View titleVw = view
						.findViewById(android.R.id.title);
				// setTextAppearance runs after setTextColor, so a text color defined in the
				// collisiontext style would replace the white.
				if (titleVw instanceof TextView) {
					((TextView) titleVw).setGravity(Gravity.CENTER);
					((TextView) titleVw).setSingleLine(false);
					titleVw.getLayoutParams().height = LayoutParams.MATCH_PARENT;
					titleVw.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
					if (i == 0) {
						((TextView) titleVw).setGravity(Gravity.CENTER);
						mTabHost.getTabWidget()
								.getChildAt(0)
								.setBackgroundResource(
										R.drawable.tab_active);
						((TextView) titleVw).setTextColor(Color.WHITE);
						((TextView) titleVw).setTextAppearance(CollisionTabView.this, R.style.collisiontext);
					} else if (i == 1) {
						((TextView) titleVw).setGravity(Gravity.CENTER);
						((TextView) titleVw).setTextColor(Color.WHITE);
						((TextView) titleVw).setTextAppearance(CollisionTabView.this, R.style.collisiontext);
						mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_inactive);
					} else if (i == 2) {
						((TextView) titleVw).setGravity(Gravity.CENTER);
						((TextView) titleVw).setTextColor(Color.WHITE);
						((TextView) titleVw).setTextAppearance(CollisionTabView.this, R.style.collisiontext);
						mTabHost.getTabWidget()
								.getChildAt(2)
								.setBackgroundResource(
										R.drawable.tab_inactive);
					}else if (i == 3) {
						((TextView) titleVw).setGravity(Gravity.CENTER);
						((TextView) titleVw).setTextColor(Color.WHITE);
						((TextView) titleVw).setTextAppearance(CollisionTabView.this, R.style.collisiontext);
						mTabHost.getTabWidget()
								.getChildAt(3)
								.setBackgroundResource(
										R.drawable.tab_inactive);
					}
				}
			}
		}
	}

	/**
	 * this method will be called when clicking the
	 * button's.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.collisionhome:
			// Set before collisionhome, as in onBackPressed, so a Yes save closes the screen when
			// its reply arrives.
			backPressed = true;
			closeKeyboard();
			collisionhome();
			break;
			
		case R.id.collision_centerbutton:
			collision_centerbutton();
			break;
		}
	}

	/**
	 * when press's the home button in collision info screen it will check whether
	 * the user has updated any data or not.if updated then dialog box will ask
	 * whether the data should be saved or not.
	 */
	private void collisionhome() {
		boolean checkaccupdated = AccidentInfo.updated;
		boolean checkotherupdated = OtherDriverInfo.updated;
		boolean checkpoliceupdate = PoliceInfo.updated;
		boolean checkaddtionalupdate = AdditionalInfo.updated;
		// The flags belong to all four tabs, so unsaved edits on any tab start the prompt. If no
		// tab has edits, the screen closes at once.
		if (!(checkaccupdated || checkotherupdated || checkpoliceupdate || checkaddtionalupdate)) {
			finish();
		} else {
			// The prompt names only the current tab, and its answer saves or clears that tab. For
			// example, with edits only in Accident Info while Police Info is shown, the dialog
			// shows the police title and acts on tab 2.
			switch (mTabHost.getCurrentTab()) {
			case 0:
				tTitle = getResources().getString(R.string.accident_info_title);
				break;
			case 1:
				tTitle = getResources().getString(R.string.other_driver_info_title);
				break;
			case 2:
				tTitle = getResources().getString(R.string.police_info_title);
				break;
			case 3:
				tTitle = getResources().getString(R.string.additional_info_title);
				break;
			}
			// Passing true makes a No answer close the screen after clearing; a Yes answer relies
			// on backPressed so that the save's reply closes it after a successful save.
			setDialog(mTabHost.getCurrentTab(), tTitle, true);
		}
	}

	/**
	 * when clicks the contact collision center button in collision in screen
	 * it will check for sim status is present then call the Contact number.
	 */
	private void collision_centerbutton() {
		if (DealershipApplication.checkSimCardStatus(CollisionTabView.this)) {
			// ACTION_CALL places the call directly rather than opening the dialer, which needs the
			// CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + collisionCenterNo));
			startActivity(callIntent);
		} else {
			new DoToast(CollisionTabView.this, getResources().getString(R.string.no_sim));
		}
	}

	/**
	 * Passing true for setClear clears the tab; passing false saves it.
	 */
	private void setTab(int collision, 	boolean setClear) {
		callFunction(collision, setClear);
	}

	/**
	 * checks the required fields before leaving a tab, marks the selected tab
	 * active and offers to save the tabs that were updated.
	 */
	@Override
	public void onTabChanged(String tabId) {
		boolean policeinfoupdated = PoliceInfo.updated;
		boolean otherdriverinfoupdated = OtherDriverInfo.updated;
		boolean additionalinfoupdated = AdditionalInfo.updated;
		boolean accidentpresentupdated = AccidentInfo.updated;
		boolean vehicleSelected = AccidentInfo.vehicleSelected;
		boolean otherdriverph = OtherDriverInfo.Phoneotherdriver;
		boolean policeinfophn = PoliceInfo.Phonepoliceinfo;
		boolean additionalinfoph1 = AdditionalInfo.Phoneadditionalinfo1;
		boolean additionalinfoph2 = AdditionalInfo.Phoneadditionalinfo2;
		// The checks run in this fixed order, and only the first one that fails acts. Forcing a
		// tab with setCurrentTab runs onTabChanged again with that tab's id. The phone checks skip
		// the tab being entered, so the nested call gets past its own branch. For example, an
		// invalid other-driver phone while the user picks police_info forces tab 1; the nested
		// call with other_driver then moves on to the police check.
		if(!vehicleSelected){
			new DoToast(getBaseContext(), getResources().getString(R.string.select_vehicle_toast));
			mTabHost.setCurrentTab(0);
		}else if(!otherdriverph && !tabId.equals("other_driver")){
			new DoToast(getBaseContext(), getResources().getString(R.string.min_phone_no));
			mTabHost.setCurrentTab(1);
		}else if(!policeinfophn && !tabId.equals("police_info")){
			new DoToast(getBaseContext(), getResources().getString(R.string.min_phone_no));
			mTabHost.setCurrentTab(2);
		}else if(!additionalinfoph1 && !tabId.equals("additional_nfo")){
			new DoToast(getBaseContext(), getResources().getString(R.string.min_phone_no1));
			mTabHost.setCurrentTab(3);
		}else if(!additionalinfoph2 && !tabId.equals("additional_nfo")){
			new DoToast(getBaseContext(), getResources().getString(R.string.min_phone_no2));
			mTabHost.setCurrentTab(3);
		}else {
			closeKeyboard();
			CollisionTabView.Tabs tabs = CollisionTabView.Tabs.valueOf(tabId);
			switch (tabs) {
			case accident_info:
				previous = 0;
				// setActive selects the tab that is already current, so it does not raise the
				// event again.
				setActive(0,R.drawable.tab_active,R.drawable.tab_inactive,R.drawable.tab_inactive,R.drawable.tab_inactive);
				tTitle = getResources().getString(R.string.accident_info_title);
				break;
			case other_driver:
				previous = 1;
				tTitle = getResources().getString(R.string.other_driver_info_title);
				setActive(1,R.drawable.tab_inactive,R.drawable.tab_active,R.drawable.tab_inactive,R.drawable.tab_inactive);
				break;
			case police_info:
				previous = 2;
				tTitle = getResources().getString(R.string.police_info_title);
				setActive(2,R.drawable.tab_inactive,R.drawable.tab_inactive,R.drawable.tab_active,R.drawable.tab_inactive);
				break;
			case additional_nfo:
				previous = 3;
				tTitle = getResources().getString(R.string.additional_info_title);
				setActive(3,R.drawable.tab_inactive,R.drawable.tab_inactive,R.drawable.tab_inactive,R.drawable.tab_active);
				break;
			}
			// Accident data is saved without a prompt; the other tabs are offered only when their
			// phone fields are valid. Several dialogs can open on top of each other, and each one
			// acts on its own tab index.
			if (accidentpresentupdated) {
				callAutoSave();
			} 
			if (otherdriverinfoupdated && otherdriverph) {
				setDialog(1, getResources().getString(R.string.other_driver_info_title),false);
			}
			if (policeinfoupdated && policeinfophn) {
				setDialog(2, getResources().getString(R.string.police_info_title), false);
			}
			// Both additional phone flags must be true.
			if(additionalinfoupdated && additionalinfoph1 !=false && additionalinfoph2 != false){
				setDialog(3, getResources().getString(R.string.additional_info_title), false);
			}
		}
	}

	/**this method is used to call auto save in accident info screen 
	 *  
	 */
	private void callAutoSave() {
		try {
			// The vehicle is checked again, because this method saves whatever tab the user is on.
			if(!AccidentInfo.vehicleSelected){
				new DoToast(getBaseContext(), getResources().getString(R.string.select_vehicle_toast));
				mTabHost.setCurrentTab(0);
			} else {
				if (DealershipApplication.isConnection(CollisionTabView.this)) {
					((AccidentInfo) getSupportFragmentManager().findFragmentByTag("accident_info"))
							.setDataAndInsert(callAPIFinishedListener);
					// Cleared as soon as the request is sent, before the reply. When offline the
					// flag stays true, so the next tab change tries again.
					AccidentInfo.updated = false;
				} else {
					new DoToast(CollisionTabView.this, getResources().getString(R.string.no_internet));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * saves or clears the data of the given tab when there is an internet
	 * connection.common method for four tabs. The tab's own fragment, found by its tag, does the
	 * work. The accident reply comes to onTaskFinished here; the other tabs' replies go to their
	 * fragments, which open the next tab.
	 */
	public void callFunction(int Collision,boolean setClear) {
		// When offline only a toast is shown, and the tab's updated flag stays true.
		if (DealershipApplication.isConnection(CollisionTabView.this)) {
			switch (Collision) {
			case 0:
				try {
					// findFragmentByTag returns null for a tab whose fragment has not been added.
					// The call then throws, the exception is caught, and the updated reset below
					// it is skipped.
					AccidentInfo acciinfo = (AccidentInfo) getSupportFragmentManager().findFragmentByTag("accident_info");
					if(setClear){
						acciinfo.setClear();
					} else {
						acciinfo.setDataAndInsert(callAPIFinishedListener);
					}
					AccidentInfo.updated = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					OtherDriverInfo otherinfo = (OtherDriverInfo) getSupportFragmentManager().findFragmentByTag("other_driver");
					if(setClear){
						otherinfo.setClear();
					} else {
						// The fragment is its own reply listener here, so its reply does not reach
						// onTaskFinished.
						otherinfo.setDataAndInsert(otherinfo);
					}
					OtherDriverInfo.updated = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {
					PoliceInfo policeinfo = (PoliceInfo) getSupportFragmentManager().findFragmentByTag("police_info");
					if(setClear){
						// The police and additional tabs clear through a static method given this
						// activity, so clearing them does not need their fragment.
						PoliceInfo.setClear(CollisionTabView.this);
					} else {
						policeinfo.setDataAndInsert(policeinfo);
					}
					PoliceInfo.updated = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				try {
					AdditionalInfo additionalinfo = (AdditionalInfo) getSupportFragmentManager().findFragmentByTag("additional_nfo");
					if(setClear){
						AdditionalInfo.setClear(CollisionTabView.this);
					} else{
						additionalinfo.setDataAndInsert(additionalinfo);
					}
					AdditionalInfo.updated = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		} else {
			new DoToast(CollisionTabView.this, getResources().getString(R.string.no_internet));
		}
	}

	/**this method is used to set active to select tab with images
	 *  
	 * @param pre
	 * @param t1
	 * @param t2
	 * @param t3
	 * @param t4
	 */
	private void setActive(int pre,int t1,int t2,int t3,int t4) {
		// pre must be a tab index from 0 to 3, and t1 to t4 are the backgrounds of children 0 to 3
		// in order. With fewer than four tab children, getChildAt returns null and this throws.
		mTabHost.setCurrentTab(pre);
		mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(t1);
		mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(t2);
		mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(t3);
		mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(t4);
	}

	/**this will display a dialog whether the user want to save or not
	 *  on selecting yes then it will save and selecting no it will cancel.
	 * @param col
	 * @param title
	 * @param isBackPressed
	 */
	public void setDialog(final int col, final String title,final boolean isBackPressed) {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(CollisionTabView.this);
		helpBuilder.setTitle(title);
		// Back and touches outside do not close the dialog, so only Yes or No can close it.
		helpBuilder.setCancelable(false);
		helpBuilder.setMessage(getResources().getString(R.string.save_data_or_not));
		helpBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(!AccidentInfo.vehicleSelected){
							new DoToast(getBaseContext(), getResources().getString(R.string.select_vehicle_toast));
							mTabHost.setCurrentTab(0);
						}else{
							// This save also closes the screen if backPressed is already true when
							// the reply arrives.
							setTab(col, false);
						}
						// Logged on every Yes, including the prompts raised by tab changes.
						DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
						dialog.cancel();
					}
				});
		helpBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// No clears the updated flags of all four tabs, not only the tab in col,
						// so no other tab prompts afterwards.
						AccidentInfo.updated = false;
						OtherDriverInfo.updated = false;
						PoliceInfo.updated = false;
						AdditionalInfo.updated = false;
						dialog.cancel();
						setTab(col, true);
						DealershipApplication.setSaveStatus(title, true);
						// True only when the prompt came from Home or Back; after a tab-change
						// prompt the screen stays open.
						if (isBackPressed) {
							closeKeyboard();
							CollisionTabView.this.finish();
							DealershipApplication.setAnalyticsEvents("button_click", getResources().getString(R.string.home_clicked));
						}
					}
				});
		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();
	}
	
	/**
	 * Selects the first tab and shows it as the active one.
	 */
	protected void setPreviousTab() {
		mTabHost.setCurrentTab(0);
		mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_active);
		mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_inactive);
		mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_inactive);
		mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_inactive);
	}

	/**
	 * this method will be called when the result will be get from web service
	 */
	@Override
	public void onTaskFinished(String result) {
		// this is the result will get from the api call.
		if (result != null) {
			try {
				JSONObject jb = new JSONObject(result);
				// Both values come as strings and are parsed to int. A non-numeric value throws
				// NumberFormatException, which the generic catch below handles. A missing key
				// throws JSONException, so neither branch runs.
				int responseCode = Integer.parseInt(jb.getString("resultCode"));
				int collisionId = Integer.parseInt(jb.getString("CollisionID"));
				data = new Bundle();
				switch (responseCode) {
				case 0:
					// setting the collision_id in shared pre
					SharedPreferences myPrefs = mContext.getSharedPreferences(
							((DealershipApplication) getApplication()).getPreferenceName(), MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("collision_id", collisionId);
					// commit writes at once, so the getInt below reads the id that was just
					// stored.
					prefsEditor.commit();
					collisionId = myPrefs.getInt("collision_id", 0);
					data.putInt("Id", collisionId);
					// A result of 1 stores the returned userId and shows the success toast; any
					// other result sets user_id to null.
					if (dataHelper.UpdateCollisionId(database, -1, data) == 1) {
						prefsEditor.putString("user_id",jb.getString("userId"));
						prefsEditor.commit();
						new DoToast(mContext, getResources().getString(R.string.saved_success));
					} else {
						prefsEditor.putString("user_id", null);
						prefsEditor.commit();
					}
					// The screen closes only on result code 0; a failed save leaves it open.
					if (backPressed) {
						finish();
					}
					break;
				default:
					// Any non-zero result code deletes the record kept under -1.
					dataHelper.deleteCollisionIdById(database, -1);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
	}

	@Override
	public void getOtherInfoResultData() {
		// Moves to the police tab after a save of the other driver tab. Because it changes the
		// tab, onTabChanged runs its checks for police_info, and that can trigger an auto-save or
		// prompts.
		if(mTabHost != null){
			mTabHost.setCurrentTab(2);
			mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_active);
			mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_inactive);
		}
		closeAfterSave();
	}

	@Override
	public void getAccidentInfoResultData() {
			// Moves to the other driver tab; the accident save closes the screen in onTaskFinished
			// instead, so closeAfterSave is not called here.
			mTabHost.setCurrentTab(1);
			mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_active);
			mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_inactive);
	}

	@Override
	public void getAdditionalInfoResultData() {
			// Shows the additional tab as active, both after its own save and after a police save.
			mTabHost.setCurrentTab(3);
			mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_active);
			closeAfterSave();
	}

	@Override
	public void getPoliceInfoResultData() {
			mTabHost.setCurrentTab(3);
			mTabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_inactive);
			mTabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.tab_active);
			closeAfterSave();
	}
	
	/**
	 * A save of the other driver, police or additional tab started from the Home or Back prompt
	 * closes the screen once it succeeds, as the accident save does in onTaskFinished.
	 */
	private void closeAfterSave() {
		if (backPressed) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Analytics are cleared before super.onDestroy; the keyboard is closed after it.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
		closeKeyboard();
	}
	
	/**
	 * this method will close the key board.
	 */
	private void closeKeyboard(){
		InputMethodManager mgr = null;
		try {
			mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the NullPointerException is
			// caught and the keyboard is left as it is. HIDE_NOT_ALWAYS does not hide a keyboard
			// that was shown with SHOW_FORCED.
			mgr.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
