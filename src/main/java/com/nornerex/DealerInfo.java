/*
 * Shows a dealership's information screen: name, address, description, tagline, phone numbers and
 * emails for sales, service and parts, weekly hours, and entries for staff, roadside assistance
 * and the website. On creation it fills the screen from the local tables "basicinfo",
 * "hoursofoperation" and "staff". When a connection exists it also starts a server fetch. Its
 * response is parsed into the database, and one second later the same read-and-render pass runs
 * again. Rendering may start a geocoding request, whose callback caches the address and
 * coordinates in DealershipApplication, and may start staff thumbnail downloads into an image
 * cache folder. Taps open child screens with request code 111, the dialer or an email chooser.
 */
package com.nornerex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.google.android.gms.maps.model.LatLng;
import com.tools.MyWebView;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.GETBaseDetailsAPI;
import com.widget.InsertBasicDetails;
import com.widget.JSONReader;
import com.widget.LogMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two server callbacks arrive here. getServerResponse comes from GETBaseDetailsAPI with the raw
 * dealer details text, and getResponse comes from JSONReader with the geocoding "results" array.
 */
@SuppressLint("InlinedApi")
public class DealerInfo extends Activity implements View.OnClickListener, GETBaseDetailsAPI.GetServerResponse, JSONReader.GetServerResponse{

