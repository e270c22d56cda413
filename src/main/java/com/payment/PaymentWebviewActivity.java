/*
 * Collects card details for a pending payment and hands them to a web page that performs the
 * charge. The payment id, reference, user id and amount come from the launching Intent, and the
 * form fields are filled from the card details stored in the "card_details" preferences when a
 * card number is stored there. Pay Now validates the fields, stores or wipes the saved card, then
 * passes a JSON object to the page's callFromActivity function. The page replies through the
 * PaymentFunction bridge. A paid status opens the confirmation screen for a result, and anything
 * else shows an error dialog.
 */
package com.payment;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.galtavia.DealershipApplication;
import com.galtavia.R;
import com.home.Main;
import com.widget.DoProgressDialog;
import com.widget.DoToast;
import com.widget.ExceptionHandler;
import com.widget.Validate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listeners and the JavaScript bridge write the shared fields: the spinners set expiryMonth,
 * expiryYear and cardType, the check boxes set isPrivacyAccept and isSaved, and the bridge sets
 * status, confirmationNum and payId.
 */
public class PaymentWebviewActivity extends FragmentActivity implements View.OnClickListener {

	Button back, home, payNow;
	TextView title, txtPaymentAmount, privacyLink;
	EditText edtHolderName, edtCardNumber;
	Spinner spinCardType, spinExpiryMonth, spinExpiryYear;
	WebView paymnetBrowser;
	/**
	 * Pay Now goes ahead only while this is true and a connection exists. It starts true, and
	 * onPageFinished sets it true again when a payment_interface.php page finishes loading.
	 */
	boolean redirectPayment = true;
	String cardHolderName, cardNumber, cardType, paymentAmount;
	CheckBox chkPaymentPrivacy, chkSavedCard;
	int paymentId, paymentUserId, expiryMonth, expiryYear;
	String paymentRefNumber;
	boolean isPrivacyAccept, isSaved;
	private RelativeLayout header;
	PaymentWebviewActivity con;
	DealershipApplication application;
	JSONObject jsonObj;
	String status = null, payId, confirmationNum = null;
	ExceptionHandler mCrashHandler;
	PaymentDataSource paymentData;
	DoProgressDialog miDialog;
	private Validate validate;
	SharedPreferences cardInfo, myPrefs;
	SharedPreferences.Editor paymentEditor;
	ArrayAdapter<CharSequence> monthAdapter, cardTypeAdapter;
	ArrayAdapter<String> yearAdapter;
	ArrayList<String> expiryYearArrayList;

	/**
	 * Order matters: getPaymentPreference must run before intView because setSavedValue reads
	 * cardInfo, and application must be assigned before intView because it is used for the
	 * typeface. The extras are read with getExtras(), so the Intent must carry a Bundle.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_view);
		header = (RelativeLayout) findViewById(R.id.mainheader);
		header.setBackgroundResource(R.drawable.top_bg_credit);
		con = this;
		miDialog = new DoProgressDialog(con);
		mCrashHandler = new com.widget.ExceptionHandler(PaymentWebviewActivity.this);
		paymentData = new PaymentDataSource(PaymentWebviewActivity.this);
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
		getPaymentPreference();
		application = (DealershipApplication) getApplicationContext();
		paymentId = getIntent().getExtras().getInt("payment_id");
		paymentRefNumber = getIntent().getExtras().getString("payment_ref_number");
		paymentUserId = getIntent().getExtras().getInt("payment_user_id");
		paymentAmount = getIntent().getExtras().getString("payment_amount");
		intView();
	}

	/**
	 * The spinner adapters must exist before setSavedValue runs, because it looks up saved values
	 * by their position in those adapters.
	 */
	private void intView() {
		chkPaymentPrivacy = (CheckBox) findViewById(R.id.payment_privacy);
		chkSavedCard = (CheckBox) findViewById(R.id.save_details);
		privacyLink = (TextView) findViewById(R.id.privacylink);
		title = (TextView) findViewById(R.id.title);
		home = (Button) findViewById(R.id.home);
		back = (Button) findViewById(R.id.back);
		payNow = (Button) findViewById(R.id.paynow);
		edtHolderName = (EditText) findViewById(R.id.cardholdername);
		spinCardType = (Spinner) findViewById(R.id.cardtype);
		edtCardNumber = (EditText) findViewById(R.id.cardholdernumber);
		txtPaymentAmount = (TextView) findViewById(R.id.cardamount);
		paymnetBrowser = (WebView) findViewById(R.id.webView);
		spinExpiryMonth = (Spinner) findViewById(R.id.payment_expiry_month);
		spinExpiryYear = (Spinner) findViewById(R.id.payment_expiry_year);
		back.setVisibility(View.VISIBLE);
		home.setVisibility(View.VISIBLE);
		application.changeTypeface(title, back);
		title.setText(getResources().getString(R.string.payment_details));
		txtPaymentAmount.setText(paymentAmount);
		setPrivacyLink();
		setPaymentView();
		setClickListener();
		setSpinnerAdapter();
		setSavedValue();
	}

