// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.maps.model;

/** A marker's picture; the stand-in map draws nothing, so it keeps none. */
public final class BitmapDescriptor {
}
