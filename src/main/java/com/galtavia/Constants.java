/*
 * Holds the string keys that GCMIntentService uses as JSON field names in push payloads, intent
 * extra names and preference keys. Several constants share one value, for example "type", "name",
 * "id" and "message", so they read the same field and are interchangeable when parsing. Most
 * constants are package-private; only the two payment extras are public, for use from outside this
 * package.
 */
package com.galtavia;

public final class Constants 
{
	
	/**
	 * These type values are compared with a payload's "type"; "deal" and "deals" match ignoring
	 * case, while the others must match exactly after trimming.
	 */
	static final String DEAL = "deal";
	static final String DEAL_NAME = "name";
	static final String DEAL_TYPE = "type";
	static final String DEAL_ID = "dealId";

	static final String DEALS = "deals";
	static final String NEWS = "news";
	static final String NEWS_HEADER = "header";
	static final String NEWS_TYPE = "type";
	static final String NEWS_NAME = "name";

	static final String SERVICE_TYPE = "type";
	static final String SERVICE_REMINDER = "Service Reminder";
	static final String SERVICE_ID = "id";
	static final String SERVICE_NAME = "name";

	static final String APPOINTMENT_TYPE = "type";
	static final String APPOINTMENT_REMINDER = "Appointment Reminder";
	static final String APPOINTMENT_ID = "id";
	static final String APPOINTMENT_NAME = "name";

	static final String DB = "db";
	/**
	 * The deal's last valid day, parsed as "yyyy-MM-dd" to compute the geofence expiry.
	 */
	static final String DEAL_VALID = "dealvalidto";
	static final String INSTANT = "instant";
	static final String NOTIFICATION_TYPE = "type";
	static final String NOTIFICATION_ID = "id";
	static final String NOTIFICATION_DISPLAY_MESSAGE = "message";
	static final String NOTIFICATION_NAME = "name";
	static final String NOTIFICATION_SUBJECT = "subject";
	static final String NOTIFICATION_MESSAGE = "message";
	static final String NOTIFICATION_DESC = "desc";
	static final String LATITUDE = "lat";
	static final String RADIUS = "radius";
	static final String REGISTER_ID = "reg_id";
	/**
	 * Int preference; only the value 1 enables notifications and geofences, and a missing key
	 * reads as 0.
	 */
	static final String PUSH_NOTIFICATION_FLAG = "push_noti";
	static final String PUSH_HOME = "push_home";
	static final String PAYMENT = "payment";
	/**
	 * Single-letter keys used by payment payloads, mapped to database column names in
	 * savePaymentDetails.
	 */
	static final String PAYMENT_STATUS = "s";
	static final String PAYMENT_AMOUNT = "a";
	static final String PAYMENT_ID = "id";
	static final String PAYMENT_DATE = "d";
	static final String PAYMENT_TITLE = "t";
	static final String PAYMENT_USER_ID = "user_id";
	
	/**
	 * Extra names put on the intent that opens transaction details from a payment notification.
	 */
	public static final String PAYMENT_ITEM_ID = "payment_id";
	public static final String PAYMENT_NOTIFICATION = "payment_notification";
	
	static final String FACEBOOK_URL = "fb_url";
	static final String TWITTER_URL = "twitter_url";
}
