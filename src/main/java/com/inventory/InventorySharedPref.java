/*
 * Stores a stock number and a key number as strings in one private shared-preferences file and
 * reads them back, returning null when a value was never saved. Saves write with commit, which
 * blocks until stored. Clearing removes every key in the file, both numbers included, and writes
 * with apply, which does not wait.
 */
package com.inventory;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class InventorySharedPref {
	public static final String PREFS_NAME = "InventoryStock";
	public static final String STOCK_NUMBER = "stockNumber";
	public static final String KEY_NUMBER = "keynumber";
	
	public void saveStockNumber(Context context,String stockNumber){
		SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(STOCK_NUMBER, stockNumber);
		editor.commit();
	}
	public void saveKeyNumber(Context context,String keyNumber){
		SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(KEY_NUMBER, keyNumber);
		editor.commit();
	}
	
	public String getValue(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String value = settings.getString(STOCK_NUMBER, null);
		return value;
	}
	public String keyValue(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String value = settings.getString(KEY_NUMBER, null);
		return value;
	}
	public void clearStockNumber(Context ctx){
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.apply();
		Log.i("OnBackClear", "OnClear");
	}


}
