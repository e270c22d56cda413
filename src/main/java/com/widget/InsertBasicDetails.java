/*
 * Parses the GetInfo reply, writes it into the basicinfo, hoursofoperation, additionalinfo and
 * staff tables, and starts a background download for each staff photo. parseServerReponse acts
 * only when the shared application context is set, resultCode is "0" and the getinfo array is
 * non-empty. Each array entry with an Id is handled inside one database transaction that first
 * clears the four tables, then inserts or updates rows according to DatabaseHelper.getStatus.
 * Parsed values pass through instance fields, which each entry overwrites. DownloadImageTask
 * fetches the staff photos and saves them under an .imagecache folder named after the app.
 */
package com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.database.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This will be called with the "GETBaseDetailsAPI" class
 * Here we are receiving information from the server response
 * And we are storing all them into database.
 * 
 * All variable declaration depands upon the Server Response
 * 
 * Function getValidNo : replaces an empty or "0" number
 * with "null"
 * 
 * Function DownloadImageTask : is downloading the employee image and
 * storing it to your SDCARD.
 * 
 */
@SuppressLint("InlinedApi")
public class InsertBasicDetails {

	private static final String TAG = "Initial API Call";
	/**
	 * Set from DealershipApplication.miContext at the start of each parse; DownloadImageTask reads
	 * this same field when it saves, which happens after the parse has returned.
	 */
	private Context miContext;
	/**
	 * Basic-info values start empty and are overwritten for each entry; scheduleAppLink is never
	 * assigned during parsing, so it goes to the basicinfo insert or update with its initial
	 * value.
	 */
	private String dealerName = "", physicalAddress = "", website = "",
			privacyPolicyLink = "", serviceNo = "", salesNo = "", partsNo = "",
			serviceEmail = "", salesEmail = "", partsEmail = "",
			reqEmailQuote = "", reqEmailService = "", reqEmailFeedback = "",
			roadsideAssistanceNo = "", roadsideAssistanceDescription = "",
			appContactFirstName = "", appContactLastName = "",
			appContactPhone = "", appContactEmail = "", scheduleAppLink = "",
			dealerDiscription = "", dealerTagLine = "";
	/**
	 * Hours-of-operation values hold only the row currently being stored; id is also passed with
	 * each hours row and with the additional-info row.
	 */
	private String id, type, hoursOfOppMonday, hoursOfOppTuesday,
			hoursOfOppWenesday, hoursOfOppThursday, hoursOfOppFriday,
			hoursOfOppSaturday, hoursOfOppSunday;
	private String collisionCenterNo, collisionCenterEmail, facebookURL,
			twitterURL;
	/**
	 * Staff values for the staff element currently being stored; staffImage is replaced by its
	 * encoded URL before it is saved.
	 */
	private String staffID, staffType, staffName, staffDesignation,
			staffEmail, staffPhoneNo, staffImage;

