/*
 * Prints what a user sees on starting the app. For each id in the brand system property it builds
 * a fresh Dashboard, prints its visible text, taps the button whose resource name matches, and
 * then prints the Main screen that the tap started. A brand that starts nothing, because nothing
 * is stored and nothing is fetched, is reported and skipped.
 */
package com.galtavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.home.Dashboard;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: runs the launcher activity (Dashboard) in Robolectric with the stand-in server up,
 * taps the brand named by -Dbrand (ford, nissan, hyundai or mit; several, comma-separated, are
 * tapped in turn, going back to the Dashboard between them) and prints each screen's text.
 * Run with: mvn -B test -Dtest=AppStart -Dbrand=ford
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		// Without -Dbrand, the single default name given here is used.
		for (String brand : System.getProperty("brand", "ford").split(",")) {
			Activity dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
			print(dashboard);
			// getIdentifier returns 0 for an unknown name, so findViewById gives null and the
			// click throws.
			dashboard.findViewById(dashboard.getResources().getIdentifier(brand, "id",
					dashboard.getPackageName())).performClick();
			// The request runs inline, and idle delivers its reply before the started intent is
			// read.
			idle();
			Intent next = shadowOf(dashboard).getNextStartedActivity();
			if (next == null) {
				System.out.println("Dashboard stays: no dealer info stored or fetched");
				continue;
			}
			print(open(com.home.Main.class, next));
		}
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews, buttons included, print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
