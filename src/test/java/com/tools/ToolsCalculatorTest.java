/*
 * Checks the loan calculator: calculate fills every field the same way and taps Calculate, then
 * the tests read back the payments, the amount fields reformatted as currency, and the refusal of
 * a down payment above the amount.
 */
package com.tools;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galtavia.AppTestBase;
import com.galtavia.R;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ToolsCalculatorTest extends AppTestBase {

	/** Fills the form (leaving the focus in the last field) and taps Calculate. */
	private static ToolsCalculator calculate(String amount, String downPayment) {
		ToolsCalculator screen = open(ToolsCalculator.class, new Intent());
		type(screen, R.id.amount, amount);
		type(screen, R.id.period, "60");
		type(screen, R.id.downpay, downPayment);
		type(screen, R.id.tradein, "3000");
		type(screen, R.id.interest, "4.9");
		type(screen, R.id.hst, "13");
		screen.findViewById(R.id.calculate).performClick();
		return screen;
	}

	@Test
	public void monthlyAndBiWeeklyPayments() {
		ToolsCalculator screen = calculate("25000", "2000");
		// ((22000 - 13) - (2000 - 13)) * r / (1 - (1 + r)^-60) with r = 4.9 % / 12, plus 13 % tax;
		// "weekly" is 12/26 of it
		assertEquals("$425.46", text(screen, R.id.monthly));
		// Worked through: 25000 less the 3000 trade-in is 22000, and the 13 cancels out, leaving
		// 20000; at r of about 0.004083 over 60 months that is about 376.5 a month, and 1.13 times
		// it gives 425.46.
		assertEquals("$196.36", text(screen, R.id.weekly));
		// After the calculation, the amount and trade-in fields show dollar values with thousands
		// grouping.
		assertEquals("$25,000", text(screen, R.id.amount));
		assertEquals("$3,000", text(screen, R.id.tradein));
	}

	@Test
	public void aCommaDecimalLocaleGetsThePaymentsToo() {
		Locale before = Locale.getDefault();
		// A comma-decimal default locale must change neither how 4.9 is read nor how the results
		// are formatted.
		Locale.setDefault(Locale.GERMANY);
		try {
			ToolsCalculator screen = calculate("25000", "2000");
			assertEquals("$425.46", text(screen, R.id.monthly));
			assertEquals("$25,000", text(screen, R.id.amount));
		} finally {
			// Restores the default in finally so later tests in the same JVM keep their locale
			// even when an assert fails.
			Locale.setDefault(before);
		}
	}

	@Test
	public void downPaymentAboveTheAmountIsRefused() {
		ToolsCalculator screen = calculate("25000", "26000");
		assertEquals(screen.getString(R.string.loan_downpay_error),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText()
						.toString());
		// No payment is shown when the down payment exceeds the amount.
		assertEquals("", text(screen, R.id.monthly));
	}
}
