/*
 * Shows one section of the signed-in user's account as a list of key/value rows, chosen by the
 * "posicion" extra, which defaults to 1. onCreate only reads that option. onResume reloads profile
 * 1 and its phones from DatabaseHandler, turns the province and canton ids into names and rebuilds
 * the rows, so the list is current whenever the screen comes back to the front, for example after
 * the edit screen closes. Options 1 (Datos), 3 (Miami) and 4 (Costa Rica) each build their own
 * rows and pass MiCuentaDetallesAdapter an array of header-row positions. Name and account come
 * from the "JetBoxPrefs" settings; the other values come from the database.
 */
package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.adapters.MiCuentaDetallesAdapter;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.DetalleValor;
import cr.duit.apps.JetBox.model.Perfil;
import cr.duit.apps.JetBox.model.Telefono;

import java.util.ArrayList;

public class MiCuentaDetallesActivity extends Activity {

	private ActionBar actionBar;
	private ListView list;
	private Perfil perfil;
	private ArrayList<Telefono> telefonos;

	/**
	 * Selected section, read once in onCreate. Both the menu and cargarOpcion use it; only 1, 3
	 * and 4 produce content.
	 */
	private int opcion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mi_cuenta_detalles);
		
		// Preparar ActionBar
		actionBar = getActionBar();
		if( actionBar != null ) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		opcion = getIntent().getIntExtra("posicion", 1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Leer datos con la base de datos
		perfil = DatabaseHandler.getInstance(this).getPerfil(1);
		telefonos = DatabaseHandler.getInstance(this).getAllTelefonos(1);
		// The province and canton are looked up by the ids stored in the profile, and their names
		// are copied into perfil for the Costa Rica rows.
		perfil.setProvinciaNombre( DatabaseHandler.getInstance(this).getProvincia( perfil.getProvincia() ).getNombre() );
		perfil.setCantonNombre( DatabaseHandler.getInstance(this).getCanton( perfil.getCanton() ).getNombre() );
		
		// Preparar UI
		obtenerUI();
		
		// Cargar Lista Datos
		cargarOpcion();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Only the Datos section, option 1, gets the menu with the edit action.
        switch (opcion) {
		case 1:
			getMenuInflater().inflate(R.menu.mi_cuenta_detalles, menu);
			break;
		default:
			break;
		}
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
            case android.R.id.home:
            	// Cerrar ventana
                finish();
                break;
	        // This case can only be reached when option 1 inflated the menu. Both handled cases
	        // break to the final return true, which marks the event as consumed.
	        case R.id.mi_cuenta_action_edit:
	        	// Siguiente Ventana
	            Intent intent = new Intent( getApplicationContext(), MiCuentaDetallesEditActivity.class);
	    	    startActivity(intent);
			    break;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    return true;
	}

	/**
	 * Componentes de esta vista
	 */
	private void obtenerUI() {
		list = (ListView) findViewById(R.id.miCuenta_detallesLista);
	}
	
	/**
	 * Segun la opcion que se ingreso por el parametro, se cargan unas opciones para cada una de ellas
	 */
	private void cargarOpcion() {
		
		ArrayList<DetalleValor> datos = new ArrayList<DetalleValor>();
		
		// Settings
	 	SharedPreferences settings = getSharedPreferences("JetBoxPrefs", MODE_PRIVATE);
	 	
		// Each case adds rows in display order. The int array passed to the adapter lists the
		// positions of the header rows, which have an empty key and the section title as value.
		// The array and the rows must agree whenever a row is added or removed.
		switch (opcion) {
			case 1: // DATOS
				
					datos.clear();
			 		DetalleValor obj = new DetalleValor();
					obj.setStatus(1);
					obj.setLlave("");
					obj.setValor("Información Personal");
					datos.add( obj );
					
					DetalleValor obj1 = new DetalleValor();
					obj1.setStatus(1);
					obj1.setLlave("Nombre");
					// getString returns the default given here when the key is absent from the
					// settings.
					obj1.setValor( settings.getString("jbUsername", "ANDROID TEST") );
					datos.add( obj1 );
					
					DetalleValor obj2 = new DetalleValor();
					obj2.setStatus(1);
					obj2.setLlave("Cédula");
					obj2.setValor( perfil.getCedula() );
					datos.add( obj2 );
					
					DetalleValor obj3 = new DetalleValor();
					obj3.setStatus(1);
					obj3.setLlave("Cuenta");
					obj3.setValor( settings.getString("jbUser", "AB123") );
					datos.add( obj3 );
					
					DetalleValor obj4 = new DetalleValor();
					obj4.setStatus(1);
					obj4.setLlave("");
					obj4.setValor( "Correo Electrónico" );
					datos.add( obj4 );
					
					DetalleValor obj5 = new DetalleValor();
					obj5.setStatus(1);
					obj5.setLlave("");
					obj5.setValor( perfil.getCorreo() );
					datos.add( obj5 );

					DetalleValor obj6 = new DetalleValor();
					obj6.setStatus(1);
					obj6.setLlave("");
					obj6.setValor( "Teléfonos" );
					datos.add( obj6 );
					
					// Phone rows start at position 7, after the last header at 6. An empty phone
					// list leaves the Teléfonos header with no rows under it.
					for (int i = 0 ; i < telefonos.size() ; i++) {
						DetalleValor obj7 = new DetalleValor();
						obj7.setStatus(1);
						obj7.setLlave( telefonos.get(i).getTipoTelefono() );
						obj7.setValor( telefonos.get(i).getNumTelefono() );
						datos.add( obj7 );
					}
					
					// Preparar Lista Menu; los indices son las filas de encabezado
					MiCuentaDetallesAdapter adapter = new MiCuentaDetallesAdapter( datos, new int[]{ 0, 4, 6 }, this );
					list.setAdapter(adapter);
					
					actionBar.setTitle("Datos");
				break;
			case 3: // MIAMI
					datos.clear();
			 		DetalleValor obj21 = new DetalleValor();
					obj21.setStatus(1);
					obj21.setLlave("");
					obj21.setValor("Next Day");
					datos.add( obj21 );
					
					DetalleValor obj22 = new DetalleValor();
					obj22.setStatus(1);
					obj22.setLlave("Nombre");
					obj22.setValor( settings.getString("jbUsername", "ANDROID TEST") );
					datos.add( obj22 );
					
					DetalleValor obj23 = new DetalleValor();
					obj23.setStatus(1);
					obj23.setLlave("Dirección");
					// The address text joins three lines: the profile's Miami address, then "Next
					// Day" followed by the account code, then the miami_address string resource.
					obj23.setValor( perfil.getDireccionMiami() + "\nNext Day " + settings.getString("jbUser", "AB123") + "\n" + getResources().getString(R.string.miami_address) );
					datos.add( obj23 );
					
					DetalleValor obj24 = new DetalleValor();
					obj24.setStatus(1);
					obj24.setLlave("Teléfono Miami");
					obj24.setValor( perfil.getTelefonoMiami() );
					datos.add( obj24 );
					
					DetalleValor obj25 = new DetalleValor();
					obj25.setStatus(1);
					obj25.setLlave("");
					obj25.setValor( "Economy: Solo paquetes +4Kg." );
					datos.add( obj25 );

					DetalleValor obj26 = new DetalleValor();
					obj26.setStatus(1);
					obj26.setLlave("Nombre");
					obj26.setValor( settings.getString("jbUsername", "ANDROID TEST") );
					datos.add( obj26 );
					
					DetalleValor obj27 = new DetalleValor();
					obj27.setStatus(1);
					obj27.setLlave("Dirección");
					obj27.setValor( perfil.getDireccionMiami() + "\nEconomy " + settings.getString("jbUser", "AB123") + "\n" + getResources().getString(R.string.miami_address) );
					datos.add( obj27 );
					
					DetalleValor obj28 = new DetalleValor();
					obj28.setStatus(1);
					obj28.setLlave("Teléfono Miami");
					obj28.setValor( perfil.getTelefonoMiami() );
					datos.add( obj28 );

					// Preparar Lista Menu
					MiCuentaDetallesAdapter adapter1 = new MiCuentaDetallesAdapter( datos, new int[]{ 0, 4 }, this );
					list.setAdapter(adapter1);
					
					actionBar.setTitle("Miami");
				break;
			case 4: // COSTA RICA
					datos.clear();
			 		DetalleValor objX1 = new DetalleValor();
					objX1.setStatus(1);
					objX1.setLlave("");
					objX1.setValor("Información Personal");
					datos.add( objX1 );
					
					DetalleValor objX2 = new DetalleValor();
					objX2.setStatus(1);
					objX2.setLlave("Nombre");
					objX2.setValor( settings.getString("jbUsername", "ANDROID TEST") );
					datos.add( objX2 );
					
					DetalleValor objX3 = new DetalleValor();
					objX3.setStatus(1);
					objX3.setLlave("Cuenta");
					objX3.setValor( settings.getString("jbUser", "AB123") );
					datos.add( objX3 );
					
					DetalleValor objX4 = new DetalleValor();
					objX4.setStatus(1);
					objX4.setLlave("");
					objX4.setValor("Tipo de Entrega");
					datos.add( objX4 );
					
					objX4 = new DetalleValor();
					objX4.setStatus(1);
					objX4.setLlave("");
					// Types 0, 1 and 2 map to branch pickup, home delivery and parcel service
					// texts. For any other value setValor is not called for this row.
					switch (perfil.getTipoEntrega()) {
					case 0:
						objX4.setValor( "EN SUCURSAL" );
						break;
					case 1:
						objX4.setValor( "A DOMICILIO" );
						break;
					case 2:
						objX4.setValor( "POR ENCOMIENDA" );
						break;
					}
					datos.add( objX4 );

					DetalleValor objX5 = new DetalleValor();
					objX5.setStatus(1);
					objX5.setLlave("");
					objX5.setValor("Sucursal");
					datos.add( objX5 );
					
					DetalleValor objX6 = new DetalleValor();
					objX6.setStatus(1);
					objX6.setLlave("JetBox");
					objX6.setValor( perfil.getSucursal() );
					datos.add( objX6 );
					
					DetalleValor objX7 = new DetalleValor();
					objX7.setStatus(1);
					objX7.setLlave("");
					objX7.setValor( "Dirección Física" );
					datos.add( objX7 );

					DetalleValor objX8 = new DetalleValor();
					objX8.setStatus(1);
					objX8.setLlave("Provincia");
					// Concatenating "" always yields a String, so a null name shows as the text
					// "null".
					objX8.setValor( perfil.getProvinciaNombre() + "" );
					datos.add( objX8 );
					
					DetalleValor objX9 = new DetalleValor();
					objX9.setStatus(1);
					objX9.setLlave("Cantón");
					objX9.setValor( perfil.getCantonNombre() + "" );
					datos.add( objX9 );
					
					// objX4 is reused as a variable, but each new DetalleValor is a separate row,
					// so rows added earlier stay unchanged.
					objX4 = new DetalleValor();
					objX4.setStatus(1);
					objX4.setLlave("Otras Señas");
					objX4.setValor( perfil.getDireccion() );
					datos.add( objX4 );

					// Preparar Lista Menu
					MiCuentaDetallesAdapter adapter2 = new MiCuentaDetallesAdapter( datos, new int[]{ 0, 3, 5, 7 }, this );
					list.setAdapter(adapter2);
					
					actionBar.setTitle("Costa Rica");
				break;
			
			// Options other than 1, 3 and 4 leave the ListView without an adapter and the title
			// unchanged.
			default:
				
				break;
		}
	}
	
}
