package cr.duit.apps.JetBox.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import cr.duit.apps.JetBox.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Start screen with the login, offers, pre-affiliation and branches buttons, plus a greeting
 * chosen by the hour.
 */
public class InicioActivity extends Activity {
	
	TextView saludo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inicio);
		
		//cargar las fuentes
		cargarFonts();
		
		//mostrar saludo segun la hora
		cargarSaludo();
		
	}
	
	@Override
	protected void onActivityResult(
		int requestCode,
		int resultCode,
		Intent data) {
	    // Request code 1 is the login started from cargarLogin. LoginActivity sets RESULT_OK on
	    // success, and finishing here keeps this screen from reappearing on Back.
	    if (requestCode == 1) {
	        if (resultCode == RESULT_OK)
	            finish();
	    }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Hide menu icon
		return true;
	}
	
	//Metodo para crear la tipografia
	private void cargarFonts() {
		
		//se carga la fuente base
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/verdanaz.ttf");
		
		//cargar saludo
		saludo = (TextView) findViewById( R.id.saludo );
		saludo.setTypeface(tf);
		
		//cargar segundo saludo
		tf = Typeface.createFromAsset(getAssets(), "fonts/Snell-Roundhand-Bold.ttf");
		TextView tv = (TextView) findViewById( R.id.saludo2 );
		tv.setTypeface(tf);
		
		//cambiar la fuente
		tf = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
		
		//cargar elementos de la página
		TextView tv1 = (TextView) findViewById( R.id.botonLogin );
		tv1.setTypeface(tf);
 
		TextView tv2 = (TextView) findViewById( R.id.botonOfertas );
		tv2.setTypeface(tf);
		
		TextView tv3 = (TextView) findViewById( R.id.botonPreafiliacion );
		tv3.setTypeface(tf);
		
		TextView tv4 = (TextView) findViewById( R.id.botonSucursales );
		tv4.setTypeface(tf);

	}
	
	/**
	 * Needs saludo, which cargarFonts assigns, so cargarFonts must run first. The zone is a fixed
	 * -6 h offset (-6 * 3600000 = -21600000 ms) with no daylight saving.
	 */
	private void cargarSaludo() {

		// Get GMT-6 time as Costa Rica
		SimpleTimeZone zonaCostaRica = new SimpleTimeZone(-6 * 60 * 60 * 1000, TimeZone.getTimeZone("gmt").getID());
		
		// Calendario en la zona horaria GMT-6
		GregorianCalendar gc = new GregorianCalendar(zonaCostaRica);
		
		// Hora actual del dia
		int hora = gc.get(Calendar.HOUR_OF_DAY);
		
		// Every hour from 0 to 23 lands in one branch: 5–11 is morning, 12–17 is afternoon, and
		// 18–22 and 23–4 both use the night text. For example, 17:59 gives afternoon and 23:00
		// gives night.
		if( hora < 12 && hora >= 5  ) {
			saludo.setText( R.string.msg_inicioSaludoDia );
		} else if( hora < 18 && hora >= 12 ) {
			saludo.setText( R.string.msg_inicioSaludoTarde );
		} else if( hora < 23 && hora >= 18 ) {
			saludo.setText( R.string.msg_inicioSaludoNoche );
		} else if( (hora < 5 && hora >= 0) || hora >= 23 ) {
			saludo.setText( R.string.msg_inicioSaludoNoche );
		}
	}
	
	/**
    * Metodo que se ejecuta al dar clic en el botón de cargar login
    * @param view vista que dispara el onClick
    */
	public void cargarLogin(View view) {
		// The 1 here must match the request code checked in onActivityResult.
		Intent intent = new Intent( getApplicationContext(), LoginActivity.class);
	    startActivityForResult(intent, 1);
    }
	
	/**
    * Metodo que se ejecuta al dar clic en el botón de cargar preafiliacion
    * @param view vista que dispara el onClick
    */
	public void cargarPreafiliacion(View view) {
		Intent intent = new Intent( getApplicationContext(), PreafiliacionActivity.class);
	    startActivity(intent);
    }
	
	/**
    * Metodo que se ejecuta al dar clic en el botón de cargar ofertas
    * @param view vista que dispara el onClick
    */
	public void cargarOfertas(View view) {
		Intent intent = new Intent( getApplicationContext(), OfertasOutActivity.class);
	    startActivity(intent);
    }
	
	/**
    * Metodo que se ejecuta al dar clic en el botón de cargar sucursales
    * @param view vista que dispara el onClick
    */
	public void cargarSucursales(View view) {
		Intent intent = new Intent( getApplicationContext(), SucursalesOutActivity.class);
	    startActivity(intent);
    }
	
}