	private String getResourceString(int stringid) {
		return getResources().getString(stringid);
	}

	private void setPrivacyLink() {
		// Builds two anchors, privacy and terms, joined by " & ". LinkMovementMethod makes the
		// links in the resulting Spanned text respond to taps.
		String privacyLinks = "<a href='" + getResourceString(R.string.payment_privacy_url) + "'>"
				+ getResourceString(R.string.payment_privacy) + "</a>" + " & " + "<a href='"
				+ getResourceString(R.string.payment_terms_url) + "'>"
				+ getResourceString(R.string.payment_terms) + "</a>";
		privacyLink.setText(Html.fromHtml(privacyLinks));
		privacyLink.setLinksClickable(true);
		privacyLink.setLinkTextColor(getResources().getColor(R.color.white));
		privacyLink.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Runs only when a card number is stored. The saved month int is padded to two digits, so 3
	 * becomes "03", to match the month entries. The year is matched as plain text, so a stored
	 * 2031 matches "2031". Ticking the save box mirrors that the details came from storage.
	 */
	private void setSavedValue() {
		if (cardInfo.contains("card_number")) {
			int monthPostion = monthAdapter.getPosition(String.format(Locale.US, "%02d", cardInfo.getInt("card_expiry_month", 0)));
			int yearPostion = yearAdapter.getPosition(String.valueOf(cardInfo.getInt("card_expiry_year", 0)));
			int cardTypePostion = cardTypeAdapter.getPosition(cardInfo
					.getString("card_type", ""));
			edtHolderName.setText(cardInfo.getString("card_holder_name", ""));
			edtCardNumber.setText(cardInfo.getString("card_number", ""));
			spinCardType.setSelection(cardTypePostion);
			spinExpiryYear.setSelection(yearPostion);
			spinExpiryMonth.setSelection(monthPostion);
			chkSavedCard.setChecked(true);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setPaymentView() {
		// The page reaches showToast as window.PaymentFunction.showToast. JavaScript must be on
		// before the page loads, or the page cannot call the bridge or receive callFromActivity.
		MyJavaScriptInterface myJavaScriptInterface = new MyJavaScriptInterface(getApplicationContext());
		paymnetBrowser.addJavascriptInterface(myJavaScriptInterface, "PaymentFunction");
		paymnetBrowser.getSettings().setJavaScriptEnabled(true);
		paymnetBrowser.loadUrl(getResourceString(R.string.payment_url));
		paymnetBrowser.setWebViewClient(new webViewClient());
	}

	/**
	 * setExpiryYear must run first so that expiryYearArrayList exists when the year adapter is
	 * built. A Spinner also reports its initial selection, so the expiry and type fields hold the
	 * first entries before the user touches anything.
	 */
	private void setSpinnerAdapter() {
		setExpiryYear();
		cardTypeAdapter = ArrayAdapter.createFromResource(PaymentWebviewActivity.this,
				R.array.paymnet_card_type, android.R.layout.simple_spinner_item);
		monthAdapter = ArrayAdapter.createFromResource(PaymentWebviewActivity.this,
				R.array.paymnet_expiry_month, android.R.layout.simple_spinner_item);
		yearAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				expiryYearArrayList);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		cardTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinExpiryMonth.setAdapter(monthAdapter);
		spinExpiryYear.setAdapter(yearAdapter);
		spinCardType.setAdapter(cardTypeAdapter);
		spinExpiryMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The month entries must parse as integers, for example "03" parses to 3, or
				// parseInt throws.
				expiryMonth = Integer.parseInt(parent.getItemAtPosition(position).toString());
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtCardNumber.getWindowToken(), 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinExpiryYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				expiryYear = Integer.parseInt(parent.getItemAtPosition(position).toString());
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtCardNumber.getWindowToken(), 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		spinCardType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				cardType = parent.getItemAtPosition(position).toString();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtHolderName.getWindowToken(), 0);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtHolderName.getWindowToken(), 0);
			}
		});
	}

	/**
	 * Fills 31 entries, the current year Y through Y+30, because the loop runs from i = 0 to i =
	 * 30 inclusive.
	 */
	private void setExpiryYear() {
		int year = getCurentYear();
		expiryYearArrayList = new ArrayList<String>();
		for (int i = 0; i <= 30; i++) {
			expiryYearArrayList.add(String.valueOf(year + i));
		}

	}

	private int getCurentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	private void setClickListener() {
		back.setOnClickListener(this);
		home.setOnClickListener(this);
		payNow.setOnClickListener(this);
		// One PrivacyListener instance serves each box. The listener tells them apart by view id.
		chkPaymentPrivacy.setOnCheckedChangeListener(new PrivacyListener());
		chkSavedCard.setOnCheckedChangeListener(new PrivacyListener());
	}

	/**
	 * Reopens the private "card_details" file and takes a fresh editor, so each save or clear
	 * starts from an empty set of pending edits.
	 */
	private void getPaymentPreference() {
		cardInfo = getSharedPreferences("card_details", MODE_PRIVATE);
		paymentEditor = cardInfo.edit();
	}

	/**
	 * The removals are followed by clear(), which wipes every key in the file. commit() writes the
	 * change synchronously before the request is sent.
	 */
	private void clearDetails() {
		getPaymentPreference();
		paymentEditor.remove("card_holder_name");
		paymentEditor.remove("card_number");
		paymentEditor.remove("card_type");
		paymentEditor.remove("card_expiry_month");
		paymentEditor.remove("card_expiry_year");
		paymentEditor.clear();
		paymentEditor.commit();
	}

	/**
	 * The expiry is stored as ints, which is the form setSavedValue reads back.
	 */
	private void saveDetais() {
		getPaymentPreference();
		paymentEditor.putString("card_holder_name", cardHolderName);
		paymentEditor.putString("card_number", cardNumber);
		paymentEditor.putString("card_type", cardType);
		paymentEditor.putInt("card_expiry_month", expiryMonth);
		paymentEditor.putInt("card_expiry_year", expiryYear);
		paymentEditor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paynow:
			// When either condition fails, the toast always shows the no-internet message.
			if (DealershipApplication.isConnection(getBaseContext()) && redirectPayment) {
				paymentValidation();
			} else {
				new DoToast(getBaseContext(), getResources().getString(R.string.no_internet));
			}
			break;
		case R.id.home:
			DealershipApplication.setAnalyticsEvents(getResourceString(R.string.button_click),
					getResourceString(R.string.home_clicked));
			Intent homeIntent = new Intent(this, Main.class);
			startActivity(homeIntent);
			finish();
			break;
		case R.id.back:
			// RESULT_CANCELED tells the caller that no payment was made.
			setResult(RESULT_CANCELED);
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * When validateCard fails, the checks run in a fixed order: name, then type, then number, then
	 * expiry, and only the first failure is reported. If every single check passes, a generic
	 * invalid-details message is shown. The privacy box must be ticked before anything is stored
	 * or sent.
	 */
	private void paymentValidation() {
		cardHolderName = edtHolderName.getText().toString();
		cardNumber = edtCardNumber.getText().toString();
		Validation card = new Validation(cardHolderName, cardNumber, expiryMonth, expiryYear,
				cardType, null);
		boolean validation = card.validateCard();
		validate = new Validate();
		if (validation) {
			if (isPrivacyAccept) {
				if (isSaved) {
					saveDetais();
				} else {
					clearDetails();
				}
				sendRequest();
			} else {
				handleValidationError(getResourceString(R.string.validate_terms_privacy));
			}
		} else if (!(card.validateCardName() && validate.validateField(DealershipApplication.VALIDATE_NAME, cardHolderName))) {
			handleValidationError(getResourceString(R.string.validate_card_name));
		} else if (!card.validateCardType()) {
			handleValidationError(getResourceString(R.string.validate_card_type));
		} else if (!card.validateNumber()) {
			handleValidationError(getResourceString(R.string.validate_card_number));
		} else if (!card.validateExpiryDate()) {
			handleValidationError(getResourceString(R.string.validate_expiration_date));
		} else {
			handleValidationError(getResourceString(R.string.invalidate_card_details));
		}
	}

	/**
	 * The progress dialog stays up until the page replies through showResult, which dismisses it.
	 */
	private void sendRequest() {
		startProgress();
		myPrefs = getSharedPreferences(
				((DealershipApplication) getApplication()).getPreferenceName(), MODE_PRIVATE);
		JSONObject object = new JSONObject();
		try {
			object.put("cardName", cardHolderName);
			object.put("cardNum", cardNumber);
			// Padded to two digits, so a month of 7 is sent as "07".
			object.put("cardEM", String.format(Locale.US, "%02d", expiryMonth));
			// two-digit expiry year
			object.put("cardEY", (expiryYear % 2000));
			object.put("pId", paymentId);
			// Strips the currency sign from the displayed amount, so "$125.50" is sent as
			// "125.50".
			object.put("amount", paymentAmount.replace("$", ""));
			object.put("db", DealershipApplication.getAPIDatabaseName());
			object.put("uId", paymentUserId);
			object.put("rn", paymentRefNumber);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON text is passed as one quoted JavaScript string argument, so the page receives a
		// string, not an object literal.
		paymnetBrowser.loadUrl("javascript:callFromActivity(" + toJavaScriptString(object.toString()) + ")");
	}

	private static String toJavaScriptString(String value) {
		return JSONObject.quote(value).replace("%", "\\u0025")
				.replace(String.valueOf((char) 0x2028), "\\u2028")
				.replace(String.valueOf((char) 0x2029), "\\u2029");
	}

	private void handleValidationError(String validationMessage) {
		new DoToast(PaymentWebviewActivity.this, validationMessage);
	}

	private void startProgress() {
		miDialog.show();
	}

	/**
	 * The null and isShowing checks mean this can run even when no dialog is showing.
	 */
	private void finishProgress() {
		if (miDialog != null && miDialog.isShowing()) {
			miDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The confirmation screen returns here. On RESULT_FIRST_USER or RESULT_CANCELED, this
		// screen closes and PaymentActivity is brought forward with CLEAR_TOP, which removes any
		// activities above it.
		if (requestCode == Constants.PAYMENT_REQUEST_CODE && (resultCode == RESULT_FIRST_USER || resultCode == RESULT_CANCELED)) {
			finish();
			Intent intent = new Intent(PaymentWebviewActivity.this, PaymentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	public class MyJavaScriptInterface {

		/**
		 * The bridge is built with the application context. Its UI work goes through the enclosing
		 * activity.
		 */
		Context mContext;

		/** Instantiate the interface and set the context */
		MyJavaScriptInterface(Context c) {
			mContext = c;
		}

		// The page calls this on its JavaBridge thread: the result is handled on the UI thread.
		@JavascriptInterface
		public void showToast(final String toast) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showResult(toast);
				}
			});
		}

		private void showResult(String reply) {
			finishProgress();
			try {
				// getString throws when "s" or "n" is missing, which skips the database insert.
				// payId is overwritten only when the reply carries "id", so otherwise it keeps its
				// earlier value.
				jsonObj = new JSONObject(reply);
				status = jsonObj.getString("s").toLowerCase(Locale.getDefault());
				confirmationNum = jsonObj.getString("n");
				if (jsonObj.has("id")) {
				payId = jsonObj.getString("id");
				}
				ContentValues TransactionDetails = new ContentValues();
				TransactionDetails.put("status", status);
				TransactionDetails.put("confirmation_number", confirmationNum);
				paymentData.insertPaymentDetails(payId, TransactionDetails);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A reply without a status shows the failure.
			if (getResourceString(R.string.payment_status_paid).equalsIgnoreCase(status)) {
				// The confirmation number is passed to the next screen. Its result comes back to
				// onActivityResult under PAYMENT_REQUEST_CODE.
				Intent confirmationIntent = new Intent(con, PaymentConfirmationActivity.class);
				confirmationIntent.putExtra("payment_confirmation", confirmationNum);
				con.startActivityForResult(confirmationIntent, Constants.PAYMENT_REQUEST_CODE);
			} else {
				DialogFragment fragment = ErrorDialogFragment.newInstance(R.string.payment_failed,
						getResourceString(R.string.payment_error_message));

				// Show the Alert Dialog fragment
				fragment.show(getSupportFragmentManager(), getResourceString(R.string.payment_error));
			}
		}

	}

	class PrivacyListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Hides the keyboard whenever either box is toggled, then records the new state in the
			// matching flag by view id.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(edtHolderName.getWindowToken(), 0);
			int id = buttonView.getId();
			switch (id) {
			case R.id.payment_privacy:
				isPrivacyAccept = isChecked;
				break;
			case R.id.save_details:
				isSaved = isChecked;
				break;
			default:
				break;
			}
		}

	}

	public class webViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Returning true after loading the URL here keeps every link inside this WebView rather
		 * than handing it to another app.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Matches any URL that contains this page name, including URLs with query strings.
			if (url.contains("payment_interface.php")) {
				redirectPayment = true;
			}
			super.onPageFinished(view, url);
		}

	}

}
