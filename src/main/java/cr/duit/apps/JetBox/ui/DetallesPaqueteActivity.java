/*
 * Loads the key and value details of one package, named by the "guia" intent extra, and lists
 * them. onCreate fills the account header from stored preferences, attaches an empty adapter and,
 * when online, starts DetallesPaqueteTask. The task shows the shared progress dialog and calls the
 * web service off the main thread. It then passes the list to the callback, which drops a trailing
 * zero oneBox entry before refreshing the adapter, and finally dismisses the dialog.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.DetallesPaqueteAdapter;
import cr.duit.apps.JetBox.model.DetalleValor;
import cr.duit.apps.JetBox.ws.WebService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DetallesPaqueteActivity extends Activity {
	private ProgressDialog dialog;
	private ListView listaDetalles;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalles_paquete);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		// The dialog is created here and shared with the task through the activity reference;
		// onDestroy needs it to be non-null.
		if ( dialog == null ) {
			dialog = new ProgressDialog(this);
		}
		
		SharedPreferences settings = getSharedPreferences("JetBoxPrefs", MODE_PRIVATE);
		TextView numCuenta = (TextView) findViewById(R.id.numeroCuenta);
		TextView nombreCuenta = (TextView) findViewById(R.id.nombreCuenta);
		numCuenta.setText(settings.getString("jbUser", "000"));
		nombreCuenta.setText(settings.getString("jbUsername", "000"));
		
		listaDetalles = (ListView) findViewById(R.id.lista_detalles);
		listaDetalles.setAdapter(new DetallesPaqueteAdapter(new ArrayList<DetalleValor>(), this));

		// This is null when the launching intent lacks the extra, and it is passed to the web
		// service as is.
		String guia = getIntent().getStringExtra("guia");
		
		if( isNetworkConnected() ) {
			DetallesPaqueteTask tarea = new DetallesPaqueteTask(this, new FragmentCallback() {
				@Override
				public void onTaskDone(ArrayList<DetalleValor> resultado) {
					DetallesPaqueteAdapter adapter = (DetallesPaqueteAdapter) listaDetalles.getAdapter();
					
					// A trailing "oneBox" entry with value "0" is not shown
					if ( !resultado.isEmpty() ) {
						// Example: a list ending in key "oneBox" with value "0" loses that last
						// entry. With value "1" the entry is kept, and a oneBox entry anywhere but
						// last is never removed.
						DetalleValor oneBox = resultado.get( resultado.size() - 1 );
						if ( oneBox.getLlave().equals("oneBox") && oneBox.getValor().equals("0") ) {
							resultado.remove((resultado.size() - 1));
						}
					}
					
					adapter.setList(resultado);
					adapter.notifyDataSetChanged();
				}
			});
			tarea.execute(guia);
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Recordatorio").setMessage("Para ver el detalle de un paquete requiere acceso a Internet.").setNeutralButton("OK", null).show();
		}
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected();
	}
	
	@Override
	protected void onDestroy() {
		// A dialog still showing would outlive its window.
		dialog.dismiss();
		super.onDestroy();
	}

	public interface FragmentCallback {
		public void onTaskDone(ArrayList<DetalleValor> resultado);
	}

	/**
	 * Being static, the task has no implicit reference to the activity and reaches it only through
	 * the WeakReference.
	 */
	private static class DetallesPaqueteTask extends AsyncTask<String, Void, ArrayList<DetalleValor>> {
		private FragmentCallback mFragmentCallback;
		WeakReference<DetallesPaqueteActivity> context;

		public DetallesPaqueteTask(DetallesPaqueteActivity activity, FragmentCallback fragmentCallback) {
			context = new WeakReference<DetallesPaqueteActivity>(activity);
			mFragmentCallback = fragmentCallback;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground starts.
			context.get().dialog.setMessage("Cargando...");
			context.get().dialog.show();
		}

		@Override
		protected ArrayList<DetalleValor> doInBackground(String... params) {
			WebService servicio = new WebService();
			// Runs off the main thread with the first parameter as the package id, and passes the
			// activity on to the web service.
			return servicio.detallesPaquete(params[0], context.get());
		}

		@Override
		protected void onPostExecute(ArrayList<DetalleValor> result) {
			// A screen closed or collected meanwhile has nothing to show.
			if (context.get() == null || context.get().isFinishing()) {
				return;
			}
			// The callback fills the list before the dialog is dismissed.
			mFragmentCallback.onTaskDone(result);
			context.get().dialog.dismiss();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button finishes this activity rather than starting a parent, which returns to
		// whatever screen opened it.
		switch (item.getItemId()) {
		case android.R.id.home:
			// This is called when the Home (Up) button is pressed
			// in the Action Bar.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding any items leaves the options menu empty.
		return true;
	}

}
