/*
 * Holds the form values once and checks them on demand; validateCard runs the four checks in the
 * order name, type, number, expiry and stops at the first that fails.
 */
package com.payment;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Checks the card typed on the payment form before it goes to the payment page: the holder's
 * name, the card type (one of array paymnet_card_type), the number (13 to 19 digits passing the
 * Luhn check) and the expiry (month 1-12 of a full year, not before the current month).
 */
public class Validation {

	/**
	 * Matched exactly and case-sensitively, so "visa" fails validateCardType, and so does a null
	 * type.
	 */
	private static final String[] CARD_TYPES = { "Visa", "MasterCard", "American Express",
			"Discover" };

	private final String holderName, cardNumber, cardType;
	private final int expMonth, expYear;

	/** The security code is not asked for by the form (it passes null), so it is not checked. */
	public Validation(String holderName, String cardNumber, int expMonth, int expYear,
			String cardType, String securityCode) {
		this.holderName = holderName;
		this.cardNumber = cardNumber;
		this.expMonth = expMonth;
		this.expYear = expYear;
		this.cardType = cardType;
	}

	public boolean validateCard() {
		return validateCardName() && validateCardType() && validateNumber()
				&& validateExpiryDate();
	}

	public boolean validateCardName() {
		return holderName != null && holderName.trim().length() > 0;
	}

	public boolean validateCardType() {
		return Arrays.asList(CARD_TYPES).contains(cardType);
	}

	public boolean validateNumber() {
		// Only 13 to 19 ASCII digits pass; spaces or dashes fail before the checksum is reached.
		if (cardNumber == null || !cardNumber.matches("[0-9]{13,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < cardNumber.length(); i++) {
			// Counts from the rightmost digit and doubles every second one, subtracting 9 when the
			// double exceeds 9; for 4111111111111111 the leftmost 4 doubles to 8, seven doubled 1s
			// give 14 and eight plain 1s give 8, so the sum is 30, a pass.
			int digit = cardNumber.charAt(cardNumber.length() - 1 - i) - '0';
			if (i % 2 == 1) {
				digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}

	public boolean validateExpiryDate() {
		Calendar now = Calendar.getInstance();
		// Calendar months start at 0, so adding 1 puts the current month on expMonth's 1-12 scale.
		int year = now.get(Calendar.YEAR), month = now.get(Calendar.MONTH) + 1;
		// A card expiring in the current month still passes.
		return expMonth >= 1 && expMonth <= 12
				&& (expYear > year || (expYear == year && expMonth >= month));
	}
}
