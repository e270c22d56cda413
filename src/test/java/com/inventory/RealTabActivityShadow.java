package com.inventory;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** TabActivity with the TabHost of its own layout, as on a device (Robolectric's makes a new one). */
@Implements(TabActivity.class)
public class RealTabActivityShadow extends ShadowActivityGroup {
}
