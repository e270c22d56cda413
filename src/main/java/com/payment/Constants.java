/*
 * Holds the shared keys and codes for the payment screens. These cover the request field and
 * action names sent to the payment web service, the result codes and record field names read from
 * its reply, the SharedPreferences names for stored card details, and the Intent extra keys passed
 * between the list, adapter, webview, details and confirmation screens. Some short values repeat
 * ("uId", "rn", "id", "s") because they name fields in different JSON objects or requests.
 */
package com.payment;

/**
 * Constants used by the payment screens
 */
public final class Constants {

	public static final String FAILED = "Failed";
	public static final String PAID = "Paid";
	public static final String PENDING = "Pending";

	/**
	 * Key of a boolean in the result Intent; when it is true, PaymentActivity.onActivityResult
	 * fetches the list again.
	 */
	protected static final String PAYMNET_WEBVIEW = "payment_webview";
	
	/**
	 * Request JSON field that names the action; PaymentActivity sends GET_PAYMNETLIST as its
	 * value.
	 */
	public static final String PAYMENT_WEBSERVICE = "webservice";
	static final String GET_PAYMNETLIST = "getPaymentList";
	static final String GET_PAYMNETLIST_BYID = "getPaymentListById";
	public static final int PAYMENT_REQUEST_CODE = 100;
	static final String PAYMENT_WEBVIEW_URL = "payment_interface.php";

	static final String PAYMENT_SCRIPT_FUNCTION_NAME = "PaymentFunction";
	static final String PAYMENT_TRANSACTION_ID = "id";
	static final String PAYMENT_TRANSACTION_NUMBER = "n";
	static final String PAYMENT_TRANSACTION_STATUS = "s";	
	
	/* Payment result code */
	static final int SUCCESS = 0;
	/**
	 * PaymentActivity treats every code other than SUCCESS (0) alike: code 2 and any unknown code
	 * show the locally stored rows.
	 */
	static final int EMPTY_RECORD = 2;
	/**
	 * Reply field read with getString and parsed to an int, so it works whether the service sends
	 * it as a number or as text.
	 */
	static final String RESULT_CODE = "resultCode";
	
	/*Current payment system dollar sign*/
	static final String PAYMENT_CURRENCY = "$";

	/* Payment Params */
	static final String PAYMENT_PARAM_CARD_NAME = "cardName";
	static final String PAYMENT_PARAM_CARD_EXPIRY_MONTH = "cardEM";
	static final String PAYMENT_PARAM_CARD_EXPIRY_YEAR = "cardEY";
	static final String PAYMENT_PARAM_CARD_NUMEBR = "cardNum";
	static final String PAYMENT_PARAM_REFE_NUM = "rn";
	static final String PAYMENT_PARAM_PAY_AMOUNT = "amount";
	static final String PAYMENT_PARAM_PAYMENT_ID = "pId";
	static final String PAYMENT_PARAM_USER_ID = "uId";
	static final String PAYMENT_PARAM_DEALER_DB = "db";
	/**
	 * Field names read from each record by PaymentDataSource.saveAllPayment; a record lacking any
	 * one of them throws JSONException and is skipped, while the other records are still saved.
	 */
	public static final String PAYMENT_USERID = "uId";
	public static final String PAYMENT_CONFIRMATION_NUM = "cn";
	public static final String PAYMENT_STATUS = "s";
	public static final String PAYMENT_DESCRIPTION = "des";
	public static final String PAYMENT_AMOUNT = "a";
	public static final String PAYMENT_DATE = "date";
	public static final String PAYMENT_ID = "id";
	public static final String PAYMENT_TITLE = "t";
	public static final String PAYMENT_REF_NUMBER = "rn";

	/*Payment details shared preference name*/
	static final String CARD_PREFERENCE_NAME = "card_details";
	/*Payment details shared preference keys*/
	static final String CARD_HOLDER_NAME = "card_holder_name";
	/**
	 * Keys inside the CARD_PREFERENCE_NAME preferences file.
	 */
	static final String CARD_TYPE = "card_type";
	static final String CARD_NUMBER = "card_number";
	static final String CARD_EXPIRY_MONTH = "card_expiry_month";
	static final String CARD_EXPIRY_YEAR = "card_expiry_year";

	/*Payment transaction keys*/
	public static final String PAYMENT_LIST = "list";
	/**
	 * Intent extra read by PaymentConfirmationActivity to show the confirmation number.
	 */
	public static final String PAYMENT_CONFIRMATION_NUMBER = "payment_confirmation";
	public static final String PAYMENT_REFERENCE_NUMBER = "payment_ref_number";
	public static final String PAYMENT_USER_ID = "payment_user_id";
	/**
	 * Row id and amount extras passed to TransactionDetailsActivity and PaymentWebviewActivity.
	 */
	public static final String PAYMENT_ITEM_ID = "payment_id";
	public static final String PAYMENT_ITEM_AMOUNT = "payment_amount";
	/**
	 * Request field that carries the user_id taken from the app preferences.
	 */
	public static final String WEBSERVICE_USER_ID = "userId";
	public static final String WEBSERVICE_PAYMENT_ID = "paymentId";
	public static final String PAYMENT_NOTIFICATION = "payment_notification";
}
