/*
 * Stand-in for Google Play services' CameraUpdate, which no registry here serves: a new target
 * (or none, to keep the current one) and zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {
	private final LatLng target;
	private final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	void applyTo(GoogleMap map) {
		if (target != null) {
			map.target = target;
		}
		map.zoom = zoom;
	}
}
