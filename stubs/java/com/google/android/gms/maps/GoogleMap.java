/*
 * Stand-in for Google Play services' GoogleMap, which no registry here serves: keeps its markers
 * and camera and writes them as text in its fragment's view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {
	public interface CancelableCallback {
		void onFinish();
	}

	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	LatLng target;
	float zoom;
	private TextView view;

	GoogleMap() {
	}

	void setView(TextView view) {
		this.view = view;
		show();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
		show();
	}

	public void moveCamera(CameraUpdate update) {
		update.applyTo(this);
		show();
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	private void show() {
		if (view == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		for (MarkerOptions marker : markers) {
			LatLng p = marker.getPosition();
			text.append(String.format(Locale.US, "%s: %.6f, %.6f\n", marker.getTitle(),
					p == null ? 0 : p.latitude, p == null ? 0 : p.longitude));
		}
		view.setText(text.append(String.format(Locale.US, "Zoom: %.1f", zoom)));
	}
}
