/*
 * Shows one branch on a map, using the "latitud" and "longitud" intent extras. It adds a marker at
 * that point, centers the camera there at zoom 10, then animates to zoom 16.5 over 3000 ms.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import cr.duit.apps.JetBox.R;

public class SucursalesMapaActivity extends Activity {
	private GoogleMap map;
	private LatLng sucursal;
	private double latitud;
	private double longitud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sucursales_mapa);

		Intent intent = getIntent();

		// Missing extras default to 0, which places the marker at 0,0.
		latitud = intent.getDoubleExtra("latitud", 0);
		longitud = intent.getDoubleExtra("longitud", 0);
		sucursal = new LatLng(latitud, longitud);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

		map.addMarker(new MarkerOptions().position(sucursal).title("JetBox").icon(BitmapDescriptorFactory.fromResource(R.drawable.buzon)));

		// Centering happens first, with no animation; the later zoomTo changes only the zoom, so
		// the branch stays centered during the animation.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(sucursal, 10));

		// 16.5 is a float zoom, animated over 3000 ms with no completion callback.
		map.animateCamera(CameraUpdateFactory.zoomTo(16.5f), 3000, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: {
			finish();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
