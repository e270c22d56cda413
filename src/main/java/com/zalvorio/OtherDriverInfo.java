/*
 * Collects the other driver's details and up to three photos for the current collision, saves them
 * to the local database and then posts them to the server. onCreateView wires the fields and loads
 * the saved row for the collision id read from shared preferences; addImages then starts one
 * background load per stored photo path. Tapping a photo slot records the active slot in imageId
 * and the Image_1/Image_2/Image_3 flags, so onActivityResult knows which of path6, path7 or path8
 * a gallery or camera result fills. The save button writes the row first and sends the JSON
 * request only when the phone field has at least five characters; onTaskFinished hands the server
 * reply to processResult. Most fields are static, so every instance shares the same views, paths
 * and form values.
 */
package com.zalvorio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;
import com.widget.CallAPI;
import com.widget.CallAPI.CallAPIFinishedListener;
import com.widget.DoProgressDialog;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the other driver's form. It is its own click listener and its own CallAPI callback,
 * so the server reply for a save arrives in onTaskFinished on this same object.
 */
public class OtherDriverInfo extends Fragment implements OnClickListener, CallAPIFinishedListener {

	/**
	 * The six form fields. Being static, they are reassigned by every onCreateView and are what
	 * the static saveData writes into.
	 */
	private static EditText colli_1_drivername, colli_1_phno, colli_1_driverLic, colli_1_Licplate, colli_1_insuranceComp, colli_1_policy;
	private static Context mContext;
	private static Cursor cur;
	private static JSONObject jObjectData, jb;
	private static DatabaseHelper dataHelper;
	private static SQLiteDatabase database;
	private static Bundle data;
	/**
	 * Row key for the collision, reread from the collision_id preference before each database
	 * access; it is 0 when that preference is absent.
	 */
	private static int collisionId;
	private static ImageView image1, image2;
	/**
	 * path6, path7 and path8 hold the file paths of photo slots one, two and three and are written
	 * to columns collision_image6, collision_image7 and collision_image8 on save. imageUrl is the
	 * target file of the latest camera launch.
	 */
	private static String userId, imageUrl, path6, path7;
	private static SharedPreferences myPrefs;
	private static SharedPreferences.Editor prefsEditor;
	public static final int SUCCESS = 0;
	/**
	 * Callback notified after a successful server save. Only the two-argument constructor sets it,
	 * and because the field is static the latest value applies to all instances.
	 */
	private static OtherDriverInfoData miResultData;
	private CallAPIFinishedListener CallAPIFinishedListener;
	/**
	 * Request codes for the first-pick flows: gallery results come back with SELECT_PHOTO (0) and
	 * camera results with CAMERA_PIC_REQUEST (100). The replace flows use the literal codes 200
	 * and 300 instead.
	 */
	protected static final int CAMERA_PIC_REQUEST = 100;
	protected static final int SELECT_PHOTO = 0;
	protected static final int IMAGE1 = 1;
	protected static final int IMAGE2 = 2;
	protected static final int IMAGE3 = 3;
	private static final String TAG = "Other Driver Information View::::";
	private ExceptionHandler miCrashHandler;
	/**
	 * Decoded bitmaps for the three slots; null means no image is loaded, which onClick treats as
	 * an empty slot.
	 */
	private static Bitmap bitmap1, bitmap2, bitmap3;
	private static View fragmentView;
	/**
	 * Slot paths by index (0 to 2), rebuilt by addImages and setClear before each round of
	 * placeImage calls.
	 */
	private ArrayList<String> patharr;
	/**
	 * View id of the slot last tapped; the replace results (codes 200 and 300) pick their slot
	 * from this, not from the Image_ flags.
	 */
	private int imageId;
	private TextView firstPicture, secondPicture,thirdPicture;
	/**
	 * updated is set true by any text edit and by every photo change, and cleared by saveContinue
	 * and by a successful processResult; update is only cleared, in processResult.
	 */
	public static boolean update = false;
	/**
	 * Mark the slot last tapped. onClick sets exactly one of the three true, and the first-pick
	 * branches of onActivityResult test them in order 1, 2, 3.
	 */
	private static boolean Image_1, Image_2;
	private static boolean Image_3=false;
	private int orientation=0;
	private static String path8;
	/**
	 * Copies of the form values last loaded from the database, used by saveData to refill the
	 * fields. Addrs is copied into the collision_address preference.
	 */
	private static String Drivername,PhoneNum,DriverLic,LicPlate,InsuranceCompany,Policy,Addrs;
	private static ImageView image3;
	/**
	 * Set to 1 when a server request is sent and put back to 0 by OtherDriverReceiver.
	 */
	private static int dbinsert=0;
	public static boolean updated = false;
	/**
	 * True when the phone field is empty or holds at least five characters, false for one to four;
	 * kept current by the phone field's own watcher.
	 */
	public static boolean Phoneotherdriver = true;
	private static String OTHER_DRIVER_INFO_SCREEN;

	/**
	 * Public no-argument constructor, which Android needs to recreate a fragment; it leaves the
	 * static result callback as it was.
	 */
	public OtherDriverInfo() {

	}

