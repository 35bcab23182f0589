package cr.duit.apps.JetBox.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.ws.WebService;

import java.lang.ref.WeakReference;

/**
 * Login screen. On success it stores "loggedIn", reports RESULT_OK to the caller and opens
 * NavDrawerActivity.
 */
public class LoginActivity extends Activity {
	
	private ActionBar actionBar;
	ProgressDialog dialog;
	String user;
	String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		// Preparar ActionBar
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		//inicializar dialogo
	    if ( dialog == null ) {
	    		// The dialog is created once per instance and shown and dismissed by
	    		// ConnectionTask.
	    		dialog = new ProgressDialog(this);
	    }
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
	
	/** 
	 * Verificar que el celular tenga internet
	 */
	private boolean isNetworkConnected() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo ni = cm.getActiveNetworkInfo();
	    return ni != null && ni.isConnected();
	}
	
	// Iniciar Sesion
    public void iniciarSesion(View view) {
    	//task para la comunicacion con el WS
    	ConnectionTask tarea = new ConnectionTask(LoginActivity.this);
    	
    	//obtener datos
        EditText edit = (EditText) findViewById(R.id.editText1);
        // Both fields are read at tap time and reach the task as params[0] (user) and params[1]
        // (password).
        user = edit.getText().toString();
        edit = (EditText) findViewById(R.id.editText2);
        password = edit.getText().toString();
        
        //invocar al proceso que se comunica con el WS en otro thread
        tarea.execute(user, password);
    }

	@Override
	protected void onDestroy() {
		// A dialog still showing would outlive its window.
		dialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Limpiar forma
	 */
	public void cleanForm() {
		EditText edit = (EditText) findViewById(R.id.editText1);
        edit.setText("");
        EditText edit1 = (EditText) findViewById(R.id.editText2);
        edit1.setText("");
	}
	
	/**
	 * Metodo para guardar si el usuario esta logeado en las settings
	 * @param state nuevo estado
	 */
	private void saveLoginState( boolean state ) {
		// Settings
	 	SharedPreferences sharedPreferences = getSharedPreferences("JetBoxPrefs", MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPreferences.edit();
	    editor.putBoolean("loggedIn", state);
	    // commit() writes synchronously, so the flag is stored before the next screen starts.
	    editor.commit();
	}
	
	/**
	 * Metodo que prepara el retorno del resultado OK
	 */
	private void retornar() {
		Intent returnIntent = new Intent();
		// InicioActivity only checks the result code; the "result" extra is not read there.
		returnIntent.putExtra("result", 1);
		setResult(RESULT_OK, returnIntent);
	}
	
	/**
	 * Task que se encarga de realizar la conexion con el web service
	 * WeakReference <LoginActivity> para no retener la actividad original
	 *
	 */
	private static class ConnectionTask extends AsyncTask <String, Void, Void> {
		/**
		 * The weak reference lets the activity be collected while the task runs; get() then
		 * returns null, and onPostExecute does nothing.
		 */
		WeakReference <LoginActivity> mesenger;
		int state;
		
	    public ConnectionTask(LoginActivity activity) {
	    	mesenger = new WeakReference<LoginActivity>(activity);
	    }

	    @Override
	    protected void onPreExecute() {
	    	LoginActivity activity = mesenger.get();
	    	// onPreExecute runs on the UI thread, so the dialog can be shown here.
	    	activity.dialog.setMessage("Validando cuenta...");
	    	activity.dialog.show();
	    }

	    /**
	     * Runs on a worker thread. AsyncTask makes the state written here visible to
	     * onPostExecute. Codes: 1 success, 0 bad credentials, -1 and -2 service errors, and -3 set
	     * here when there is no network.
	     */
	    @Override
	    protected Void doInBackground( String... params) {
	    	
	    	//Si hay internet se hace la conexion
	    	if( mesenger.get().isNetworkConnected() ) { 
	    		//crear instancia del ws
				WebService servicio = new WebService();
				//invocar metodo del ws
				state = servicio.iniciarSesion(params[0], params[1]);
	    	} else {
	    		//Valor Especial - Sin internet
	    		state = -3;
	    	}
			return null;
	    }


	    /**
	     * Runs on the UI thread. The form is cleared for every outcome, including success. Any
	     * state outside 1, 0, -1, -2 and -3 leaves the progress dialog open.
	     */
	    @Override
	    protected void onPostExecute(Void result) {
	    	// A screen closed or collected meanwhile has nothing to show
	    	if (mesenger.get() == null || mesenger.get().isFinishing()) {
	    		return;
	    	}
	    	//limpiar forma
			mesenger.get().cleanForm();
			//logueado
	    	switch( state ) {
				case 1: // Exito
					LoginActivity activity = mesenger.get();
					if ( activity != null && !activity.isFinishing()) {
						//guardar estado del login
						mesenger.get().saveLoginState(true);
						//preparar resultado
						mesenger.get().retornar();
						//siguiente ventana
			    		Intent intent = new Intent(activity, NavDrawerActivity.class);
						activity.startActivity(intent);
						//cerrar dialogo
						activity.dialog.dismiss();
						// retornar has already set the result, so finishing now delivers RESULT_OK
						// to the caller.
						activity.finish();
					}
					break;
				case -1: //Error de conexion con el web service
					AlertDialog.Builder msj = new AlertDialog.Builder(mesenger.get())
				    .setTitle( R.string.msg_alertaTitulo )
				    .setMessage( R.string.msg_error1 )
				    .setNeutralButton( R.string.msg_botonTitulo, null);
					AlertDialog alert = msj.create();
					mesenger.get().dialog.dismiss();
					alert.show();
					break;
				case -2: //Error de conexion con el web service
					AlertDialog.Builder msj1 = new AlertDialog.Builder(mesenger.get())
				    .setTitle( R.string.msg_alertaTitulo )
				    .setMessage( R.string.msg_error2 )
				    .setNeutralButton( R.string.msg_botonTitulo, null);
					AlertDialog alert1 = msj1.create();
					mesenger.get().dialog.dismiss();
					alert1.show();
					break;
				// No network shows the same message (msg_error2) as code -2.
				case -3: //Sin internet
					AlertDialog.Builder msj2 = new AlertDialog.Builder(mesenger.get())
				    .setTitle( R.string.msg_alertaTitulo )
				    .setMessage( R.string.msg_error2 )
				    .setNeutralButton( R.string.msg_botonTitulo, null);
					AlertDialog alert2 = msj2.create();
					mesenger.get().dialog.dismiss();
					alert2.show();
					break;
				case 0: //Login Invalido
					AlertDialog.Builder msj0 = new AlertDialog.Builder(mesenger.get())
				    .setTitle( R.string.msg_alertaTitulo )
				    .setMessage( R.string.msg_loginCredencialesMalas )
				    .setNeutralButton( R.string.msg_botonTitulo, null);
					AlertDialog alert0 = msj0.create();
					mesenger.get().dialog.dismiss();
					alert0.show();
					break;
				default:
					break;
			}
	    	
	    }

	}

}
