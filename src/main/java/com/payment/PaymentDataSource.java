package com.payment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galtavia.DealershipApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to save and retrieve payment transaction details
 */
public class PaymentDataSource {
	
	private SQLiteDatabase database;
	/**
	 * Column order is free here, since cursorToPayment finds each column by name.
	 */
	private String[] allColumns = { "id", "amount", "title",
			"description","date","status", "confirmation_number", "created_date", "user_id", "reference_number" };
	
	public PaymentDataSource(Context context) {
		database = DealershipApplication.getDatabaseObject(context, true);
	}

	/**
	 * Save all the payment transaction details
	 * @param paymentArray {@link JSONArray}
	 * @return {@link ArrayList}
	 */
	public ArrayList<PaymentTransaction> saveAllPayment(JSONArray paymentArray) {
		// One ContentValues is reused across rows; every key is overwritten on each item, so no
		// values carry over.
		ContentValues values = new ContentValues();
		for (int i = 0; i < paymentArray.length(); i++) {
			JSONObject paymentItem;
			try {
				paymentItem = paymentArray.getJSONObject(i);
				// Any missing key throws, and that item is skipped while the rest are still saved.
				String paymentId = paymentItem.getString(Constants.PAYMENT_ID);
				values.put("id", paymentId);
				values.put("confirmation_number",paymentItem.getString(Constants.PAYMENT_CONFIRMATION_NUM));
				values.put("description",paymentItem.getString(Constants.PAYMENT_DESCRIPTION));
				values.put("amount", paymentItem.getString(Constants.PAYMENT_AMOUNT));
				values.put("date", paymentItem.getString(Constants.PAYMENT_DATE));
				values.put("status", paymentItem.getString(Constants.PAYMENT_STATUS));
				values.put("user_id", paymentItem.getString(Constants.PAYMENT_USERID));
				values.put("title", paymentItem.getString(Constants.PAYMENT_TITLE));
				values.put("reference_number", paymentItem.getString(Constants.PAYMENT_REF_NUMBER));
				insertPaymentDetails(paymentId, values);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return getAllSelectedPayment();
	}
	
	/**
	 * Save the fetched payment transaction details in the local database
	 * If already the same record Id is there then update the record else insert a new record
	 * @param id
	 * @param contentvalues
	 */
	public void insertPaymentDetails(String id, ContentValues contentvalues) {
		// Query, then update or insert: an upsert keyed on id, so fetching again replaces rows
		// rather than adding duplicates.
		Cursor cursor = database.query("Payment_push", allColumns, "id = ?",
				new String[] { id }, null, null, null);
		if (cursor.getCount() > 0)
			database.update("Payment_push", contentvalues, "id = ?", new String[] { id });
		else
			database.insert("Payment_push", null, contentvalues);
		cursor.close();
	}
	
	/**
	 * Returns the list of payment transaction details
	 * @param cursor {@link Cursor} contains payment transaction details
	 * @return {@link ArrayList}
	 */
	public ArrayList<PaymentTransaction> getPaymentList(Cursor cursor) {
		ArrayList<PaymentTransaction> paymentList = new ArrayList<PaymentTransaction>();
		// On an empty cursor moveToFirst fails and isAfterLast is true, so the list is empty; the
		// cursor is always closed here.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			paymentList.add(cursorToPayment(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		return paymentList;
	}
	
	/**
	 * Gets all the saved payment transactions from the local database if exist else returns empty ArrayList
	 * @return {@link ArrayList}
	 */
	public ArrayList<PaymentTransaction> getAllSelectedPayment() {
		// Sorting is by the id column's stored type; if ids are saved as text, "9" sorts above
		// "10".
		Cursor cursor = database.query("Payment_push", allColumns,null, null, null, null, "id DESC");
		return getPaymentList(cursor);
	}
	
	/**
	 * Return the Payment transaction details matching the payment ID
	 * @param paymentId
	 * @return
	 */
	public ArrayList<PaymentTransaction> getPaymentById(int paymentId) {
		// paymentId is an int, so building the clause from it cannot inject SQL text.
		String whereclause = "id = " + String.valueOf(paymentId);
		Cursor cursor = database.query("Payment_push", allColumns, whereclause , null, null, null, "id DESC");
		return getPaymentList(cursor);
	}
	
	/**
	 * Convert Cursor value to custom object {@link PaymentTransaction}
	 * @param cursor
	 * @return
	 */
	private PaymentTransaction cursorToPayment(Cursor cursor) {
		PaymentTransaction paymentObject = new PaymentTransaction();
		paymentObject.setConfirmationNumber(cursor.getString(cursor.getColumnIndex("confirmation_number")));
		paymentObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
		paymentObject.setPaymentAmount(cursor.getString(cursor.getColumnIndex("amount")));
		paymentObject.setPaymentDate(cursor.getString(cursor.getColumnIndex("date")));
		// id must be numeric text; a NULL user_id (a row stored without a user) reads as 0.
		paymentObject.setPaymentId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
		paymentObject.setPaymentStatus(cursor.getString(cursor.getColumnIndex("status")));
		paymentObject.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		paymentObject.setPaymentTitle(cursor.getString(cursor.getColumnIndex("title")));
		paymentObject.setPaymentRefNumber(cursor.getString(cursor.getColumnIndex("reference_number")));
		return paymentObject;
	}
}
