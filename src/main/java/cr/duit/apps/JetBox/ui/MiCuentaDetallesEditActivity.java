/*
 * Lets the user edit the account's email and up to four phone numbers, then sends the edits to a
 * web service. onCreate installs a custom action bar with cancel and done views and loads profile
 * and phones for record 1 from the local database. It then binds the views (obtenerUI) and fills
 * them (cargarDatos), in that order because cargarDatos writes into the fields obtenerUI assigns.
 * Done runs guardarDatos, which validates the form, builds a fresh Perfil and hands it to
 * PerfilTask. The task shows the shared ProgressDialog, calls the service off the main thread and
 * reports an int state through Callback: 1 closes the screen, and -3, -2, -1 and 0 show alerts.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.commons.Utils;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.Perfil;
import cr.duit.apps.JetBox.model.Telefono;
import cr.duit.apps.JetBox.textFilters.TelephoneInputFilter;
import cr.duit.apps.JetBox.ws.WebService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MiCuentaDetallesEditActivity extends Activity {

	/**
	 * Read-only header values, set once in cargarDatos.
	 */
	private TextView cuenta, nombre, cedula;
	/**
	 * Editable fields, read back only when saving.
	 */
	private EditText correo, celular, trabajo, central, casa;

	/**
	 * Used only to fill the form; guardarDatos sends a new Perfil, so values such as cedula are
	 * not copied from here.
	 */
	private Perfil perfil;
	/**
	 * Phone rows, matched to the four fields by their type string in cargarDatos.
	 */
	private ArrayList<Telefono> telefonos;
	/**
	 * Shared with PerfilTask, which shows it in onPreExecute and dismisses it in onPostExecute.
	 */
	ProgressDialog dialog;
	LayoutInflater inflater;
	/**
	 * Needed by the alert builders inside the anonymous Callback, where `this` is the callback,
	 * not the activity.
	 */
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mi_cuenta_detalles_edit);

		context = this;

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// Of the masked flags only DISPLAY_SHOW_CUSTOM is turned on, so home, title and up are
			// hidden and the custom view takes their place.
			actionBar.setDisplayOptions(
					ActionBar.DISPLAY_SHOW_CUSTOM,
					ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
							| ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);
		}

		if (dialog == null) {
			dialog = new ProgressDialog(this);
		}
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A throwaway LinearLayout is passed as parent only so layout params resolve; attachToRoot
		// is false, so the view stays unattached until setCustomView.
		final View customActionBarView = inflater.inflate(
				R.layout.action_bar_edit, new LinearLayout(this), false);
		final View cancelActionView = customActionBarView
				.findViewById(R.id.miCuenta_action_cancel);
		cancelActionView.setOnClickListener(mActionBarListener);
		final View doneActionView = customActionBarView
				.findViewById(R.id.miCuenta_action_done);
		doneActionView.setOnClickListener(mActionBarListener);
		if (actionBar != null) {
			actionBar.setCustomView(customActionBarView);
		}

		perfil = DatabaseHandler.getInstance(this).getPerfil(
				1);
		telefonos = DatabaseHandler.getInstance(this)
				.getAllTelefonos(1);

		// Province and canton are stored as ids; their display names are looked up and set on the
		// perfil.
		perfil.setProvinciaNombre(DatabaseHandler.getInstance(this)
				.getProvincia(perfil.getProvincia()).getNombre());
		perfil.setCantonNombre(DatabaseHandler.getInstance(this)
				.getCanton(perfil.getCanton()).getNombre());

		obtenerUI();
		cargarDatos();
	}

	/**
	 * One listener serves both cancel and done and dispatches by view id.
	 */
	private final View.OnClickListener mActionBarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onActionBarItemSelected(v.getId());
		}
	};

	/**
	 * The returned value is ignored by mActionBarListener.
	 */
	private boolean onActionBarItemSelected(int id) {
		if (id == R.id.miCuenta_action_done) {
			guardarDatos();
		} else if (id == R.id.miCuenta_action_cancel) {
			finish();
		}

		return true;
	}

	private void guardarDatos() {

		// Se verifica que no hayan campos vacíos.
		if (correo.getText().toString().equals("")) {
			new AlertDialog.Builder(this)
					.setTitle("Recordatorio")
					.setMessage("Su cuenta requiere un correo electrónico.")
					.setNeutralButton("OK", null).show();
		} else if (celular.getText().toString().equals("")
				&& trabajo.getText().toString().equals("")
				&& casa.getText().toString().equals("")
				&& central.getText().toString().equals("")) {
			new AlertDialog.Builder(this)
					.setTitle("Recordatorio")
					.setMessage(
							"Su cuenta requiere al menos un número telefónico.")
					.setNeutralButton("OK", null).show();
		} else {

			// The sent profile carries only the email and the phone list.
			Perfil p = new Perfil();
			p.setCorreo(correo.getText().toString());

			ArrayList<Telefono> tels = new ArrayList<Telefono>();

			// Phones are added in the order Celular, Trabajo, Casa, Central, and empty fields are
			// left out: with only casa filled as "22223333", tels holds one Telefono of type
			// "Casa".
			if (!celular.getText().toString().equals("")) {

				Telefono tel = new Telefono();
				tel.setTipoTelefono("Celular");
				tel.setNumTelefono(celular.getText().toString());
				tels.add(tel);
			}

			if (!trabajo.getText().toString().equals("")) {

				Telefono tel = new Telefono();
				tel.setTipoTelefono("Trabajo");
				tel.setNumTelefono(trabajo.getText().toString());
				tels.add(tel);
			}

			if (!casa.getText().toString().equals("")) {

				Telefono tel = new Telefono();
				tel.setTipoTelefono("Casa");
				tel.setNumTelefono(casa.getText().toString());
				tels.add(tel);
			}

			if (!central.getText().toString().equals("")) {

				Telefono tel = new Telefono();
				tel.setTipoTelefono("Central");
				tel.setNumTelefono(central.getText().toString());
				tels.add(tel);
			}

			p.setTelefonos(tels);

			// Runs on the main thread from onPostExecute, and only if the activity is still alive
			// and not finishing.
			PerfilTask tarea = new PerfilTask(this, new Callback() {

				@Override
				public void onTaskDone(int state) {
					switch (state) {
					// Set by PerfilTask itself when there is no network, before any service call.
					case -3:

						new AlertDialog.Builder(context)
								.setTitle("Alerta")
								.setMessage(
										"Para actualizar los datos de su perfil, requiere tener conexión a internet.")
								.setNeutralButton("OK", null).show();

						break;

					// Cases -2, -1 and 0 show the same message; any other value except 1 is
					// ignored.
					case -2:

						new AlertDialog.Builder(context)
								.setTitle("Alerta")
								.setMessage(
										"Ha ocurrido un error. Inténtelo nuevamente.")
								.setNeutralButton("OK", null).show();

						break;

					case -1:

						new AlertDialog.Builder(context)
								.setTitle("Alerta")
								.setMessage(
										"Ha ocurrido un error. Inténtelo nuevamente.")
								.setNeutralButton("OK", null).show();
						break;

					case 0:

						new AlertDialog.Builder(context)
								.setTitle("Alerta")
								.setMessage(
										"Ha ocurrido un error. Inténtelo nuevamente.")
								.setNeutralButton("OK", null).show();

						break;

					case 1:

						// On success the screen closes without writing the edits to the local
						// database here.
						finish();
						break;

					default:
						break;
					}

				}
			});
			// p reaches doInBackground as params[0].
			tarea.execute(p);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing would outlive its window.
		dialog.dismiss();
		super.onDestroy();
	}

	private void obtenerUI() {

		nombre = (TextView) findViewById(R.id.miCuentaEdit_infoNombreTxt);
		cedula = (TextView) findViewById(R.id.miCuentaEdit_infoCedulaTxt);
		cuenta = (TextView) findViewById(R.id.miCuentaEdit_infoCuentaTxt);
		correo = (EditText) findViewById(R.id.miCuenta_correoText);
		celular = (EditText) findViewById(R.id.miCuentaEdit_telCelularTxt);
		trabajo = (EditText) findViewById(R.id.miCuentaEdit_telTrabajoTxt);
		casa = (EditText) findViewById(R.id.miCuentaEdit_telCasaTxt);
		central = (EditText) findViewById(R.id.miCuentaEdit_telCentralTxt);

		// setFilters replaces any filters set in the layout; each field gets its own filter
		// instance.
		celular.setFilters(new InputFilter[] { new TelephoneInputFilter() });
		trabajo.setFilters(new InputFilter[] { new TelephoneInputFilter() });
		casa.setFilters(new InputFilter[] { new TelephoneInputFilter() });
		central.setFilters(new InputFilter[] { new TelephoneInputFilter() });
	}

	private void cargarDatos() {

		// The second argument of each getString is the value shown when the key is absent.
		SharedPreferences settings = getSharedPreferences("JetBoxPrefs", MODE_PRIVATE);
		String jbUsername = settings.getString("jbUsername", "ANDROID TEST");
		String jbUser = settings.getString("jbUser", "X0Y12");

		nombre.setText(jbUsername);
		cedula.setText(perfil.getCedula());
		cuenta.setText(jbUser);
		correo.setText(perfil.getCorreo());

		// A type matching none of the four is skipped, and if two rows share a type the later one
		// wins. Dashes are stripped, so "2222-3333" becomes "22223333".
		for (int i = 0; i < telefonos.size(); i++) {
			if (telefonos.get(i).getTipoTelefono().equals("Celular")) {
				celular.setText(telefonos.get(i).getNumTelefono().replace("-", ""));
			} else if (telefonos.get(i).getTipoTelefono().equals("Trabajo")) {
				trabajo.setText(telefonos.get(i).getNumTelefono().replace("-", ""));
			} else if (telefonos.get(i).getTipoTelefono().equals("Casa")) {
				casa.setText(telefonos.get(i).getNumTelefono().replace("-", ""));
			} else if (telefonos.get(i).getTipoTelefono().equals("Central")) {
				central.setText(telefonos.get(i).getNumTelefono().replace("-",
						""));
			}

		}

	}

	public interface Callback {
		public void onTaskDone(int state);
	}

	/**
	 * Static, holding the activity only through a WeakReference, so the running task does not keep
	 * a closed screen reachable.
	 */
	static class PerfilTask extends AsyncTask<Perfil, Void, Void> {
		private WeakReference<MiCuentaDetallesEditActivity> context;
		private Callback mCallback;
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * write visible to the main thread.
		 */
		private int state;

		public PerfilTask(MiCuentaDetallesEditActivity activity,
				Callback callback) {
			context = new WeakReference<MiCuentaDetallesEditActivity>(activity);
			mCallback = callback;
		}

		@Override
		protected void onPreExecute() {
			MiCuentaDetallesEditActivity activity = context.get();
			activity.dialog.setMessage("Enviando datos...");
			activity.dialog.show();
		}

		@Override
		protected Void doInBackground(Perfil... params) {

			 // State is -3 without a connection; otherwise it is whatever enviarDatosPerfil
			 // returns.
			 if (Utils.isNetworkConnected()) {
			WebService servicio = new WebService();
			state = servicio.enviarDatosPerfil(params[0]);
			 } else {
				 state = -3;
			 }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A screen closed or collected meanwhile has nothing to show.
			if (context.get() == null || context.get().isFinishing()) {
				return;
			}
			// The dialog is dismissed before the callback, so any alert appears after the spinner
			// has gone.
			context.get().dialog.dismiss();
			mCallback.onTaskDone(state);
		}
	}

}
