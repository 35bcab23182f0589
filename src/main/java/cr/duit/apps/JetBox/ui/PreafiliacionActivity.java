/*
 * Collects a pre-affiliation form, checks that required fields are filled and that both phone
 * numbers have 8 digits, and sends it in a background task. onCreate creates one ProgressDialog
 * that PreafiliacionTask shows before sending and dismisses afterwards. getUI attaches input
 * filters, and the filter on the ID number changes with the selected ID type. The task checks
 * connectivity, sends a Preafiliacion through WebService and keeps the returned status code. Back
 * on the UI thread it clears the form and shows an alert chosen by that code.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.model.Preafiliacion;
import cr.duit.apps.JetBox.textFilters.CedulaFisicaInputFilter;
import cr.duit.apps.JetBox.textFilters.CedulaJuridicaInputFilter;
import cr.duit.apps.JetBox.textFilters.TelephoneInputFilter;
import cr.duit.apps.JetBox.ws.WebService;

import java.lang.ref.WeakReference;

public class PreafiliacionActivity extends Activity {

	/**
	 * Kept only to attach filters; preafiliar and cleanForm look the views up again by id.
	 */
	EditText fijo, celular, numIdentificacion;
	Spinner tipoIdentidad;
	Context context;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_preafiliacion);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// A single ProgressDialog is created here and reused by every PreafiliacionTask run.
		if(dialog == null)
		{
			dialog = new ProgressDialog(this);
		}

		getUI();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// The action bar's up button simply closes this screen.
			case android.R.id.home:
				finish();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void getUI() {
		fijo = (EditText) findViewById(R.id.editText6);
		celular = (EditText) findViewById(R.id.editText7);
		tipoIdentidad = (Spinner) findViewById(R.id.preaf_tipoIDTxts);
		numIdentificacion = (EditText) findViewById(R.id.editText5);

		// Position 0 gets CedulaFisicaInputFilter and any other position gets
		// CedulaJuridicaInputFilter. setFilters replaces the whole array, so the previous filter
		// is dropped, but text already typed stays.
		tipoIdentidad.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				if (position == 0)
					numIdentificacion.setFilters(new InputFilter[]{new CedulaFisicaInputFilter()});
				else
					numIdentificacion.setFilters(new InputFilter[]{new CedulaJuridicaInputFilter()});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		// Only phone characters are accepted, up to 8; with the length check in preafiliar this
		// means exactly 8.
		fijo.setFilters(new InputFilter[]{new TelephoneInputFilter(), new InputFilter.LengthFilter(8)});
		celular.setFilters(new InputFilter[]{new TelephoneInputFilter(), new InputFilter.LengthFilter(8)});
	}

	/**
	 * Has the public void (View) form Android requires for a layout onClick handler. Fields are
	 * read by id at the moment of the click.
	 */
	public void preafiliar(View view) {
		String fname = ((EditText) findViewById(R.id.editText1)).getText().toString();
		String lname1 = ((EditText) findViewById(R.id.editText2)).getText().toString();
		String lname2 = ((EditText) findViewById(R.id.editText3)).getText().toString();
		String tipoID = "";

		int tipoIDNumber = ((Spinner) findViewById(R.id.preaf_tipoIDTxts)).getSelectedItemPosition();
		// Maps the spinner position to a code: 0 to "10", 1 to "20", 2 to "30". Any other
		// position, such as no selection (-1), leaves tipoID as "".
		switch (tipoIDNumber) {
			case 0: {
				tipoID = "10";
				break;
			}
			case 1: {
				tipoID = "20";
				break;
			}
			case 2: {
				tipoID = "30";
				break;
			}
		}
		String numID = ((EditText) findViewById(R.id.editText5)).getText().toString();
		String numtelFijo = ((EditText) findViewById(R.id.editText6)).getText().toString();
		String numtelMovil = ((EditText) findViewById(R.id.editText7)).getText().toString();
		String correo = ((EditText) findViewById(R.id.editText8)).getText().toString();
		String sucursal = "GU";

		// The second surname (editText3) is optional; every other text field must be non-empty.
		if (!(fname.equals("") || lname1.equals("") || numID.equals("") || numtelFijo.equals("") || numtelMovil.equals("") || correo.equals(""))) {

			// Example: a landline "2222333" has 7 digits and shows msg_preafAlerta2. Since
			// LengthFilter caps input at 8, only exactly 8 passes.
			if (!(numtelFijo.length() < 8 || numtelMovil.length() < 8)) {

				PreafiliacionTask task = new PreafiliacionTask(this);
				// The argument order must match the Preafiliacion constructor order used in
				// doInBackground (params[0] to params[8]).
				task.execute(fname, lname1, lname2, tipoID, numID, numtelFijo, numtelMovil, correo, sucursal);
			} else {
				new AlertDialog.Builder(this)
						.setTitle(R.string.msg_recordatorioTitulo)
						.setMessage(R.string.msg_preafAlerta2)
						.setNeutralButton(R.string.msg_botonTitulo, null).show();
			}
		} else {
			new AlertDialog.Builder(this)
					.setTitle(R.string.msg_recordatorioTitulo)
					.setMessage(R.string.msg_preafAlerta1)
					.setNeutralButton(R.string.msg_botonTitulo, null).show();
		}
	}

	/**
	 * Clears every text field but leaves the ID-type spinner as selected.
	 */
	private void cleanForm(){
		((EditText) findViewById(R.id.editText1)).setText("");
		((EditText) findViewById(R.id.editText2)).setText("");
		((EditText) findViewById(R.id.editText3)).setText("");
		((EditText) findViewById(R.id.editText5)).setText("");
		((EditText) findViewById(R.id.editText6)).setText("");
		((EditText) findViewById(R.id.editText7)).setText("");
		((EditText) findViewById(R.id.editText8)).setText("");
	}

	/**
	 * Revisa el estado de la conexión para Android
	 *
	 * @return boolean - Estado de la conexión.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnected());
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing would outlive its window.
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Holds the activity through a WeakReference so a pending task does not keep it alive. state
	 * is written in doInBackground and read in onPostExecute, and AsyncTask makes that write
	 * visible across threads.
	 */
	static class PreafiliacionTask extends AsyncTask<String, Void, Void> {

		WeakReference<PreafiliacionActivity> context;
		int state;

		public PreafiliacionTask(PreafiliacionActivity activity) {

			context = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread right after execute() is called from preafiliar, so the
			// activity is still referenced here.
			PreafiliacionActivity activity = context.get();
			activity.dialog.setMessage("Enviando...");
			activity.dialog.show();
		}

		@Override
		protected Void doInBackground(String... params) {

			// When offline the service is never called and state becomes -3, which onPostExecute
			// reports with msg_error2.
			if (context.get().isNetworkConnected()) {
				Preafiliacion preaf = new Preafiliacion(params[0], params[1], params[2], params[3], params[4], params[5], params[6], params[7], params[8]);
				WebService servicio = new WebService();
				state = servicio.enviarPreafiliacion(preaf);
			}else {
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
			// The form is cleared on every outcome, including errors, so the user retypes after a
			// failure.
			context.get().cleanForm();
			// Status codes map as follows: -6 shows the queued message, -3 and -2 show msg_error2,
			// -1 and 0 show msg_error1, and 1 shows success. Any other code shows no alert and
			// leaves the progress dialog up until onDestroy dismisses it.
			switch (state) {
				case -6: {
					AlertDialog.Builder msj3 = new AlertDialog.Builder(context.get())
							.setTitle(R.string.msg_recordatorioTitulo)
							.setMessage(R.string.msg_preafEnCola)
							.setNeutralButton(R.string.msg_botonTitulo, null);
					AlertDialog alert3 = msj3.create();
					context.get().dialog.dismiss();
					alert3.show();
					break;
				}
				case -3: {
					AlertDialog.Builder msj2 = new AlertDialog.Builder(context.get())
							.setTitle(R.string.msg_alertaTitulo)
							.setMessage(R.string.msg_error2)
							.setNeutralButton(R.string.msg_botonTitulo, null);
					AlertDialog alert2 = msj2.create();
					context.get().dialog.dismiss();
					alert2.show();
					break;
				}
				case -2: {
					AlertDialog.Builder msj1 = new AlertDialog.Builder(context.get())
							.setTitle(R.string.msg_alertaTitulo)
							.setMessage(R.string.msg_error2)
							.setNeutralButton(R.string.msg_botonTitulo, null);
					AlertDialog alert1 = msj1.create();
					context.get().dialog.dismiss();
					alert1.show();
					break;
				}
				case -1: {
					AlertDialog.Builder msj = new AlertDialog.Builder(context.get())
							.setTitle(R.string.msg_alertaTitulo)
							.setMessage(R.string.msg_error1)
							.setNeutralButton(R.string.msg_botonTitulo, null);
					AlertDialog alert = msj.create();
					context.get().dialog.dismiss();
					alert.show();
					break;
				}
				case 0: {
					AlertDialog.Builder msj0 = new AlertDialog.Builder(context.get())
							.setTitle(R.string.msg_alertaTitulo)
							.setMessage(R.string.msg_error1)
							.setNeutralButton(R.string.msg_botonTitulo, null);
					AlertDialog alert0 = msj0.create();
					context.get().dialog.dismiss();
					alert0.show();
					break;
				}
				case 1: {
					PreafiliacionActivity activity=context.get();
					// Repeats the liveness check made at the top of onPostExecute before showing
					// the success alert.
					if(activity != null &&!activity.isFinishing()) {
						AlertDialog.Builder msj = new AlertDialog.Builder(context.get())
								.setTitle(R.string.msg_exitoTitulo)
								.setMessage("Preafiliacion Exitosa.")
								.setNeutralButton(R.string.msg_botonTitulo, null);
						AlertDialog alert = msj.create();
						context.get().dialog.dismiss();
						alert.show();
					}
					break;
				}
			}
		}
	}
}
