/*
 * Shows and saves the other driver's details for one collision: six text fields and three photo
 * slots. On creation it reads the collision id and user id from shared preferences, fills the
 * fields from the local database row for that collision and starts background loads for the stored
 * photos. Tapping an empty slot offers gallery or camera, while tapping a filled slot opens a
 * popup to replace it; onActivityResult routes each returned image into the slot picked by the
 * Image_1/2/3 flags or by imageId. Save writes the form to the local row first, then posts it as
 * JSON through CallAPI, whose reply reaches processResult via onTaskFinished. Views, paths and
 * bitmaps sit in static fields, so they hold whatever the most recent onCreateView and result
 * handler stored.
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
 * Implements OnClickListener for the three photo slots and the save button, and
 * CallAPIFinishedListener so CallAPI can hand the server reply back to onTaskFinished.
 */
public class Other_Driver_Info extends Fragment implements OnClickListener, CallAPIFinishedListener
{
	
	/**
	 * Callback fired by processResult after a successful save; it is only called when a non-null
	 * instance was stored by the two-argument constructor.
	 */
	public interface OtherDriverInfoData
	{
		public void getOtherInfoResultData();
	}
	
	private static final String TAG = "Other Driver Information View::::";
	/**
	 * Static, so the static saveData can reach them without an instance; they point at the views
	 * of the layout inflated last.
	 */
	private static EditText colli_1_drivername, colli_1_phno, colli_1_driverLic, colli_1_Licplate, colli_1_insuranceComp, colli_1_policy;
	private Button saveContinue;
	/**
	 * One shared cursor that getCollection, addImages, setDataAndInsert and setClear each
	 * overwrite with a fresh query for the current collisionId.
	 */
	private static Cursor cur;
	/**
	 * Request code for the first gallery pick of a slot; a replacement gallery pick uses the
	 * literal 200 instead.
	 */
	protected static final int SELECT_PHOTO = 0;
	protected static final int IMAGE1 = 1;
	protected static final int IMAGE2 = 2;
	protected static final int IMAGE3 = 3;
	
	private TextView firstPicture,secondPicture,thirdPicture;
	private static ImageView image1, image2, image3;
	private static SQLiteDatabase database;
	private static SharedPreferences myPrefs;
	private static DatabaseHelper dataHelper;
	private static SharedPreferences.Editor prefsEditor;
	private static Context mContext;
	private static View fragmentView;
	/**
	 * Request code for the first camera shot of a slot; a replacement camera shot uses the literal
	 * 300.
	 */
	protected static final int CAMERA_PIC_REQUEST = 100;
	/**
	 * File path the camera was told to write to; the CAMERA_PIC_REQUEST and 300 branches of
	 * onActivityResult read it back, so takePhoto or ReplacePhoto must have run first.
	 */
	private static String imageUrl;
	private static String userId;
	/**
	 * View id of the slot tapped last; the replacement branches (request code 200 and
	 * replaceAsyncTaskRunner) pick their slot from it rather than from the Image_ flags.
	 */
	private int imageId;
	private static String Addrs;
	/**
	 * Re-read from the "collision_id" preference in most methods, defaulting to 0 when no value is
	 * stored.
	 */
	private static int collisionId;
	/**
	 * Paths of the photos in slots 1 to 3; setDataAndInsert writes them to the columns
	 * collision_image6, collision_image7 and collision_image8.
	 */
	private static String path6;
	private static String path7;
	private static String path8;
	/**
	 * Set to 1 when the API call starts and reset to 0 by OtherDriverReceiver.
	 */
	private static int dbinsert = 0;
	/**
	 * A field rather than a local, so when reading EXIF fails in rotateImage the value from the
	 * previous call is used.
	 */
	private int orientation = 0;
	private static JSONObject jb;
	/**
	 * Exactly one of the three flags is set true by each slot tap; the first-pick branches of
	 * onActivityResult use them to choose the slot.
	 */
	private static boolean Image_1, Image_2;
	public static final int SUCCESS = 0;
	/**
	 * Column-name bundle built by setDataAndInsert; processResult writes into it on success, so it
	 * relies on setDataAndInsert having created it.
	 */
	private static Bundle data;
	private static JSONObject jObjectData;
	/**
	 * Holds this fragment; it is the listener handed to CallAPI so the reply returns to
	 * onTaskFinished.
	 */
	private CallAPIFinishedListener CallAPIFinishedListener;
	private static Bitmap bitmap1, bitmap2, bitmap3;
	private static boolean Image_3 = false;
	/**
	 * Three slots, indexes 0 to 2, matching image1 to image3; a null entry means no photo to load.
	 */
	private ArrayList<String> patharr;
	/**
	 * Last values read from the database row, kept so saveData can put them back into the fields.
	 */
	private static String Drivername;
	private static String PhoneNum;
	private static String DriverLic;
	private static String LicPlate;
	private static String InsuranceCompany;
	private static String Policy;
	private static OtherDriverInfoData miResultData;
	/**
	 * Hand-off from saveReplaceImageToExternalStorage to replaceAsyncTaskRunner;
	 * ImageLoaderTask.doInBackground also writes path.
	 */
	private Bitmap image;
	private String path;
	/**
	 * updated turns true on any text edit or image pick and is cleared when saving starts and
	 * again on a successful reply; both flags are public static so other classes can read them.
	 */
	public static boolean update = false;
	public static boolean updated = false;
	private ExceptionHandler miCrashHandler;
	private static String OTHER_DRIVER_INFO_SCREEN;
	
	/**
	 * No-argument constructor used when the framework recreates the fragment; the static callback
	 * then keeps whatever an earlier two-argument construction stored.
	 */
	public Other_Driver_Info()
	{

	}
	