	/**
	 * Returns nothing and reports failures only through a stack trace; a malformed reply or a
	 * missing key stops the parse at that point.
	 */
	public void parseServerReponse(String result) {

		try {

			// Uses the application-wide context rather than one passed in, so GETBaseDetailsAPI
			// can create this class with no arguments.
			miContext = DealershipApplication.miContext;
			if (miContext != null) {
				if (result != null && !TextUtils.isEmpty(result)) {
					JSONObject jsonObject = new JSONObject(result);
					
					// Only a resultCode of "0" counts as success; any other code leaves the
					// database untouched.
					if (jsonObject != null && jsonObject.has("resultCode"))
						if (jsonObject.getString("resultCode").equalsIgnoreCase(
								"0")) {
							
							if (jsonObject != null
									&& jsonObject.has("getinfo")) {
								JSONArray miResult = jsonObject
										.getJSONArray("getinfo");

								if (miResult != null && miResult.length() > 0) {

									// Entries are processed in array order; an entry without an Id
									// key is skipped and does not touch the tables.
									for (int i = 0; i < miResult.length(); i++) {
										JSONObject miJsonObject = miResult
												.getJSONObject(i);

										if (miJsonObject.has("Id")) {
											// The entry is stored in one transaction, so an entry that
											// fails to parse leaves the tables as they were.
											SQLiteDatabase db = DealershipApplication.openDb(miContext);
											db.beginTransaction();
											try {

											DatabaseHelper
													.deleteEntireRowOfTable("basicinfo");
											DatabaseHelper
													.deleteEntireRowOfTable("hoursofoperation");
											DatabaseHelper
													.deleteEntireRowOfTable("additionalinfo");
											DatabaseHelper
													.deleteEntireRowOfTable("staff");
											
											// getString throws when a key is missing. The outer
											// catch then ends the whole parse, and the transaction
											// keeps the rows stored before.
											id = miJsonObject.getString("Id")
													.toString();

											// The dealer name is also handed to
											// DealershipApplication at once, so it stays set even
											// if a later key is missing and the transaction rolls
											// back.
											dealerName = miJsonObject
													.getString("dealername")
													.toString();
											DealershipApplication
													.setDealerName(dealerName);

											physicalAddress = miJsonObject.getString(
													"physicaladdress")
													.toString();

											website = miJsonObject
													.getString("website")
													.toString();

											privacyPolicyLink = miJsonObject
													.getString("privacyurl")
													.toString();

											dealerTagLine = miJsonObject
													.getString("tagline")
													.toString();

											dealerDiscription = miJsonObject
													.getString("dealerdesc")
													.toString();

											serviceNo = miJsonObject
													.getString("m_service_num")
													.toString();
											// getValidNo turns an empty or "0" number into the
											// text "null"; for example, m_service_num "0" is
											// stored as "null", while "12345" passes through
											// unchanged.
											serviceNo = getValidNo(serviceNo);

											salesNo = miJsonObject.getString(
													"m_sales_num").toString();
											salesNo = getValidNo(salesNo);

											partsNo = miJsonObject.getString(
													"m_parts_num").toString();
											partsNo = getValidNo(partsNo);

											serviceEmail = miJsonObject
													.getString(
															"m_service_email")
													.toString();

											salesEmail = miJsonObject.getString(
													"m_sales_email").toString();

											partsEmail = miJsonObject.getString(
													"m_parts_email").toString();

											reqEmailQuote = miJsonObject
													.getString("r_email_quote")
													.toString();

											reqEmailService = miJsonObject
													.getString("r_emailservice")
													.toString();

											reqEmailFeedback = miJsonObject
													.getString(
															"r_emailfeedback")
													.toString();

											roadsideAssistanceNo = miJsonObject
													.getString(
															"roadsideassistance_num")
													.toString();
											roadsideAssistanceNo = getValidNo(roadsideAssistanceNo);

											roadsideAssistanceDescription = miJsonObject
													.getString(
															"roadsideassistance_desc")
													.toString();

											appContactFirstName = miJsonObject
													.getString(
															"appcontactfirstname")
													.toString();

											appContactLastName = miJsonObject
													.getString(
															"appcontactlastname")
													.toString();

											appContactPhone = miJsonObject
													.getString(
															"appcontactphone")
													.toString();
											appContactPhone = getValidNo(appContactPhone);

											appContactEmail = miJsonObject
													.getString(
															"appcontactemail")
													.toString();

											// getStatus for the dealer Id in basicinfo picks
											// insert or update. Both calls take the same 23 values
											// in the same order, with tagline and description
											// placed after the privacy link.
											if (!DatabaseHelper
													.getStatus(id, "basicinfo")) {
												// add to the database
												DatabaseHelper
														.insertBasicInformation(
																id, dealerName,
																physicalAddress,
																website,
																privacyPolicyLink,
																dealerTagLine,
																dealerDiscription,
																serviceNo,
																salesNo,
																partsNo,
																serviceEmail,
																salesEmail,
																partsEmail,
																reqEmailQuote,
																reqEmailService,
																reqEmailFeedback,
																roadsideAssistanceNo,
																roadsideAssistanceDescription,
																appContactFirstName,
																appContactLastName,
																appContactPhone,
																appContactEmail,
																scheduleAppLink);
											} else {
												// update to the database
												DatabaseHelper
														.updateBasicInformation(
																id, dealerName,
																physicalAddress,
																website,
																privacyPolicyLink,
																dealerTagLine,
																dealerDiscription,
																serviceNo,
																salesNo,
																partsNo,
																serviceEmail,
																salesEmail,
																partsEmail,
																reqEmailQuote,
																reqEmailService,
																reqEmailFeedback,
																roadsideAssistanceNo,
																roadsideAssistanceDescription,
																appContactFirstName,
																appContactLastName,
																appContactPhone,
																appContactEmail,
																scheduleAppLink);
											}

											JSONArray hoursArray = miJsonObject
													.getJSONArray("hoursofoperation");
											if (hoursArray != null) {

												for (int j = 0; j < hoursArray
														.length(); j++) {
													JSONObject miJObject = hoursArray
															.getJSONObject(j);

													// Hours rows are looked up by their type value
													// rather than by the dealer Id, so the
													// insert-or-update choice is made per type. The day
													// strings are stored as received, without
													// getValidNo.
													type = miJObject
															.getString("type");
													hoursOfOppMonday = miJObject
															.getString("mon")
															.toString();
													hoursOfOppTuesday = miJObject
															.getString("tue")
															.toString();
													hoursOfOppWenesday = miJObject
															.getString("wed")
															.toString();
													hoursOfOppThursday = miJObject
															.getString("thur")
															.toString();
													hoursOfOppFriday = miJObject
															.getString("fri")
															.toString();
													hoursOfOppSaturday = miJObject
															.getString("sat")
															.toString();
													hoursOfOppSunday = miJObject
															.getString("sun")
															.toString();

													if (!DatabaseHelper
															.getStatus(type,
																	"hoursofoperation")) {
														// add to the database
														DatabaseHelper
																.insertHoursOfOperation(
																		id,
																		type,
																		hoursOfOppMonday,
																		hoursOfOppTuesday,
																		hoursOfOppWenesday,
																		hoursOfOppThursday,
																		hoursOfOppFriday,
																		hoursOfOppSaturday,
																		hoursOfOppSunday);
													} else {
														// update to the
														// database
														DatabaseHelper
																.updateHoursOfOperation(
																		id,
																		type,
																		hoursOfOppMonday,
																		hoursOfOppTuesday,
																		hoursOfOppWenesday,
																		hoursOfOppThursday,
																		hoursOfOppFriday,
																		hoursOfOppSaturday,
																		hoursOfOppSunday);
													}
												}
											} else {
												// delete from table
												DatabaseHelper
														.deleteEntireRowOfTable("hoursofoperation");
											}

											// Only the collision-center phone goes through
											// getValidNo; the email and social links are stored as
											// given.
											collisionCenterNo = miJsonObject
													.getString(
															"collicenterphone")
													.toString();
											collisionCenterNo = getValidNo(collisionCenterNo);

											collisionCenterEmail = miJsonObject
													.getString(
															"collicenteremail")
													.toString();

											facebookURL = miJsonObject
													.getString("fburl")
													.toString();

											twitterURL = miJsonObject
													.getString("twiturl");

											if (!DatabaseHelper
													.getStatus(id,
															"additionalinfo")) {
												// add to the database
												DatabaseHelper
														.insertAddionalInformation(
																id,
																collisionCenterNo,
																collisionCenterEmail,
																facebookURL,
																twitterURL);
											} else {
												// update to the database
												DatabaseHelper
														.updateAddionalInformation(
																id,
																collisionCenterNo,
																collisionCenterEmail,
																facebookURL,
																twitterURL);
											}

											// Every staff element needs all seven keys. A missing
											// one throws and rolls back the whole entry, but the
											// rollback does not undo file deletions or downloads
											// already started for earlier staff.
											JSONArray staffArray = miJsonObject
													.getJSONArray("staff");
											if (staffArray != null) {

												if (staffArray.length() > 0) {

													for (int k = 0; k < staffArray
															.length(); k++) {
														JSONObject mijsonObject = staffArray
																.getJSONObject(k);
														staffID = mijsonObject
																.getString(
																		"staff_id")
																.toString();

														staffType = mijsonObject
																.getString(
																		"staff_type")
																.toString();

														staffName = mijsonObject
																.getString(
																		"name")
																.toString();
														staffDesignation = mijsonObject
																.getString(
																		"position")
																.toString();
														staffEmail = mijsonObject
																.getString(
																		"email")
																.toString();
														staffPhoneNo = mijsonObject
																.getString(
																		"phone")
																.toString();

														staffPhoneNo = getValidNo(staffPhoneNo);
														staffImage = mijsonObject
																.getString(
																		"staffimage")
																.toString();
														
														// root is the external storage directory, and the
														// cache path below is root, then the app name, then
														// /.imagecache/.
														String root = Environment.getExternalStorageDirectory().toString();

														 

														if (staffImage != null
																&& !TextUtils
																.isEmpty(staffImage)) {
															// The photo URL goes through getEncodedURL before
															// the download and is also the value stored in the
															// staff row.
															staffImage = DealershipApplication
																	.getEncodedURL(staffImage);
															 
															// The cached file is named name_id.png; for staff
															// "Ann" with id "7" that is Ann_7.png.
															// DownloadImageTask receives the same name_id string
															// and adds .png itself.
															File miImageFile = new File(
																	root
																			+ "/"
																			+ miContext
																					.getResources()
																					.getString(
																							R.string.app_name)
																			+ "/.imagecache/"
																			+ staffName
																			+ "_"
																			+ staffID
																			+ ".png");
															
															File miCacheDir = new File(
																	root
																			+ "/"
																			+ miContext
																					.getResources()
																					.getString(
																							R.string.app_name)
																			+ "/.imagecache/");

															// The old photo is deleted first because
															// saveImageInSDCard will not overwrite an existing
															// file. The isInsideFolder check keeps a staff name
															// containing path parts such as "../" from deleting
															// a file outside the cache folder.
															if (miImageFile
																	.exists()
																	&& isInsideFolder(
																			miCacheDir,
																			miImageFile)) {
																miImageFile
																		.delete();
															}

															if (staffImage != null) {
																// From Honeycomb on, execute() runs tasks one after
																// another, so the thread-pool executor is used to
																// download several photos at once; older versions
																// use execute().
																if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

																	new DownloadImageTask()
																			.executeOnExecutor(
																					AsyncTask.THREAD_POOL_EXECUTOR,
																					staffImage,
																					staffName
																							+ "_"
																							+ staffID);
																} else {
																	new DownloadImageTask()
																			.execute(
																					staffImage,
																					staffName
																							+ "_"
																							+ staffID);
																}
															}else{
																
																staffImage = "" ;
															}
														}

														// Staff rows are matched by staff_id; staffImage is
														// stored even when it is empty, and in that case no
														// download is started.
														if (!DatabaseHelper
																.getStatus(
																		staffID,
																		"staff")) {
															// add to the
															// database
															DatabaseHelper
																	.insertStaffInformation(
																			staffID,
																			staffType,
																			staffName,
																			staffDesignation,
																			staffEmail,
																			staffPhoneNo,
																			staffImage);
														} else {
															// update to the
															// database
															DatabaseHelper
																	.updateStaffInformation(
																			staffID,
																			staffType,
																			staffName,
																			staffDesignation,
																			staffEmail,
																			staffPhoneNo,
																			staffImage);
														}
													}
												} else {
													DatabaseHelper
															.deleteEntireRowOfTable("staff");
												}
											} else {
												DatabaseHelper
														.deleteEntireRowOfTable("staff");
											}

											// Unlike the other keys, versionno is optional. It is
											// passed to DealershipApplication only when it is
											// non-empty and not the literal text "null"; otherwise
											// setVersionNo is not called.
											if (miJsonObject.has("versionno")) {
												String versionNO = miJsonObject
														.getString("versionno");
												if (versionNO != null
														&& !TextUtils
																.isEmpty(versionNO)
														&& !versionNO
																.equalsIgnoreCase("null")) {
													DealershipApplication
															.setVersionNo(versionNO);
												}
											}
											// Reached only when every key of the entry has parsed;
											// endTransaction then commits, while any exception
											// before this line makes it roll back.
											db.setTransactionSuccessful();
											} finally {
												db.endTransaction();
											}
										}
									}
								}
							}
						}
				}
			}
		} catch (Exception e) {
			// All failures, JSON and database errors alike, end here after the finally block has
			// closed the transaction.
			e.printStackTrace();
		}
	}

	/**
	 * Returns the text "null" for a null, empty or "0" number and returns the input unchanged
	 * otherwise; values such as "00" or " 0" do not match and pass through.
	 */
	private String getValidNo(String contactNo) {
		if (contactNo != null) {
			if (!TextUtils.isEmpty(contactNo)) {
				if (contactNo.equalsIgnoreCase("0")) {
					contactNo = "null";
				}
			} else {
				contactNo = "null";
			}
		} else {
			contactNo = "null";
		}
		return contactNo;
	}

	/**
	 * Compares canonical paths, so ".." segments and symbolic links are resolved before the check;
	 * an IOException counts as outside the folder.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			// The trailing separator keeps a sibling such as /x/.imagecache2/a.png from matching
			// the base /x/.imagecache.
			if (!base.endsWith(File.separator)) {
				base = base + File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
 

	/**
	 * Downloads one photo in the background and saves it on the UI thread; execute needs two
	 * strings, the image URL and the file name without its extension.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		String imageUrl, imageName;

		@Override
		protected Bitmap doInBackground(String... urls) {
			imageUrl = urls[0];
			imageName = urls[1];
			Bitmap bitmap = null;
			try {
				// The URL is encoded again here and trimmed before it is opened; any network or
				// decode failure leaves bitmap null, and nothing is then saved.
				imageUrl = DealershipApplication.getEncodedURL(imageUrl);
				InputStream in = new URL(imageUrl.trim())
						.openStream();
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

		/**
		 * This function is used to save the images to the memory card.
		 * 
		 * @param result
		 *            : Your Bitmap for Employee
		 */
		public void saveImageInSDCard(Bitmap result) {
			if (result != null) {
				try {
					
					// The folder and any missing parents are created on the first save with
					// mkdirs.
					File myDir = new File(DealershipApplication.STORAGE_ROOT_PATH
							+ "/"
							+ miContext.getResources().getString(
									R.string.app_name) + "/.imagecache/");

					if (!myDir.exists()) {
						myDir.mkdirs();
					}

					File file = new File(myDir, imageName + ".png");
					// Existing files are kept, which is why the parse deletes the old photo before
					// starting the download; a name that resolves outside the folder is not
					// written.
					if (isInsideFolder(myDir, file) && !file.exists()) {
						FileOutputStream out = new FileOutputStream(file);
						result.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

	}

}
