/*
 * Shows a summary of the Preaviso passed in the intent under "preavisoObj". onCreate first opens a
 * message about the invoice, chosen from the status and invoice fields. It then builds
 * DetalleValor key/value rows, turning coded fields into readable text, and gives them to the list
 * adapter. Rows appear in the order they are added.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.ResultadosPreavisoAdapter;
import cr.duit.apps.JetBox.model.DetalleValor;
import cr.duit.apps.JetBox.model.Preaviso;

import java.util.ArrayList;

public class ResultadosPreaviso extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resultados_preaviso);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		Preaviso preaviso = getIntent().getParcelableExtra("preavisoObj");

		
		// Status "-3" shows the error text followed by the not-attached text. For any other
		// status, the invoice value alone chooses between the attached and not-attached messages.
		if (preaviso.getStatus() != null && preaviso.getStatus().equals("-3")) {
			new AlertDialog.Builder(this)
			.setTitle("Mensaje")
			.setMessage(
					getResources().getString(R.string.preav_results_invoice_not_attached_error) +
					getResources().getString(R.string.preav_results_invoice_not_attached))
			.setNeutralButton("OK", null).show();
		} else {
			if (preaviso.getInvoice().equals("No")) {
				new AlertDialog.Builder(this).setTitle("Mensaje")
				.setMessage(getResources().getString(R.string.preav_results_invoice_not_attached))
				.setNeutralButton("OK", null).show();
			} else {
				new AlertDialog.Builder(this).setTitle("Mensaje")
				.setMessage(getResources().getString(R.string.preav_results_invoice_attached))
				.setNeutralButton("OK", null).show();
			}
		}
		
		ArrayList<DetalleValor> lista = new ArrayList<DetalleValor>();
		DetalleValor resultPreav = new DetalleValor();
		resultPreav.setStatus(1);
		resultPreav.setLlave("Consignatario");
		resultPreav.setValor(preaviso.getConsignatarioNombre());
		lista.add(resultPreav);

		resultPreav = new DetalleValor();
		resultPreav.setStatus(1);
		resultPreav.setLlave("Tracking");
		resultPreav.setValor(preaviso.getTracking());
		lista.add(resultPreav);

		resultPreav = new DetalleValor();
		resultPreav.setStatus(1);
		resultPreav.setLlave("Contenido");
		resultPreav.setValor(preaviso.getContenido());
		lista.add(resultPreav);

		resultPreav = new DetalleValor();
		resultPreav.setStatus(1);
		resultPreav.setLlave("Remitente");
		resultPreav.setValor(preaviso.getRemitente());
		lista.add(resultPreav);

		resultPreav = new DetalleValor();
		resultPreav.setStatus(1);
		resultPreav.setLlave("Valor");
		// The value is shown with a prefix: "25" becomes "USD $25".
		resultPreav.setValor("USD $" + preaviso.getValor());
		lista.add(resultPreav);

		resultPreav = new DetalleValor();
		resultPreav.setStatus(1);
		resultPreav.setLlave("Exonera");
		// "0" becomes NO; any other code becomes SI.
		if (preaviso.getExonera().equals("0")) {
			resultPreav.setValor("NO");
		} else {
			resultPreav.setValor("SI");
		}
		lista.add(resultPreav);

		resultPreav = new DetalleValor();
		resultPreav.setStatus(1);
		resultPreav.setLlave("Transporte");
		// "0" becomes Next Day; any other code becomes Economy.
		if (preaviso.getTransporte().equals("0")) {
			resultPreav.setValor("Next Day");
		} else {
			resultPreav.setValor("Economy");
		}
		lista.add(resultPreav);

		// A benefit takes precedence: the promotion row is added only when the benefit code is
		// "0".
		if (!preaviso.getBeneficio().equals("0")) {
			resultPreav = new DetalleValor();
			resultPreav.setStatus(1);
			resultPreav.setLlave("Beneficio");
			resultPreav.setValor(preaviso.getBeneficioNombre());
			lista.add(resultPreav);
		} else {
			if (!preaviso.getPromocion().equals("0")) {
				resultPreav = new DetalleValor();
				resultPreav.setStatus(1);
				resultPreav.setLlave("Promoción");
				resultPreav.setValor(preaviso.getPromocionNombre());
				lista.add(resultPreav);
			}
		}
		// This row and the oneBox row do not set a status, so they keep DetalleValor's default.
		resultPreav = new DetalleValor();
		resultPreav.setLlave("Adjuntó factura");
		resultPreav.setValor(preaviso.getInvoice());
		lista.add(resultPreav);

		
		// The oneBox row is added only when the code is exactly "1".
		if (preaviso.getOnebox().equals("1")) {
			resultPreav = new DetalleValor();
			resultPreav.setLlave("oneBox");
			resultPreav.setValor(preaviso.getOnebox());
			lista.add(resultPreav);
		}
		
		ListView listview = (ListView) findViewById(R.id.listaPreaviso);
		// The adapter starts empty and receives the built list through setList.
		listview.setAdapter(new ResultadosPreavisoAdapter(new ArrayList<DetalleValor>(), this));
		ResultadosPreavisoAdapter adapter = (ResultadosPreavisoAdapter) listview.getAdapter();
		adapter.setList(lista);
		adapter.notifyDataSetChanged();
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
