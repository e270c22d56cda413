/*
 * Validates a typed value by the kind constant passed in, matching the whole string against one
 * regular expression per kind; a null value or an unknown kind is rejected.
 */
package com.widget;

import com.galtavia.DealershipApplication;

/** Checks a typed value against its kind; true means valid. */
public class Validate {

	public boolean validateField(int type, String value) {
		if (value == null) {
			return false;
		}
		switch (type) {
		case DealershipApplication.VALIDATE_NAME:
			// The name must hold at least one letter; spaces, dots, apostrophes and hyphens may
			// surround it.
			return value.matches("[\\p{L} .'-]*\\p{L}[\\p{L} .'-]*");
		case DealershipApplication.NUMBER_ONLY:
			return value.matches("[0-9]+");
		case DealershipApplication.VALIDATE_EMAIL:
			return value.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
		case DealershipApplication.VALIDATE_USER_NAME:
			return value.matches("[A-Za-z0-9._-]{3,}");
		case DealershipApplication.VALIDATE_PHONE:
			// Spaces, brackets, plus signs, dots and dashes are removed first, so a formatted
			// number passes when 10 to 15 digits remain.
			return value.replaceAll("[ ()+.-]", "").matches("[0-9]{10,15}");
		case DealershipApplication.VALIDATE_ALPHA_NUM:
			return value.matches("[A-Za-z0-9 ,.-]+");
		default:
			return false;
		}
	}
}