	public Other_Driver_Info(Activity context, OtherDriverInfoData iResultData )
	{
		// Static, so the callback is shared by every instance and the most recent construction
		// wins.
		Other_Driver_Info.miResultData = iResultData;
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		// Inflated without attaching; the framework adds the returned view to container.
		fragmentView = inflater.inflate( R.layout.other_driverinfo, container, false );		
		// Locks the host activity to portrait while this form is shown.
		getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		
		OTHER_DRIVER_INFO_SCREEN = getResources().getString(R.string.other_driver_screen_clicked);  
		DealershipApplication.startAnalysticsEvents(OTHER_DRIVER_INFO_SCREEN);
		
		mContext = getActivity();
		// The listener must be set before any save, because saveContinue passes this field on to
		// CallAPI.
		CallAPIFinishedListener = this;

		patharr = new ArrayList<String>();
		miCrashHandler = new ExceptionHandler(mContext);
		// Replaces the process-wide default handler for uncaught exceptions each time the view is
		// created.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		// Cleared so onClick treats every slot as empty until a loader or a result handler stores
		// a bitmap.
		bitmap1 = null;
		bitmap2 = null;
		bitmap3 = null;
		colli_1_drivername = (EditText) fragmentView.findViewById(R.id.colli_1_drivername);
		colli_1_phno = (EditText) fragmentView.findViewById(R.id.colli_1_phno);

		// Returning false lets the field's normal touch handling run after the focus request.
		colli_1_phno.setOnTouchListener( new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch( View view, MotionEvent arg1 )
			{
					colli_1_phno.requestFocusFromTouch();
					
				return false;
			}
		} );
		
		
		colli_1_driverLic = (EditText) fragmentView.findViewById(R.id.colli_1_driverLic);
		colli_1_Licplate = (EditText) fragmentView.findViewById(R.id.colli_1_Licplate);
		colli_1_insuranceComp = (EditText) fragmentView.findViewById(R.id.colli_1_insuranceComp);
		colli_1_policy = (EditText) fragmentView.findViewById(R.id.colli_1_policy);
		
		// Names and the insurance company capitalise each word; licence, plate and policy fields
		// capitalise every character.
		colli_1_drivername.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		colli_1_driverLic.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		colli_1_Licplate.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		colli_1_policy.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		colli_1_insuranceComp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
		

