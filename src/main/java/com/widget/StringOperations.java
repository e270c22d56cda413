/*
 * Title-cases text by upper-casing each character that opens the text or follows a whitespace
 * character, leaving all others unchanged.
 */
package com.widget;

public class StringOperations {

	/** Capitalises the first letter of each word. */
	public String titleize(String text) {
		StringBuilder result = new StringBuilder(text.length());
		boolean start = true;
		for (char c : text.toCharArray()) {
			result.append(start ? Character.toUpperCase(c) : c);
			start = Character.isWhitespace(c);
		}
		return result.toString();
	}
}
