/*
 * Stand-in for Google Play services' BitmapDescriptor, which no registry here serves: names the
 * drawable of a marker.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
