package com.widget;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * This will be called to add , (COMMA) to your repr
 * Ex: if value is 1000 then the results will be 1,000
 * 
 */
public class NumFormats {

	/**
	 * Groups only the integer part and copies the fraction unchanged. For example, "1234567.89"
	 * becomes "1,234,567.89" and ".5" becomes "0.5".
	 */
	public String numberWithCommas(String x) {

		DecimalFormat formatter = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));// this will
																// prevent
																// symbol, if
																// you want it ,
																// add
																// '$'char to be
																// shown, after
																// the '#' in
																// the pattern

		String newX = x;
		if (x.contains(".")) {
			// The "." is swapped for ":" because split takes a regex, and a bare "." would match
			// every character. The limit -1 keeps an empty fraction, so "12." stays "12.".
			newX = x.replace(".", ":");
			String[] xNew = newX.split(":", -1);
			if(TextUtils.isEmpty(xNew[0]))
				xNew[0] = "0" ;
			// Non-digits or a null input throw NumberFormatException or NullPointerException to
			// the caller.
			newX = formatter.format(Long.parseLong(xNew[0]));
			// Only the first two parts are used, so "1.2.3" becomes "1.2".
			newX = newX + "." + xNew[1];
		} else {
			newX = formatter.format(Long.parseLong(x));
		}

		return newX;
	}
}
