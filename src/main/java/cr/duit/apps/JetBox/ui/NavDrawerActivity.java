package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.NavDrawerListAdapter;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.ws.WebService;

import java.io.IOException;

/**
 * Hub of the logged-in user: a drawer over the six sections of views_array, each one a fragment
 * created with ARG_VIEW_NUMBER = its position. It brings the items and the profile, registers for
 * push messages and shows the legend once after each login.
 */
public class NavDrawerActivity extends Activity {

	/** Sender id of the push messages. */
	static final String SENDER_ID = "000000000000";

	private DrawerLayout drawerLayout;
	private ListView drawerList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A notification may open this screen with no splash before it.
		DatabaseHandler.getInstance(this).getMyWritableDatabase();
		setContentView(R.layout.activity_nav_drawer);

		// Preparar ActionBar
		ActionBar actionBar = getActionBar();
		if( actionBar != null ) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerList.setAdapter(new NavDrawerListAdapter(getResources().getStringArray(R.array.views_array), this));
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
				mostrarSeccion(posicion);
			}
		});

		SharedPreferences settings = getSharedPreferences("JetBoxPrefs", MODE_PRIVATE);
		if (savedInstanceState == null) {
			mostrarSeccion(0);
			new SyncTask(getApplicationContext()).execute();
		}

		// Primera entrada despues del login: mostrar la simbologia una vez
		if (settings.getInt("simbCount", 0) == 0) {
			settings.edit().putInt("simbCount", 1).commit();
			startActivity(new Intent(this, SimbologiaActivity.class));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked; open or close the drawer
				if (drawerLayout.isDrawerOpen(Gravity.START)) {
					drawerLayout.closeDrawer(Gravity.START);
				} else {
					drawerLayout.openDrawer(Gravity.START);
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Shows the section at this position of views_array; each fragment sets its own title.
	 */
	private void mostrarSeccion(int posicion) {
		Fragment fragment;
		switch (posicion) {
			case 1: fragment = new CalculadoraFragment(); break;
			case 2: fragment = new PreavisoFragment(); break;
			case 3: fragment = new SucursalesFragment(); break;
			case 4: fragment = new OfertasFragment(); break;
			case 5: fragment = new MiCuentaFragment(); break;
			default: fragment = new PaquetesFragment(); break;
		}
		// Every section reads the same key ("view_number").
		Bundle args = new Bundle();
		args.putInt(PaquetesFragment.ARG_VIEW_NUMBER, posicion);
		fragment.setArguments(args);
		getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();

		drawerList.setItemChecked(posicion, true);
		drawerLayout.closeDrawer(drawerList);
	}

	/**
	 * Brings the items of the calculator and the profile of "Mi Cuenta", and registers for push
	 * messages while no token is stored.
	 */
	private static class SyncTask extends AsyncTask<Void, Void, Void> {

		Context context;

		public SyncTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			WebService servicio = new WebService();
			Log.i("PARTIDAS", "" + servicio.obtenerPartidas());
			Log.i("PERFIL", "" + servicio.obtenerDatosPerfil());

			SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
			if (settings.getString("jbRegistrationID", "").equals("")) {
				try {
					String regId = GoogleCloudMessaging.getInstance(context).register(SENDER_ID);
					settings.edit().putString("jbRegistrationID", regId).commit();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}
	}

}