		// Hides the keyboard on Enter or the Done action; returning false still lets the default
		// editor action run.
		colli_1_policy.setOnEditorActionListener(new EditText.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		        //hide virtual keyboard
		        if(event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)||(actionId==EditorInfo.IME_ACTION_DONE)){
		            InputMethodManager imm =  (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow(colli_1_policy.getWindowToken(), 0);
		        }
		        return false;
		    }
		});
		
		image1 = (ImageView) fragmentView.findViewById(R.id.other_image1);
		image2 = (ImageView) fragmentView.findViewById(R.id.other_image2);
		image3 = (ImageView) fragmentView.findViewById(R.id.other_image3);

		jObjectData = new JSONObject();
		// Database, helper and preferences must be ready before getCollection and addImages below
		// query the row.
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		myPrefs = mContext.getSharedPreferences(((DealershipApplication) getActivity().getApplication()).getPreferenceName(),
				Context.MODE_PRIVATE);
		prefsEditor = myPrefs.edit();
		// Null when no user id has been stored yet.
		userId = myPrefs.getString("user_id", null);
		Addrs=myPrefs.getString("collision_vehicle", "");
		// The collision id (default 0) is written straight back, and collision_address is copied
		// from collision_vehicle; for example, with no collision_vehicle stored, collision_address
		// becomes an empty string. Each commit writes synchronously.
		collisionId = myPrefs.getInt("collision_id", 0);
		prefsEditor.putInt("collision_id", collisionId);
		prefsEditor.commit();
		prefsEditor.putString("collision_address",""+Addrs);
		prefsEditor.commit();
		firstPicture=(TextView)fragmentView.findViewById(R.id.first_picture_text);
		secondPicture=(TextView)fragmentView.findViewById(R.id.second_picture_text);
		thirdPicture=(TextView)fragmentView.findViewById(R.id.third_picture_text);
		// getCollection fills the text fields before the text watcher is attached in onResume, so
		// the initial fill does not mark the form as updated; addImages then starts the photo
		// loads.
		getCollection();
		addImages();

		saveContinue = (Button) fragmentView.findViewById(R.id.colli_others_saveContinue);

		// All four clickable views share this fragment's onClick, which tells them apart by view
		// id.
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		saveContinue.setOnClickListener(this);

		return fragmentView;
	}
	
	
	@Override
	public void onStart()
	{
		super.onStart();
		// Sends a start event with no arguments, separate from the screen event sent in
		// onCreateView.
		DealershipApplication.startAnalysticsEvents();
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The save-status flag for this screen triggers one reload from the database and is
		// cleared right away, so the next resume does not reload again.
		if (DealershipApplication.getSaveStatus( getResources().getString(R.string.other_driver_info_title)))
		{
			DealershipApplication.setSaveStatus( getResources().getString(R.string.other_driver_info_title), false);
			getCollection();
		}

		myPrefs = mContext.getSharedPreferences(((DealershipApplication) getActivity().getApplication()).getPreferenceName(),
				Context.MODE_PRIVATE);
		// Refreshed on every resume because another screen may have changed the stored collision
		// id.
		collisionId = myPrefs.getInt("collision_id", 0);
		
		// addTextChangedListener keeps a list, so each resume attaches the same watcher once more;
		// since afterTextChanged only sets a flag, the effect is the same. Because the watcher is
		// already attached on later resumes, a reload there sets updated.
		colli_1_drivername.addTextChangedListener( textWatcher );
		colli_1_phno.addTextChangedListener( textWatcher );
		colli_1_driverLic.addTextChangedListener( textWatcher );
		colli_1_Licplate.addTextChangedListener( textWatcher );
		colli_1_insuranceComp.addTextChangedListener( textWatcher );
		colli_1_policy.addTextChangedListener( textWatcher );
	}

		@Override
	public void onClick( View imageview )
	{
		// Each slot case records its id in imageId and raises only its own Image_ flag before
		// deciding what to show.
		switch (imageview.getId())
		{
		case R.id.other_image1:
			imageId = R.id.other_image1;
			Image_1 = true;
			Image_2 = false;
			Image_3 = false;
			// No path opens the gallery/camera chooser; a path plus a loaded bitmap opens the
			// replace popup; a path without a bitmap opens the chooser. For example, path6 read
			// from the row while its loader has not finished leaves bitmap1 null, so the chooser
			// appears.
			if (path6 == null)
			{
				ShowDialog();
			}

			else if (path6 != null && bitmap1 != null)
			{

				// Decodes again from the path instead of reusing bitmap1, and stores the fresh
				// bitmap in its place.
				bitmap1 = decodeImage(path6);
				replacePopupWindow(bitmap1);
			}
			else if (bitmap1 == null)
			{
				ShowDialog();
			}

			break;

		case R.id.other_image2:
			imageId = R.id.other_image2;
			Image_1 = false;
			Image_2 = true;
			Image_3 = false;
			if (path7 == null)
			{
				ShowDialog();
			}

			else if (path7 != null && bitmap2 != null)
			{
				bitmap2 = decodeImage(path7);
				replacePopupWindow(bitmap2);
			}
			else if (bitmap2 == null)
			{
				ShowDialog();
			}

			break;
		case R.id.other_image3:
			imageId = R.id.other_image3;
			Image_1 = false;
			Image_2 = false;
			Image_3 = true;
			if (path8 == null)
			{
				ShowDialog();
			}
			else if (path8 != null && bitmap3 != null)
			{
				bitmap3 = decodeImage(path8);
				replacePopupWindow(bitmap3);
			}
			else if (bitmap3 == null)
			{
				ShowDialog();
			}

			break;
		case R.id.colli_others_saveContinue:

			// Without a connection only a toast is shown; the local save is skipped as well,
			// because it runs inside saveContinue.
			if (DealershipApplication.isConnection(mContext))
			{
				DealershipApplication.setAnalyticsEvents("button_click",getResources().getString(R.string.other_driver_screen_btn_clicked));
				saveContinue();
			}
			else
			{
				new DoToast(mContext, getResources().getString(R.string.no_internet));
			}

			break;
		default:
			break;

		}
	}

	private void saveContinue()
	{
		// Cleared before the save so that only edits made after this point mark the form as
		// changed.
		updated=false;
		setDataAndInsert(CallAPIFinishedListener);
	}
	
	/**
	 * Returns null for a null or empty path or a directory; paths starting with "content" go
	 * through decodeStrem, and any other path is decoded as a file.
	 */
	private Bitmap decodeImage(String path) {
	
		Uri selectedImage = null;
		File f = null;
		Bitmap bitm = null;
		if (path != null)
		{
			selectedImage = Uri.parse(path);
			
			if (!TextUtils.isEmpty(path))
			{
				f = new File(path);
				if (selectedImage.toString().startsWith("content"))
				{
					bitm = DealershipApplication.decodeStrem(f, selectedImage, mContext);
				}
				else
				{
					if (!f.isDirectory())
					{
						bitm = DealershipApplication.decodeFile(f, 10,0);
					}
				}
			}

			return bitm;
		}
	
		else
		{
			return null;
		}
	}


	private void getCollection()
	//get collision data from OtherDriverInfo db table
	{
		// moveToNext on the fresh cursor moves to the first row; with no row the fields keep their
		// current text and the stored copies stay unchanged.
		cur = dataHelper.otherDriverInfoGetUserProfileById(database, collisionId);

		if (cur.moveToNext())
		{
			colli_1_drivername.setText(cur.getString(cur.getColumnIndex("collision_other_drivername")));
			colli_1_phno.setText(cur.getString(cur.getColumnIndex("collision_other_driverphone")));
			colli_1_driverLic.setText(cur.getString(cur.getColumnIndex("collision_other_driverlic")));
			colli_1_Licplate.setText(cur.getString(cur.getColumnIndex("collision_other_driver_plate_pic")));
			colli_1_insuranceComp.setText(cur.getString(cur.getColumnIndex("collision_other_driver_insurance_co")));
			colli_1_policy.setText(cur.getString(cur.getColumnIndex("collision_other_driver_insurance_no_pic")));
			// Kept apart from the views so saveData can restore these exact values later.
			Drivername = cur.getString(cur.getColumnIndex("collision_other_drivername"));
			PhoneNum = cur.getString(cur.getColumnIndex("collision_other_driverphone"));
			DriverLic = cur.getString(cur.getColumnIndex("collision_other_driverlic"));
			LicPlate = cur.getString(cur.getColumnIndex("collision_other_driver_plate_pic"));
			InsuranceCompany = cur.getString(cur.getColumnIndex("collision_other_driver_insurance_co"));
			Policy = cur.getString(cur.getColumnIndex("collision_other_driver_insurance_no_pic"));
		}
	}

	/**
	 * Each index in patharr is a slot: 0 goes to image1, 1 to image2 and 2 to image3, through
	 * placeImage; an empty slot holds null. When the row has no path, the path kept in
	 * DealershipApplication is used instead.
	 */
	private void addImages()
	//load the other driver's stored photos into the image views
	{
		// Same query as getCollection; when no row exists, no loads start and the paths keep their
		// earlier values.
		cur = dataHelper.otherDriverInfoGetUserProfileById(database, collisionId);
		// Fixed size three, so set(index) works for each slot without growing the list.
		patharr = new ArrayList<String>(Arrays.asList(null, null, null));
		if (cur.moveToNext())
		{
			String pathsix = cur.getString(cur.getColumnIndex("collision_image6"));
			path6 = pathsix;
			String pathseven = cur.getString(cur.getColumnIndex("collision_image7"));
			path7 = pathseven;
			String patheight = cur.getString(cur.getColumnIndex("collision_image8"));
			path8 = patheight;
			
			// The row's path wins; for example, when collision_image6 is null and getPath6 returns
			// a camera path, slot 0 and path6 both take the camera path.
			if(pathsix != null && pathsix != ""){
				patharr.set(0, pathsix);
			}else{
				if(DealershipApplication.getPath6() != null && DealershipApplication.getPath6() != "" ){
					path6 = DealershipApplication.getPath6();
					patharr.set(0,DealershipApplication.getPath6());
				}
			}
			if(pathseven != null && pathseven != ""){
				patharr.set(1, pathseven);
			}else{
				if(DealershipApplication.getPath7() != null && DealershipApplication.getPath7() != "" ){
					path7 = DealershipApplication.getPath7();
					patharr.set(1,DealershipApplication.getPath7());
				}
			}
			if(patheight != null){
				patharr.set(2, patheight);
			}else{
				if(DealershipApplication.getPath8() != null && DealershipApplication.getPath8() != ""){
					path8 = DealershipApplication.getPath8();
					patharr.set(2, DealershipApplication.getPath8());
				}
			}
			// Starts one ImageLoaderTask per filled slot, each with its own progress dialog, so up
			// to three decodes can be pending at once.
			for (int i = 0; i <patharr.size();i++)
			{
				if (patharr.get(i) != null)
				{
					placeImage(patharr.get(i),i);
				}
			}
			
		}
	}


	/**
	 * Shows the slot's current bitmap in a focusable popup centred on screen; any exception while
	 * building it is only printed.
	 */
	private void replacePopupWindow(Bitmap bitmap) {

		try {
			// We need to get the instance of the LayoutInflater
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.replaceimage,null);
			// The final true makes the popup focusable, so it takes input while open.
			final PopupWindow pwindo = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
		

			Button close = (Button) layout.findViewById(R.id.closebutton);
			ImageView replace_image = (ImageView) layout.findViewById(R.id.replace_image);
			replace_image.setImageBitmap(bitmap);
			Button replace = (Button) layout.findViewById(R.id.replacebutton);
			replace.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// The popup is dismissed before the chooser opens so the two do not overlap.
					pwindo.dismiss();
					ChangeImageDialog();
				}

			});

			close.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					pwindo.dismiss();
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same chooser as ShowDialog, but uses request codes 200 and 300, so results go to the
	 * replacement branches, which choose the slot from imageId.
	 */
	public void ChangeImageDialog() {

		String[] arr = new String[] { "Gallery ","Camera" };

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Select").setItems(arr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogs, int item) {
				// The 'item' argument contains the index position
				// of the selected item
				switch (item) {
				case 0: {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(Intent.createChooser(photoPickerIntent, "Select photo"), 200);
				}
				break;
				case 1: {
					// All three stored camera paths are cleared before a new shot, not only the
					// one for the tapped slot.
					DealershipApplication.setPath6(null);
					DealershipApplication.setPath7(null);
					DealershipApplication.setPath8(null);
					ReplacePhoto();
					break;
				}
				default:
					break;
				}

			}
		});
		builder.show();
	}
	
	public void ReplacePhoto()
	//Camera Intent
	{
		// The camera writes the full image to the file named by EXTRA_OUTPUT, so the result
		// handler reads imageUrl rather than the returned Intent.
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		// mkdir creates a single level, under the external storage root.
		File folder = new File(Environment.getExternalStorageDirectory() + "/" +
				getResources().getString(R.string.app_name));
		if (!folder.exists())
			folder.mkdir();
		Calendar c = Calendar.getInstance();

		// Calendar.MONTH is zero-based, hence the +1; HOUR uses the 12-hour clock and no field is
		// zero-padded, so 14:07:09 gives a time part of "2-7-9".
		String new_Date = c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR) + " " + c.get(Calendar.HOUR) + '-' + c.get(Calendar.MINUTE) + '-' + c.get(Calendar.SECOND);

		// The %s is replaced by "Other_Driver_Info(" plus the stamp plus ")", giving a .png file
		// in the app-named folder.
		imageUrl = String.format(Environment.getExternalStorageDirectory() + "/" +
				getResources().getString(R.string.app_name) + "/%s.png", "Other_Driver_Info(" + new_Date + ")");
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUrl)));
		// Request code 300 sends the result to the replacement camera branch, which only acts on
		// RESULT_OK.
		startActivityForResult(cameraIntent, 300);
			
	}
	
	/**
	 * Builds the request from the current field text; the plate field is sent as
	 * CollisionOtherDriverLicPic and the policy field as CollisionOtherDriverInsuranceNoPic, with
	 * the remaining keys fixed. A JSONException is only printed and the call still goes ahead.
	 */
	public void setDataAndCallAPI(CallAPIFinishedListener CallAPIFinishedListener)
	//build the other driver request and call the API
	{
		try {
			jObjectData.put("userId", userId);
			jObjectData.put("CollisionID", collisionId);
			jObjectData.put("webservice", "submitOtherDriverInfo");
			jObjectData.put("CollisionOtherDriverInsuranceCo", colli_1_insuranceComp.getText().toString());
			jObjectData.put("CollisionOtherDriverName", colli_1_drivername.getText().toString());
			jObjectData.put("CollisionOtherDriverLicPic", colli_1_Licplate.getText().toString());
			jObjectData.put("CollisionOtherDriverLic", colli_1_driverLic.getText().toString());
			jObjectData.put("CollisionOtherDriverPhone", colli_1_phno.getText().toString());
			jObjectData.put("CollisionNo", "2");
			jObjectData.put("PersonalProfileUserId", userId);
			jObjectData.put("PersonalProfileCollisionNo", "1");
			jObjectData.put("CollisionOtherDriverPlate", "");
			jObjectData.put("CollisionOtherDriverPlatePic", "");
			jObjectData.put("CollisionOtherDriverInsuranceNoPic", colli_1_policy.getText().toString());
			jObjectData.put("CollisionOtherDriverInsuranceNo", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Marks an API call as started; OtherDriverReceiver resets it.
		dbinsert = 1;
		// The reply is delivered to the listener's onTaskFinished, which passes it to
		// processResult.
		new CallAPI(mContext, CallAPIFinishedListener).execute(jObjectData.toString());
		
	}
	

	/**
	 * Same file naming as ReplacePhoto, but its result arrives under CAMERA_PIC_REQUEST and is
	 * handled without checking the result code.
	 */
	public void takePhoto()
	//call Camera intent
	{
		Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		File folder = new File(Environment.getExternalStorageDirectory() + "/" +
				getResources().getString(R.string.app_name));
		if (!folder.exists())
			folder.mkdir();
		Calendar c = Calendar.getInstance();

		String new_Date = c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR) + " " + c.get(Calendar.HOUR) + '-' + c.get(Calendar.MINUTE) + '-' + c.get(Calendar.SECOND);

		imageUrl = String.format(Environment.getExternalStorageDirectory() + "/" +
				getResources().getString(R.string.app_name) + "/%s.png", "Other_Driver_Info(" + new_Date + ")");
		cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageUrl)));
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}

	/**
	 * Item 0 opens the gallery under SELECT_PHOTO; item 1 clears the stored camera paths and
	 * starts takePhoto.
	 */
	public void ShowDialog() {

		String[] arr = new String[] {"Gallery ","Camera"};

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("Select").setItems(arr, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogs, int item) {
				// The 'item' argument contains the index position
				// of the selected item
				switch (item) {
				case 0: {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(Intent.createChooser(photoPickerIntent, "Select photo"), SELECT_PHOTO);
				}
				break;

				case 1:
				{
					DealershipApplication.setPath6(null);
					DealershipApplication.setPath7(null);
					DealershipApplication.setPath8(null);
					takePhoto();
					break;
				}
				default:
					break;
				}

			}
		});
		builder.show();
	}
	
	/**
	 * Routes four request codes: SELECT_PHOTO (gallery, first pick), CAMERA_PIC_REQUEST (camera,
	 * first pick), 200 (gallery replacement) and 300 (camera replacement). resultCode is checked
	 * only for 300, where a cancelled camera leaves the slot as it was.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent imageReturnedIntent)
		//handle both gallery and camera intent results
		{
		// filepath stays null unless a gallery branch resolves one, which then decides between
		// showing the image and the error toast.
		String filepath = null;
		Bitmap bitm = null;
		if (requestCode == SELECT_PHOTO)
		{
			// A null Intent, as when the picker returns no data, does nothing.
			if (imageReturnedIntent != null)
			{
				Uri imageuri = imageReturnedIntent.getData();
				// Turns the returned content URI into a file path through the MediaStore DATA
				// column; a null result leads to the error toast below.
				filepath = getRealPathFromURI(imageuri);
				if (filepath != null)
				{
					String path = filepath;
					try
					{
					
						Uri selectedImage = Uri.parse(path);
				
						File f = new File(path);
						
						// The absolute form is what gets stored in the path field and later in the
						// row.
						path = f.getAbsolutePath();
				
						if (selectedImage.toString().startsWith("content"))
						{
							bitm =  DealershipApplication.decodeStrem(f, selectedImage, mContext);
						}
						else
						{
							bitm =DealershipApplication.decodeFile(f, 10,0);
						}
					
					}catch(Exception ex)
					{
						ex.printStackTrace();
					}
					// If decoding threw, bitm is still null: the slot is blanked but the path is
					// kept. This branch does not pass the path to DealershipApplication, unlike
					// the camera branch.
					if (Image_1){
						path6 = path;
						image1.setScaleType(ScaleType.FIT_XY);
						image1.setImageBitmap(bitm);
						firstPicture.setText(getResources().getString(R.string.edit_picture));
						bitmap1 = bitm;
						updated=true;						
					}
					else if (Image_2){
						path7 = path;
						image2.setScaleType(ScaleType.FIT_XY);
						image2.setImageBitmap(bitm);
						secondPicture.setText(getResources().getString(R.string.edit_picture));
						bitmap2 = bitm;
						updated=true;
					}else if(Image_3){
						path8 = path;
						image3.setScaleType(ScaleType.FIT_XY);
						image3.setImageBitmap(bitm);
						thirdPicture.setText(getResources().getString(R.string.edit_picture));
						bitmap3 = bitm;
						updated=true;
					}
	
				}
				else
				{
					new DoToast(mContext, mContext.getResources().getString(R.string.error_image));
				}
			}

		}
		else if (requestCode == CAMERA_PIC_REQUEST)
			
	{
	
		// The camera branch always decodes imageUrl, whatever the result code.
		Bitmap bitmap = null;
		String path = null;
		File f = null;
		Uri selectedImage = null;
	
			try
		{

				selectedImage = Uri.parse(imageUrl);
			
				f = new File(imageUrl);
			
				path = f.getAbsolutePath();

				if (selectedImage.toString().startsWith("content"))
				{
					bitmap =  DealershipApplication.decodeStrem(f, selectedImage, mContext);
				}
				else
				{
					bitmap =DealershipApplication.decodeFile(f, 10,0);
				}


		}
		catch(Exception ex)
	{
			ex.printStackTrace();
	}

		// When the file was not written or could not be decoded, bitmap is null and the slot is
		// left as it was.
		if (bitmap != null)
		{
		if (Image_1)
		{	
			
			updated=true;
			path6 = path;
			image1.setScaleType(ScaleType.FIT_XY);
			image1.setImageBitmap(bitmap);
			firstPicture.setText(getResources().getString(R.string.edit_picture));
			bitmap1 = bitmap;
			// Stored so that addImages can fall back to this path when the row has none for slot
			// 1.
			DealershipApplication.setPath6(path6);
			
			
		}
		else if (Image_2)
		{
	
			updated=true;
			path7 = path;
			image2.setScaleType(ScaleType.FIT_XY);
			image2.setImageBitmap(bitmap);
			secondPicture.setText(getResources().getString(R.string.edit_picture));
			bitmap2 = bitmap;
			DealershipApplication.setPath7(path7);
			
		}
		else if(Image_3)
		{
	
			updated=true;
			path8 = path;
			image3.setScaleType(ScaleType.FIT_XY);
			image3.setImageBitmap(bitmap);
			thirdPicture.setText(getResources().getString(R.string.edit_picture));
			bitmap3 = bitmap;
			DealershipApplication.setPath8(path8);
			
		}
		}
		}
		else if (requestCode==200)
		{
			
			// Any exception in this branch is printed, and the slot keeps its old image.
			try{
				if(imageReturnedIntent != null){
					Uri imageUri = imageReturnedIntent.getData();
					filepath = getRealPathFromURI( imageUri);
					if (filepath != null) {
						String path = filepath;
						Uri selectedImage = Uri.parse(path);
						File f = new File(path);
						path = f.getAbsolutePath();
						Bitmap bitmap = null;
						if (selectedImage.toString().startsWith("content")) {
							bitmap = DealershipApplication.decodeStrem(f, selectedImage, mContext);
						} else {
							bitmap = DealershipApplication.decodeFile(f, 10,0);
						}
						if (imageUri != null){
							updated=true;
							// Replacement picks choose the slot from imageId; the scale type is
							// left as it was and the DealershipApplication paths are not updated
							// here.
							switch (imageId) {
							case R.id.other_image1:
								path6 = path;
								image1.setImageBitmap(bitmap);
								firstPicture.setText(getResources().getString(R.string.edit_picture));
								bitmap1 = bitmap;
								break;
							case R.id.other_image2:
								path7 = path;
								image2.setImageBitmap(bitmap);
								secondPicture.setText(getResources().getString(R.string.edit_picture));
								bitmap2 = bitmap;
								break;
		
							case R.id.other_image3:
								path8 = path;
								image3.setImageBitmap(bitmap);
								thirdPicture.setText(getResources().getString(R.string.edit_picture));
								bitmap3 = bitmap;
								break;
							default:
								break;
							}
						}
					} else {
						new DoToast(mContext, mContext.getResources().getString(R.string.error_image));
					}
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}else if(requestCode == 300 && resultCode == Activity.RESULT_OK){
			Uri selectedImage = Uri.parse(imageUrl);
		
			File f = new File(imageUrl);
			Bitmap bitmapSelectedImage = null;
			if (selectedImage.toString().startsWith("content"))
			{
				bitmapSelectedImage = DealershipApplication.decodeStrem(f, selectedImage, mContext);
			}
			else
			{
				bitmapSelectedImage = DealershipApplication.decodeFile(f, 10,0);
			}
			saveReplaceImageToExternalStorage(bitmapSelectedImage, f.getAbsolutePath());
		}

	}
	
	/**
	 * Writes nothing to storage: it only stores the bitmap and path in fields and starts
	 * replaceAsyncTaskRunner, which reads them back.
	 */
	public void saveReplaceImageToExternalStorage(Bitmap bitmapSelectedImage, String path){
		
		 image = bitmapSelectedImage; 
		 this.path =path;
		new replaceAsyncTaskRunner().execute();
	}

	/**
	 * AsyncTask that shows the replacement image taken from the camera.
	 *
	 */
	public class replaceAsyncTaskRunner extends AsyncTask<Bitmap, Bitmap, Bitmap> {

		/**
		 * No work runs in the background; the already decoded bitmap held in the field is passed
		 * straight through.
		 */
		@Override
		protected Bitmap doInBackground(Bitmap... bitmapSelectedImage) {
			return image;
		}


		@Override
		protected void onPostExecute(Bitmap result) {
			// Reads the field rather than result; both hold the same bitmap unless the field
			// changed in between.
			Bitmap bitm = image;

			switch (imageId){
			case R.id.other_image1:
				updated=true;
				path6 = path;
				image1.setImageBitmap(bitm);
				firstPicture.setText(getResources().getString(R.string.edit_picture));
				image1.setScaleType(ScaleType.FIT_XY);
				bitmap1 = bitm;
				// Unlike gallery replacements, camera replacements store the path in
				// DealershipApplication for the addImages fallback.
				DealershipApplication.setPath6(path6);
				break;
			case R.id.other_image2:
				updated=true;
				path7 = path;
				image2.setImageBitmap(bitm);
				image2.setScaleType(ScaleType.FIT_XY);
				bitmap2 = bitm;
				secondPicture.setText(getResources().getString(R.string.edit_picture));
				DealershipApplication.setPath7(path7);
				break;
			case R.id.other_image3:
				updated=true;
				path8 = path;
				DealershipApplication.setPath8(path8);
				image3.setImageBitmap(bitm);
				thirdPicture.setText(getResources().getString(R.string.edit_picture));
				image3.setScaleType(ScaleType.FIT_XY);
				bitmap3 = bitm;
				break;
			default:
				break;
			}

		}
	}
	
	/**
	 * Queries only the DATA column of the given URI and reads the first row; a null cursor yields
	 * a null path, which callers treat as an error.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String filepath = null;
		String proj[] = {
				MediaStore.Images.Media.DATA
		};
		Cursor cursor = getActivity().managedQuery(contentUri, proj, null, null, null);
		if (cursor!=null){
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			filepath = cursor.getString(column_index);
		}
		return filepath;
	}

	/**
	 * Rotates by the EXIF orientation: only ROTATE_90 and ROTATE_180 change the matrix, and every
	 * other value keeps the identity. For example, a 4000x3000 bitmap tagged ROTATE_90 comes back
	 * as 3000x4000. Null input is returned as it is.
	 */
	public Bitmap rotateImage(Bitmap bmp, String imageUrl) {

		if (bmp != null) {
			try {

				ExifInterface ei = new ExifInterface(imageUrl);
				orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			} catch (IOException e) {
				e.printStackTrace();
			}

			int bmpWidth = bmp.getWidth();
			int bmpHeight = bmp.getHeight();
			Bitmap Rbmp = null;

			Matrix matrix = new Matrix();
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			default:
				break;
			}
			// Always returns a new bitmap from createBitmap, even when the matrix is the identity.
			Rbmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
			return Rbmp;
		} else {
			return bmp;
		}
	}

	
	/**
	 * Parses the reply, reads resultCode as a string and converts it to an int; only 0 counts as
	 * success, and a JSONException is only printed.
	 */
	public void processResult( String result )
	{
		try
		{

			jb = new JSONObject(result);

			int responseCode  = Integer.parseInt(jb.getString("resultCode"));
			
			switch(responseCode)
			{
			case  SUCCESS :
				// Preferences are re-read so the success path uses the current collision id and
				// user id rather than values captured when the view was created.
				myPrefs = mContext.getSharedPreferences(((DealershipApplication) getActivity().getApplication()).getPreferenceName(),
						Context.MODE_PRIVATE);
				collisionId = myPrefs.getInt("collision_id", 0);
				prefsEditor = myPrefs.edit();
					// The server's userId is used only when none is stored.
					userId = myPrefs.getString("user_id", "");
					collisionId = myPrefs.getInt("collision_id", 0);
					// Writes into the bundle created by setDataAndInsert; the bundle is not used
					// again in this method.
					data.putInt("Id", collisionId);
					if (!TextUtils.isEmpty(userId))
					{
						prefsEditor.putString("user_id", userId);
					}
					else{
						prefsEditor.putString("user_id",jb.getString("userId"));
					}
					
					new DoToast(mContext, getResources().getString(R.string.saved_success));
					// Committed only after the toast; the user_id written above becomes persistent
					// here.
					prefsEditor.commit();
					updated=false;
					update=false;
					// The callback runs last, after the flags are cleared, so the receiver sees
					// the form as saved.
					if (miResultData != null)
					{
						miResultData.getOtherInfoResultData();
					}
				break;
			default:
				// This path does not commit, so the stored user_id changes only when this editor
				// is committed later.
				prefsEditor.putString("user_id", null);
				break;
			}
	
		}catch(JSONException e) 
		{
			e.printStackTrace();
		}

	}
	
	@Override
	public void onTaskFinished( String result )
	{
		// Invoked by CallAPI with the raw response string.
		processResult( result );
	}
	
	/**
	 * Saves to the local row before any network call, so the row is written whether or not the
	 * request later succeeds. Database, helper, preferences and collisionId are fetched again so
	 * the save uses the current collision.
	 */
	public void setDataAndInsert(CallAPIFinishedListener CallAPIFinishedListener)
		//save other driver info locally, then send it to the API
	{
		// A fresh object, so keys from an earlier request do not carry over.
		jObjectData = new JSONObject();
		database = DealershipApplication.openDb(mContext);
		dataHelper = DealershipApplication.getDatabaseHelper(mContext);
		myPrefs = mContext.getSharedPreferences(((DealershipApplication) getActivity().getApplication()).getPreferenceName(),
				Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);

		data = new Bundle();
		data.putInt("Id", collisionId);
		// the update writes the user id into the collision's row too
		data.putString("userId", myPrefs.getString("user_id", ""));
		data.putString("collision_other_drivername", colli_1_drivername.getText().toString());
		data.putString("collision_other_driverphone", colli_1_phno.getText().toString());
		data.putString("collision_other_driverlic", colli_1_driverLic.getText().toString());
		data.putString("collision_other_driver_plate_pic", colli_1_Licplate.getText().toString());
		data.putString("collision_other_driver_insurance_co", colli_1_insuranceComp.getText().toString());
		data.putString("collision_other_driver_insurance_no_pic", colli_1_policy.getText().toString());
		
		// Paths may be null or empty when a slot has no photo; they are stored as they are.
		data.putString("collision_image6", path6);
		data.putString("collision_image7", path7);
		data.putString("collision_image8", path8);
		
		
		// For example, a first save for a collision finds no row and inserts one with
		// collision_value "inserted"; a later save finds that row with a non-null collision_value
		// and updates it without that key.
		cur = dataHelper.otherDriverInfoGetUserProfileById(database, collisionId);
		if (cur.moveToNext())
		{
			if (cur.getString(cur.getColumnIndex("collision_value")) != null)
			{
				dataHelper.updateOtherDriverInfo(database, data, true);
			}
			else
			{
				data.putString("collision_value", "inserted");
				dataHelper.updateOtherDriverInfo(database, data, true);
			}
		}
		else
		{
			data.putString("collision_value", "inserted");
			dataHelper.insertOtherDriverInfo(database, data, true);
		}
		
		
		
		// Reuses the listener passed in, normally this fragment, for the network call.
		setDataAndCallAPI(CallAPIFinishedListener);
	}
	
	/**
	 * Always returns false.
	 */
	public static boolean CheckEditText() {
		return false;
	}
	
	/**
	 * Any edit in a watched field marks the form as changed; the other two callbacks do nothing.
	 */
	public TextWatcher textWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) 
		{
			updated = true;
		}
	};
	
	/**
	 * Puts the values last read by getCollection or setClear back into the fields; a null value
	 * shows as empty text.
	 */
	public static void saveData()
	{
		colli_1_drivername.setText(Drivername);
		colli_1_phno.setText(PhoneNum);
		colli_1_driverLic.setText(DriverLic);
		colli_1_Licplate.setText(LicPlate);
		colli_1_insuranceComp.setText(InsuranceCompany);
		colli_1_policy.setText(Policy);
	}
	

	/**
	 * Reloads the form from the current collision's row: with a row, images are blanked and then
	 * reloaded from the row's columns only, with no DealershipApplication fallback as in
	 * addImages; without a row, every field, path and bitmap is cleared.
	 */
	public void setClear() {
		myPrefs = mContext.getSharedPreferences(((DealershipApplication) getActivity().getApplication()).getPreferenceName(),
				Context.MODE_PRIVATE);
		collisionId = myPrefs.getInt("collision_id", 0);
		cur = dataHelper.otherDriverInfoGetUserProfileById(database, collisionId);
		// Bitmaps are cleared first, so onClick opens the chooser for each slot until its loader
		// finishes.
		bitmap1 = null;
		bitmap2 = null;
		bitmap3 = null;
		if (cur.moveToNext())
		{
			path6 = "";
			path7 = "";
			path8 = "";
			
			image1.setImageDrawable( null );
			image2.setImageDrawable( null );
			image3.setImageDrawable( null );
			
			if( null == image1 )
			{
				
			}
			
			// The placeholder is set as the background and shows once the image drawable is
			// cleared.
			image1.setBackgroundResource( R.drawable.car_img );
			image2.setBackgroundResource( R.drawable.car_img );
			image3.setBackgroundResource( R.drawable.car_img );
			
			if (TextUtils.isEmpty(cur.getString(cur.getColumnIndex("collision_other_drivername")))) 
			{
				colli_1_drivername.setText("");
			} 
			else 
			{
				colli_1_drivername.setText(cur.getString(cur.getColumnIndex("collision_other_drivername")));
			}	    		
		    colli_1_phno.setText(cur.getString(cur.getColumnIndex("collision_other_driverphone")));
			colli_1_driverLic.setText(cur.getString(cur.getColumnIndex("collision_other_driverlic")));
			colli_1_Licplate.setText(cur.getString(cur.getColumnIndex("collision_other_driver_plate_pic")));
			colli_1_insuranceComp.setText(cur.getString(cur.getColumnIndex("collision_other_driver_insurance_co")));
			colli_1_policy.setText(cur.getString(cur.getColumnIndex("collision_other_driver_insurance_no_pic")));
			
			Drivername = cur.getString(cur.getColumnIndex("collision_other_drivername"));
			PhoneNum = cur.getString(cur.getColumnIndex("collision_other_driverphone"));
			DriverLic = cur.getString(cur.getColumnIndex("collision_other_driverlic"));
			LicPlate = cur.getString(cur.getColumnIndex("collision_other_driver_plate_pic"));
			InsuranceCompany = cur.getString(cur.getColumnIndex("collision_other_driver_insurance_co"));
			Policy = cur.getString(cur.getColumnIndex("collision_other_driver_insurance_no_pic"));
		
			
			String pathsix = cur.getString(cur.getColumnIndex("collision_image6"));
			path6 = pathsix;
			String pathseven = cur.getString(cur.getColumnIndex("collision_image7"));
			path7 = pathseven;
			String patheight = cur.getString(cur.getColumnIndex("collision_image8"));
			path8 = patheight;
		
			
			ArrayList<String> pathadd = new ArrayList<String>(Arrays.asList(null, null, null));
			// Null paths are skipped and their slot stays null.
			if (pathsix != null)
			{
				// Slots whose column is null keep the placeholder, and their bitmap stays null.
				pathadd.set(0, pathsix);
			}if (pathseven != null)
			{
				pathadd.set(1,pathseven);
			}if (patheight != null)
			{
				pathadd.set(2,patheight);
			}
			patharr = pathadd;
			for (int i = 0; i < patharr.size();i++)
			{
				if (patharr.get(i) != null)
				{
					placeImage(patharr.get(i),i);
				}
			}
		}else
	   {
		   
		   bitmap1 = null;
		   bitmap2 = null;
		   bitmap3 = null;
		   path6 = "";
		   path7 = "";
		   path8 = "";
		   
		   colli_1_drivername.setText("");
		   colli_1_driverLic.setText("");
		   colli_1_phno.setText("");
		   colli_1_Licplate.setText("");
		   colli_1_insuranceComp.setText("");
		   colli_1_drivername.setText("");
		   colli_1_policy.setText("");
		   
		   // This branch looks the image views up through the hosting activity rather than
		   // fragmentView and replaces the static references.
		   image1 = (ImageView) ((Activity) mContext).findViewById(R.id.other_image1);
		   image2 = (ImageView) ((Activity) mContext).findViewById(R.id.other_image2);
		   image3 = (ImageView) ((Activity) mContext).findViewById(R.id.other_image3);
			
			image1.setImageDrawable(null);
			image2.setImageDrawable(null);
			image3.setImageDrawable(null);
			
			image1.setBackgroundResource(R.drawable.car_img );
			image2.setBackgroundResource(R.drawable.car_img );
			image3.setBackgroundResource(R.drawable.car_img );
		}
	} 	

	/**
	 * The slot index travels as a string because the task takes only String parameters. Only
	 * errors raised while starting the task reach these handlers; decoding runs later inside the
	 * task.
	 */
	public void placeImage(String ePath,int i){
		
		try {
			
			new ImageLoaderTask().execute(ePath,i+"");
			
		}catch(Exception e){
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			new DoToast(mContext, getResources().getString(R.string.out_of_memory));
		}
	}
	
	
	/**
	 * An ASYNC task to fetch the Image and populate it  
	 */
    private class ImageLoaderTask extends AsyncTask<String,Void,Bitmap> {
       
    	/**
    	 * Slot index 0 to 2, parsed from the second parameter.
    	 */
    	int imageCount;
    	String imagepath;
    	Uri selectedImage;
    	/**
    	 * One dialog per task, shown before decoding and dismissed at the end of onPostExecute.
    	 */
    	private DoProgressDialog miLoadingProgress;


		@Override
		protected void onPreExecute() {
			miLoadingProgress = new DoProgressDialog(mContext);
			miLoadingProgress.show();
			super.onPreExecute();
		}

		@Override
    	protected Bitmap doInBackground(String... params)
    	{
    		// params[0] is the path and params[1] the slot index as a decimal string, for example
    		// "2" for image3.
    		imagepath=params[0];
    		selectedImage = Uri.parse(imagepath);
			imageCount=Integer.parseInt(params[1]);

    		Bitmap bitm;
    		
    		File f = new File(imagepath);
    		// Writes the fragment's path field, which replaceAsyncTaskRunner also reads.
    		path = f.getAbsolutePath();

			// Paths starting with "content" are decoded through decodeStrem, anything else as a
			// file.
			if (selectedImage.toString().startsWith("content"))
			{
				bitm = DealershipApplication.decodeStrem(f, selectedImage, mContext);
			}
			else
			{
				bitm = DealershipApplication.decodeFile(f, 16,0);
			}
    		return bitm;
    	}
    	
    	@Override
    	protected void onPostExecute(Bitmap result)
    	{
    		super.onPostExecute(result);
			if (imagepath.contains("sdcard"))
			{
				
				// Index 0, 1 and 2 fill image1, image2 and image3; the path field is set to the
				// path actually shown, which may be the DealershipApplication fallback.
				if (imageCount == 0) {
					bitmap1=result;
					image1.setScaleType(ScaleType.FIT_XY);
					image1.setImageBitmap(result);
					firstPicture.setText(getResources().getString(R.string.edit_picture));
					path6 = imagepath;
				} 
				else if (imageCount == 1) {
					bitmap2=result;
					image2.setScaleType(ScaleType.FIT_XY);
					secondPicture.setText(getResources().getString(R.string.edit_picture));
					image2.setImageBitmap(result);
					path7 = imagepath;
				}
				else if (imageCount == 2) {
					bitmap3=result;
					image3.setScaleType(ScaleType.FIT_XY);
					thirdPicture.setText(getResources().getString(R.string.edit_picture));
					image3.setImageBitmap(result);
					path8 = imagepath;
				}
			}
			else
			{
				if (imageCount == 0) {
					bitmap1=result;
					image1.setScaleType(ScaleType.FIT_XY);
					firstPicture.setText(getResources().getString(R.string.edit_picture));
					image1.setImageBitmap(result);
					path6 = imagepath;
				} 
				else if (imageCount == 1) {
					bitmap2=result;
					image2.setScaleType(ScaleType.FIT_XY);
					secondPicture.setText(getResources().getString(R.string.edit_picture));
					image2.setImageBitmap(result);
					path7 = imagepath;
				}
				else if (imageCount == 2) {
					bitmap3=result;
					image3.setScaleType(ScaleType.FIT_XY);
					thirdPicture.setText(getResources().getString(R.string.edit_picture));
					image3.setImageBitmap(result);
					path8 = imagepath;
				}
			}
			// Dismissed after the slot is filled; an index outside 0 to 2 just closes the dialog.
			miLoadingProgress.dismiss();
    	}
    }
    

	/**
	 * A BroadcastReceiver that resets the database insert flag.
	 * 
	 */
	public class OtherDriverReceiver extends BroadcastReceiver {

		/**
		 * Only returns dbinsert to 0 after an API call has set it to 1; the Intent is not read.
		 */
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if(dbinsert == 1){


				dbinsert = 0;
			}
		}
	}
	
}
