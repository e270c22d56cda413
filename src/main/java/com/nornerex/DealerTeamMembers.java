/*
 * Lists staff members from parallel string-array extras in a ListView, either all of them or only
 * the group chosen by the type extra. Each row shows a name, position and photo, plus icons to
 * email or call the member. initViews builds the MemberItem rows and picks the list for the
 * requested type. For the full list it regroups the rows management-first through
 * rearrangeStaffOrders before the adapter is attached. The activity runs either inside a
 * DealerTeam tab or, with the header extra, as a standalone screen whose home and back results
 * (RESULT_OK and 1) DealerTeam reads.
 */
package com.nornerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.bumptech.glide.Glide;
import com.widget.DoToast;
import com.widget.ExceptionHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DealerTeamMembers extends Activity implements View.OnClickListener {

	private ListView members;
	private int type;
	private MemberArrayAdapter memberList;
	/**
	 * Parallel arrays from the intent: index i of each describes the same member, and initViews
	 * walks them using the length of staffNames.
	 */
	private String[] staffIDS = null, staffNames = null, staffMail = null,
			staffDept = null, staffImage = null, staffPhoneNo = null, staffTypes = null;
	/**
	 * One list per type code: rowItems1 for 0 (everyone), rowitems2 for management, rowitems3 for
	 * sales and rowitems4 for service. Only the list matching type is filled.
	 */
	private ArrayList<MemberItem> rowItems1, rowitems2, rowitems3, rowitems4;
	private Button btnHome, btnBack;
	private TextView title;
	private RelativeLayout headerlayout, teamEnireLayout;
	/**
	 * True only when the launcher passed header=true for the standalone screen; it shows the title
	 * bar and changes what back returns.
	 */
	private boolean headerStatus;
	private Intent miIntent;
	private ExceptionHandler miCrashHandler;
	private Intent intent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dealer_team_members);
		miIntent = getIntent();
		headerlayout = (RelativeLayout) findViewById(R.id.team_layout);
		teamEnireLayout = (RelativeLayout) findViewById(R.id.dealer_team_view);
		intent = getIntent();
		// hasExtra guards the read, so a tab launch without the extra keeps headerStatus false.
		if (miIntent.hasExtra("header")) {

			headerStatus = miIntent.getBooleanExtra("header", false);
		}
		miCrashHandler = new ExceptionHandler(this);
		// setDefaultUncaughtExceptionHandler applies to the whole process, so from here on
		// uncaught exceptions on any thread go to this ExceptionHandler.
		Thread.setDefaultUncaughtExceptionHandler(miCrashHandler);
		initViews();
	}

	/*
	 * init the views
	 */
	private void initViews() {
		try {
			// The header views are looked up and wired only in standalone mode; inside a tab,
			// btnHome, btnBack and title stay null.
			if (headerStatus) {
				teamEnireLayout.setBackgroundResource(R.drawable.central_bg);
				headerlayout.setVisibility(View.VISIBLE);
				this.headerlayout.setBackgroundResource(R.drawable.top_bg_info);
				title = (TextView) findViewById(R.id.title);
				title.setText(getResources().getString(R.string.team));
				btnHome = (Button) findViewById(R.id.home);
				btnHome.setVisibility(View.VISIBLE);
				btnBack = (Button) findViewById(R.id.back);
				btnBack.setVisibility(View.VISIBLE);
				btnBack.setOnClickListener(this);
				btnHome.setOnClickListener(this);
			}
			members = (ListView) findViewById(R.id.memberList);
			staffIDS = intent.getStringArrayExtra("staff_ids");
			staffNames = intent.getStringArrayExtra("staff_name");
			staffMail = intent.getStringArrayExtra("staff_email");
			staffPhoneNo = intent.getStringArrayExtra("staff_phone");
			staffDept = intent.getStringArrayExtra("staff_position");
			staffImage = intent.getStringArrayExtra("staff_image");
			staffTypes = intent.getStringArrayExtra("staff_type");
			// Without a type extra, type keeps its default of 0 and every member is listed.
			if (intent.hasExtra("type")) {
				type = intent.getIntExtra("type", 0);
			}
			rowItems1 = new ArrayList<MemberItem>();
			rowitems2 = new ArrayList<MemberItem>();
			rowitems3 = new ArrayList<MemberItem>();
			rowitems4 = new ArrayList<MemberItem>();

			// Each pass indexes all seven arrays at i, so every array must be at least as long as
			// staffNames, and staff_position fills the department field. memberList is rebuilt on
			// each pass around the same list object, so the adapter from the last pass wraps the
			// fully filled list.
			for (int i = 0; i < staffNames.length; i++) {
				MemberItem item = new MemberItem(staffIDS[i], staffImage[i],
						staffNames[i], staffDept[i], staffMail[i],
						staffPhoneNo[i], staffTypes[i]);
				// Type 0 keeps every member, while 2, 3 and 4 keep only rows whose type matches
				// management, sales or service, ignoring case. For types ["Sales", "MANAGEMENT"]
				// with type 2, only the second member is added.
				if (type == 0) {
					rowItems1.add(item);
					memberList = new MemberArrayAdapter(
							DealerTeamMembers.this, rowItems1);
				} else if (type == 2) {
					if (staffTypes[i]
							.equalsIgnoreCase("management")) {
						rowitems2.add(item);
					}
					memberList = new MemberArrayAdapter(
							DealerTeamMembers.this, rowitems2);
				} else if (type == 3) {
					if (staffTypes[i]
							.equalsIgnoreCase("sales")) {
						rowitems3.add(item);
					}
					memberList = new MemberArrayAdapter(
							DealerTeamMembers.this, rowitems3);
				} else if (type == 4) {
					if (staffTypes[i]
							.equalsIgnoreCase("service")) {
						rowitems4.add(item);
					}
					memberList = new MemberArrayAdapter(
							DealerTeamMembers.this, rowitems4);
				}

			}
			// Only the full list (type 0) can be non-empty here, so regrouping applies just to the
			// All view. It reorders rowItems1 in place, and the adapter already holds that list,
			// before setAdapter runs.
			if (rowItems1 != null && rowItems1.size() > 0) {
				printArrayList(rowItems1);
				rearrangeStaffOrders();
			}
			members.setAdapter(memberList);
			memberList.notifyDataSetChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void printArrayList(ArrayList<MemberItem> miList) {
		if (miList != null && miList.size() > 0) {
			for (int index = 0; index < miList.size(); index++) {
				
			}
		}
	}

	/**
	 * Regroups rowItems1 while keeping the original order within each group: management rows
	 * first, then sales, then every other row, including service and any unknown type. For
	 * example, [sales A, management B, service C, sales D] becomes [B, A, D, C].
	 */
	private void rearrangeStaffOrders() {
		try {
			ArrayList<MemberItem> managementStaff = new ArrayList<MemberItem>();
			ArrayList<MemberItem> salesStaff = new ArrayList<MemberItem>();
			ArrayList<MemberItem> serviceStaff = new ArrayList<MemberItem>();
			for (int index = 0; index < rowItems1.size(); index++) {
				if (rowItems1
						.get(index)
						.getStaffType()
						.equalsIgnoreCase(
								"management")) {
					managementStaff.add(rowItems1.get(index));
				} else if (rowItems1.get(index).getStaffType()
						.equalsIgnoreCase("sales")) {
					salesStaff.add(rowItems1.get(index));
				} else {
					serviceStaff.add(rowItems1.get(index));
				}
			}
			if (managementStaff.size() == 0 && salesStaff.size() == 0
					&& serviceStaff.size() == 0) {
				memberList = new MemberArrayAdapter(DealerTeamMembers.this,
						rowItems1);
			} else {
				// Clearing and refilling the same list, instead of assigning a new one, keeps the
				// adapter built in initViews pointing at the reordered rows.
				rowItems1.clear();
				if (managementStaff.size() > 0) {
					rowItems1.addAll(managementStaff);
				}
				if (salesStaff.size() > 0) {
					rowItems1.addAll(salesStaff);
				}
				if (serviceStaff.size() > 0) {
					rowItems1.addAll(serviceStaff);
				}

			}
			printArrayList(rowItems1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Adapter over MemberItem rows: each getView call inflates a new member_listitem row and binds
	 * its text, photo and two action icons.
	 */
	public class MemberArrayAdapter extends ArrayAdapter<MemberItem> {
		private final Context context;

		public MemberArrayAdapter(Context context, List<MemberItem> milist) {
			super(context, R.layout.member_listitem, milist);
			this.context = context;

		}

		/**
		 * Holds the item of the row being bound, and every getView call overwrites it. The click
		 * listeners read the address and number from view tags, not from this field.
		 */
		MemberItem rowItem;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			rowItem = getItem(position);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// convertView is not reused; each row is inflated fresh with attachToRoot false so the
			// ListView adds it itself.
			View rowView = inflater.inflate(R.layout.member_listitem, parent,
					false);
			MembersListViewHolder membersListViewHolder = new MembersListViewHolder();
			membersListViewHolder.memberName = (TextView) rowView
					.findViewById(R.id.memberName);
			membersListViewHolder.memberImage = (ImageView) rowView
					.findViewById(R.id.memberImage);
			membersListViewHolder.memberTeam = (TextView) rowView
					.findViewById(R.id.memberTeam);
			membersListViewHolder.mailImage = (ImageView) rowView
					.findViewById(R.id.mailImage);
			membersListViewHolder.phoneImage = (ImageView) rowView
					.findViewById(R.id.phoneImage);
			// The phone icon shows only for a non-null, non-empty number that is not the text null
			// in any letter case, so "NULL" or "" hides it.
			if (rowItem.getPhoneno() != null) {
				if (!rowItem.getPhoneno().equalsIgnoreCase("null")
						&& !TextUtils.isEmpty(rowItem.getPhoneno())) {
					membersListViewHolder.phoneImage.setVisibility(View.VISIBLE);
				} else {
					membersListViewHolder.phoneImage.setVisibility(View.GONE);
				}
			} else {
				membersListViewHolder.phoneImage.setVisibility(View.GONE);
			}
			if (rowItem.getMail() != null) {
				if (!rowItem.getMail().equalsIgnoreCase("null")
						&& !TextUtils.isEmpty(rowItem.getMail())) {
					membersListViewHolder.mailImage.setVisibility(View.VISIBLE);
				} else {
					// With no usable email, the mail icon is removed and the phone icon's margins
					// are set to zero. The new params copy the phone icon's width and height from
					// its existing params.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							membersListViewHolder.phoneImage
									.getLayoutParams());
					lp.setMargins(0, 0, 0, 0);
					membersListViewHolder.phoneImage.setLayoutParams(lp);
					membersListViewHolder.mailImage.setVisibility(View.GONE);
				}
			} else {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						membersListViewHolder.phoneImage
								.getLayoutParams());
				lp.setMargins(0, 0, 0, 0);
				membersListViewHolder.phoneImage.setLayoutParams(lp);
				membersListViewHolder.mailImage.setVisibility(View.GONE);
			}

			membersListViewHolder.memberName.setText(rowItem.getName());
			membersListViewHolder.memberTeam.setText(rowItem.getDept());
			// The tags carry the address and number to the click listeners, which read them back
			// through v.getTag() when tapped.
			membersListViewHolder.mailImage.setTag(rowItem.getMail());
			membersListViewHolder.phoneImage.setTag(rowItem.getPhoneno());
			String fileName = rowItem.getName().toString()+"_"+rowItem.getStaffID();
			if (fileName != null) {
			try {
				if (!TextUtils.isEmpty(fileName)) {
					// Glide loads the image reference stored as imageId into the photo view,
					// showing launch_icon while loading and when loading fails.
					Glide.with(DealerTeamMembers.this)
							.load(rowItem.imageId)
							.placeholder(R.drawable.launch_icon)
							.error(R.drawable.launch_icon)
							.into(membersListViewHolder.memberImage);
				} else {
					membersListViewHolder.memberImage
							.setImageResource(R.drawable.launch_icon);
				}

			} catch (Exception e) {
				e.printStackTrace();
				membersListViewHolder.memberImage
						.setImageResource(R.drawable.launch_icon);
			}
			}

			membersListViewHolder.mailImage
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Email needs isConnection to pass; otherwise only a no_internet toast
							// appears.
							if (DealershipApplication
									.isConnection(DealerTeamMembers.this)) {
								DealershipApplication
										.setAnalyticsEvents(
												"Email Clicked in Team Information",
												getResources()
														.getString(
																R.string.dealer_team_email));
								Intent intent = new Intent(
										Intent.ACTION_SEND);
								// The later setType to message/rfc822 replaces plain/text, so the
								// chooser offers apps for that mail type. EXTRA_EMAIL holds the
								// single recipient from the tag, with an empty subject and body.
								intent.setType("plain/text");

								intent.putExtra(Intent.EXTRA_EMAIL,
										new String[] { v.getTag().toString() });
								intent.putExtra(Intent.EXTRA_SUBJECT, "");
								intent.putExtra(Intent.EXTRA_TEXT, "");
								intent.setType("message/rfc822");
								startActivity(Intent
										.createChooser(
												intent,
												""));

							} else {
								new DoToast(getBaseContext(),getResources()
										.getString(R.string.no_internet));

							}

						}
					});
			membersListViewHolder.phoneImage
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Calling needs checkSimCardStatus to pass. ACTION_CALL dials the
							// tag's number directly through a tel: URI, which on Android requires
							// the CALL_PHONE permission.
							if (DealershipApplication
									.checkSimCardStatus(DealerTeamMembers.this)) {
								DealershipApplication
										.setAnalyticsEvents(
												"Call Made From Team Information",
												getResources()
														.getString(
																R.string.dealer_team_phone));
								Intent callIntent = new Intent(
										Intent.ACTION_CALL);
								callIntent.setData(Uri
										.parse("tel:"+v.getTag().toString()));
								startActivity(callIntent);

							} else {
								new DoToast(DealerTeamMembers.this,getResources()
										.getString(R.string.no_sim));
							}

						}
					});
			return rowView;
		}

		private class MembersListViewHolder {

			TextView memberTeam;
			TextView memberName;
			ImageView phoneImage, mailImage;

			ImageView memberImage;

		}

	}

	/**
	 * Holds one member's values. The constructor order is id, image, name, dept, mail, phone,
	 * type, and initViews passes its arrays in that order.
	 */
	public class MemberItem {
		private String imageId;
		private String staffID;
		private String name;
		private String staffDept;
		private String staffMail;
		private String phoneno;
		private String staffType;

		public MemberItem(String id, String imageId, String name,
				String staffDept, String mail, String phone, String type) {
			super();
			this.imageId = imageId;
			this.staffID = id;
			this.name = name;
			this.staffDept = staffDept;
			this.staffMail = mail;
			this.phoneno = phone;
			this.staffType = type;
		}

		public String getStaffID() {
			return staffID;
		}

		public void setStaffID(String id) {
			this.staffID = id;
		}

		public String getStaffType() {
			return staffType;
		}

		public void setStaffType(String staffType) {
			this.staffType = staffType;
		}

		public String getImageId() {
			return imageId;
		}

		public void setImageId(String imageId) {
			this.imageId = imageId;
		}

		public String getDept() {
			return staffDept;
		}

		public void setDept(String dept) {
			this.staffDept = dept;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMail() {
			return staffMail;
		}

		public void setMail(String mail) {
			this.staffMail = mail;
		}

		public String getPhoneno() {
			return phoneno;
		}

		public void setPhoneno(String phoneno) {
			this.phoneno = phoneno;
		}

	}

	@Override
	public void onBackPressed() {
		// In standalone mode, back returns result code 1 so DealerTeam backs out too; inside a tab
		// the default back handling applies.
		if (headerStatus) {
			setResult(1);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// RESULT_OK from home makes DealerTeam finish with RESULT_OK as well. The back button uses
		// code 1, the same as the back key.
		case R.id.home:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.back:
			setResult(1);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Reads the cached image named by the first parameter from the .imagecache folder, under a
	 * directory named after the app on external storage. Images wider and taller than 80 pixels
	 * are decoded again through DealershipApplication.
	 */
	private class ImageLoaderTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Bitmap doInBackground(String... current) {
			InputStream ins = null;
			Uri selectedImage;
			File file;
			Bitmap bitmap = null;
			try {
				String path = Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ getResources().getString(R.string.app_name)
						+ "/.imagecache/" + current[0];
				selectedImage = Uri.parse(path);
				file = new File(path);
				path = file.getAbsolutePath();

				if (path != null) {
					if (path.startsWith("content")) {
						ins = getContentResolver().openInputStream(
								selectedImage);
					} else {
						ins = new FileInputStream(path);
					}

					bitmap = BitmapFactory.decodeStream(ins, null, null);
					if (bitmap != null) {

						int surfaceWidth = bitmap.getWidth();
						int surfaceHeight = bitmap.getHeight();
						// only images larger than 80x80 are decoded again
						if (surfaceWidth > 80
								&& surfaceHeight > 80) {
							if (path.startsWith("content")) {
								bitmap = DealershipApplication.decodeStrem(
										file, selectedImage,
										DealerTeamMembers.this);
							} else {
								bitmap = DealershipApplication.decodeFile(file,
										10,
										0);
							}
						}

					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			}

			// The result is null when the file is missing, cannot be read or decoded, or decoding
			// runs out of memory, since each of these is caught above.
			return bitmap;

		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

		}
	}

}
