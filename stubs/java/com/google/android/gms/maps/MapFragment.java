/*
 * Stand-in for Google Play services' MapFragment, which no registry here serves: shows its
 * GoogleMap as plain text.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class MapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = new TextView(getActivity());
		map.setView(view);
		return view;
	}

	public GoogleMap getMap() {
		return map;
	}
}
