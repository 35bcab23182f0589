/*
 * Shows the details of one branch, a Sucursal passed in the launching Intent under "sucursalObj",
 * as a title, a map button and a four-row list. onCreate builds the rows and gives the
 * DetallesPaqueteAdapter an empty list first, then fills it through setList and
 * notifyDataSetChanged. Tapping row 0 starts a phone call, and row 1 opens an email chooser
 * through sendEmail. The map button's abrirMapa opens SucursalesMapaActivity only while a network
 * is connected.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.DetallesPaqueteAdapter;
import cr.duit.apps.JetBox.model.DetalleValor;
import cr.duit.apps.JetBox.model.Sucursal;

import java.util.ArrayList;

public class DetallesSucursalActivity extends Activity {

	private ListView lista1;
	private Sucursal sucursal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detalles_sucursal);
		
		// Recibir informacion
		Intent i = getIntent();
		sucursal = i.getParcelableExtra("sucursalObj");
		
		// ActionBar
		ActionBar actionBar = getActionBar();
		if( actionBar != null ) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		// Cargar layout; el boton del mapa solo se muestra si hay coordenadas
		TextView t = (TextView) findViewById(R.id.suc_detalleTitulo);
		t.setText("JetBox " + sucursal.getNombre());
		Button b = (Button) findViewById(R.id.suc_MapaBoton);
		// A latitude of exactly the string "0" counts as having no coordinates and hides the
		// button. Any other text, even "0.0", shows it.
		if( sucursal.getLatitud().equals("0") )
			b.setVisibility( View.GONE );
		else
			b.setVisibility( View.VISIBLE );
		
		// Cargar informacion de la sucursal
		ArrayList<DetalleValor> lista = new ArrayList<DetalleValor>();
				
		// Row order matters: the click listener sends position 0 to the phone and position 1 to
		// the email, so these two rows must stay first and in this order.
		DetalleValor detalle = new DetalleValor();
		detalle.setStatus(1);
		detalle.setLlave("Teléfono");
		detalle.setValor(sucursal.getTelefono());
		lista.add(detalle);
		
		detalle = new DetalleValor();
		detalle.setStatus(1);
		detalle.setLlave("Email");
		detalle.setValor(sucursal.getEmail());
		lista.add(detalle);
		
		detalle = new DetalleValor();
		detalle.setStatus(1);
		detalle.setLlave("Horario");
		detalle.setValor(sucursal.getHorario());
		lista.add(detalle);
		
		detalle = new DetalleValor();
		detalle.setStatus(1);
		detalle.setLlave("Dirección");
		detalle.setValor(sucursal.getDireccion());
		lista.add(detalle);
		
		// Preparar Lista Menu
		lista1 = (ListView) findViewById(R.id.suc_listaDetalles);
		lista1.setAdapter(new DetallesPaqueteAdapter(new ArrayList<DetalleValor>(), DetallesSucursalActivity.this));
		
		lista1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int posicion, long id) {
				// Seleccionar Opción
				switch (posicion) {
				// ACTION_CALL dials the number at once instead of only opening the dialer.
				case 0: //Telefono
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + sucursal.getTelefono()));
				    startActivity(intent);
					break;
				case 1: //Email
					// The first "Consulta" is the chooser title and the second is the subject; the
					// body is empty.
					sendEmail( new String[] { sucursal.getEmail() }, "Consulta", "Consulta", "");
					break;
				// Positions 2 and 3, the Horario and Dirección rows, have no action.
				default:
					break;
				}
			}
		});
		
		// Estructura de la Lista
		DetallesPaqueteAdapter adapter = (DetallesPaqueteAdapter) lista1.getAdapter();
		// The cast holds only because a DetallesPaqueteAdapter was set above.
		adapter.setList(lista);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; close this screen
                this.finish();
                return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    // Returns true without inflating any menu resource, so no option items are added.
	    return true;
	}

	/**
	 * Both coordinates are stored as strings, and Double.parseDouble throws NumberFormatException
	 * if either one is not numeric.
	 */
	public void abrirMapa(View view) {

		if( isNetworkConnected() ) {
			Intent intent = new Intent(this, SucursalesMapaActivity.class);
			intent.putExtra("latitud", Double.parseDouble(sucursal.getLatitud()));
			intent.putExtra("longitud", Double.parseDouble(sucursal.getLongitud()));
			startActivity(intent);
		} else {
			AlertDialog.Builder msj = new AlertDialog.Builder(this)
		    .setTitle("Recordatorio")
		    .setMessage("Para acceder al mapa de la sucursal, requiere tener conexión a internet.")
		    .setNeutralButton("OK", null);
			msj.show();
		}
	}
	
	/**
	 * EXTRA_EMAIL takes an array of addresses, and createChooser uses title as the heading of the
	 * app picker.
	 */
	public void sendEmail(String[] recipientList, String title, String subject, String body ) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipientList );
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(emailIntent, title));
	}
	
	/**
	 * Returns true when the system reports an active network that is connected.
	 */
	private boolean isNetworkConnected() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    return ni != null && ni.isConnected();
	}
}
