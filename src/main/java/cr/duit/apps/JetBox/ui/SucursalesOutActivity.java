/*
 * Activity that lists branches from the local database, reusing the fragment_sucursales layout,
 * with home-up to close the screen. Tapping a row opens DetallesSucursalActivity with that branch
 * under "sucursalObj", as the branch-list fragment does.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.SucursalesAdapter;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.Sucursal;

import java.util.ArrayList;

public class SucursalesOutActivity extends Activity{
	public static final String ARG_VIEW_NUMBER = "view_number"; 
	private ArrayList<Sucursal> sucursales;
	private ListView list;
	private ActionBar actionBar;
	/**
	 * Holds the activity so the anonymous click listener can build its intent.
	 */
	private Context context; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_sucursales);
		
		context = this;
		
		actionBar = getActionBar();
		if (actionBar != null){
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		list = (ListView) findViewById(R.id.suc_listView);
		// Read synchronously in onCreate; the same list is given to the adapter and used for the
		// click lookup, so row positions match list indexes.
		sucursales = DatabaseHandler.getInstance(this).getAllSucursales();
		
		// The adapter starts empty and receives the branch list through setList.
		SucursalesAdapter adapter = new SucursalesAdapter(new ArrayList<Sucursal>(), this);
		list.setAdapter(adapter);
		
		adapter.setList(sucursales);
		adapter.notifyDataSetChanged();
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
				Intent intent = new Intent(context, DetallesSucursalActivity.class);
				intent.putExtra("sucursalObj", sucursales.get(posicion));
				startActivity(intent);
			}
		});
		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Home-up closes this screen and returns to the one below it.
		case android.R.id.home:
		{
			finish();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
