// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.common.api;

/** An API a GoogleApiClient is built with (the stand-in has one: LocationServices.API). */
public final class Api {
}