	/**
	 * Stores the callback that processResult notifies after a successful save; the Activity
	 * argument is not kept.
	 */
	public OtherDriverInfo(Activity context, OtherDriverInfoData miResultData) {
		this.miResultData = miResultData;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = inflater.inflate(R.layout.other_driverinfo, container, false);
		// Locks the screen to portrait while this form is shown.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//Storing analytics events
		OTHER_DRIVER_INFO_SCREEN = getResources().getString(
				R.string.other_driver_screen_clicked);
		DealershipApplication.startAnalysticsEvents(OTHER_DRIVER_INFO_SCREEN);
		mContext = getActivity();
		CallAPIFinishedListener = this;
		Phoneotherdriver=true;
		patharr = new ArrayList<String>();
		miCrashHandler = new ExceptionHandler(mContext);
		// Sets ExceptionHandler as the default handler for uncaught exceptions on every thread of
		// the process, not only for this screen.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		// Drops bitmaps from an earlier view so onClick treats the slots as empty until a load or
		// pick fills them again.
		bitmap1 = null;
		bitmap2 = null;
		bitmap3 = null;
		colli_1_drivername = (EditText) fragmentView.findViewById(R.id.colli_1_drivername);
		colli_1_phno = (EditText) fragmentView.findViewById(R.id.colli_1_phno);
		// Returning false lets the EditText still process the touch after focus is requested, so
		// the cursor and keyboard behave as usual.
		colli_1_phno.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				colli_1_phno.requestFocusFromTouch();
				return false;
			}
		});
		colli_1_phno.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Example: an empty field gives true, "1234" gives false and "12345" gives true.
				// The else-if takes every remaining length, that is 1 to 4.
				if(s.length() == 0  || s.length() >= 5)
				{
					Phoneotherdriver=true;
				}else if(s.length()<5)
				{
					Phoneotherdriver=false;
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		colli_1_driverLic = (EditText) fragmentView.findViewById(R.id.colli_1_driverLic);
		colli_1_Licplate = (EditText) fragmentView.findViewById(R.id.colli_1_Licplate);
		colli_1_insuranceComp = (EditText) fragmentView.findViewById(R.id.colli_1_insuranceComp);
		colli_1_policy = (EditText) fragmentView.findViewById(R.id.colli_1_policy);
		// Name and insurance company capitalise each word; licence, plate and policy capitalise
		// every character.
		colli_1_drivername.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
		colli_1_driverLic.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		colli_1_Licplate.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		colli_1_policy.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		colli_1_insuranceComp.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT);
		colli_1_policy.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Hide the keyboard on the "enter" key or the "done" action

				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(colli_1_policy.getWindowToken(), 0);
				}
				return false;
			}
		});
		image1 = (ImageView) fragmentView.findViewById(R.id.other_image1);
		image2 = (ImageView) fragmentView.findViewById(R.id.other_image2);
		image3 = (ImageView) fragmentView.findViewById(R.id.other_image3);

		// Fresh request object; setDataAndInsert replaces it again before each save.
		jObjectData = new JSONObject();
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		// The preference file name comes from the application object, so this and every later
		// preference read in the class use the same file.
		myPrefs = mContext.getSharedPreferences(((DealershipApplication) getActivity().getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		// userId is null when no user_id preference exists, and it is sent to the server as it
		// stands.
		userId = myPrefs.getString("user_id", null);

		Addrs = myPrefs.getString("collision_vehicle", "");
		// collision_id is read and written back unchanged, and the collision_vehicle preference is
		// copied into collision_address; both are committed at once.
		collisionId = myPrefs.getInt("collision_id", 0);
		prefsEditor.putInt("collision_id", collisionId);
		prefsEditor.commit();
		prefsEditor.putString("collision_address", "" + Addrs);
		prefsEditor.commit();
		firstPicture = (TextView) fragmentView.findViewById(R.id.first_picture_text);
		secondPicture = (TextView) fragmentView.findViewById(R.id.second_picture_text);
		thirdPicture = (TextView) fragmentView.findViewById(R.id.third_picture_text);

		// Fields are filled before addImages, and both read the row for the same collisionId.
		getCollection();
		addImages();
		saveContinue = (Button) fragmentView.findViewById(R.id.colli_others_saveContinue);

		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		saveContinue.setOnClickListener(this);

		return fragmentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		DealershipApplication.startAnalysticsEvents();
	}

	@Override
	public void onResume() {
		super.onResume();

		// If the save status stored under this screen's title is set, it is cleared and the fields
		// reload from the database.
		if(DealershipApplication.getSaveStatus(getResources().getString(R.string.other_driver_info_title))){
			DealershipApplication.setSaveStatus(getResources().getString(R.string.other_driver_info_title), false);
			getCollection();
		}
		myPrefs = mContext.getSharedPreferences(((DealershipApplication) getActivity().getApplication()).getPreferenceName(), Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);
		// On the first resume after onCreateView the watchers are added after any reload above, so
		// loading saved values into the fields does not set updated.
		colli_1_drivername.addTextChangedListener(textWatcher);
		colli_1_phno.addTextChangedListener(textWatcher);
		colli_1_driverLic.addTextChangedListener(textWatcher);
		colli_1_Licplate.addTextChangedListener(textWatcher);
		colli_1_insuranceComp.addTextChangedListener(textWatcher);
		colli_1_policy.addTextChangedListener(textWatcher);

	}

	/**
	 * One watcher shared by all six fields; any change to any of them, typed or set in code, sets
	 * updated to true.
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			updated = true;

		}
	};
	private Button saveContinue;
	private String path;
	private Bitmap image;
	/**
	 * Save ends in a server call, so it requires a connection; without one only a toast appears
	 * and nothing is written, not even the local row.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.colli_others_saveContinue:
			if (DealershipApplication.isConnection(mContext)) {
				DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.other_driver_screen_btn_clicked));
				saveContinue();
			} else {
				new DoToast(mContext, getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.other_image1:
			imageId = R.id.other_image1;
			Image_1 = true;
			Image_2 = false;
			Image_3=false;
			// A slot with no path always opens the source chooser. A slot with a path shows its
			// photo in the replace popup only when its bitmap is loaded, decoding the file again
			// each time; a path with no bitmap yet, such as the empty string setClear leaves, also
			// opens the chooser.
			if (path6 == null) 
			{
				ShowDialog();

			}
			else if(path6!= null && bitmap1!=null)
		    {
				bitmap1 = decodeImage(path6);
				replacePopupWindow(bitmap1);
		    }
			else if(bitmap1==null)
			{
				ShowDialog();
			}
			break;
		case R.id.other_image2:
			imageId = R.id.other_image2;
			Image_1 = false;
			Image_2 = true;
			Image_3=false;
			if (path7 == null) {
				ShowDialog();

			} else if(path7!= null && bitmap2!=null)
			{
				bitmap2 = decodeImage(path7);
				replacePopupWindow(bitmap2);
			}else if(bitmap2==null)
			{
				ShowDialog();
			}

			break;
		case R.id.other_image3:
			imageId = R.id.other_image3;
			Image_1 = false;
			Image_2 = false;
			Image_3=true;
			if (path8 == null) {
				ShowDialog();

			} else if(path8!= null && bitmap3!=null)
			{
				bitmap3 = decodeImage(path8);
				replacePopupWindow(bitmap3);
			}else if(bitmap3==null)
			{
				ShowDialog();
			}

			break;
		default:
			break;

		}

	}

	/**
	 * Clears updated first; setDataAndInsert then writes the local row and sends the request if
	 * the phone number is long enough.
	 */
	private void saveContinue() 
	{
		updated = false;
		setDataAndInsert(CallAPIFinishedListener);
	}


	/**
	 * Returns null for a null or empty path and for a directory. Paths starting with "content" go
	 * through decodeStrem; any other path is read as a file through decodeFile.
	 */
	private Bitmap decodeImage(String path) 
	{
		Bitmap imgBMP = null;
		if (path != null) {
			Uri selectedImage = Uri.parse(path);
			if (!TextUtils.isEmpty(path)) 
			{
		        File file = new File(path);
				if (selectedImage.toString().startsWith("content")) 
				{
					imgBMP = DealershipApplication.decodeStrem(file, selectedImage, mContext);
				} else {
					if (!file.isDirectory()) 
					{
						imgBMP = DealershipApplication.decodeFile(file,10,0);
					}
				}
			}
		}
		return imgBMP;
	}

	/*
	 *Getting the saved data from the database 
	 */
	private void getCollection() {
		// Reads the saved row for the current collisionId. Only the first row is used, and nothing
		// changes when there is no row.
		cur = dataHelper.otherDriverInfoGetUserProfileById(database, collisionId);
		if (cur.moveToNext()) {

			colli_1_drivername.setText(cur.getString(cur.getColumnIndex("collision_other_drivername")));
			colli_1_phno.setText(cur.getString(cur.getColumnIndex("collision_other_driverphone")));
			colli_1_driverLic.setText(cur.getString(cur.getColumnIndex("collision_other_driverlic")));
			// The plate text is stored in column collision_other_driver_plate_pic and the policy
			// text in collision_other_driver_insurance_no_pic; setDataAndInsert writes them back
			// under the same keys.
			colli_1_Licplate.setText(cur.getString(cur.getColumnIndex("collision_other_driver_plate_pic")));
			colli_1_insuranceComp.setText(cur.getString(cur.getColumnIndex("collision_other_driver_insurance_co")));
			colli_1_policy.setText(cur.getString(cur.getColumnIndex("collision_other_driver_insurance_no_pic")));

			// Copies kept for saveData, which refills the fields from them.
			Drivername = cur.getString(cur.getColumnIndex("collision_other_drivername"));
			PhoneNum = cur.getString(cur.getColumnIndex("collision_other_driverphone"));
			DriverLic = cur.getString(cur.getColumnIndex("collision_other_driverlic"));
			LicPlate = cur.getString(cur.getColumnIndex("collision_other_driver_plate_pic"));
			InsuranceCompany = cur.getString(cur.getColumnIndex("collision_other_driver_insurance_co"));
			Policy = cur.getString(cur.getColumnIndex("collision_other_driver_insurance_no_pic"));

		}
	}

	/*
	 * Call the place Image method to place the users selected Image to the corresponding imageView's 
	 */
	private void addImages() {
		// Slot order is position in patharr: 0 is image 1, 1 is image 2, 2 is image 3; an empty
		// slot holds null. Database paths win, and paths held by DealershipApplication fill empty
		// slots.
		cur = dataHelper.otherDriverInfoGetUserProfileById(database, collisionId);
		patharr = new ArrayList<String>(Arrays.asList(null, null, null));
		// Without a saved row no slot is filled, even when DealershipApplication holds camera
		// paths.
		if (cur.moveToNext()) {
			String pathSix = cur.getString(cur.getColumnIndex("collision_image6"));
			path6 = pathSix;
			String pathSeven=cur.getString(cur.getColumnIndex("collision_image7"));
			path7=pathSeven;

			String pathEight=cur.getString(cur.getColumnIndex("collision_image8"));
			path8=pathEight;
			// Example: an empty collision_image6 with a path held by
			// DealershipApplication.getPath6 fills slot 0 from the latter and also replaces path6
			// with it.
			if (pathSix != null && !TextUtils.isEmpty(pathSix)) {
				patharr.set(0,pathSix);

			}
			else if(DealershipApplication.getPath6()!=null && !TextUtils.isEmpty(DealershipApplication.getPath6()))
			{
				path6=DealershipApplication.getPath6();
				patharr.set(0,DealershipApplication.getPath6());
			}

			if (pathSeven != null && !TextUtils.isEmpty(pathSeven)) {
				patharr.set(1,pathSeven);
			}
			else if(DealershipApplication.getPath7()!=null && !TextUtils.isEmpty(DealershipApplication.getPath7()))
			{
				path7=DealershipApplication.getPath7();
				patharr.set(1,DealershipApplication.getPath7());
			}
			// Unlike the first two slots, this test only checks for null, so an empty stored path
			// still fills slot 2 and the DealershipApplication fallback is skipped.
			if (pathEight != null) {
				patharr.set(2,pathEight);
			}
			else if(DealershipApplication.getPath8()!=null && !TextUtils.isEmpty(DealershipApplication.getPath8()))
			{
				path8=DealershipApplication.getPath8();
				patharr.set(2,DealershipApplication.getPath8());
			}

			// Each non-null slot starts its own ImageLoaderTask; the index tells the task which
			// ImageView, bitmap and path field to fill.
			for (int i = 0; i < patharr.size(); i++) {
				if (patharr.get(i) != null) {
					placeImage(patharr.get(i),i);
				}
			}
		}}


	/**
	 * Shows the slot's current photo in a focusable popup centred on screen. Replace closes it and
	 * opens ChangeImageDialog, Close only dismisses it; any exception while building it is printed
	 * and swallowed.
	 */
	private void replacePopupWindow(Bitmap bitmap){

		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.replaceimage, null);
			final PopupWindow pwindo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
			Button close = (Button) layout.findViewById(R.id.closebutton);
			ImageView replace_image = (ImageView) layout.findViewById(R.id.replace_image);
			replace_image.setImageBitmap(bitmap);
			Button replace = (Button) layout.findViewById(R.id.replacebutton);
			replace.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pwindo.dismiss();
					ChangeImageDialog();

				}
			});
			close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pwindo.dismiss();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

	}




	/**
	 * Same chooser as ShowDialog but launching with request codes 200 and 300, so the results
	 * reach the replace branches of onActivityResult. Choosing Camera clears all three paths held
	 * by DealershipApplication before the launch.
	 */
	public void ChangeImageDialog()
	{
		final CharSequence[] arr = {"Gallery ","Camera"};

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("Select")
		.setItems(arr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogs, int item) {

				if(item == 0)
				{
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					startActivityForResult(Intent.createChooser(i, "Select photo"), 200);	

				}
				else if(item == 1)
				{
					DealershipApplication.setPath6(null);
					DealershipApplication.setPath7(null);
					DealershipApplication.setPath8(null);
					ReplacePhoto();


				}

			}
		});
		builder.show();



	}



	/**
	 * Camera launch for a replacement photo; it matches takePhoto except that the request code is
	 * 300.
	 */
	public void ReplacePhoto()
	{
		Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates the app folder on external storage if missing; mkdir makes only that one level,
		// and its result is not checked.
		File folder = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name)); 
		if(!folder.exists()){
			folder.mkdir();
		}
		Calendar c = Calendar.getInstance(); 
		// MONTH is zero-based, hence the +1, and HOUR is on the 12-hour clock; no part is
		// zero-padded. Example: day 5, MONTH 2, HOUR 2, MINUTE 7, SECOND 9 gives "5-3-Y 2-7-9"
		// with Y the year.
		String new_Date= c.get(Calendar.DAY_OF_MONTH)+"-"
				+((c.get(Calendar.MONTH))+1)+"-"+c.get(Calendar.YEAR)
				+" "+c.get(Calendar.HOUR)
				+"-"+c.get(Calendar.MINUTE)+"-"+(c.get(Calendar.SECOND));


		// The file becomes Other_Driver_Info(stamp).png inside the app folder; imageUrl keeps this
		// path so the result handler can read the photo back.
		imageUrl = String.format(Environment.getExternalStorageDirectory() +"/"+getResources().getString(R.string.app_name)+ "/%s.png", "Other_Driver_Info(" + new_Date + ")");

		// EXTRA_OUTPUT asks the camera app to write the full photo to that file, so the result
		// handler decodes imageUrl rather than reading the returned intent.
		imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUrl)));
		startActivityForResult(imageIntent, 300);
	}

	//Sending the data to the server
	public void setDataAndCallAPI(CallAPIFinishedListener CallAPIFinishedListener) {

		try {

			jObjectData.put("userId", userId);
			jObjectData.put("CollisionID", collisionId);
			jObjectData.put("webservice", "submitOtherDriverInfo");
			jObjectData.put("CollisionOtherDriverInsuranceCo", colli_1_insuranceComp.getText().toString().trim());
			jObjectData.put("CollisionOtherDriverName", colli_1_drivername.getText().toString().trim());
			// The plate text is sent under CollisionOtherDriverLicPic and the policy text under
			// CollisionOtherDriverInsuranceNoPic, while the CollisionOtherDriverPlate,
			// CollisionOtherDriverPlatePic and CollisionOtherDriverInsuranceNo keys go out empty.
			jObjectData.put("CollisionOtherDriverLicPic", colli_1_Licplate.getText().toString().trim());
			jObjectData.put("CollisionOtherDriverLic", colli_1_driverLic.getText().toString().trim());
			jObjectData.put("CollisionOtherDriverPhone", colli_1_phno.getText().toString().trim());
			// CollisionNo and PersonalProfileCollisionNo are fixed strings, not derived from
			// collisionId.
			jObjectData.put("CollisionNo", "2");
			jObjectData.put("PersonalProfileUserId", userId);
			jObjectData.put("PersonalProfileCollisionNo", "1");
			jObjectData.put("CollisionOtherDriverPlate", "");
			jObjectData.put("CollisionOtherDriverPlatePic", "");
			jObjectData.put("CollisionOtherDriverInsuranceNoPic", colli_1_policy.getText().toString().trim());
			jObjectData.put("CollisionOtherDriverInsuranceNo", "");	

		} catch (JSONException e) {

			// A JSON error is only printed; the request still goes out with whatever keys were put
			// before it.
			e.printStackTrace();
		}
		dbinsert=1;

		// The whole object is passed as one JSON string in a one-element array.
		new CallAPI(mContext, CallAPIFinishedListener).execute(new String[] { jObjectData.toString() });

	}

	/*
	 * Take Photo from Camera
	 */
	public void takePhoto() {
		// Launches the camera for a first photo with request code CAMERA_PIC_REQUEST; the photo is
		// written to the timestamped file kept in imageUrl, which onActivityResult decodes.
		Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
		if (!folder.exists()) {
			folder.mkdir();
		}

		Calendar c = Calendar.getInstance();
		String new_Date = c.get(Calendar.DAY_OF_MONTH) + "-" + ((c.get(Calendar.MONTH)) + 1) + "-" + c.get(Calendar.YEAR) + " " + c.get(Calendar.HOUR) + "-" + c.get(Calendar.MINUTE) + "-"
				+ (c.get(Calendar.SECOND));

		imageUrl = String.format(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/%s.png", "Other_Driver_Info(" + new_Date + ")");

		imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUrl)));
		startActivityForResult(imageIntent, CAMERA_PIC_REQUEST);

	}

	/**
	 * Item 0 (Gallery) picks from the media store with SELECT_PHOTO; item 1 (Camera) clears the
	 * three paths held by DealershipApplication and calls takePhoto. Dismissing the dialog does
	 * nothing.
	 */
	public void ShowDialog()
	{
		final CharSequence[] arr = {"Gallery ","Camera"};

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("Select")
		.setItems(arr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogs, int item) {
				if(item == 0)
				{
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

					startActivityForResult(Intent.createChooser(i, "Select photo"), SELECT_PHOTO);
				}
				else if(item == 1)
				{
					DealershipApplication.setPath6(null);
					DealershipApplication.setPath7(null);
					DealershipApplication.setPath8(null);
					takePhoto();
				}

			}
		});
		builder.show();



	}

	/**
	 * Four request codes are handled: SELECT_PHOTO and CAMERA_PIC_REQUEST fill the slot marked by
	 * the Image_ flags, while 200 and 300 belong to the replace flows and use imageId. Only the
	 * 300 branch checks resultCode.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_PHOTO) {
			if (data != null) {
				Uri selectedUri = data.getData();
				// The gallery URI is turned into a file path through the media store's DATA
				// column; a null path shows the error_image toast and changes nothing.
				String filepath = getRealPathFromURI(selectedUri); 
				if(filepath!=null){
					final String path = filepath;
					String absolutePath = path;
					Bitmap imgBMP = null;
					try {

						Uri selectedImage =Uri.parse(path);

						File file = new File(path);

						// A decode failure below is only printed, so the slot then still gets this
						// path but a null bitmap, which clears its ImageView.
						absolutePath = file.getAbsolutePath();

						if (selectedImage.toString().startsWith("content")) {

							imgBMP = DealershipApplication.decodeStrem(file,selectedImage,mContext);

						} else {
							imgBMP = DealershipApplication.decodeFile(file,10,0);
						}

					} 

					catch (Exception e) {
						e.printStackTrace();
					}

					// Only the first true flag is used; if none is set, the picked image is
					// decoded and then dropped.
					if (Image_1) {
						// Gallery picks leave the DealershipApplication paths alone, unlike the
						// camera results below.
						path6 = absolutePath;
						image1.setScaleType(ScaleType.FIT_XY);
						image1.setImageBitmap(imgBMP);
						firstPicture.setText(getResources()
								.getString(R.string.edit_picture));
						bitmap1 = imgBMP;
						updated=true;
					
					} else if (Image_2) {
						path7 = absolutePath;
						image2.setScaleType(ScaleType.FIT_XY);
						image2.setImageBitmap(imgBMP);
						secondPicture.setText(getResources()
								.getString(R.string.edit_picture));
						bitmap2 = imgBMP;
						updated=true;
					}
					else if (Image_3) {
						path8 = absolutePath;
						image3.setScaleType(ScaleType.FIT_XY);
						image3.setImageBitmap(imgBMP);
						thirdPicture.setText(getResources()
								.getString(R.string.edit_picture));
						bitmap3 = imgBMP;
						updated=true;
					}
				}else{
					new DoToast(mContext,mContext.getResources().getString(R.string.error_image));
				}

			}
		}

		/*  Saving the bitmaps to the imageView on Returning from the Camera  */
		else if (requestCode == CAMERA_PIC_REQUEST)
		{
			Bitmap imgBMP = null;
			String absolutePath = null;
			try 
			{
				// The camera result is read from imageUrl, not from the intent. A null bitmap, as
				// when no file was written, leaves every slot untouched.
				Uri selectedImage =Uri.parse(imageUrl);
				File file = new File(imageUrl);
				absolutePath = file.getAbsolutePath();
				if (selectedImage.toString().startsWith("content")) {
					imgBMP = DealershipApplication.decodeStrem(file,selectedImage,mContext);

				} else {
					imgBMP = DealershipApplication.decodeFile(file,10,0);
				}

			}catch(Exception e) {

				e.printStackTrace();
			}

			if (imgBMP != null) 
			{

				if (Image_1) 
				{
					updated=true;
					path6=absolutePath;
					image1.setScaleType(ScaleType.FIT_XY);
					image1.setImageBitmap(imgBMP);
					firstPicture.setText(getResources().getString(R.string.edit_picture));
					bitmap1 = imgBMP;
					// Camera paths are also held in DealershipApplication, so addImages can fall
					// back to them when the database column is empty.
					DealershipApplication.setPath6(path6);

				} else if (Image_2) {
					updated=true;
					path7=absolutePath;
					image2.setScaleType(ScaleType.FIT_XY);
					image2.setImageBitmap(imgBMP);
					secondPicture.setText(getResources().getString(R.string.edit_picture));
					bitmap2 = imgBMP;
					DealershipApplication.setPath7(path7);
				}
				else if (Image_3) {
					updated=true;
					path8=absolutePath;
					image3.setScaleType(ScaleType.FIT_XY);
					image3.setImageBitmap(imgBMP);
					thirdPicture.setText(getResources().getString(R.string.edit_picture));
					bitmap3 = imgBMP;
					DealershipApplication.setPath8(path8);
				}

			}
		}

		else if(requestCode==200)
		{
			// Replacement from the gallery: the slot comes from imageId, and unlike the other
			// branches the scale type is not changed. Any exception, including from decoding, is
			// printed and the slot stays as it was.
			if(data!=null)
			{
				try
				{
					Uri selectedUri = data.getData();
					String filepath = getRealPathFromURI(selectedUri); 
					if(filepath!=null){
						final String path=filepath;
						Uri selectedImage =Uri.parse(path);

						File file = new File(path);

						String absolutePath = file.getAbsolutePath();

						Bitmap imgBMP = null;
						if(selectedImage.toString().startsWith("content"))
						{
							imgBMP = DealershipApplication.decodeStrem(file,selectedImage,mContext);
						}
						else
						{
							imgBMP = DealershipApplication.decodeFile(file,10,0);	
						}

						if(selectedUri!=null)
						{
							updated=true;
							switch(imageId)
							{
							case R.id.other_image1:

								path6=absolutePath;
								image1.setImageBitmap(imgBMP);
								firstPicture.setText(getResources().getString(R.string.edit_picture));
								bitmap1=imgBMP;

								break;
							case R.id.other_image2:
								path7=absolutePath;
								image2.setImageBitmap(imgBMP);
								secondPicture.setText(getResources().getString(R.string.edit_picture));
								bitmap2=imgBMP;

								break;
							case R.id.other_image3:
								path8=absolutePath;
								image3.setImageBitmap(imgBMP);
								thirdPicture.setText(getResources().getString(R.string.edit_picture));
								bitmap3=imgBMP;

								break;	

							}}}else{
								new DoToast(mContext,mContext.getResources().getString(R.string.error_image));
							}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if(requestCode==300 && resultCode == Activity.RESULT_OK)
		{
			// The replacement camera result decodes imageUrl and hands the bitmap to
			// replaceAsyncTaskRunner. A cancelled camera leaves the slot as it was.
			Uri selectedImage =Uri.parse(imageUrl);
			File file = new File(imageUrl);

			Bitmap imgBMP = null;
			if(selectedImage.toString().startsWith("content"))
			{
				imgBMP = DealershipApplication.decodeStrem(file,selectedImage,mContext);
			}
			else
			{
				imgBMP = DealershipApplication.decodeFile(file,10,0);	
			}
			// The decoded bitmap and absolute path are applied by replaceAsyncTaskRunner, which
			// saveReplaceImageToExternalStorage starts.
			saveReplaceImageToExternalStorage(imgBMP,file.getAbsolutePath());
		}

	}


	/**
	 * Takes no arguments: doInBackground returns the image field, and onPostExecute applies that
	 * field and the path field to the slot given by imageId, then records the path in
	 * DealershipApplication.
	 */
	public class replaceAsyncTaskRunner extends AsyncTask<Bitmap, Bitmap, Bitmap>
	{   
		@Override
		protected void onPostExecute(Bitmap newBitmap) 
		{

			Bitmap imgBMP = image;
			switch(imageId)
			{
			case R.id.other_image1: 
				updated=true;
				path6=path;
				image1.setImageBitmap(imgBMP);
				firstPicture.setText(getResources().getString(R.string.edit_picture));
				image1.setScaleType(ScaleType.FIT_XY);
				bitmap1=imgBMP;
				DealershipApplication.setPath6(path6);
				break;
			case R.id.other_image2: 
				updated=true;
				path7=path;
				image2.setImageBitmap(imgBMP);
				image2.setScaleType(ScaleType.FIT_XY);
				bitmap2=imgBMP;
				secondPicture.setText(getResources().getString(R.string.edit_picture));
				DealershipApplication.setPath7(path7);
				break;
			case R.id.other_image3: 
				updated=true;
				path8=path;
				DealershipApplication.setPath8(path8);
				image3.setImageBitmap(imgBMP);
				thirdPicture.setText(getResources().getString(R.string.edit_picture));
				image3.setScaleType(ScaleType.FIT_XY);
				bitmap3=imgBMP;
				break;
			}

		}

		@Override
		protected Bitmap doInBackground(Bitmap... params) 
		{
			return image;
		}

	}
	/**
	 * Both fields must be set before execute, because the task reads them instead of its
	 * parameters.
	 */
	public void saveReplaceImageToExternalStorage(Bitmap image,String path) {
		this.image=image;
		this.path=path;
			new replaceAsyncTaskRunner().execute();
	}
	
	/**
	 * managedQuery ties the cursor to the activity's lifecycle. Returns null when no cursor comes
	 * back; getColumnIndexOrThrow throws IllegalArgumentException if the DATA column is absent.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();

			res = cursor.getString(column_index);
		}
		return res;
	}

	//Rotating the image when it opens from either gallery or camera
	public Bitmap rotateImage(Bitmap bmp, String imageFilePath){

		if(bmp!=null)
		{
			try {
				ExifInterface exif = new ExifInterface(imageFilePath);
				// Normal orientation is the default. If reading EXIF fails, the
				// orientation field keeps the value from the previous call.
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (IOException e) {

				e.printStackTrace();
			}

			//getting original bitmap width and height
			int bmpWidth = bmp.getWidth();
			int bmpHeight = bmp.getHeight();

			Matrix matrix = new Matrix();


			switch (orientation) {

			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			}
			// The filter flag smooths the pixels when the matrix rotates.
			Bitmap rotatebmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
			return rotatebmp;
		}
		return bmp;
	}

	/**
	 * Parses the server reply, where a resultCode of 0 means success. On success the stored user
	 * id is kept, or the reply's userId is saved when the stored one is empty; a toast shows, both
	 * change flags clear and the callback runs.
	 */
	public void processResult(String result) {

		try {
			jb = new JSONObject(result);
			// resultCode arrives as a string and is parsed; a non-numeric value throws
			// NumberFormatException, which the JSONException catch does not handle.
			int responseCode = Integer.parseInt(jb.getString("resultCode"));
			switch (responseCode) {
			case SUCCESS:
				myPrefs = mContext.getSharedPreferences(
						((DealershipApplication) getActivity()
								.getApplication()).getPreferenceName(),
								Context.MODE_PRIVATE);
				collisionId = myPrefs.getInt("collision_id", 0);

				prefsEditor = myPrefs.edit();
				userId = myPrefs.getString("user_id", "");
				collisionId = myPrefs.getInt("collision_id", 0);
				// data is the Bundle built by setDataAndInsert, so this branch depends on a save
				// from this class having run first.
				data.putInt("Id", collisionId);
				if (!TextUtils.isEmpty(userId)) {
					prefsEditor.putString("user_id", userId);
				} else {
					prefsEditor
					.putString("user_id", jb.getString("userId"));
				}

				new DoToast(mContext, getResources().getString(
						R.string.saved_success));	
				prefsEditor.commit();
				updated=false;
				update=false;

				// miResultData is set only by the two-argument constructor.
				if (miResultData != null) {
					miResultData.getOtherInfoResultData();
				}

				break;
			default:
				// No commit follows in this branch, so the null user_id only lands if the editor
				// is committed later.
				prefsEditor.putString("user_id", null);
				break;
			}
		} catch (JSONException e1) {

			e1.printStackTrace();
		}
	}

	/**
	 * Always writes the local row first, then decides on the server call by phone length. Example:
	 * an empty phone shows enter_phone_no, "1234" shows five_digit and "12345" sends the request;
	 * the row is saved in all three cases.
	 */
	public void setDataAndInsert(
			CallAPIFinishedListener CallAPIFinishedListener) {
		jObjectData = new JSONObject();
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		myPrefs = mContext.getSharedPreferences(
				((DealershipApplication) getActivity().getApplication())
				.getPreferenceName(), Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);
		data = new Bundle();
		data.putInt("Id", collisionId);
		// the update writes the user id into the collision's row too
		data.putString("userId", myPrefs.getString("user_id", ""));
		data.putString("collision_other_drivername", colli_1_drivername
				.getText().toString().trim());
		data.putString("collision_other_driverphone", colli_1_phno.getText()
				.toString().trim());
		data.putString("collision_other_driverlic", colli_1_driverLic
				.getText().toString().trim());

		data.putString("collision_other_driver_plate_pic", colli_1_Licplate
				.getText().toString().trim());
		data.putString("collision_other_driver_insurance_co",
				colli_1_insuranceComp.getText().toString().trim());
		data.putString("collision_other_driver_insurance_no_pic",
				colli_1_policy.getText().toString().trim());

		// Paths are stored as given, so null or empty strings reach the row unchanged.
		data.putString("collision_image6", path6);
		data.putString("collision_image7", path7);
		data.putString("collision_image8", path8);
		cur = dataHelper.otherDriverInfoGetUserProfileById(database,
				collisionId);
		// Only the first row is checked. An existing row with a null collision_value gets
		// "inserted" added during the update; with no row a new one is inserted carrying that
		// value.
		if (cur.moveToNext()) {
			String value = cur.getString(cur
					.getColumnIndex("collision_value"));
			if (value != null) {
				dataHelper.updateOtherDriverInfo(database, data, true);
			} else {
				data.putString("collision_value", "inserted");
				dataHelper.updateOtherDriverInfo(database, data, true);
			}

		} else {
			data.putString("collision_value", "inserted");
			dataHelper.insertOtherDriverInfo(database, data, true);
		}

		String phnovalidate = colli_1_phno.getText().toString().trim();
		if (phnovalidate.length() == 0) {
			new DoToast(getActivity(), getResources().getString(
					R.string.enter_phone_no));
		} else if (phnovalidate.length() >= 5) {
			setDataAndCallAPI(CallAPIFinishedListener);
		}else if(phnovalidate.length()<5)
		{
			new DoToast(getActivity(), getResources().getString(
					R.string.five_digit));
		}



	}



	/**
	 * Always returns false, whatever the fields hold.
	 */
	public static boolean CheckEditText() {
		return false;
	}

	/**
	 * Static, so it fills whichever fields the latest onCreateView found, using the values the
	 * last getCollection or setClear loaded.
	 */
	public static void saveData() {
		colli_1_drivername.setText(Drivername);
		// When the stored phone is missing or shorter than 5 characters, the phone field is left as
		// it is and the licence field gets the stored licence (DriverLic) instead.
		if(PhoneNum != null && PhoneNum.length()>=5){
			colli_1_phno.setText(PhoneNum);
		}else
		{
			colli_1_driverLic.setText(DriverLic);
		}
		colli_1_Licplate.setText(LicPlate);
		colli_1_insuranceComp.setText(InsuranceCompany);
		colli_1_policy.setText(Policy);

	}
	/**
	 * Callback given to the two-argument constructor; processResult calls getOtherInfoResultData
	 * with no arguments after a successful save.
	 */
	public interface OtherDriverInfoData {
		void getOtherInfoResultData();
	}

	/*
	 * Clearing all the fields of the other driver info and reloading the saved values
	 */
	public void setClear() {
		myPrefs = mContext.getSharedPreferences(
				((DealershipApplication) getActivity().getApplication())
				.getPreferenceName(), Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);
		cur = dataHelper.otherDriverInfoGetUserProfileById(database,
				collisionId);
		// With a saved row, the images are reset to the placeholder and then reloaded from the
		// row's three paths only, without the DealershipApplication fallback addImages uses; with
		// no row every field and path is cleared.
		bitmap1 = null;
		bitmap2 = null;
		bitmap3 = null;
		if (cur.moveToNext()) {
			path6="";
			path7="";
			path8="";
			image1.setImageDrawable(null);
			image2.setImageDrawable(null);
			image3.setImageDrawable(null);
			image1.setBackgroundResource(R.drawable.car_img);
			image2.setBackgroundResource(R.drawable.car_img);
			image3.setBackgroundResource(R.drawable.car_img);
			if(TextUtils.isEmpty(cur.getString(cur
					.getColumnIndex("collision_other_drivername")))){
				colli_1_drivername.setText("");
			}else{
				colli_1_drivername.setText(cur.getString(cur
						.getColumnIndex("collision_other_drivername")));
			}
			colli_1_phno
			.setText(cur.getString(cur
					.getColumnIndex("collision_other_driverphone")));
			colli_1_driverLic
			.setText(cur.getString(cur
					.getColumnIndex("collision_other_driverlic")));
			colli_1_Licplate
			.setText(cur.getString(cur
					.getColumnIndex("collision_other_driver_plate_pic")));
			colli_1_insuranceComp.setText(cur.getString(cur
					.getColumnIndex("collision_other_driver_insurance_co")));
			colli_1_policy
			.setText(cur.getString(cur
					.getColumnIndex("collision_other_driver_insurance_no_pic")));
			Drivername = cur.getString(cur
					.getColumnIndex("collision_other_drivername"));
			PhoneNum = cur.getString(cur
					.getColumnIndex("collision_other_driverphone"));
			DriverLic = cur.getString(cur
					.getColumnIndex("collision_other_driverlic"));
			LicPlate = cur.getString(cur
					.getColumnIndex("collision_other_driver_plate_pic"));
			InsuranceCompany = cur.getString(cur
					.getColumnIndex("collision_other_driver_insurance_co"));
			Policy = cur
					.getString(cur
							.getColumnIndex("collision_other_driver_insurance_no_pic"));

			String pathSix = cur.getString(cur.getColumnIndex("collision_image6"));
			path6 = pathSix;
			String pathSeven = cur.getString(cur
					.getColumnIndex("collision_image7"));
			path7 = pathSeven;
			String pathEight=cur.getString(cur.getColumnIndex("collision_image8"));
			path8=pathEight;
			ArrayList<String> pathadd=new ArrayList<String>(Arrays.asList(pathSix, pathSeven, pathEight));

			patharr = pathadd;
			for (int i = 0; i < patharr.size(); i++) {
				if (patharr.get(i) != null) {
					placeImage(patharr.get(i), i);
				}
			}
		} else 
		{
			bitmap1 = null;
			bitmap2 = null;
			bitmap3 = null;
			path6="";
			path7="";
			path8="";
			colli_1_drivername.setText("");
			colli_1_driverLic.setText("");
			colli_1_phno.setText("");
			colli_1_Licplate.setText("");
			colli_1_insuranceComp.setText("");
			colli_1_drivername.setText("");
			colli_1_policy.setText("");
			// This branch looks the ImageViews up through the activity rather than fragmentView,
			// so the static fields then hold whatever views with those ids the activity returns.
			image1 = (ImageView)  ((Activity) mContext) .findViewById(R.id.other_image1);
			image2 = (ImageView)   ((Activity) mContext).findViewById(R.id.other_image2);
			image3 = (ImageView)   ((Activity) mContext).findViewById(R.id.other_image3);
			image1.setImageDrawable(null);
			image2.setImageDrawable(null);
			image3.setImageDrawable(null);
			image1.setBackgroundResource(R.drawable.car_img);
			image2.setBackgroundResource(R.drawable.car_img);
			image3.setBackgroundResource(R.drawable.car_img);
		}}

	/**
	 * onReceive only puts dbinsert back to 0 after a request has set it to 1.
	 */
	public class OtherDriverReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			if (dbinsert==1) {
				dbinsert=0;
			}
		}

	}

	/**
	 * CallAPI reports the raw reply string here; processResult does all the parsing.
	 */
	@Override
	public void onTaskFinished(String result) {
		processResult(result);
	}
	/**
	 * Decodes one stored photo off the UI thread while a progress dialog shows. The parameters are
	 * the path and the slot index as text, "0" to "2".
	 */
	private class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {

		private DoProgressDialog miLoadingProgress;
		String imagepath;
		int imageCount;
		Uri selectedImage;
		@Override
		protected void onPreExecute() {
			miLoadingProgress = new DoProgressDialog(mContext);
			miLoadingProgress.show();
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			imagepath = params[0];
			selectedImage = Uri.parse(imagepath);
			imageCount = Integer.parseInt(params[1]);
			File file = new File(imagepath);

			// Also sets the fragment's path field as a side effect; replaceAsyncTaskRunner reads
			// that same field.
			path = file.getAbsolutePath();
			Bitmap imgBMPs = null;
			if (selectedImage.toString().startsWith("content")) {
				imgBMPs = DealershipApplication.decodeStrem(file,selectedImage,mContext);

			} else {
				// Stored loads pass 16 to decodeFile, while pick results pass 10.
				imgBMPs = DealershipApplication.decodeFile(file,16,0);
			}
			return imgBMPs;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// Both branches do the same work for each slot, so the "sdcard" test does not change
			// the outcome. The path field gets the raw path, not the absolute one.
			if (imagepath.contains("sdcard")) {
				if (imageCount == 0) {
					bitmap1 = result;
					image1.setScaleType(ScaleType.FIT_XY);
					image1.setImageBitmap(result);
					firstPicture.setText(getResources().getString(
							R.string.edit_picture));
					path6 = imagepath;
				} else if (imageCount == 1) {
					bitmap2 = result;
					image2.setScaleType(ScaleType.FIT_XY);
					secondPicture.setText(getResources().getString(
							R.string.edit_picture));
					image2.setImageBitmap(result);
					path7 = imagepath;
				}
				else if(imageCount==2)
				{
					bitmap3=result;
					image3.setScaleType(ScaleType.FIT_XY);
					thirdPicture.setText(getResources().getString(R.string.edit_picture));
					image3.setImageBitmap(result);
					path8=imagepath;
				}
			} else {
				if (imageCount == 0) {
					bitmap1 = result;
					image1.setScaleType(ScaleType.FIT_XY);
					firstPicture.setText(getResources().getString(
							R.string.edit_picture));
					image1.setImageBitmap(result);
					path6 = imagepath;
				} else if (imageCount == 1) {
					bitmap2 = result;
					image2.setScaleType(ScaleType.FIT_XY);
					secondPicture.setText(getResources().getString(
							R.string.edit_picture));
					image2.setImageBitmap(result);
					path7 = imagepath;
				}
				else if(imageCount==2)
				{
					bitmap3=result;
					image3.setScaleType(ScaleType.FIT_XY);
					thirdPicture.setText(getResources().getString(R.string.edit_picture));
					image3.setImageBitmap(result);
					path8=imagepath;
				}
			} 
			// dismiss the progress dialog once the image is loaded
			miLoadingProgress.dismiss();
		}
	}

	/**
	 * Starts one ImageLoaderTask per call, sending the index as text for doInBackground to parse
	 * back. Exceptions while starting the task are printed; an OutOfMemoryError thrown here shows
	 * the out_of_memory toast.
	 */
	public void placeImage(String imagepath,int i) {

		try {

			new ImageLoaderTask().execute(imagepath,""+i);

		} catch (Exception e)

		{
			e.printStackTrace();

		}catch(OutOfMemoryError e)
		{
			new DoToast(mContext,getResources().getString(R.string.out_of_memory));
		}}

}
