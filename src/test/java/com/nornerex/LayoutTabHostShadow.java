/*
 * Replaces Robolectric's TabActivity.getTabHost so that tab activities get the TabHost inflated in
 * their own layout; tests switch it on with @Config(shadows = LayoutTabHostShadow.class).
 */
package com.nornerex;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own TabActivity shadow hands out a TabHost outside the layout, whose setup() finds
 * no tabs; this one hands out the layout's, as Android does. Its tabs are still Robolectric's
 * (ShadowTabHost): they keep their specs and start nothing.
 */
@Implements(TabActivity.class)
public class LayoutTabHostShadow extends ShadowActivityGroup {

	@RealObject
	private TabActivity activity;

	@Implementation
	protected TabHost getTabHost() {
		// Looked up by android.R.id.tabhost, so this returns null if the layout has no such view.
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}
}