	private RelativeLayout header, team, dealerWebsiteLayout;
	private ImageButton location;
	/**
	 * One TextView per department and weekday. initViews fills each from the matching day string,
	 * and only when all seven strings of that department are present.
	 */
	private TextView title,dealerNameText,dealerTaglineText,dealerAddressTitle,dealerAddressText,dealerDiscriptionText,salesHourSunday,salesHourMonday,salesHourTuesday,salesHourWednesday,salesHourThursday,salesHourFriday,salesHourSaturday,serviceHourSunday,serviceHourMonday,serviceHourTuesday,serviceHourWednesday,serviceHourThursday,
	serviceHourFriday,serviceHourSaturday,partsHourSunday,partsHourMonday,partsHourTuesday,partsHourWednesday,partsHourThursday,partsHourFriday,partsHourSaturday;
	private LinearLayout phoneNoEntireLayout,emailEntireLayout,serviceHourEntireView,servicePhoneLayout,partsPhoneLayout,salesPhoneLayout,salesHourEntireView,partsHourEntireView;
	private Button btnSales,btnService, btnParts,btnServiceNos, btnPartsNo, btnSalesNo,btnHome,btnWebsite;
	private RelativeLayout roadside;
	private LatLng dealerLocation;
	private DealershipApplication application;
	private ExceptionHandler miCrashHandler;
	/**
	 * Filled by checkDataAndInitViews and kept between passes. A later pass over a table with no
	 * rows leaves the previous values in place. Most display checks treat the text "null", in any
	 * case, like a missing value.
	 */
	private String type,dealerName,dealerAddress,roadsideAssistanceNo,dealerDiscription,dealerTagline,serviceNo,salesNo,partsNo,salesEmail,serviceEmail,partsEmail,salesOppSunday,salesOppMonday,salesOppTuesday,salesOppWednesday,salesOppThursday,salesOppFriday,salesOppSaturday,serviceOppSunday,serviceOppMonday,serviceOppTuesday,serviceOppWenesday,serviceOppThursday,serviceOppFriday,serviceOppSaturday,partsOppSunday,partsOppMonday,partsOppTuesday,partsOppWednesday,partsOppThursday,partsOppFriday,partsOppSaturday,website,roadsideAssistanceDescription;
	/**
	 * Rows returned by DatabaseHelper.getAllDetails, each a map from column name to value.
	 */
	private ArrayList<HashMap<String, String>> dealerBasicInformation,dealerHoursOfOperation,dealerStaffsInformation;
	/**
	 * Parallel lists. One entry is added to every list for each staff row with a usable type, so
	 * index k refers to the same person in each list.
	 */
	private ArrayList<String> staffID,staffType,staffName,staffEmail,staffImage,staffPhone,staffPosition;
	/**
	 * Array copies of the staff lists, sent to DealerTeam as intent extras. staffImageArray holds
	 * the encoded URL for each non-empty image, or "" when encoding returns null.
	 */
	private String[] staffIDArray,staffTypeArray,staffNameArray,staffEmailArray,staffImageArray,staffPositionArray,staffPhoneArray;
	private static final String TAG = "Dealer INformation::";
	private String SCREEN_NAME;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealer_info);
		SCREEN_NAME = getResources().getString(R.string.dealer_information_screen);
		// Reports the screen name, read from resources just above, as the analytics screen for
		// this activity.
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		application = (DealershipApplication) getApplicationContext();
		miCrashHandler = new ExceptionHandler(this);
		// Makes ExceptionHandler the default handler for uncaught exceptions on any thread that
		// has no handler of its own, not only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.top_bg_info);
		title = (TextView) findViewById(R.id.title);
		dealerNameText = (TextView) findViewById(R.id.dealer_name);
		dealerAddressTitle = (TextView) findViewById(R.id.addressText);
		dealerAddressText = (TextView) findViewById(R.id.address);
		dealerTaglineText = (TextView) findViewById(R.id.tagline_text);
		dealerDiscriptionText = (TextView) findViewById(R.id.descText);

		salesHourSunday = (TextView) findViewById(R.id.sales_hour_sunday);
		salesHourMonday = (TextView) findViewById(R.id.sales_hour_monday);
		salesHourTuesday = (TextView) findViewById(R.id.sales_hour_tuesday);
		salesHourWednesday = (TextView) findViewById(R.id.sales_hour_wednesday);
		salesHourThursday = (TextView) findViewById(R.id.sales_hour_thursday);
		salesHourFriday = (TextView) findViewById(R.id.sales_hour_friday);
		salesHourSaturday = (TextView) findViewById(R.id.sales_hour_saturday);

		serviceHourSunday = (TextView) findViewById(R.id.service_hour_sunday);
		serviceHourMonday = (TextView) findViewById(R.id.service_hour_monday);
		serviceHourTuesday = (TextView) findViewById(R.id.service_hour_tuesday);
		serviceHourWednesday = (TextView) findViewById(R.id.service_hour_wednesday);
		serviceHourThursday = (TextView) findViewById(R.id.service_hour_thursday);
		serviceHourFriday = (TextView) findViewById(R.id.service_hour_friday);
		serviceHourSaturday = (TextView) findViewById(R.id.service_hour_saturday);

		partsHourSunday = (TextView) findViewById(R.id.parts_hour_sunday);
		partsHourMonday = (TextView) findViewById(R.id.parts_hour_monday);
		partsHourTuesday = (TextView) findViewById(R.id.parts_hour_tuesday);
		partsHourWednesday = (TextView) findViewById(R.id.parts_hour_wednesday);
		partsHourThursday = (TextView) findViewById(R.id.parts_hour_thursday);
		partsHourFriday = (TextView) findViewById(R.id.parts_hour_friday);
		partsHourSaturday = (TextView) findViewById(R.id.parts_hour_saturday);
		title.setText(getResources().getString(R.string.information));
		application.changeTypeface(title);
		team = (RelativeLayout) findViewById(R.id.team);
		roadside = (RelativeLayout) findViewById(R.id.roadside);
		location = (ImageButton) findViewById(R.id.dealerLocation);
		btnWebsite = (Button) findViewById(R.id.website);
		btnService = (Button) findViewById(R.id.service_email);
		btnParts = (Button) findViewById(R.id.parts_email);
		btnSales = (Button) findViewById(R.id.sales_email);
		btnServiceNos = (Button) findViewById(R.id.service_No);
		btnPartsNo = (Button) findViewById(R.id.parts_no);
		btnSalesNo = (Button) findViewById(R.id.sales_No);
		btnHome = (Button) findViewById(R.id.home);
		emailEntireLayout = (LinearLayout) findViewById(R.id.email_entire_view);
		phoneNoEntireLayout = (LinearLayout) findViewById(R.id.phone_layout);

		salesPhoneLayout = (LinearLayout) findViewById(R.id.sales_contact_no);
		salesHourEntireView = (LinearLayout) findViewById(R.id.sales_hours_view);
		serviceHourEntireView = (LinearLayout) findViewById(R.id.service_hours_view);
		partsHourEntireView = (LinearLayout) findViewById(R.id.parts_hours_view);

		servicePhoneLayout = (LinearLayout) findViewById(R.id.service_contact_no);
		partsPhoneLayout = (LinearLayout) findViewById(R.id.parts_contact_no);
		dealerWebsiteLayout = (RelativeLayout) findViewById(R.id.website_layout);
		// Only the home button is made visible here. The other buttons and rows get their
		// visibility later, in initViews, from the data.
		btnHome.setVisibility(View.VISIBLE);
		btnHome.setOnClickListener(this);
		btnWebsite.setOnClickListener(this);
		team.setOnClickListener(this);
		roadside.setOnClickListener(this);
		btnService.setOnClickListener(this);
		btnSales.setOnClickListener(this);
		btnParts.setOnClickListener(this);
		location.setOnClickListener(this);
		btnSalesNo.setOnClickListener(this);
		btnServiceNos.setOnClickListener(this);
		btnPartsNo.setOnClickListener(this);
		// The fetch runs asynchronously and checkDataAndInitViews runs straight after it. The
		// screen therefore first shows whatever the database already holds, and it is redrawn when
		// getServerResponse arrives. Without a connection, only this cached pass happens.
		if(DealershipApplication.isConnection(DealerInfo.this)){
			new GETBaseDetailsAPI(DealerInfo.this,DealerInfo.this,false).execute();
		}
		checkDataAndInitViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	@SuppressWarnings("deprecation")
	private void checkDataAndInitViews() {
		// Every basicinfo row overwrites the same fields, so when several rows exist the last
		// row's values are the ones shown.
		dealerBasicInformation = DatabaseHelper.getAllDetails("basicinfo");
		if(dealerBasicInformation!=null&&dealerBasicInformation.size()>0){
			for(int i=0;i<dealerBasicInformation.size();i++){
				dealerName = dealerBasicInformation.get(i).get("dealershipName");
				dealerAddress = dealerBasicInformation.get(i).get("physicalAddress");
				website = dealerBasicInformation.get(i).get("website");
				serviceNo = dealerBasicInformation.get(i).get("mainServiceNum");
				salesNo = dealerBasicInformation.get(i).get("mainSalesNum");
				partsNo = dealerBasicInformation.get(i).get("mainPartsNum");
				serviceEmail = dealerBasicInformation.get(i).get("mainServiceEmail");
				salesEmail = dealerBasicInformation.get(i).get("mainSalesEmail");
				partsEmail = dealerBasicInformation.get(i).get("mainPartsEmail");
				roadsideAssistanceNo = dealerBasicInformation.get(i).get("roadsideassistancenumber");
				roadsideAssistanceDescription = dealerBasicInformation.get(i).get("roadsideassistancedesc");
				dealerDiscription = dealerBasicInformation.get(i).get("description");
				dealerTagline = dealerBasicInformation.get(i).get("tagline");
			}
		}
		// The row type is matched against Sales, Service and Parts ignoring case, and rows of any
		// other type are skipped. A later row of the same type replaces the earlier one's seven
		// day values. Rows whose type is null, empty or "null" are skipped.
		dealerHoursOfOperation = DatabaseHelper.getAllDetails("hoursofoperation");
		if(dealerHoursOfOperation!=null&&dealerHoursOfOperation.size()>0){
			for(int q=0;q<dealerHoursOfOperation.size();q++){
				type = dealerHoursOfOperation.get(q).get("type");
				if(type!=null&&!TextUtils.isEmpty(type)&&!type.equalsIgnoreCase("null")){
					if(type.equalsIgnoreCase("Sales")){
						salesOppMonday = dealerHoursOfOperation.get(q).get("monday");
						salesOppTuesday = dealerHoursOfOperation.get(q).get("tuesday");
						salesOppWednesday = dealerHoursOfOperation.get(q).get("wednesday");
						salesOppThursday = dealerHoursOfOperation.get(q).get("thursday");
						salesOppFriday = dealerHoursOfOperation.get(q).get("friday");
						salesOppSaturday = dealerHoursOfOperation.get(q).get("saturday");
						salesOppSunday = dealerHoursOfOperation.get(q).get("sunday");
					}else if(type.equalsIgnoreCase("Service")){
						serviceOppMonday = dealerHoursOfOperation.get(q).get("monday");
						serviceOppTuesday = dealerHoursOfOperation.get(q).get("tuesday");
						serviceOppWenesday = dealerHoursOfOperation.get(q).get("wednesday");
						serviceOppThursday = dealerHoursOfOperation.get(q).get("thursday");
						serviceOppFriday = dealerHoursOfOperation.get(q).get("friday");
						serviceOppSaturday = dealerHoursOfOperation.get(q).get("saturday");
						serviceOppSunday = dealerHoursOfOperation.get(q).get("sunday");
					}else if(type.equalsIgnoreCase("Parts")){
						partsOppMonday = dealerHoursOfOperation.get(q).get("monday");
						partsOppTuesday = dealerHoursOfOperation.get(q).get("tuesday");
						partsOppWednesday = dealerHoursOfOperation.get(q).get("wednesday");
						partsOppThursday = dealerHoursOfOperation.get(q).get("thursday");
						partsOppFriday = dealerHoursOfOperation.get(q).get("friday");
						partsOppSaturday = dealerHoursOfOperation.get(q).get("saturday");
						partsOppSunday = dealerHoursOfOperation.get(q).get("sunday");
					}
				}
			}
		}
		// The staff lists are rebuilt only when the table has rows. With no rows, the lists from a
		// previous pass stay, and so does the team entry.
		dealerStaffsInformation = DatabaseHelper.getAllDetails("staff");
		if(dealerStaffsInformation!=null&&dealerStaffsInformation.size()>0){
			staffID = new ArrayList<String>();
			staffType = new ArrayList<String>();
			staffName = new ArrayList<String>();
			staffEmail = new ArrayList<String>();
			staffPhone = new ArrayList<String>();
			staffEmail = new ArrayList<String>();
			staffImage = new ArrayList<String>();
			staffPosition = new ArrayList<String>();
			for(int p=0;p<dealerStaffsInformation.size();p++){
				// This local variable hides the field of the same name, so staff rows do not
				// change the field used for the hours table.
				String type = dealerStaffsInformation.get(p).get("type");
				if(type!=null&&!TextUtils.isEmpty(type)&&!type.equalsIgnoreCase("null")){
					staffType.add(type);
					staffID.add(dealerStaffsInformation.get(p).get("id"));
					staffName.add(dealerStaffsInformation.get(p).get("name"));
					staffEmail.add(dealerStaffsInformation.get(p).get("email"));
					staffImage.add(dealerStaffsInformation.get(p).get("staffimage"));
					staffPhone.add(dealerStaffsInformation.get(p).get("phone"));
					staffPosition.add(dealerStaffsInformation.get(p).get("position"));
				}
			}
		}
		// Rendering reads only the fields set above, so it must run after all three tables are
		// loaded.
		initViews();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		// Any exception in this block ends rendering at that point. Sections already handled keep
		// their new state, and later sections keep whatever they showed before.
		try {
			// The team entry is made visible only when at least one staff row had a usable type.
			// Otherwise its visibility is left as it was.
			if(staffType!=null&&staffType.size()>0){
				team.setVisibility(View.VISIBLE);
				staffIDArray = new String[staffType.size()];
				staffTypeArray = new String[staffType.size()];
				staffNameArray = new String[staffType.size()];
				staffEmailArray = new String[staffType.size()];
				staffImageArray = new String[staffType.size()];
				staffPositionArray = new String[staffType.size()];
				staffPhoneArray = new String[staffType.size()];
				for(int k=0;k<staffType.size();k++){
					staffIDArray[k] = staffID.get(k);
					staffTypeArray[k] = staffType.get(k);
					staffNameArray[k] = staffName.get(k);
					staffEmailArray[k] = staffEmail.get(k);
					staffImageArray[k] = staffImage.get(k);
					staffPositionArray[k] = staffPosition.get(k);
					staffPhoneArray[k] = staffPhone.get(k);
					// Only non-empty image URLs are encoded and downloaded. Null or empty entries
					// pass through unchanged. The download key is the staff name, an underscore
					// and the id: name "Sales Desk" with id "12" gives "Sales Desk_12", saved as
					// "Sales Desk_12.png".
					if(!TextUtils.isEmpty(staffImageArray[k])){
						staffImageArray[k] = DealershipApplication.getEncodedURL(staffImageArray[k]);
						if(staffImageArray[k]!=null){
							// A cached thumbnail is deleted before it is downloaded again, so a
							// failed download leaves no old image behind. This is the path the
							// downloader saves to.
							File miImageFile = new File(DealershipApplication.STORAGE_ROOT_PATH+"/"+getResources().getString(R.string.app_name)+"/.imagecache/"+staffNameArray[k]+"_"+staffIDArray[k]+".png");
							if(miImageFile.exists()){
								miImageFile.delete();
							}
							// From Honeycomb on, execute() runs tasks one at a time on a shared
							// serial executor. THREAD_POOL_EXECUTOR lets several thumbnails
							// download at once. Older versions use plain execute(). Without a
							// connection, no download starts.
							if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
								if(DealershipApplication.isConnection(DealerInfo.this)){
									new DownloadImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,staffImageArray[k],staffNameArray[k]+"_"+staffIDArray[k]);	
								}
								
							}else{
								if(DealershipApplication.isConnection(DealerInfo.this)){
									new DownloadImageTask().execute(staffImageArray[k],staffNameArray[k]+"_"+staffIDArray[k]);
								}
							}
						}else{
							staffImageArray[k] = "";
						}

					}
				}
			}
			// Name, description and tagline share one rule. The view is shown with the text only
			// when the value is non-null, non-empty and not "null"; otherwise the view is gone.
			if(dealerName!=null){
				if(!TextUtils.isEmpty(dealerName)&&!dealerName.equalsIgnoreCase("null")){
					dealerNameText.setVisibility(View.VISIBLE);
					dealerNameText.setText(dealerName);
				}else{
					dealerNameText.setVisibility(View.GONE);
				}
			}else{
				dealerNameText.setVisibility(View.GONE);
			}

			// A usable address shows the map button and the address rows, then decides whether to
			// geocode. Cached coordinates are reused only when the cached address equals this one
			// ignoring case and both cached values are non-empty and not digits-only. Every other
			// case calls getLatLngPairFromAPI, including when no address is cached yet.
			if(dealerAddress!=null){
				if(!TextUtils.isEmpty(dealerAddress)&&!dealerAddress.equalsIgnoreCase("null")){
					location.setVisibility(View.VISIBLE);
					dealerAddressTitle.setVisibility(View.VISIBLE);
					dealerAddressText.setVisibility(View.VISIBLE);
					dealerAddressText.setText(dealerAddress);
					String prefAddress = DealershipApplication.getDealerAddress();
					if(prefAddress!=null){
						if(!prefAddress.equalsIgnoreCase(dealerAddress)){
							getLatLngPairFromAPI();
						}else{
							String latitude = DealershipApplication.getDealerLatitude();
							String longitude = DealershipApplication.getDelaerLongitude();
							if(latitude!=null&&longitude!=null){
								if(!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)){
									// Digits-only means no sign or decimal point. For example,
									// "12.5" and "-3.25" pass and are parsed, while a value such
									// as "0" sends either coordinate back to a fresh lookup.
									if(TextUtils.isDigitsOnly(latitude)||TextUtils.isDigitsOnly(longitude)){
										getLatLngPairFromAPI();
									}else{
										// A value that is not numeric makes parseDouble throw. The
										// catch at the end of initViews takes it, so every section
										// after this one is skipped.
										dealerLocation = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
									}
								}else{
									getLatLngPairFromAPI();
								}
							}else{
								getLatLngPairFromAPI();
							}
						}
					}else{
						getLatLngPairFromAPI();
					}
				}else{
					location.setVisibility(View.GONE);
					dealerAddressTitle.setVisibility(View.GONE);
					dealerAddressText.setVisibility(View.GONE);
				}
			}else{
				location.setVisibility(View.GONE);
				dealerAddressTitle.setVisibility(View.GONE);
				dealerAddressText.setVisibility(View.GONE);
			}
			if(dealerDiscription!=null){
				if(!TextUtils.isEmpty(dealerDiscription)&&!dealerDiscription.equalsIgnoreCase("null")){
					dealerDiscriptionText.setVisibility(View.VISIBLE);
					dealerDiscriptionText.setText(dealerDiscription);
				}else{
					dealerDiscriptionText.setVisibility(View.GONE);
				}
			}else{
				dealerDiscriptionText.setVisibility(View.GONE);
			}

			if(dealerTagline!=null){
				if(!TextUtils.isEmpty(dealerTagline)&&!dealerTagline.equalsIgnoreCase("null")){
					dealerTaglineText.setVisibility(View.VISIBLE);
					dealerTaglineText.setText(dealerTagline);
				}else{
					dealerTaglineText.setVisibility(View.GONE);
				}
			}else{
				dealerTaglineText.setVisibility(View.GONE);
			}


			// The roadside entry appears only for a number that is non-empty and is neither "null"
			// nor "0".
			if(roadsideAssistanceNo!=null){
				if((!TextUtils.isEmpty(roadsideAssistanceNo)&&!roadsideAssistanceNo.equalsIgnoreCase("null")&&!roadsideAssistanceNo.equalsIgnoreCase("0"))){
					roadside.setVisibility(View.VISIBLE);
				}else{
					roadside.setVisibility(View.GONE);
				}
			}else{
				roadside.setVisibility(View.GONE);
			}
			// Only whether the website row is visible depends on the value. The URL itself is read
			// when the button is tapped.
			if(website!=null){
				if((!TextUtils.isEmpty(website)&&!website.equalsIgnoreCase("null"))){
					dealerWebsiteLayout.setVisibility(View.VISIBLE);
				}else{
					dealerWebsiteLayout.setVisibility(View.GONE);
				}
			}else{
				dealerWebsiteLayout.setVisibility(View.GONE);
			}
			// The whole phone section is hidden when any of the three numbers is null, or when all
			// three are empty, all three are "null" or all three are "0". Mixed placeholders, such
			// as "", "null" and "0", reach the last branch: the section is shown while each row
			// inside it is hidden.
			if(salesNo!=null&&serviceNo!=null&&partsNo!=null){
				if(TextUtils.isEmpty(salesNo)&&TextUtils.isEmpty(serviceNo)&&TextUtils.isEmpty(partsNo)){
					phoneNoEntireLayout.setVisibility(View.GONE);
				}else if(salesNo.equalsIgnoreCase("null")&&serviceNo.equalsIgnoreCase("null")&&partsNo.equalsIgnoreCase("null")){
					phoneNoEntireLayout.setVisibility(View.GONE);
				}else if(salesNo.equalsIgnoreCase("0")&&serviceNo.equalsIgnoreCase("0")&&partsNo.equalsIgnoreCase("0")){
					phoneNoEntireLayout.setVisibility(View.GONE);
				}else{
					phoneNoEntireLayout.setVisibility(View.VISIBLE);
					if(salesNo!=null){
						if(!TextUtils.isEmpty(salesNo)&&!salesNo.equalsIgnoreCase("null")&&!salesNo.equalsIgnoreCase("0")){
							salesPhoneLayout.setVisibility(View.VISIBLE);
							// The button's label is the number itself, and onClick dials the same
							// field.
							btnSalesNo.setText(salesNo);
						}else{
							salesPhoneLayout.setVisibility(View.GONE);
						}
					}

					if(serviceNo!=null){
						if(!TextUtils.isEmpty(serviceNo)&&!serviceNo.equalsIgnoreCase("null")&&!serviceNo.equalsIgnoreCase("0")){
							servicePhoneLayout.setVisibility(View.VISIBLE);
							btnServiceNos.setText(serviceNo);
						}else{
							servicePhoneLayout.setVisibility(View.GONE);
						}
					}

					if(partsNo!=null){
						if(!TextUtils.isEmpty(partsNo)&&!partsNo.equalsIgnoreCase("null")&&!partsNo.equalsIgnoreCase("0")){
							partsPhoneLayout.setVisibility(View.VISIBLE);
							btnPartsNo.setText(partsNo);
						}else{
							partsPhoneLayout.setVisibility(View.GONE);
						}
					}
				}
			}else{
				phoneNoEntireLayout.setVisibility(View.GONE);
			}
			// Emails follow the phone rules, but "0" is not a placeholder here. A mix such as ""
			// and "null" shows the section with every button hidden. The buttons get no text, and
			// the address is read on click.
			if(salesEmail!=null&&serviceEmail!=null&&partsEmail!=null){
				if(TextUtils.isEmpty(salesEmail)&&TextUtils.isEmpty(serviceEmail)&&TextUtils.isEmpty(partsEmail)){
					emailEntireLayout.setVisibility(View.GONE);
				}else if(salesEmail.equalsIgnoreCase("null")&&serviceEmail.equalsIgnoreCase("null")&&partsEmail.equalsIgnoreCase("null")){
					emailEntireLayout.setVisibility(View.GONE);
				}else{
					emailEntireLayout.setVisibility(View.VISIBLE);
					if(salesEmail!=null){
						if(!TextUtils.isEmpty(salesEmail)&&!salesEmail.equalsIgnoreCase("null")){
							btnSales.setVisibility(View.VISIBLE);
						}else{
							btnSales.setVisibility(View.GONE);
						}
					}

					if(serviceEmail!=null){
						if(!TextUtils.isEmpty(serviceEmail)&&!serviceEmail.equalsIgnoreCase("null")){
							btnService.setVisibility(View.VISIBLE);
						}else{
							btnService.setVisibility(View.GONE);
						}
					}

					if(partsEmail!=null){
						if(!TextUtils.isEmpty(partsEmail)&&!partsEmail.equalsIgnoreCase("null")){
							btnParts.setVisibility(View.VISIBLE);
						}else{
							btnParts.setVisibility(View.GONE);
						}
					}
				}
			}else{
				emailEntireLayout.setVisibility(View.GONE);
			}
			// Hours appear only when all seven days are non-null, and are hidden again if all
			// seven are empty. Otherwise every day's text is set, so a single empty day shows as
			// blank, and the text "null" is not filtered here.
			if(salesOppSunday!=null&&salesOppMonday!=null&&salesOppTuesday!=null&&salesOppWednesday!=null&&salesOppThursday!=null&&salesOppFriday!=null&&salesOppSaturday!=null){
				salesHourEntireView.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(salesOppSunday)&&TextUtils.isEmpty(salesOppMonday)&&TextUtils.isEmpty(salesOppTuesday)&&TextUtils.isEmpty(salesOppWednesday)&&TextUtils.isEmpty(salesOppThursday)&&TextUtils.isEmpty(salesOppFriday)&&TextUtils.isEmpty(salesOppSaturday)){
					salesHourEntireView.setVisibility(View.GONE);
				}else{
					salesHourSunday.setText(salesOppSunday);
					salesHourMonday.setText(salesOppMonday);
					salesHourTuesday.setText(salesOppTuesday);
					salesHourWednesday.setText(salesOppWednesday);
					salesHourThursday.setText(salesOppThursday);
					salesHourFriday.setText(salesOppFriday);
					salesHourSaturday.setText(salesOppSaturday);
				}
			}else{
				salesHourEntireView.setVisibility(View.GONE);
			}
			if(serviceOppSunday!=null&&serviceOppMonday!=null&&serviceOppTuesday!=null&&serviceOppWenesday!=null&&serviceOppThursday!=null&&serviceOppFriday!=null&&serviceOppSaturday!=null){
				serviceHourEntireView.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(serviceOppSunday)&&TextUtils.isEmpty(serviceOppMonday)&&TextUtils.isEmpty(serviceOppTuesday)&&TextUtils.isEmpty(serviceOppWenesday)&&TextUtils.isEmpty(serviceOppThursday)&&TextUtils.isEmpty(serviceOppFriday)&&TextUtils.isEmpty(serviceOppSaturday)){
					serviceHourEntireView.setVisibility(View.GONE);
				}else{
					serviceHourSunday.setText(serviceOppSunday);
					serviceHourMonday.setText(serviceOppMonday);
					serviceHourTuesday.setText(serviceOppTuesday);
					serviceHourWednesday.setText(serviceOppWenesday);
					serviceHourThursday.setText(serviceOppThursday);
					serviceHourFriday.setText(serviceOppFriday);
					serviceHourSaturday.setText(serviceOppSaturday);
				}
			}else{
				serviceHourEntireView.setVisibility(View.GONE);
			}
			if(partsOppSunday!=null&&partsOppMonday!=null&&partsOppTuesday!=null&&partsOppWednesday!=null&&partsOppThursday!=null&&partsOppFriday!=null&&partsOppSaturday!=null){
				partsHourEntireView.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(partsOppSunday)&&TextUtils.isEmpty(partsOppMonday)&&TextUtils.isEmpty(partsOppTuesday)&&TextUtils.isEmpty(partsOppWednesday)&&TextUtils.isEmpty(partsOppThursday)&&TextUtils.isEmpty(partsOppFriday)&&TextUtils.isEmpty(partsOppSaturday)){
					partsHourEntireView.setVisibility(View.GONE);
				}else{
					partsHourSunday.setText(partsOppSunday);
					partsHourMonday.setText(partsOppMonday);
					partsHourTuesday.setText(partsOppTuesday);
					partsHourWednesday.setText(partsOppWednesday);
					partsHourThursday.setText(partsOppThursday);
					partsHourFriday.setText(partsOppFriday);
					partsHourSaturday.setText(partsOppSaturday);	
				}
			}else{
				partsHourEntireView.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	@SuppressWarnings("deprecation")
	private void getLatLngPairFromAPI(){
		try{
			String mapKey = getResources().getString(R.string.updated_map_api_key);
			String miApi = getResources().getString(R.string.location_address)+ URLEncoder.encode(dealerAddress, "utf-8") +"&key="+URLEncoder.encode(mapKey, "utf-8")+"&sensor=false";
			if(DealershipApplication.isConnection(DealerInfo.this)){
				Log.d("Latitude ==>", new JSONReader(DealerInfo.this, DealerInfo.this, miApi, "results",false).toString());
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// RESULT_OK tells the calling screen to close as well, the same way this screen reacts to
		// a request-111 child.
		case R.id.home:
			DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.home_clicked));
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.team:
			// The seven arrays share indices, so entry k of each describes one staff member.
			// Request code 111 lets a RESULT_OK from the team screen close this one too.
			Intent team = new Intent(getBaseContext(), DealerTeam.class);
			team.putExtra("staff_ids", staffIDArray);
			team.putExtra("staff_type", staffTypeArray);
			team.putExtra("staff_name", staffNameArray);
			team.putExtra("staff_email", staffEmailArray);
			team.putExtra("staff_phone", staffPhoneArray);
			team.putExtra("staff_position", staffPositionArray);
			team.putExtra("staff_image", staffImageArray);
			startActivityForResult(team, 111);
			break;
		case R.id.roadside:
			Intent miInent = new Intent(getBaseContext(), DealerRoadside.class);
			// The description is attached only when it is usable. The number is always attached,
			// even when null.
			if(roadsideAssistanceDescription!=null&&(!TextUtils.isEmpty(roadsideAssistanceDescription)&&!roadsideAssistanceDescription.equalsIgnoreCase("null"))){
				miInent.putExtra("roadsidedescription", roadsideAssistanceDescription);
			}
			miInent.putExtra("roadsideno", roadsideAssistanceNo);
			startActivityForResult(miInent, 111);
			break;
		case R.id.dealerLocation:
			// Needs both checkAppInstalledOrNot and isServicesConnected to be true, then a
			// connection. Failing the first check shows the Play services alert, and failing the
			// connection shows a toast.
			if(DealershipApplication.checkAppInstalledOrNot(DealerInfo.this)&&DealershipApplication.isServicesConnected(DealerInfo.this)){
				if(DealershipApplication.isConnection(DealerInfo.this)){
					Intent location = new Intent(getBaseContext(), DealerLocation.class);
					if(dealerName!=null){
						location.putExtra("dealername", dealerName);
					}
					if(dealerAddress!=null){
						location.putExtra("dealeraddress", dealerAddress);
					}
					// For four specific API database names, fixed coordinates replace any cached
					// or geocoded location. For other names, dealerLocation comes from the cache
					// or from getResponse.
					String dbname = DealershipApplication.getAPIDatabaseName();
					if(dbname.equals("amatoautogroupford")){
						dealerLocation = new LatLng(42.850626, -88.335544);
					}else if(dbname.equals("amatoautogroupnissan")){
						dealerLocation = new LatLng(43.112134, -87.915839);
					}else if(dbname.equals("amatoautogrouphyundai")){
						dealerLocation = new LatLng(43.168898, -88.005738);
					}else if(dbname.equals("amatogroupmitsubishi")){
						dealerLocation = new LatLng(43.170309, -88.003541);
					}
					// Geocoding is asynchronous, so a tap before getResponse arrives can leave
					// dealerLocation null. DealerLocation then starts without the
					// "dealer_location" bundle of "lat" and "lng" doubles.
					if(dealerLocation!=null){
						Bundle locationBundle = new Bundle();
						locationBundle.putDouble("lat", dealerLocation.latitude);
						locationBundle.putDouble("lng", dealerLocation.longitude);
						location.putExtra("dealer_location", locationBundle);
					}
					startActivityForResult(location, 111);
				}else{
					new DoToast(getBaseContext(), getResources().getString(R.string.no_internet));
				}
			}else{
				new LogMessage().playServiceAlert(DealerInfo.this, getResources().getString(R.string.google_play_error),getResources().getString(R.string.google_play_error_two));
			}
			break;
		case R.id.website:
			if(DealershipApplication.isConnection(DealerInfo.this)){
				// MyWebView receives the stored website string, the source tag "info" and a title
				// from resources. The screen closes if it returns RESULT_OK under request 111.
				Intent website = new Intent(getBaseContext(), MyWebView.class);
				website.putExtra("from", "info");
				website.putExtra("website", this.website);
				website.putExtra("title",getResources().getString(R.string.dealer_website_title));
				startActivityForResult(website, 111);
			}else{
				new DoToast(getBaseContext(), getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.sales_No:
			// ACTION_CALL places the call directly, without waiting in the dialer, and only when
			// checkSimCardStatus reports a usable SIM. The URI is "tel:" followed by the stored
			// number, for example "tel:5551234".
			if(DealershipApplication.checkSimCardStatus(DealerInfo.this)){
				Intent callIntent = new Intent(Intent.ACTION_CALL);           
				callIntent.setData(Uri.parse("tel:"+salesNo));        
				startActivity(callIntent);
			}else{
				new DoToast(DealerInfo.this, getResources().getString(R.string.no_sim));
			}
			break;
		case R.id.service_No:
			if(DealershipApplication.checkSimCardStatus(DealerInfo.this)){
				Intent callIntent = new Intent(Intent.ACTION_CALL);           
				callIntent.setData(Uri.parse("tel:"+serviceNo));        
				startActivity(callIntent);
			}else{
				new DoToast(DealerInfo.this, getResources().getString(R.string.no_sim));
			}
			break;
		case R.id.parts_no:
			if(DealershipApplication.checkSimCardStatus(DealerInfo.this)){
				Intent callIntent = new Intent(Intent.ACTION_CALL);           
				callIntent.setData(Uri.parse("tel:"+partsNo));        
				startActivity(callIntent);
			}else{
				new DoToast(DealerInfo.this, getResources().getString(R.string.no_sim));
			}
			break;
		case R.id.sales_email:
			if(DealershipApplication.isConnection(DealerInfo.this)){
				// The second setType replaces the first, so the intent goes out typed
				// "message/rfc822" with an empty subject and body. The chooser uses request code
				// 2, which onActivityResult ignores.
				Intent intent = new Intent(Intent.ACTION_SEND);     
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { salesEmail });
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.setType("message/rfc822");
				startActivityForResult(Intent.createChooser(intent, ""), 2);
			}else{
				new DoToast(getBaseContext(), getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.service_email:
			if(DealershipApplication.isConnection(DealerInfo.this)){
				Intent intent = new Intent(Intent.ACTION_SEND);      
				intent.setType("plain/text");      
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { serviceEmail });
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.setType("message/rfc822");
				// Request code 1 differs from the other two email buttons but is equally ignored
				// by onActivityResult.
				startActivityForResult(Intent.createChooser(intent, ""), 1);
			}else{
				new DoToast(getBaseContext(), getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.parts_email:
			if(DealershipApplication.isConnection(DealerInfo.this)){
				Intent intent = new Intent(Intent.ACTION_SEND);     
				intent.setType("plain/text");
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { partsEmail });
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.setType("message/rfc822");
				startActivityForResult(Intent.createChooser(intent, ""), 2);
			}else{
				new DoToast(getBaseContext(), getResources().getString(R.string.no_internet));
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 111 with RESULT_OK closes this screen and passes RESULT_OK up. A chain of
		// screens can unwind this way back to the caller. Cancels and the email chooser results
		// are ignored.
		if(requestCode == 111){
			if(resultCode == RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * Builds a dialog that cannot be cancelled by back or an outside tap. Its positive button
	 * opens the system location source settings, and its negative button dismisses it.
	 */
	private void showGPSDisabledAlertToUser(){
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getResources().getString(R.string.gps_disabled)).setMessage(getResources().getString(R.string.gps_alert));
		alertDialogBuilder.setCancelable(false).setPositiveButton("Enable GPS",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				Intent callGPSSettingIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(callGPSSettingIntent);
			}
		});
		alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int id){
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
		// The message view exists only after show(), so centering the text must come after the
		// dialog is displayed.
		TextView textView = (TextView) alert.findViewById(android.R.id.message);
		textView.setGravity(Gravity.CENTER);
	}

	@Override
	public void getServerResponse(String result) {
		// A null or empty response is ignored, and the screen keeps the data from the cached pass.
		if(result!=null&&!TextUtils.isEmpty(result)){
			// The reply is written into the local tables first, because checkDataAndInitViews
			// reads only the database, never this string.
			new InsertBasicDetails().parseServerReponse(result);
			// The reload is posted through a Handler on the calling thread's looper and runs 1000
			// ms later. It re-reads all three tables and renders again. That can start new
			// thumbnail downloads and, if the address changed, another geocoding request.
			new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						checkDataAndInitViews();
					}
				}, 1000);
		}
	}


	@Override
	protected void onDestroy() {
		// Analytics events are cleared both on back press and on destroy, so either way of leaving
		// the screen closes them.
		DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		DealershipApplication.clearAnalyticEvnets();
		super.onBackPressed();
	}

	/**
	 * Takes two parameters: index 0 is the image URL and index 1 is the file name without
	 * extension. Both are kept in fields for saving after the download.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		String imageName,imageURL;
		@Override
		protected Bitmap doInBackground(String... urls) {
			// A bad URL, a network error or data that cannot be decoded yields null.
			// saveImageInSDCard then writes nothing.
			imageURL = urls[0];
			imageName = urls[1];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(imageURL).openStream();
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bitmap;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			saveImageInSDCard(result);
		}
		public void saveImageInSDCard(Bitmap result) {
			if(result!=null){
				String state = Environment.getExternalStorageState();
				// Writes only when external storage is mounted. It creates the .imagecache folder
				// under STORAGE_ROOT_PATH and the app name when the folder is missing, and removes
				// any older file of the same name.
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File myDir = new File(DealershipApplication.STORAGE_ROOT_PATH+"/"+getResources().getString(R.string.app_name)+"/.imagecache/");
					if(!myDir.exists()){
						myDir.mkdirs();
					}
					File file = new File(myDir, imageName+".png");
					if (file.exists()){
						file.delete();
					}
					try{Bitmap finalBitmap;
					FileOutputStream out = new FileOutputStream(file);
					int width = result.getWidth();
					int height = result.getHeight();
					// Both sides must exceed 80 pixels to be scaled, and the result is exactly
					// 80x80 with aspect ignored. For example, 200x100 becomes 80x80, while 200x60
					// is saved as is.
					if(width>80&&height>80){
						finalBitmap = Bitmap.createScaledBitmap(result, 80, 80, true);
					}else{
						finalBitmap = result;
					}
					// PNG is lossless, so the quality value 100 has no effect on the output.
					finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					}catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
		}
	}




	@Override
	public void getResponse(JSONArray result) {
		try{
			if(result!=null&&result.length()>0){
				JSONObject jb = result.getJSONObject(0);
				if(jb.has("geometry")){
					JSONObject geometry = jb.getJSONObject("geometry");
					if(geometry!=null&&geometry.length()>0){
						JSONObject latLng = geometry.getJSONObject("location");
						String latitude = latLng.getString("lat");
						String longitude = latLng.getString("lng");
						// JSON numbers come back through getString as text such as "12.5". A value
						// with no sign or decimal point, such as "0", is rejected, and nothing is
						// stored.
						if(latitude!=null&&longitude!=null&&!TextUtils.isEmpty(latitude)&&!TextUtils.isEmpty(longitude)&&!TextUtils.isDigitsOnly(latitude)&&!TextUtils.isDigitsOnly(longitude)){
							dealerLocation = new LatLng(Double.parseDouble(latitude),Double.parseDouble(longitude));
							DealershipApplication.setDealerAddress(dealerAddress);
							DealershipApplication.setDealerLatitude(latitude);
							DealershipApplication.setDealerLongitude(longitude);
						}
					}
				}
			}
		}catch(JSONException ex){
			ex.printStackTrace();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
