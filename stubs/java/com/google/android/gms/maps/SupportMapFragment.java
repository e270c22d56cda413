// Stand-in for Google Play services (not served on any registry here): only what the app calls.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The fragment a layout puts the map in; its view is an empty frame. */
public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public GoogleMap getMap() {
		// This works before onCreateView, where the library's getMap gives null.
		if (map == null) {
			map = new GoogleMap(getActivity());
		}
		return map;
	}
}
