/*
 * Shows one inventory vehicle. A swipeable photo carousel and the summary fields come from the
 * JSON in the launching intent's "data" extra. The trim, drive, engine and other detail rows are
 * filled later, when the CallAPI lookup for the stock number reaches onTaskFinished and then
 * processResult. Swipes and the arrow buttons share the swiped index and count, which keep the
 * flipper position and the arrow visibility in step, and the zoom button reads the image at that
 * same index. Request-info and test-drive clicks send CallAPI requests only when a user id is
 * stored in the preferences; otherwise they offer to create a profile.
 */
package com.inventory;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.velverex.UserProfile;
import com.widget.CallAPI;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.ImageLoader;
import com.widget.NumFormats;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own fling listener for detector, its own click listener for every button it
 * wires, and its own CallAPI callback, so every reply from every request started here arrives in
 * onTaskFinished.
 */
public class InventoryCarDetails extends Activity implements
		GestureDetector.OnGestureListener, View.OnClickListener, CallAPI.CallAPIFinishedListener {

	private static final String TAG = "Inventory Cars Details:::";
	private ExceptionHandler miCrashHandler;

	private TextView title;
	private TextView carPrice;
	private TextView carColor;
	private TextView carMileage;
	private TextView carStockid;
	private TextView carVin;
	private TextView details;
	private Button callSeller;
	private Button requestInfo;
	private ImageView left;
	private ImageView zoom;
	private ImageView right;
	private Button home;
	private DatabaseHelper dataHelper;
	private Cursor userCursor;
	private SQLiteDatabase database;
	/**
	 * Listing JSON parsed from the "data" extra. It stays null when that extra is absent and is
	 * read again later by the zoom, request-info and test-drive handlers.
	 */
	private JSONObject jb;
	/**
	 * Parsed from jb's "imageaddresses" string. Each element adds exactly one flipper child, so an
	 * index into this array matches the flipper child shown at the same swiped value.
	 */
	private JSONArray jbImage;
	private Button back;
	private Button general_imageup;
	private Button general_imagedown;
	private Button detail_imageup;
	private Button detail_imagedown;
	private ViewFlipper flipper;
	private GestureDetector detector;
	private SharedPreferences myPrefs;
	private String userId;
	private NumFormats numFormat;
	private RelativeLayout header;
	private Intent intent;
	private ImageLoader imageLoader;
	private String data;
	private String stockNo;
	private String images = "";
	/**
	 * Holds the last URL handed to addImageView, including the bundled placeholder URI; the zoom
	 * handler falls back to it.
	 */
	private String commonImageURL;
	/**
	 * Length of the image array, 0 when the placeholder alone is shown; moveNext treats count - 1
	 * as the last index.
	 */
	private int count = 0;

	private TextView trim;
	private TextView interiorcolor;
	private TextView drive;
	private TextView enginesize;
	private TextView transmission;
	private TextView door;
	private TextView body;

	private LinearLayout trimLayout;
	private LinearLayout interiorLayout;
	private LinearLayout driveLayout;
	private LinearLayout engineSizeLayout;
	private LinearLayout transmissionLayout;
	private LinearLayout doorLayout;
	private LinearLayout bodyLayout;
	private LinearLayout price_layout;
	private LinearLayout deailInfoView;
	private LinearLayout generalInfoView;
	private LinearLayout btnCallSellerView;

	private Button scheduleInfo;

	// Expand/collapse state of the general and detail sections
	private static int gen_info;
	/**
	 * Both flags are static, so the toggle state outlives a single screen and is shared by later
	 * instances in the same process. A value of 0 means the next click expands the section, and 1
	 * means it collapses it.
	 */
	private static int data_info = 0;

	private String strTrim;
	private String strInteriorColor;
	private String strDrive;
	private String strEngineSize;
	private String strTransmisson;
	private String strDoor;
	private String strBody;
	private String strDetails;

	private String SCREEN_NAME;
	private DealershipApplication application;

	/**
	 * Request code used when showPopUp starts UserProfile.
	 */
	static final int USER_PROFILE_CREATION = 102;

	/**
	 * Zero-based index of the flipper child on screen. Only moveNext and movePrevious change it,
	 * and only when they actually flip.
	 */
	private int swiped = 0;
	private RelativeLayout detailButtonView;
	private RelativeLayout generalButtonView;
	/**
	 * Sales number looked up from DatabaseHelper; it decides whether the Call Seller row appears
	 * and is the number dialed.
	 */
	private String callSellerContactNo;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.inventory_car_details);
		intitViews();
	}

	/**
	 * Looks up and wires views, sends the stock-number lookup, then builds the gallery and summary
	 * from the "data" extra. The lookup is sent before the extra is parsed. Whenever its reply
	 * arrives, processResult only touches the detail rows and detailButtonView, which this method
	 * never sets, so the two paths do not overwrite each other.
	 */
	private void intitViews() {
		SCREEN_NAME = getResources().getString(
				R.string.inventory_details_screen);
		DealershipApplication.startAnalysticsEvents(SCREEN_NAME);
		application = (DealershipApplication) getApplicationContext();
		imageLoader = new ImageLoader(getApplicationContext());
		numFormat = new NumFormats();
		miCrashHandler = new ExceptionHandler(this);
		// Replaces the process-wide default handler for uncaught exceptions on every thread, not
		// just this screen's.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);

		database = DealershipApplication.openDb(this);
		dataHelper = DealershipApplication.getDatabaseHelper(this);

		header = (RelativeLayout) findViewById(R.id.mainheader);

		title = (TextView) findViewById(R.id.title);

		general_imageup = (Button) findViewById(R.id.general_image_up);
		general_imageup.setBackgroundResource(R.drawable.uparrow);

		general_imagedown = (Button) findViewById(R.id.general_image_down);
		general_imagedown.setBackgroundResource(R.drawable.downarrow);
		general_imagedown.setVisibility(View.VISIBLE);

		detail_imageup = (Button) findViewById(R.id.detail_image_up);
		detail_imageup.setBackgroundResource(R.drawable.uparrow);

		detail_imagedown = (Button) findViewById(R.id.detail_image_down);
		detail_imagedown.setBackgroundResource(R.drawable.downarrow);
		detail_imagedown.setVisibility(View.VISIBLE);

		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);

		trim = (TextView) findViewById(R.id.trim);
		interiorcolor = (TextView) findViewById(R.id.interior_color);
		drive = (TextView) findViewById(R.id.drive);
		enginesize = (TextView) findViewById(R.id.enginesize);
		transmission = (TextView) findViewById(R.id.transmission);
		door = (TextView) findViewById(R.id.door);
		body = (TextView) findViewById(R.id.body);
		details = (TextView) findViewById(R.id.details);

		trimLayout = (LinearLayout) findViewById(R.id.trimlayout);
		interiorLayout = (LinearLayout) findViewById(R.id.interior_colorlayout);
		driveLayout = (LinearLayout) findViewById(R.id.drive_layout);
		engineSizeLayout = (LinearLayout) findViewById(R.id.enginesize_layout);
		transmissionLayout = (LinearLayout) findViewById(R.id.transmissionlayout);
		doorLayout = (LinearLayout) findViewById(R.id.door_layout);
		bodyLayout = (LinearLayout) findViewById(R.id.body_layout);
		price_layout = (LinearLayout) findViewById(R.id.price_layout);
		generalInfoView = (LinearLayout) findViewById(R.id.general_info);
		deailInfoView = (LinearLayout) findViewById(R.id.detail_info);
		scheduleInfo = (Button) findViewById(R.id.scheduleInfo);
		scheduleInfo.setOnClickListener(this);

		intent = getIntent();
		generalButtonView = (RelativeLayout) findViewById(R.id.general_layout);
		detailButtonView = (RelativeLayout) findViewById(R.id.details_layout);
		btnCallSellerView  = (LinearLayout) findViewById(R.id.call_seller_view);
		
		general_imageup.setOnClickListener(this);
		general_imagedown.setOnClickListener(this);
		generalButtonView.setOnClickListener(this);
		detailButtonView.setOnClickListener(this);

		detail_imagedown.setOnClickListener(this);
		detail_imageup.setOnClickListener(this);

		back.setOnClickListener(this);
		home = (Button) findViewById(R.id.home);
		home.setVisibility(View.VISIBLE);
		home.setOnClickListener(this);

		header.setBackgroundResource(R.drawable.top_bg_inv);
		application.changeTypeface(title);

		// user id
		myPrefs = getSharedPreferences(((DealershipApplication) getApplication()).getPreferenceName(),
						MODE_PRIVATE);
		// Read once here for setup; the request-info and test-drive handlers read it again at
		// click time, so a profile created in the meantime is picked up.
		userId = myPrefs.getString("user_id", null);

		// The activity is the listener, and onTouchEvent forwards raw touches here so that onFling
		// can turn swipes into page changes.
		detector = new GestureDetector(this);

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		flipper.setDrawingCacheEnabled(true);
		flipper.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

		carPrice = (TextView) findViewById(R.id.price);
		carColor = (TextView) findViewById(R.id.color);
		carMileage = (TextView) findViewById(R.id.mileage);
		carStockid = (TextView) findViewById(R.id.stockId);
		carVin = (TextView) findViewById(R.id.vin);
		callSeller = (Button) findViewById(R.id.callSeller);
		requestInfo = (Button) findViewById(R.id.requestInfo);

		left = (ImageView) findViewById(R.id.leftArrow);
		right = (ImageView) findViewById(R.id.rightArrow);
		zoom = (ImageView) findViewById(R.id.zoom);

		// The carousel starts at index 0, so there is nothing to go back to yet.
		left.setVisibility(View.GONE);
		
		JSONObject jObjectData = new JSONObject();
		stockNo = intent.getStringExtra("stockNo");
		try {

			// Asks the server for the full record of this stock number; the reply returns through
			// onTaskFinished.
			jObjectData.put("webservice", "GetInventoryByStockValue");
			jObjectData.put("StockNo", stockNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new CallAPI(InventoryCarDetails.this, this).execute(jObjectData
				.toString());

		// Without this extra the flipper gets no images, jb stays null, and the summary views keep
		// their layout defaults.
		if (intent.hasExtra("data")) {
			data = intent.getStringExtra("data");

			try {
				jb = new JSONObject(data);

				// The image list arrives as a JSON array encoded inside a string, and each element
				// is again a JSON object in string form, so both levels are parsed separately.
				images = jb.getString("imageaddresses");
				jbImage = new JSONArray(images);
				count = jbImage.length();

				// With an empty array a single bundled placeholder is shown and the right arrow
				// hidden. Because count stays 0, moveNext's check (-1 > 0) never flips.
				if (count == 0) {
					commonImageURL = "android.resource://"
							+ getPackageName()
							+ "/drawable/inventory_detail.png";
					flipper.addView(addImageView(commonImageURL));
					right.setVisibility(View.GONE);

				} else {
					// An imageURL that comes back as the text "null" is swapped for the bundled
					// placeholder. Like the empty case, that branch also hides the right arrow.
					// Every branch adds one view, which keeps the indices aligned with jbImage for
					// zoom.
					for (int i = 0; i < jbImage.length(); i++) {
						JSONObject jImage = new JSONObject(
								jbImage.getString(i));

						commonImageURL = jImage.getString("imageURL");

						if (commonImageURL == null) {
							commonImageURL = "android.resource://"
									+ getPackageName()
									+ "/drawable/inventory_detail.png";
							flipper.addView(addImageView(commonImageURL));
							right.setVisibility(View.GONE);
						} else if (!commonImageURL.equalsIgnoreCase("null")) {
							flipper.addView(addImageView(commonImageURL));
						} else {
							commonImageURL = "android.resource://"
									+ getPackageName()
									+ "/drawable/inventory_detail.png";
							flipper.addView(addImageView(commonImageURL));
							right.setVisibility(View.GONE);

						}
					}

				}

				if (count == 1) {
					right.setVisibility(View.GONE);
				}

				// Commas are stripped before reformatting, so both "12,500" and "12500" reach
				// numberWithCommas as "12500". A price that formats to "$0" hides the whole price
				// row.
				String price = "$" + numFormat.numberWithCommas(jb.getString("list").replace(",", "").trim());

				if (price.equalsIgnoreCase("$0") && price.length() > 1) {
					price_layout.setVisibility(View.GONE);
				} else {
					price_layout.setVisibility(View.VISIBLE);
					carPrice.setVisibility(View.VISIBLE);
					if (jb.getString("list") != null) {
						carPrice.setText("$"+ numFormat.numberWithCommas(jb.getString("list").replace(",", "").trim()));
					}
				}

				String carmil = jb.getString("miles");
				// Mileage is shown only when the value is neither "0" nor empty; color and VIN
				// below follow the same rule.
				if (!carmil.equalsIgnoreCase("0") && !carmil.isEmpty()) {
					carMileage.setVisibility(View.VISIBLE);
					carMileage.setText(getResources().getString(R.string.mileage_inv)+ " : "
									+ numFormat.numberWithCommas(jb.getString("miles").replace(",", "").trim()));
				}
				else {
					carMileage.setVisibility(View.GONE);
				}

				carStockid.setText(getResources().getString(R.string.stock_id)
						+ " : " + jb.getString("stock_number"));
				
				String color = jb.getString("color");
				if (!color.equalsIgnoreCase("0") && !color.isEmpty()) {
					carColor.setVisibility(View.VISIBLE);
					carColor.setText(getResources().getString(R.string.color) + " : "
							+ jb.getString("color"));
				}
				else {
					carColor.setVisibility(View.GONE);
				}

				
				String vin = jb.getString("vin");
				if(vin.equalsIgnoreCase("0") || vin.isEmpty()) {
					carVin.setVisibility(View.GONE);
				}
				else {
					carVin.setVisibility(View.VISIBLE);					
					carVin.setText(getResources().getString(R.string.vin_inv)
							+ " : " + jb.getString("vin"));	
				}			

				// The title is "year make model". The year and two spaces take 6 characters, so a
				// make and model of 19 or more characters together reach the 25-character limit,
				// and the inv_title_text size is applied in pixels. The text itself is set either
				// way on the next line.
				String invtitle = jb.getString("year") + " "+ jb.getString("c_make") + " "+ jb.getString("s_model");
				if (invtitle.length() >= 25) {
					title.setText(invtitle);
					title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.inv_title_text));
				}
				title.setText(jb.getString("year") + " "+ jb.getString("c_make") + " "+ jb.getString("s_model"));

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		
	// The Call Seller row appears only for a non-empty number that is not the text "null"; the
	// callSeller click dials this same value.
	callSellerContactNo = DatabaseHelper.getDetailBasedOnTable("sales_no");
	if(callSellerContactNo != null){
		if(!TextUtils.isEmpty(callSellerContactNo) && !callSellerContactNo.equalsIgnoreCase("null")){
			btnCallSellerView.setVisibility(View.VISIBLE);	
		}else{
			btnCallSellerView.setVisibility(View.GONE);
		}
	}else{
		btnCallSellerView.setVisibility(View.GONE);
	}

		callSeller.setOnClickListener(this);
		requestInfo.setOnClickListener(this);
		left.setOnClickListener(this);
		right.setOnClickListener(this);
		zoom.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Restarts analytics tracking every time the screen becomes visible again, not only on
		// first creation.
		DealershipApplication.startAnalysticsEvents();
	}

	/**
	 * Fills the detail rows from the first element of the reply's "inventory" array, hiding each
	 * row whose string is empty. A reply with no such array, an empty array, or a missing key
	 * throws and is only logged. On a missing key, the rows before that key are already updated
	 * and the later ones are left as they were.
	 */
	public void processResult(String result) {
		try {
			JSONObject response = new JSONObject(result);

			JSONArray jbArray = response.getJSONArray("inventory");

			JSONObject jb = jbArray.getJSONObject(0);

			strTrim = jb.getString("Trim");
			if (strTrim.isEmpty()) {
				trimLayout.setVisibility(View.GONE);
			} else {
				trimLayout.setVisibility(View.VISIBLE);
				trim.setText(strTrim);
			}

			strInteriorColor = jb.getString("Interiorcolor");
			if (strInteriorColor.isEmpty()) {
				interiorLayout.setVisibility(View.GONE);
			} else {
				interiorLayout.setVisibility(View.VISIBLE);
				interiorcolor.setText(strInteriorColor);
			}

			strDrive = jb.getString("Drive");
			if (strDrive.isEmpty()) {
				driveLayout.setVisibility(View.GONE);
			} else {
				driveLayout.setVisibility(View.VISIBLE);
				drive.setText(strDrive);
			}

			strEngineSize = jb.getString("EngineSize");
			if (strEngineSize.isEmpty()) {
				engineSizeLayout.setVisibility(View.GONE);
			} else {
				engineSizeLayout.setVisibility(View.VISIBLE);
				enginesize.setText(strEngineSize);
			}

			strTransmisson = jb.getString("Transmission");
			if (strTransmisson.isEmpty()) {
				transmissionLayout.setVisibility(View.GONE);
			} else {
				transmissionLayout.setVisibility(View.VISIBLE);
				transmission.setText(strTransmisson);
			}

			strDoor = jb.getString("Doors");
			if (strDoor.isEmpty()) {
				doorLayout.setVisibility(View.GONE);
			} else {
				doorLayout.setVisibility(View.VISIBLE);
				door.setText(strDoor);
			}

			strBody = jb.getString("BodyType");
			if (strBody.isEmpty()) {
				bodyLayout.setVisibility(View.GONE);
			} else {
				bodyLayout.setVisibility(View.VISIBLE);
				body.setText(strBody);
			}

			// "Details" controls the whole expandable detail header, not just its text. An empty
			// value or the text "null" hides that header.
			strDetails = jb.getString("Details");
			if(strDetails != null){
				if(!TextUtils.isEmpty(strDetails)){
					if(!"null".equalsIgnoreCase(strDetails)){
						detailButtonView.setVisibility(View.VISIBLE);
						details.setText(strDetails);	
					}else{
						detailButtonView.setVisibility(View.GONE);
					}	
				}else{
					detailButtonView.setVisibility(View.GONE);
				}
			} else {
				detailButtonView.setVisibility(View.GONE);
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Non-cancelable prompt. The argument becomes the message, and the title is always the welcome
	 * string. "Create now" opens UserProfile with view=inventory under USER_PROFILE_CREATION.
	 */
	private void showPopUp(String title) {

		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(getResources().getString(R.string.welcome));
		helpBuilder.setCancelable(false);
		helpBuilder.setMessage(title);

		helpBuilder.setPositiveButton(
				getResources().getString(R.string.create_now),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getBaseContext(),

						UserProfile.class);
						intent.putExtra("view", "inventory");
						startActivityForResult(intent, USER_PROFILE_CREATION);

					}
				});

		helpBuilder.setNegativeButton(getResources()
				.getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});

		// Remember, create doesn't show the dialog
		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();

	}

	/**
	 * Shown as soon as the test-drive request is dispatched, without waiting for the server's
	 * reply.
	 */
	private void showThankyou() {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(getResources().getString(R.string.thankyou));
		helpBuilder.setCancelable(false);
		helpBuilder.setMessage(getResources().getString(
				R.string.inventory_thankyou));

		helpBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});

		// Remember, create doesn't show the dialog
		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();

	}

	/**
	 * Shown right after the request-info call is dispatched, independent of its reply.
	 */
	private void showThankyouRequestInfo() {
		AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
		helpBuilder.setTitle(getResources().getString(R.string.thankyou));
		helpBuilder.setCancelable(false);
		helpBuilder.setMessage(getResources().getString(
				R.string.thankyou_requestinfo));

		helpBuilder.setPositiveButton(getResources().getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();

					}
				});

		// Remember, create doesn't show the dialog
		AlertDialog helpDialog = helpBuilder.create();
		helpDialog.show();

	}

	/**
	 * Builds one carousel page. ImageLoader shows the bundled inventory_detail drawable until the
	 * URL loads. Each call resets zoom visibility, so after the loop it reflects only the last URL
	 * added: visible if that URL contains "http", hidden for the bundled placeholder URI.
	 */
	private View addImageView(String url) {

		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(R.drawable.shape_img_bg);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setPadding(8, 8, 8, 8);

		if (url.length() == 0) {
			zoom.setVisibility(View.GONE);
		}

		zoom.setVisibility(View.VISIBLE);
		if (!url.contains("http")) {
			zoom.setVisibility(View.GONE);
		}

		imageLoader.DisplayImage(url, R.drawable.inventory_detail, imageView,
				800);

		return imageView;

	}

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Returns whatever the detector reports, so a recognized fling counts as handled.
		return detector.onTouchEvent(me);

	}

	/**
	 * Only horizontal travel matters, and velocity is ignored. For example, a touch down at x=400
	 * and up at x=250 gives 150, which is over 120, so moveNext runs; the reverse movement gives
	 * -150 and runs movePrevious.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1.getX() - e2.getX() > 120) {

			moveNext();

			return true;
		} else if (e1.getX() - e2.getX() < -120) {

			movePrevious();
			return true;
		}

		return false;
	}

	/**
	 * Animations are set before the bound check, and the flip happens only while swiped < count -
	 * 1. With count=3, the first call goes 0→1 and shows the left arrow; the second goes 1→2, hits
	 * the last index and hides the right arrow; later calls change nothing.
	 */
	public void moveNext() {
		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_in));
		this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.left_out));

		if ((this.count - 1) > this.swiped) {
			this.flipper.showNext();
			swiped++;
		}	
		if(swiped != 0){
			left.setVisibility(View.VISIBLE);
		}
		if (((this.count - 1) == this.swiped)) {
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.GONE);
		}

	}

	/**
	 * Steps back only when swiped > 0. It then re-shows the right arrow unconditionally and hides
	 * the left one once index 0 is reached.
	 */
	public void movePrevious() {

		this.flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.right_in));
		this.flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.right_out));

		if (this.swiped != 0) {
			this.flipper.showPrevious();
			swiped--;
		}

		right.setVisibility(View.VISIBLE);
		if ((this.swiped == 0)) {
			left.setVisibility(View.GONE);
		}

	}

	/**
	 * Only flings are used; the other gesture callbacks do nothing and report the event as not
	 * handled.
	 */
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Records the home flag in the application, then returns RESULT_OK to the caller.
		case R.id.home:
			DealershipApplication.setAnalyticsEvents(
					"button_click",
					getResources().getString(R.string.home_clicked));
			DealershipApplication.setHomeStatus("search", true);
			setResult(RESULT_OK);
			finish();
			
			break;

		case R.id.back:
			DealershipApplication.setAnalyticsEvents(
					"button_click",
					getResources().getString(R.string.back_clicked));
			setResult(RESULT_CANCELED);

			finish();
			
			break;

		case R.id.leftArrow:
			movePrevious();
			break;

		case R.id.zoom:

			// Looks up the image at the current swiped index. If anything fails, such as jb or
			// jbImage being unset or no entry at that index, the error is caught and logged, and
			// ImageViewer still starts with whatever extras were added before the failure.
			Intent zoomIntent = new Intent(this, ImageViewer.class);
			try {
				JSONObject jImage = new JSONObject(jbImage.getString(swiped));
				if (jImage != null) {
					String url = jImage.getString("imageURL");
					if (url != null) {
						if (!url.equalsIgnoreCase("null")) {
							zoomIntent.putExtra("image",
									jImage.getString("imageURL"));
						} else {
							zoomIntent.putExtra("image", commonImageURL);
						}
					} else {
						zoomIntent.putExtra("image", commonImageURL);
					}
				} else {
					zoomIntent.putExtra("image", commonImageURL);
				}
				zoomIntent.putExtra("title",
						jb.getString("year") + " " + jb.getString("c_make")
								+ " " + jb.getString("s_model"));

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Request code 111 is the only one onActivityResult handles: RESULT_OK from the viewer
			// also closes this screen.
			startActivityForResult(zoomIntent, 111);
			break;

		case R.id.rightArrow:
			moveNext();
			break;

		// The header and both arrow buttons of the general section run the same toggle. From 0 it
		// expands the section, shows the up arrow and stores 1; from 1 it collapses the section
		// and stores 0.
		case R.id.general_layout:

			if (gen_info == 0) {
				generalInfoView.setVisibility(View.VISIBLE);

				general_imageup.setVisibility(View.VISIBLE);
				general_imagedown.setVisibility(View.GONE);
			} else if (gen_info == 1) {
				generalInfoView.setVisibility(View.GONE);

				general_imageup.setVisibility(View.GONE);
				general_imagedown.setVisibility(View.VISIBLE);
			}

			if (gen_info == 1) {
				gen_info = 0;
			} else if (gen_info == 0) {
				gen_info = 1;
			}

			break;

		case R.id.general_image_up:

			if (gen_info == 0) {
				generalInfoView.setVisibility(View.VISIBLE);

				general_imageup.setVisibility(View.VISIBLE);
				general_imagedown.setVisibility(View.GONE);
			} else if (gen_info == 1) {
				generalInfoView.setVisibility(View.GONE);

				general_imageup.setVisibility(View.GONE);
				general_imagedown.setVisibility(View.VISIBLE);
			}

			if (gen_info == 1) {
				gen_info = 0;
			} else if (gen_info == 0) {
				gen_info = 1;
			}

			break;

		case R.id.general_image_down:

			if (gen_info == 0) {
				generalInfoView.setVisibility(View.VISIBLE);

				general_imageup.setVisibility(View.VISIBLE);
				general_imagedown.setVisibility(View.GONE);
			} else if (gen_info == 1) {
				generalInfoView.setVisibility(View.GONE);

				general_imageup.setVisibility(View.GONE);
				general_imagedown.setVisibility(View.VISIBLE);
			}

			if (gen_info == 1) {
				gen_info = 0;
			} else if (gen_info == 0) {
				gen_info = 1;
			}

			break;

		// Same toggle for the detail section, driven by data_info.
		case R.id.details_layout:

			if (data_info == 0) {
				deailInfoView.setVisibility(View.VISIBLE);

				detail_imageup.setVisibility(View.VISIBLE);
				detail_imagedown.setVisibility(View.GONE);
			} else if (data_info == 1) {
				deailInfoView.setVisibility(View.GONE);

				detail_imageup.setVisibility(View.GONE);
				detail_imagedown.setVisibility(View.VISIBLE);
			}

			if (data_info == 1) {
				data_info = 0;
			} else if (data_info == 0) {
				data_info = 1;
			}

			break;

		case R.id.detail_image_up:

			if (data_info == 0) {
				deailInfoView.setVisibility(View.VISIBLE);

				detail_imageup.setVisibility(View.VISIBLE);
				detail_imagedown.setVisibility(View.GONE);
			} else if (data_info == 1) {
				deailInfoView.setVisibility(View.GONE);

				detail_imageup.setVisibility(View.GONE);
				detail_imagedown.setVisibility(View.VISIBLE);
			}

			if (data_info == 1) {
				data_info = 0;
			} else if (data_info == 0) {
				data_info = 1;
			}

			break;

		case R.id.detail_image_down:

			if (data_info == 0) {
				deailInfoView.setVisibility(View.VISIBLE);

				detail_imageup.setVisibility(View.VISIBLE);
				detail_imagedown.setVisibility(View.GONE);
			} else if (data_info == 1) {
				deailInfoView.setVisibility(View.GONE);

				detail_imageup.setVisibility(View.GONE);
				detail_imagedown.setVisibility(View.VISIBLE);
			}

			if (data_info == 1) {
				data_info = 0;
			} else if (data_info == 0) {
				data_info = 1;
			}

			break;

		case R.id.requestInfo:
			try {
				// Both a null and an empty id count as "no profile" here and lead to the
				// create-profile prompt.
				userId = myPrefs.getString("user_id", null);
				if (userId == null || TextUtils.isEmpty(userId)) {

					showPopUp(getResources().getString(
							R.string.dont_user_profile));

				} else {

					if (DealershipApplication.isConnection(this)) {

						JSONObject jObjectData = new JSONObject();
						try {
							jObjectData.put("webservice",
									DealershipApplication.INV_REQUEST_INFO);
							jObjectData.put("cMake", jb.getString("c_make"));
							jObjectData.put("SModel", jb.getString("s_model"));
							jObjectData.put("stockNo", jb.getString("stock_number"));
							jObjectData.put("year", jb.getString("year"));

							// Calendar.MONTH is zero-based, hence the +1. The date has no zero
							// padding, so the fourth month, seventh day becomes "4-7-" followed by
							// the year.
							Calendar c = Calendar.getInstance();
							int mYear = c.get(Calendar.YEAR);
							int mMonth = c.get(Calendar.MONTH);
							int mDay = c.get(Calendar.DAY_OF_MONTH);
							int Mon = mMonth + 1;
							String date = Mon + "-" + mDay + "-" + mYear;

							jObjectData.put("date", date);

							// Name, phone and email are added only when the profile row exists.
							// The cursor is closed whether or not a row was found.
							userCursor = dataHelper.getUserProfileById(
									database, userId);
							if (userCursor.getCount() > 0 && userCursor.moveToNext()) {
								jObjectData.put("userId", userId);
								jObjectData.put("firstName", userCursor
										.getString(userCursor
												.getColumnIndex("fname")));
								jObjectData.put("lastName", userCursor
										.getString(userCursor
												.getColumnIndex("lname")));
								jObjectData.put("phoneNumber", userCursor
										.getString(userCursor
												.getColumnIndex("phone")));
								jObjectData.put("email", userCursor
										.getString(userCursor
												.getColumnIndex("email")));
							}
							userCursor.close();

							jObjectData.put("additionalInfo",
									"Customer requested for additional info");

						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The reply also comes back through onTaskFinished into processResult.
						new CallAPI(InventoryCarDetails.this, this)
								.execute(jObjectData.toString());
						showThankyouRequestInfo();
					} else {
						new DoToast(this, getResources()
								.getString(R.string.no_internet));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.scheduleInfo:

			// Only a null id triggers the prompt here; an empty string proceeds to send.
			userId = myPrefs.getString("user_id", null);
			if (userId == null) {

				showPopUp(getResources().getString(
						R.string.dont_user_profile));

			} else {

				if (DealershipApplication.isConnection(this)) {

					// Stock number, year and make come from the intent extras, while the model
					// comes from jb.
					stockNo = intent.getStringExtra("stockNo");
					String year = intent.getStringExtra("year");
					String make = intent.getStringExtra("make");

					Calendar c = Calendar.getInstance();
					int mYear = c.get(Calendar.YEAR);
					int mMonth = c.get(Calendar.MONTH);
					int mDay = c.get(Calendar.DAY_OF_MONTH);
					int Mon = mMonth + 1;
					String date = Mon + "-" + mDay + "-" + mYear;

					JSONObject jObjectData = new JSONObject();
					try {
						// Reading s_model before building the request means a listing without it
						// throws before CallAPI runs. The thank-you dialog below still shows.
						jb.getString("s_model");
						jObjectData.put("webservice", "SumbitInventoryTestDrive");
						jObjectData.put("userId", userId);
						jObjectData.put("StockNo", stockNo);
						jObjectData.put("date", date);
						jObjectData.put("cMake", make);
						jObjectData.put("SModel", jb.getString("s_model"));
						jObjectData.put("year", year);

						new CallAPI(InventoryCarDetails.this, this)
								.execute(jObjectData.toString());
					} catch (JSONException e1) {
						e1.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					showThankyou();

				} else {
					new DoToast(this, getResources().getString(
							R.string.no_internet));
				}
			}

			break;

		// Dials only when checkSimCardStatus passes. ACTION_CALL places the call directly rather
		// than opening the dialer, which requires the call permission.
		case R.id.callSeller:

			if (DealershipApplication.checkSimCardStatus(InventoryCarDetails.this)) {

				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + callSellerContactNo));

				startActivity(callIntent);

			} else {
				new DoToast(InventoryCarDetails.this, getResources()
						.getString(R.string.no_sim));
			}
			break;

		default:
			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful return from ImageViewer (request 111) closes this screen, passing
		// RESULT_OK on to the caller.
		if (resultCode == Activity.RESULT_OK && requestCode == 111) {

			setResult(RESULT_OK);
			finish();

		}
	}

	@Override
	public void onTaskFinished(String result) {

		// Empty or null replies are dropped. Every other reply, from any request started here, is
		// handed to processResult.
		if(result != null && !TextUtils.isEmpty(result)){
			processResult(result);
		}
		
	}

 
 
	@Override
	protected void onDestroy() {
 
		  // Clears the analytics events started in intitViews and onStart when the activity is
		  // destroyed.
		  DealershipApplication.clearAnalyticEvnets();
		super.onDestroy();
	}
	
	
	@Override
	public void onBackPressed() {
		 
		  // Clears analytics before the default back handling finishes the activity.
		  DealershipApplication.clearAnalyticEvnets();
	 
		super.onBackPressed();
	}

}
