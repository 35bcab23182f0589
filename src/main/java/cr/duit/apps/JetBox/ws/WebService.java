/*
 * Talks to one remote JSON service for a courier account. Each public method builds a request
 * object that carries a "metodo" name, the install identifier and a fresh verifier. When Utils
 * reports a network, it sends the request through DataLoader.secureLoadData and turns the reply
 * into a status code, a list of model rows, or rows written through the DatabaseHandler singleton.
 * The constructor must run first, because it loads the preferences file, creates or reads the
 * install identifier and builds the shared DataLoader. A reply that has a "status" key is an error
 * or an acknowledgement; when "status" is "0" with error "105", each obtener method,
 * detallesPaquete, calcular and enviarDatosPerfil log in again with the saved credentials and
 * repeat themselves. The integer codes are shared across methods: 1 success, 0 rejected login, -1
 * JSON failure, -2 empty reply or no connection, with -3, -4 and -6 used by particular methods.
 */
package cr.duit.apps.JetBox.ws;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.commons.Utils;
import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.BeneficiosPromociones;
import cr.duit.apps.JetBox.model.Calculo;
import cr.duit.apps.JetBox.model.Canton;
import cr.duit.apps.JetBox.model.Categoria;
import cr.duit.apps.JetBox.model.Consignatario;
import cr.duit.apps.JetBox.model.DetalleValor;
import cr.duit.apps.JetBox.model.Paquete;
import cr.duit.apps.JetBox.model.Partida;
import cr.duit.apps.JetBox.model.Perfil;
import cr.duit.apps.JetBox.model.Preafiliacion;
import cr.duit.apps.JetBox.model.Preaviso;
import cr.duit.apps.JetBox.model.Provincia;
import cr.duit.apps.JetBox.model.Response;
import cr.duit.apps.JetBox.model.Sucursal;
import cr.duit.apps.JetBox.model.Telefono;
import cr.duit.apps.JetBox.model.TiendaRecomendada;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are built with the no-argument constructor. The install identifier and the saved login
 * live in the preferences file, not in the instance, so they carry over to later instances.
 */
public class WebService {

	/**
	 * Base address handed to DataLoader. It comes from the "jetbox.server" system property or from
	 * the built-in default.
	 */
	String serviceURL;
	/**
	 * Sender used by each method that contacts the service, through secureLoadData. It is built
	 * once from serviceURL in the constructor.
	 */
	DataLoader dl;
	/**
	 * Application context taken from Utils, used for the preferences file and for
	 * DatabaseHandler.getInstance. detallesPaquete shadows it with its own parameter.
	 */
	Context context;
	/**
	 * Handle to the "JetBoxPrefs" file. It holds jbUUID, the saved login (jbUser, jbPass), the
	 * display names, and the jbRegistrationID that obtenerPaquetes sends.
	 */
	SharedPreferences settings; 
	/**
	 * One editor reused for every write. Each write path ends with commit(), which persists
	 * synchronously before returning.
	 */
	SharedPreferences.Editor editor; 
	/**
	 * Install identifier sent as "identificador" in every request. Once created it is 32 lowercase
	 * hex characters with no dashes.
	 */
	String jbUUID; 

	/**
	 * Order matters here. serviceURL must be read before the DataLoader is built, and settings
	 * must exist before jbUUID is read. The identifier is created once per preferences file, so it
	 * survives restarts until the app's data is cleared.
	 */
	public WebService(){
		// A thread policy applies only to the thread that runs the constructor. With permitAll,
		// blocking network calls made later on that thread, here and in getBitmapFromURL, are not
		// rejected as network-on-main-thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); 
		// The system property overrides the address; without it the built-in default is used.
		serviceURL = System.getProperty("jetbox.server", "https://api.courier.example");
		context = Utils.getApplicationContext(); 
		dl = new DataLoader(serviceURL); 
		// MODE_PRIVATE keeps the file readable only by this app.
		settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
		editor = settings.edit();
	      // An empty string marks "no identifier yet", and the default makes a missing key look
	      // the same.
	      jbUUID = settings.getString("jbUUID", ""); 
	      if(jbUUID.equals("")) { //EL AUTENTICADOR ES EL UUID DEL DEVICE
	      	// After generarIDUnico commits, the value is read back from the file rather than
	      	// returned, so the field matches what is stored.
	      	generarIDUnico(); 
	      	jbUUID = settings.getString("jbUUID", ""); 
	      }
	}
	
	/**
	 * Creates the install identifier: a random UUID with its four dashes removed, giving 32 hex
	 * characters, committed under "jbUUID". Within this class it is called only from the
	 * constructor, when the key is empty.
	 */
	private void generarIDUnico() {
		UUID myuuid = UUID.randomUUID();
	      String str = myuuid.toString().replace("-", "");
	      editor.putString("jbUUID", str);
	      editor.commit(); 
	}

	/**
	 * Builds the per-request verifier. From the 32-character dash-free UUID it keeps indexes 5
	 * through 16, which is twelve characters, and upper-cases them. For example,
	 * "0123456789abcdef0123456789abcdef" yields "56789ABCDEF0". A new value is drawn on every
	 * call, and several methods log it so a request can be matched in the log.
	 */
	private String generarID(){ 
		UUID myuuid = UUID.randomUUID();
	    String str = myuuid.toString().replace("-", "");
	    return str.substring(5, 17).toUpperCase(Locale.getDefault()); 
	}

	//AUTENTICACION
	public int iniciarSesion(String usuario, String password){
		// Logs in with the given account and password and returns 1, 0, -1 or -2. A reply without
		// "status", or a success reply that lacks the name fields, counts as a JSON failure. Any
		// network or key-store exception from DataLoader counts as a connection failure. The
		// re-login paths elsewhere in this class depend on the values saved on success.
		int returnValue = 0; // 0-> FALSO, 1->TRUE, -1 JSON ERROR ; -2 CONEXION ERROR
		String respuesta = "";
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "autenticacion");
			object.put("cuenta", usuario);
			object.put("clave", password);
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			object.put("plataforma", "Android");	
			object.put("dispositivo", "Android");	
			// "plataforma" and "dispositivo" are fixed. "modelo" joins the upper-cased
			// manufacturer and the model, so manufacturer "abc" with model "X1" gives "ABC X1".
			object.put("modelo", Build.MANUFACTURER.toUpperCase(Locale.getDefault()) + " " + Build.MODEL);	
			
			// Without a network the request is skipped, and the empty reply is reported as -2, the
			// same as a failed connection.
			if(Utils.isNetworkConnected()){
				respuesta = dl.secureLoadData(object);
			}else{
				respuesta = ""; 
			}
			
			if(!respuesta.equals("")){
			JSONObject jo = new JSONObject(respuesta); 
				// Only a "status" of exactly "1" counts as success; any other value gives 0.
				if(jo.getString("status").equals("1")){
					//GUARDAR DATA DEL USER
					editor.putString("jbUser", usuario.toUpperCase(Locale.getDefault()));
					// This saved password is what autoLogin and the error-105 retry paths send
					// back to the server.
					editor.putString("jbPass", password);
					// "nombreCliente" and "nombreContrato" must both be present. If either is
					// missing, getString throws and the method returns -1 without reaching commit.
					editor.putString("jbUsername", jo.getString("nombreCliente"));
					editor.putString("jbContrato", jo.getString("nombreContrato"));
					// The commit happens before 1 is returned, so a caller that reads the
					// preferences right afterwards sees the new values.
					editor.commit(); 
					returnValue = 1; 
					Log.i("AUTENTICACION LISTO", verificador);
				}else {
					returnValue = 0; 
				}
			}else {
				//ERROR DE CONEXION
				returnValue = -2;
			}			
		} catch (JSONException e) {
			// Covers both a malformed reply and a reply that lacks a key read above.
			returnValue = -1; 
		} catch (UnrecoverableKeyException | NoSuchAlgorithmException | KeyManagementException | KeyStoreException | IOException | URISyntaxException e) {
			e.printStackTrace();
			//CONEXION FALLA 
			returnValue = -2;
		} 
		return returnValue;
	}	
	
	//PREAFILIACION
	public int enviarPreafiliacion(Preafiliacion preaf){
		// Sends a pre-registration form built from preaf's fields. It returns 1 when the reply's
		// "status" is not "0", -6 for status "0" with error "201", 0 for status "0" with another
		// error, -2 for an empty reply, and -1 on a JSON failure. Network exceptions are caught
		// where the request is sent, so they end up as the empty-reply -2 case.
		String respuesta = ""; 
		int valorRetorno = 0;
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "preafiliacion");
			object.put("nombre", preaf.getNombre());	
			object.put("primerApellido", preaf.getApellido1());
			object.put("segundoApellido", preaf.getApellido2());
			object.put("tipoIdentificacion", preaf.getTipoID());
			object.put("numIdentificacion", preaf.getNumID());
			object.put("telefonoFijo", preaf.getTelFijo());
			object.put("telefonoMovil", preaf.getTelMovil());
			object.put("correo", preaf.getCorreo());
			object.put("verificador", verificador);
			object.put("identificador", jbUUID);
			// The "siglas" value is fixed here rather than taken from preaf.
			object.put("siglas", "GU"); 
			
			if(Utils.isNetworkConnected()){
				// Catching here, not at the outer try, keeps respuesta empty on failure, and the
				// check below maps that to -2.
				try {
					respuesta = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyStoreException | KeyManagementException | UnrecoverableKeyException e) {
					e.printStackTrace();
				}
			}else{
				respuesta = "";
			}
			
			Log.i("Preafiliacion", respuesta);

			if(!respuesta.equals("")){
				JSONObject jo = new JSONObject(respuesta); 
				if(jo.has("status")){
					if(jo.getString("status").equals("0")){
						String error= jo.getString("error"); 
						if(error.equals("201")){
							valorRetorno = -6; 
						}
					}else{
						valorRetorno = 1;
					}
				}else{
					if(jo.getString("status").equals("1")){
						valorRetorno = 1;
					}
				}
			}else{
				//NO HAY CONEXION
				valorRetorno = -2;
			}
		} catch (JSONException e) {
			valorRetorno = -1; 
			e.printStackTrace();
		}
		return valorRetorno;
	}
	
	//PAQUETES
	public ArrayList<Paquete> obtenerPaquetes(String listado){
		// Fetches the package list selected by listado. Real packages carry status 1, and a count
		// of zero gives an empty list. Errors come back as a one-element list whose Paquete holds
		// the code: -2 empty reply, -4 status "0" with an error other than "105", -1 a JSON
		// failure or any other status value, or the login code when a re-login fails. A caller
		// tells errors from data by the first element's status.
		ArrayList<Paquete> respuesta = new ArrayList<Paquete>();
		String respuestaJSON = "";
		// One shared error object. Every path that adds it returns at once, so it is added at most
		// once.
		Paquete respuestaError = new Paquete(); 
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "paquetes");
			object.put("listado", listado);
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			// "tokenDevice" is the stored jbRegistrationID, or an empty string if none has been
			// saved.
			object.put("tokenDevice", settings.getString("jbRegistrationID", ""));
			object.put("version", "2");
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyStoreException | KeyManagementException | UnrecoverableKeyException e) {
					e.printStackTrace();
				}
			}
			
			// An empty reply covers both no network and a caught sending exception.
			if(respuestaJSON.equals("")){
				respuestaError.setStatus(-2);
				respuesta.add(respuestaError);
				return respuesta; 
			}
			
				JSONObject jJSON = new JSONObject(respuestaJSON); 
				
				// A successful reply has no "status" key at all; its presence marks an error
				// reply.
				if(!jJSON.has("status")){
					// The count comes as a separate field, and packages are then looked up as
					// "paquete1" through "paqueteN" inside "paquetes". A missing key makes
					// getJSONObject throw, and the whole call returns the -1 element.
					int cantPaquetes = jJSON.getInt("cantidadPaquetes"); 
					for(int i=0; i<cantPaquetes; i++){
						Paquete pivot = new Paquete(); 
						String iStr = "paquete"+(i+1); 
						pivot.setStatus(1);
						pivot.setFecha(jJSON.getJSONObject("paquetes").getJSONObject(iStr).getString("fecha"));
						pivot.setDetalle(jJSON.getJSONObject("paquetes").getJSONObject(iStr).getString("detalle"));
						pivot.setGuia(jJSON.getJSONObject("paquetes").getJSONObject(iStr).getString("identificadorUnico")); 
						pivot.setRemitente(jJSON.getJSONObject("paquetes").getJSONObject(iStr).getString("remitente"));
						pivot.setSituacionActual(jJSON.getJSONObject("paquetes").getJSONObject(iStr).getString("situacionActual"));
						// Server states 1 to 8 map to drawables ic_0 to ic_7, one lower than the
						// state, so state 3 shows ic_2. Any other number falls back to
						// ic_launcher.
						switch(jJSON.getJSONObject("paquetes").getJSONObject(iStr).getInt("estado")){
						case 1: pivot.setFoto(R.drawable.ic_0);
								break;
						case 2: pivot.setFoto(R.drawable.ic_1);
								break;
						case 3: pivot.setFoto(R.drawable.ic_2);
								break;
						case 4: pivot.setFoto(R.drawable.ic_3);
								break;
						case 5: pivot.setFoto(R.drawable.ic_4);
								break;
						case 6: pivot.setFoto(R.drawable.ic_5);
								break;
						case 7: pivot.setFoto(R.drawable.ic_6);
								break;
						case 8: pivot.setFoto(R.drawable.ic_7);
								break;
						default: pivot.setFoto(R.drawable.ic_launcher);
						}
						respuesta.add(pivot);
					}
					Log.i("PAQUETES LISTO", verificador);
					return respuesta;
				}else {
					String status = jJSON.getString("status"); 
					if(status.equals("0")){
						String error= jJSON.getString("error"); 
						// On error "105" the saved credentials are replayed through iniciarSesion.
						// On success the whole request is repeated with a new verifier, and each
						// further 105 reply repeats this cycle.
						if(error.equals("105")){
							
							Log.i("ERROR PAQUETES", "DEBE AUTENTICAR"); 
							String user = settings.getString("jbUser", null); 
							String pass = settings.getString("jbPass", null); 
							int respuestaLogIn = iniciarSesion(user, pass); 
							
							switch(respuestaLogIn){
							// The login code is copied into the error element unchanged, so a
							// rejected login surfaces as status 0 and a lost connection as -2.
							case -3: respuestaError.setStatus(-3); respuesta.add(respuestaError); return respuesta;
							case -2: respuestaError.setStatus(-2); respuesta.add(respuestaError); return respuesta;	// CONEXION ERROR
							case -1: respuestaError.setStatus(-1); respuesta.add(respuestaError); return respuesta;	// JSON ERROR
							case 0: respuestaError.setStatus(0); respuesta.add(respuestaError); return respuesta;	// FALSO AUTH
							// The retry replaces respuesta with the recursive call's list, so the
							// error element is not added.
							case 1: respuesta = obtenerPaquetes(listado); return respuesta;	// VOLVER A PROBAR
							}
						}
						// Reached for status "0" with any error code other than "105".
						respuestaError.setStatus(-4);
						respuesta.add(respuestaError);
						return respuesta;
					}
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		// Reached after a JSONException, or when "status" is present but is not "0".
		respuestaError.setStatus(-1);
		respuesta.add(respuestaError);
		return respuesta;
	}

	/**
	 * Fetches one package's details by its unique identifier and flattens them into ordered
	 * label/value rows for display. A non-"PREAVISO" package with beneficio and promocion both "0"
	 * yields ten rows: Estado, Fecha, Hora, Guía, Tracking, Remitente, Descripción, Pieza, Peso
	 * and oneBox. A "PREAVISO" package drops Guía, Pieza and Peso, leaving seven. Error rows and
	 * codes match obtenerPaquetes, except that the re-login reads credentials through the context
	 * argument.
	 */
	public ArrayList<DetalleValor> detallesPaquete(String idPaquete, Context context){
		ArrayList<DetalleValor> respuesta = new ArrayList<DetalleValor>();
		String respuestaJSON = ""; 
		DetalleValor respuestaError = new DetalleValor(); 
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "detallesPaquete");
			object.put("identificadorUnico", idPaquete);
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyManagementException | UnrecoverableKeyException | KeyStoreException e) {
					e.printStackTrace();
				}
			}
			
			//ERROR "DE CONEXION" O "SIN RESULTADO"
			Log.i("RESP JSON DETALLES", respuestaJSON);
			if(respuestaJSON.equals("")){
				respuestaError.setStatus(-2);
				respuesta.add(respuestaError);
				return respuesta;
			}
			
			JSONObject jJSON = new JSONObject(respuestaJSON); 
			
			if(!jJSON.has("status")){
				
				// The rows are added in display order, and each row is a new DetalleValor so no
				// two rows share an object.
				DetalleValor pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Estado");
	            pivot.setValor(jJSON.getString("estado")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Fecha");
	            pivot.setValor(jJSON.getString("fecha")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Hora");
	            pivot.setValor(jJSON.getString("hora")); 
	            respuesta.add(pivot); 
	            
	            // A "PREAVISO" status hides the Guía row, and the same check below hides Pieza and
	            // Peso.
	            if(!jJSON.getString("estado").equals("PREAVISO")){	
            		pivot = new DetalleValor(); 
            		pivot.setStatus(1);
            		pivot.setLlave("Guía");
            		pivot.setValor(jJSON.getString("identificadorUnico")); 
            		respuesta.add(pivot); 
	            }
	           
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Tracking");
	            pivot.setValor(jJSON.getString("tracking")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Remitente");
	            pivot.setValor(jJSON.getString("remitente")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Descripción");
	            pivot.setValor(jJSON.getString("detalle")); 
	            respuesta.add(pivot); 
	            
	            if(!jJSON.getString("estado").equals("PREAVISO")){	            
		            // Pieza and Peso are optional in the reply. A missing one shows "No Aplica",
		            // so a non-preaviso package always gets both rows.
		            if(jJSON.has("pieza")){
		            	pivot = new DetalleValor(); 
			            pivot.setStatus(1);
			            pivot.setLlave("Pieza");
			            pivot.setValor(jJSON.getString("pieza")); 
			            respuesta.add(pivot); 
		            }else{
		            	pivot = new DetalleValor(); 
			            pivot.setStatus(1);
			            pivot.setLlave("Pieza");
			            pivot.setValor("No Aplica"); 
			            respuesta.add(pivot);
		            }
		            if(jJSON.has("peso")){
		            	pivot = new DetalleValor(); 
			            pivot.setStatus(1);
			            pivot.setLlave("Peso");
			            // Weight gets a " kg." suffix, so "2.5" shows as "2.5 kg.".
			            pivot.setValor(jJSON.getString("peso")+" kg."); 
			            respuesta.add(pivot);
		            }else{
		            	pivot = new DetalleValor(); 
			            pivot.setStatus(1);
			            pivot.setLlave("Peso");
			            pivot.setValor("No Aplica"); 
			            respuesta.add(pivot);
		            }
	            }
	            // Beneficio takes precedence: a Promoción row appears only when beneficio is "0"
	            // and promocion is not. "beneficio" must exist, while "promocion" is read only
	            // when beneficio is "0".
	            if(! jJSON.getString("beneficio").equals("0")){
	            	pivot = new DetalleValor(); 
		            pivot.setStatus(1);
		            pivot.setLlave("Beneficio");
		            pivot.setValor(jJSON.getString("beneficio")); 
		            respuesta.add(pivot);
	            }else if (!jJSON.getString("promocion").equals("0")) {
	            	pivot = new DetalleValor(); 
		            pivot.setStatus(1);
		            pivot.setLlave("Promoción");
		            pivot.setValor(jJSON.getString("promocion")); 
		            respuesta.add(pivot);
				}

	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("oneBox");
	            // "onebox" is required; without it the whole call ends with the -1 row.
	            pivot.setValor(jJSON.getString("onebox")); 
	            respuesta.add(pivot); 
	            return respuesta;
				
			}else {
				String status = jJSON.getString("status"); 
				if(status.equals("0")){
					String error= jJSON.getString("error"); 
					if(error.equals("105")){
						Log.i("ERROR DETALLES PAQUETE", "DEBE AUTENTICAR"); 
						// This local SharedPreferences, opened through the context argument,
						// shadows the field but opens the same "JetBoxPrefs" file.
						SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
				        String user = settings.getString("jbUser", null); 
				        String pass = settings.getString("jbPass", null); 
				        int respuestaLogIn = iniciarSesion(user, pass); 
				        
				        switch(respuestaLogIn){
						case -3: respuestaError.setStatus(-3); respuesta.add(respuestaError); return respuesta;
						case -2: respuestaError.setStatus(-2); respuesta.add(respuestaError); return respuesta;	// CONEXION ERROR
						case -1: respuestaError.setStatus(-1); respuesta.add(respuestaError); return respuesta;	// JSON ERROR
						case 0: respuestaError.setStatus(0); respuesta.add(respuestaError); return respuesta;	// FALSO AUTH
						case 1: respuesta = detallesPaquete(idPaquete, context); return respuesta;	// VOLVER A PROBAR
						}
					}
					respuestaError.setStatus(-4);
					respuesta.add(respuestaError);
					return respuesta;
				}  
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		respuestaError.setStatus(-1);
		respuesta.add(respuestaError);
		return respuesta;
	}
	
	/**
	 * Downloads tariff items ("partidas") and their categories and adds them to the local database
	 * through DatabaseHandler. It returns 1 on success, -2 for an empty reply, -4 for status "0"
	 * with a non-105 error, -1 for a JSON failure or another status value, or the login code when
	 * a re-login fails. Nothing is deleted before the inserts.
	 */
	public int obtenerPartidas(){
		String respuestaJSON = "";  
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "partidas");
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			object.put("version", "2");
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyManagementException | UnrecoverableKeyException | KeyStoreException e) {
					e.printStackTrace();
				}
			}
			
			if(respuestaJSON.equals("")){
				return -2;
			}
			
			JSONObject jJSON = new JSONObject(respuestaJSON); 
			
			if(!jJSON.has("status")){
				// Both counts are read before any insert, so a reply that lacks either key writes
				// nothing.
				int cantPartidas = jJSON.getInt("cantidadPartidas");
				int cantCategorias = jJSON.getInt("cantidadCategorias"); 
				for(int i=0; i<cantPartidas; i++){
					Partida pivot = new Partida(); 
					String iStr = "partida"+(i+1); 
					pivot.setStatus(1);
					// Items are keyed "partida1" upward, and "identificador" arrives as a string
					// that is parsed to int.
					pivot.setPartida(Integer.parseInt(jJSON.getJSONObject("partidas").getJSONObject(iStr).getString("identificador")));
					pivot.setDescripcion(jJSON.getJSONObject("partidas").getJSONObject(iStr).getString("detalle"));
					pivot.setPermiso(jJSON.getJSONObject("partidas").getJSONObject(iStr).getString("permiso"));
					pivot.setPorcentaje(jJSON.getJSONObject("partidas").getJSONObject(iStr).getString("porcentaje"));
					pivot.setIdCategoria(jJSON.getJSONObject("partidas").getJSONObject(iStr).getString("categoria"));
					// Each item is written as soon as it is parsed, so a failure partway leaves
					// the earlier items in the database.
					DatabaseHandler.getInstance(context).addPartida(pivot); 
				}
				
				for(int i=0; i<cantCategorias; i++){
					Categoria pivot = new Categoria(); 
					// Categories follow the same numbering, "categoria1" upward inside
					// "categorias".
					String iStr = "categoria"+(i+1); 
					pivot.setStatus(1);
					pivot.setId(jJSON.getJSONObject("categorias").getJSONObject(iStr).getString("identificador"));
					pivot.setNombre(jJSON.getJSONObject("categorias").getJSONObject(iStr).getString("detalle"));
					DatabaseHandler.getInstance(context).addCategoria(pivot);
				}
				
				Log.i("CALC PARTIDAS", "listo");
				return 1;
			}else {
				String status = jJSON.getString("status"); 
				if(status.equals("0")){
					String error= jJSON.getString("error"); 
					if(error.equals("105")){
						Log.i("ERROR PARTIDAS", "DEBE AUTENTICAR"); 
	    				SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
				        String user = settings.getString("jbUser", null); 
				        String pass = settings.getString("jbPass", null); 
				        int respuestaLogIn = iniciarSesion(user, pass); 
				        
				        switch(respuestaLogIn){
						case -3: return -3;
						case -2: return -2;	// CONEXION ERROR
						case -1: return -1;	// JSON ERROR
						case 0: return 0;	// FALSO AUTH
						case 1: return obtenerPartidas();	// VOLVER A PROBAR
						}
					}
					return -4; 
				} 
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}	
	
	/**
	 * Asks the server to price a shipment from calculo's item, value, weight, dimensions and
	 * units, and returns display rows for two modes read from the "NextDay" and "Economy" objects.
	 * Each mode gives ten rows: six details, a blank spacer, then taxes, handling and total, so a
	 * full answer has twenty rows. If "Economy" holds an "error" key, the ten NextDay rows are
	 * followed by one ERROR row, eleven rows in all. Error rows and codes follow obtenerPaquetes.
	 */
	public ArrayList<DetalleValor> calcular(Calculo calculo){
		ArrayList<DetalleValor> respuesta = new ArrayList<DetalleValor>();
		String respuestaJSON = "";  
		DetalleValor respuestaError = new DetalleValor(); 
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "calculadora");
			object.put("partida", calculo.getPartida());
			object.put("valor", calculo.getValor());
			object.put("peso", calculo.getPeso());
			object.put("largo", calculo.getLargo());
			object.put("ancho", calculo.getAncho());
			object.put("alto", calculo.getAlto());
			object.put("unidad", calculo.getUnidad());
			object.put("medida", calculo.getMedida());
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | UnrecoverableKeyException | KeyStoreException | URISyntaxException | KeyManagementException | NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
			
			//ERROR "DE CONEXION" O "SIN RESULTADO"
			if(respuestaJSON.equals("")){
				respuestaError.setStatus(-2);
				respuesta.add(respuestaError);
				return respuesta;
			}
			
			JSONObject jJSON = new JSONObject(respuestaJSON); 

			if(!jJSON.has("status")){
				DetalleValor pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Contrato");
	            // Every NextDay field is read with getString, so a single missing key discards the
	            // whole answer as a -1 row.
	            pivot.setValor(jJSON.getJSONObject("NextDay").getString("contrato")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Modalidad");
	            pivot.setValor(jJSON.getJSONObject("NextDay").getString("modalidad")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Artículo");
	            pivot.setValor(jJSON.getJSONObject("NextDay").getString("articulo")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Peso");
	            pivot.setValor(jJSON.getJSONObject("NextDay").getString("peso")+" kg."); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Valor Artículo");
	            // Money values get a "USD $" prefix, so "12.50" shows as "USD $12.50".
	            pivot.setValor("USD $"+jJSON.getJSONObject("NextDay").getString("valor")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Valor CIF");
	            pivot.setValor("USD $"+jJSON.getJSONObject("NextDay").getString("valorCIF")); 
	            respuesta.add(pivot);   
	           
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            // An empty key and value make a spacer row between the item details and the
	            // charges.
	            pivot.setLlave("");
	            pivot.setValor(""); 
	            respuesta.add(pivot);         
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Impuestos Aduanales");
	            pivot.setValor("USD $"+jJSON.getJSONObject("NextDay").getString("impuestos")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Shipping & Handling");
	            pivot.setValor("USD $"+jJSON.getJSONObject("NextDay").getString("totalManejo")); 
	            respuesta.add(pivot);  
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Total JetBox");
	            // The total carries a second line noting that it excludes the product's own price.
	            pivot.setValor("USD $"+jJSON.getJSONObject("NextDay").getString("totalJetBox")+"\n*No incluye el costo del producto"); 
	            respuesta.add(pivot); 
				
				// An Economy error stops the list after the NextDay block, with the error text as
				// the value of an "ERROR" row. "Economy" itself must still exist, or getJSONObject
				// throws and the answer becomes the -1 row.
				if(jJSON.getJSONObject("Economy").has("error")){
	            	pivot = new DetalleValor(); 
		            pivot.setStatus(1);
		            pivot.setLlave("ERROR");
		            pivot.setValor(jJSON.getJSONObject("Economy").getString("error")); 
		            respuesta.add(pivot);
		            return respuesta;
	            }
				
				//CASO CON AMBOS VALORES Y SIN ERROR
				pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Contrato");
	            pivot.setValor(jJSON.getJSONObject("Economy").getString("contrato")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Modalidad");
	            pivot.setValor(jJSON.getJSONObject("Economy").getString("modalidad")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Artículo");
	            pivot.setValor(jJSON.getJSONObject("Economy").getString("articulo")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Peso");
	            pivot.setValor(jJSON.getJSONObject("Economy").getString("peso")+" kg."); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Valor Artículo");
	            pivot.setValor("USD $"+jJSON.getJSONObject("Economy").getString("valor")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Valor CIF");
	            pivot.setValor("USD $"+jJSON.getJSONObject("Economy").getString("valorCIF")); 
	            respuesta.add(pivot);   
	           
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("");
	            pivot.setValor(""); 
	            respuesta.add(pivot);         
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Impuestos Aduanales");
	            pivot.setValor("USD $"+jJSON.getJSONObject("Economy").getString("impuestos")); 
	            respuesta.add(pivot); 
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Shipping & Handling");
	            pivot.setValor("USD $"+jJSON.getJSONObject("Economy").getString("totalManejo")); 
	            respuesta.add(pivot);  
	            
	            pivot = new DetalleValor(); 
	            pivot.setStatus(1);
	            pivot.setLlave("Total JetBox");
	            pivot.setValor("USD $"+jJSON.getJSONObject("Economy").getString("totalJetBox")+"\n*No incluye el costo del producto"); 
	            respuesta.add(pivot); 
	            return respuesta;
	            
			}else {
				
				if(jJSON.getString("status").equals("0")){
					String error= jJSON.getString("error"); 
					if(error.equals("105")){
						Log.i("ERROR RESULT CALC", "DEBE AUTENTICAR"); 
					     SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
				        String user = settings.getString("jbUser", null); 
				        String pass = settings.getString("jbPass", null); 
				        int respuestaLogIn = iniciarSesion(user, pass); 
				        
				        switch(respuestaLogIn){
						case -3: respuestaError.setStatus(-3); respuesta.add(respuestaError); return respuesta;
						case -2: respuestaError.setStatus(-2); respuesta.add(respuestaError); return respuesta;	// CONEXION ERROR
						case -1: respuestaError.setStatus(-1); respuesta.add(respuestaError); return respuesta;	// JSON ERROR
						case 0: respuestaError.setStatus(0); respuesta.add(respuestaError); return respuesta;	// FALSO AUTH
						case 1: respuesta = calcular(calculo); return respuesta;	// VOLVER A PROBAR
						}
					}
					respuestaError.setStatus(-4);
					respuesta.add(respuestaError);
					return respuesta; 
				}  
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		} 
		respuestaError.setStatus(-1);
		respuesta.add(respuestaError);
		return respuesta;
	}
	
	/**
	 * Refreshes the local consignee, benefit and promotion tables used when filing a pre-notice.
	 * It returns 1 on success, -2 for an empty reply, -4 for status "0" with a non-105 error, -1
	 * for a JSON failure or another status value, or the login code when a re-login fails.
	 */
	public int obtenerDatosPreaviso(){
		String respuestaJSON = "";  
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "preavisoDatos");
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyStoreException | KeyManagementException | UnrecoverableKeyException e) {
					e.printStackTrace();
				}
			}
			
			Log.i("PREAVISO DATOS", verificador); 
			Log.i("PREAVISO DATOS", respuestaJSON); 
			if(respuestaJSON.equals("")){
				return -2;
			}
			
			JSONObject jJSON = new JSONObject(respuestaJSON); 
			
			
			
			if(!jJSON.has("status")){
				
				// The count is the number of keys in "consignatarios", not a separate field, and
				// items are looked up as "consignatario1" upward. The keys must therefore run from
				// 1 without gaps: keys 1, 2 and 4 give a length of 3, so "consignatario3" is
				// requested and getJSONObject throws.
				int cantConsigs = jJSON.getJSONObject("consignatarios").length();
				ArrayList<Consignatario> cons = DatabaseHandler.getInstance(context).getAllConsignatarios();
				// Stored consignees are deleted before any new one is parsed, so a failure partway
				// returns -1 with only the consignees added so far.
				if (cons.size()>0){
					DatabaseHandler.getInstance(context).deleteAllConsignatarios(); 
				}
				for(int i=0; i<cantConsigs; i++){
					Consignatario pivot = new Consignatario(); 
					String iStr = "consignatario"+(i+1); 
					pivot.setStatus(1);
					pivot.setId(jJSON.getJSONObject("consignatarios").getJSONObject(iStr).getString("identificadorUnico"));
					pivot.setNombre(jJSON.getJSONObject("consignatarios").getJSONObject(iStr).getString("nombre"));
					pivot.setExonera(jJSON.getJSONObject("consignatarios").getJSONObject(iStr).getString("exonera"));
					pivot.setBeneficios(jJSON.getJSONObject("consignatarios").getJSONObject(iStr).getString("mostrarBeneficios"));
					pivot.setPromociones(jJSON.getJSONObject("consignatarios").getJSONObject(iStr).getString("mostrarPromociones"));
					// Only the exact string "1" maps to 1; any other value stores 0.
					pivot.setOneBox(jJSON.getJSONObject("consignatarios").getJSONObject(iStr).getString("onebox").equals("1")?1:0);
					DatabaseHandler.getInstance(context).addConsignatario(pivot); 
				}
				
				// Benefits and promotions share one table, and it is cleared here even when the
				// reply holds neither key.
				DatabaseHandler.getInstance(context).deleteAllBeneficiosPromociones(); 
				
				if(jJSON.has("beneficios")){
					int cantBPs = jJSON.getJSONObject("beneficios").length();
					for(int i=0; i<cantBPs; i++){
						BeneficiosPromociones pivot = new BeneficiosPromociones(); 
						String iStr = "beneficio"+(i+1); 
						pivot.setStatus(1);
						// tipo 1 marks a benefit; the promotions loop below writes tipo 2 into the
						// same table.
						pivot.setTipo(1);
						pivot.setId(jJSON.getJSONObject("beneficios").getJSONObject(iStr).getString("identificadorUnico"));
						pivot.setNombre(jJSON.getJSONObject("beneficios").getJSONObject(iStr).getString("nombre"));
						pivot.setEconomy(jJSON.getJSONObject("beneficios").getJSONObject(iStr).getString("economy"));
						pivot.setExonera(jJSON.getJSONObject("beneficios").getJSONObject(iStr).getString("exonera"));
						pivot.setForzar_economy(jJSON.getJSONObject("beneficios").getJSONObject(iStr).getString("forzar_economy"));
						pivot.setForzar_exonera(jJSON.getJSONObject("beneficios").getJSONObject(iStr).getString("forzar_exoneracion"));
						DatabaseHandler.getInstance(context).addBeneficiosPromociones(pivot);
					}
				}
				
				if(jJSON.has("promociones")){
					int cantBPs = jJSON.getJSONObject("promociones").length();
					for(int i=0; i<cantBPs; i++){
						BeneficiosPromociones pivot = new BeneficiosPromociones(); 
						String iStr = "promocion"+(i+1); 
						pivot.setStatus(1);
						pivot.setTipo(2);
						pivot.setId(jJSON.getJSONObject("promociones").getJSONObject(iStr).getString("identificadorUnico"));
						pivot.setNombre(jJSON.getJSONObject("promociones").getJSONObject(iStr).getString("nombre"));
						pivot.setEconomy(jJSON.getJSONObject("promociones").getJSONObject(iStr).getString("economy"));
						pivot.setExonera(jJSON.getJSONObject("promociones").getJSONObject(iStr).getString("exonera"));
						pivot.setForzar_economy(jJSON.getJSONObject("promociones").getJSONObject(iStr).getString("forzar_economy"));
						pivot.setForzar_exonera(jJSON.getJSONObject("promociones").getJSONObject(iStr).getString("forzar_exoneracion"));
						DatabaseHandler.getInstance(context).addBeneficiosPromociones(pivot);
					}
				}
				
				Log.i("PREAVISO DATOS", "listo");
				return 1;
				
			}else {
				String status = jJSON.getString("status"); 
				if(status.equals("0")){
					String error= jJSON.getString("error"); 
					if(error.equals("105")){
						Log.i("ERROR DATOS PREAVISO", "DEBE AUTENTICAR"); 
					     SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
				        String user = settings.getString("jbUser", null); 
				        String pass = settings.getString("jbPass", null); 
				        int respuestaLogIn = iniciarSesion(user, pass); 
				        
				        switch(respuestaLogIn){
						case -3: return -3;
						case -2: return -2;	// CONEXION ERROR
						case -1: return -1;	// JSON ERROR
						case 0: return 0;	// FALSO AUTH
						case 1: return obtenerDatosPreaviso();	// VOLVER A PROBAR
						}
					}
					return -4;
				}  
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Files a pre-notice and returns a Response. Its status is 1 on acceptance, with the "token"
	 * value as content when the reply has one. When "status" is "0", the status is the server's
	 * error code parsed as an int, and an empty reply gives -2. For a reply without "status", or
	 * on a JSON failure, the Response is returned as its constructor left it. No re-login is tried
	 * here, so error 105 comes back as status 105.
	 */
	public Response enviarPreaviso(Preaviso preaviso){
		Response result = new Response(); 
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		String respuestaJSON = ""; 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "preaviso");
			object.put("consignatario", preaviso.getConsignatario());
			object.put("contenido", preaviso.getContenido());
			object.put("remitente", preaviso.getRemitente());
			object.put("valor", preaviso.getValor());
			object.put("exonera", preaviso.getExonera());
			object.put("tracking", preaviso.getTracking());
			// The "economy" field takes the transport choice from getTransporte.
			object.put("economy", preaviso.getTransporte());
			object.put("beneficio", preaviso.getBeneficio());
			object.put("promocion", preaviso.getPromocion());
			object.put("identificador", jbUUID);
			object.put("onebox", preaviso.getOnebox());
			// Only a flag is sent: "0" when getInvoice() is "0", otherwise "1". No image data is
			// put into this request object.
			object.put("imagen", preaviso.getInvoice().equals("0")?"0":"1"); //0 -> no hay imagenes
			object.put("verificador", verificador);
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyStoreException | KeyManagementException | UnrecoverableKeyException e) {
					e.printStackTrace();
				}
			}
			
			if (!respuestaJSON.equals("")) {
				JSONObject jJSON = new JSONObject(respuestaJSON);
				if (jJSON.has("status")) {
					String status = jJSON.getString("status");
					if (status.equals("0")) {
						// The error string must be numeric, because parseInt throws
						// NumberFormatException, which is not a JSONException.
						result.setStatus(Integer.parseInt(jJSON.getString("error")));
					} else {
						result.setStatus(1);
						if(jJSON.has("token")){
							result.setContent(jJSON.getString("token"));
						}
					}
				}
			} else {
				result.setStatus(-2);// WEB SERVICE ERROR
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Repeats the login with the account and password that iniciarSesion last saved, and returns
	 * its code unchanged. It opens the same preferences file through context rather than through
	 * the settings field.
	 */
	public int autoLogin(){
    	SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
        String user = settings.getString("jbUser", null); 
        String pass = settings.getString("jbPass", null); 
        
        return iniciarSesion(user, pass);
    }
	
	/**
	 * Downloads src over a plain HttpURLConnection and decodes it into a Bitmap. It returns null
	 * when the URL is malformed, when the connection fails, or when BitmapFactory cannot decode
	 * the data. It blocks the calling thread for the whole download.
	 */
	private Bitmap getBitmapFromURL(String src) {
        
        Bitmap bitmap = null;
        URL url;
		try {
			url = new URL(src);
	        HttpURLConnection connection;
			connection = (HttpURLConnection) url.openConnection();
	        connection.setDoInput(true);
	        connection.connect();
	        InputStream input = connection.getInputStream();
	        bitmap = BitmapFactory.decodeStream(input);
	        input.close();
	        connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}   
        return bitmap;
    }
	
	/**
	 * Downloads branch offices, including their images, and adds them to the database. Unlike
	 * obtenerPartidas, status "0" with a non-105 error gives -3, and a status other than "0"
	 * leaves the starting value -4. The other codes are 1 for success, -2 for an empty reply, -1
	 * for a JSON failure, or the login code when a re-login fails.
	 */
	public int obtenerSucursales(){
		String respuestaJSON = "";  
		int response = -4;
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "sucursales");
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyManagementException | UnrecoverableKeyException | KeyStoreException e) {
					e.printStackTrace();
				}
			}
			
			if(!respuestaJSON.equals("")){
				JSONObject jJSON = new JSONObject(respuestaJSON); 
				
				if(!jJSON.has("status")){
				
						// The count field drives the loop, and branches are looked up as
						// "sucursal1" through "sucursalN" inside "sucursales".
						int cantSucursales = jJSON.getInt("cantidadSucursales"); 
						for(int i=0; i<cantSucursales; i++){
							Sucursal pivot = new Sucursal(); 
							String iStr = "sucursal"+(i+1); 
							pivot.setStatus(1);
							pivot.setSiglas(jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("siglas"));
							pivot.setNombre(jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("sucursal"));
							pivot.setEmail(jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("correoElectronico"));
							// The server writes line breaks as "@@", so an address "A@@B" is
							// stored as two lines.
							pivot.setDireccion(jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("direccion").replace("@@", "\n"));
							pivot.setHorario(jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("horario").replace("@@", "\n"));
							pivot.setTelefono(jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("telefono"));
							pivot.setTipoEntrega(jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("telefono"));	//TIPO ENTREGA: SE USA EL TELEFONO
							// Order and id are both the branch's 1-based position in the reply, so
							// "sucursal3" gets "3" for each.
							pivot.setIdOrden(""+(i+1));
							pivot.setId(""+(i+1));
							
							if(jJSON.getJSONObject("sucursales").getJSONObject(iStr).has("coordenadas")){
								// Coordinates come as "latitude,longitude", so "9.93, -84.08"
								// becomes "9.93" and "-84.08" after trimming. The value needs a
								// comma; without one, separated[1] throws
								// ArrayIndexOutOfBoundsException.
								String coordenadas = jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("coordenadas");
								String[] separated = coordenadas.split(",");
								pivot.setLatitud(separated[0].trim());
								pivot.setLongitud(separated[1].trim());
							}else{
								// Missing coordinates are stored as "0" and "0".
								pivot.setLatitud("0");
								pivot.setLongitud("0");
							}
							
							
							if(jJSON.getJSONObject("sucursales").getJSONObject(iStr).has("imagen")){
								String imageURL = jJSON.getJSONObject("sucursales").getJSONObject(iStr).getString("imagen");
								// The literal text "(null)" marks a branch without an image. It
								// and a missing key both store a null foto.
								if(!imageURL.equals("(null)")){
									// One blocking download per branch with an image. A failed
									// download also stores null, since getBitmapFromURL returns
									// null then.
									pivot.setFoto(getBitmapFromURL(imageURL));
								}else{
									pivot.setFoto(null);
								}
								
							}else{
								pivot.setFoto(null);
							}
							// Each branch is written as soon as it is built, and nothing is
							// deleted before the inserts.
							DatabaseHandler.getInstance(context).addSucursal(pivot); 
						}					
						Log.i("SUCURSALES", "listo");
						response = 1;
					
				}else {
					String status = jJSON.getString("status"); 
					if(status.equals("0")){
						String error= jJSON.getString("error"); 
						if(error.equals("105")){
							Log.i("ERROR SUCURSALES", "DEBE AUTENTICAR"); 
					        SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
					        String user = settings.getString("jbUser", null); 
					        String pass = settings.getString("jbPass", null); 
					        int respuestaLogIn = iniciarSesion(user, pass); 
					        
					        switch(respuestaLogIn){
							case -2: response = -2; break;	// CONEXION ERROR
							case -1: response = -1; break;	// JSON ERROR
							case 0: response = 0; break;	// FALSO AUTH
							case 1: response = obtenerSucursales(); break; 	// VOLVER A PROBAR
							}
						}else{
							response = -3;
						}
					} 
				}
			}else{
				response = -2; 
			}
		} catch (JSONException e) {
			response = -1; 
		} 
		return response;
	}

	
	/**
	 * Loads provinces and cantons into the database. Each comes as an object whose keys are
	 * numeric ids and whose values are names, so a key "7" becomes id 7 with its string value as
	 * the name. Nothing is deleted first, and the codes match obtenerSucursales.
	 */
	public int obtenerDatosPais(){
		String respuestaJSON = "";  
		int resultado = -4;
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "datosPais");
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyStoreException | KeyManagementException | UnrecoverableKeyException e) {
					e.printStackTrace();
				}
			}
			
			if(!respuestaJSON.equals("")){
				JSONObject jJSON = new JSONObject(respuestaJSON); 
				
				if(!jJSON.has("status")){
	
					JSONObject provincias = jJSON.getJSONObject("provincias"); 
					Iterator iter = provincias.keys();
					while (iter.hasNext()) {
					    String key = (String)iter.next();
						Provincia pivot = new Provincia(); 
						// Keys must be integers; parseInt throws NumberFormatException otherwise,
						// which the JSONException handler does not catch.
						pivot.setId(Integer.parseInt(key));
						pivot.setNombre(jJSON.getJSONObject("provincias").getString(key));
						DatabaseHandler.getInstance(context).addProvincia(pivot); 
					}	
					
					JSONObject cantones= jJSON.getJSONObject("cantones"); 
					Iterator iter2 = cantones.keys();
					while (iter2.hasNext()) {
					    String key = (String)iter2.next();
						Canton pivot = new Canton(); 
						pivot.setId(Integer.parseInt(key));
						pivot.setNombre(jJSON.getJSONObject("cantones").getString(key));
						DatabaseHandler.getInstance(context).addCanton(pivot); 
					}					
					Log.i("DATOS PAIS", "listo");
					resultado = 1;
					
				}else{
					String status = jJSON.getString("status"); 
					if(status.equals("0")){
						String error= jJSON.getString("error"); 
						if(error.equals("105")){
							Log.i("ERROR DATOS PAIS", "DEBE AUTENTICAR"); 
					        SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
					        String user = settings.getString("jbUser", null); 
					        String pass = settings.getString("jbPass", null); 
					        int respuestaLogIn = iniciarSesion(user, pass); 
					        
					        switch(respuestaLogIn){
							case -2: resultado = -2; break;	// CONEXION ERROR
							case -1: resultado = -1; break;	// JSON ERROR
							case 0: resultado = 0; break;	// FALSO AUTH 
							case 1: resultado = obtenerDatosPais(); break; 	// VOLVER A PROBAR
							}
						}else{
							resultado = -3;
						}
					} 
				} 
			}else{
				resultado = -2; 
			}
		} catch (JSONException e) {
			resultado = -1; 
		} 
		return resultado;
	}
	
	
	/**
	 * Fetches the account profile and its phones and stores them locally as profile 1. It returns
	 * 1 on success, -2 for an empty reply, -4 for status "0" with a non-105 error, -1 for a JSON
	 * failure or another status value, or the login code when a re-login fails.
	 */
	public int obtenerDatosPerfil(){
		String respuestaJSON = "";  
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "perfil");
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyStoreException | KeyManagementException | UnrecoverableKeyException e) {
					e.printStackTrace();
				}
			}
			
			//ERROR "DE CONEXION" O "SIN RESULTADO"
			if(respuestaJSON.equals("")){
				return -2;
			}
			
			JSONObject jJSON = new JSONObject(respuestaJSON); 
			
			if(!jJSON.has("status")){
				
				Log.i("verif", verificador);
				Log.i("PERFIL", respuestaJSON);
				
				Perfil perfil = new Perfil();
				perfil.setCedula(jJSON.getString("cedula")); 
				perfil.setCorreo(jJSON.getString("correoElectronico"));
				String numero = jJSON.getString("provincia"); 
				// provincia, canton and tipoEntrega may be empty strings; then the setter is
				// skipped and the Perfil keeps its default value.
				if(!numero.equals("")){
					perfil.setProvincia(Integer.parseInt(numero));
				}
				numero = jJSON.getString("canton"); 
				if(!numero.equals("")){
					perfil.setCanton(Integer.parseInt(numero));
				}
				numero = jJSON.getString("tipoEntrega"); 
				if(!numero.equals("")){
					perfil.setTipoEntrega(Integer.parseInt(numero));
				}
				perfil.setDireccion(jJSON.getString("direccion"));
				perfil.setSucursal(jJSON.getString("sucursal"));
				perfil.setDireccionMiami(jJSON.getString("direccionMiami"));
				perfil.setTelefonoMiami(jJSON.getString("telefonoMiami"));
				// The profile is saved before the phones are cleared and read. A reply that lacks
				// "telefonos" therefore returns -1 with the new profile saved and no phones
				// stored.
				DatabaseHandler.getInstance(context).addPerfil(perfil,1); 
				
				
				DatabaseHandler.getInstance(context).deleteAllTelefonos();
				// Phone entries are read by iterating the keys, so their names do not matter,
				// unlike the numbered keys used elsewhere.
				JSONObject tels = jJSON.getJSONObject("telefonos"); 
				Iterator iter = tels.keys();
				// contador gives the phones positions starting at 1, whereas enviarDatosPerfil
				// stores them from 0.
				int contador = 0;
				while (iter.hasNext()) {
					contador++; 
				    String key = (String)iter.next();
					Telefono pivot = new Telefono(); 
					pivot.setTipoTelefono(jJSON.getJSONObject("telefonos").getJSONObject(key).getString("tipoTelefono"));
					pivot.setNumTelefono(jJSON.getJSONObject("telefonos").getJSONObject(key).getString("telefono"));
					DatabaseHandler.getInstance(context).addTelefono(pivot,contador,1); 
				}
				Log.i("PERFIL", "listo");
				return 1;
				
			}else {
				String status = jJSON.getString("status"); 
				if(status.equals("0")){
					String error= jJSON.getString("error"); 
					if(error.equals("105")){
	    				Log.i("ERROR PERFIL", "DEBE AUTENTICAR"); 
						SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
						String user = settings.getString("jbUser", null); 
						String pass = settings.getString("jbPass", null); 
						int respuestaLogIn = iniciarSesion(user, pass); 
						
						switch(respuestaLogIn){
						case -3: return -3;
						case -2: return -2;	// CONEXION ERROR
						case -1: return -1;	// JSON ERROR
						case 0: return 0;	// FALSO AUTH
						case 1: return obtenerDatosPerfil();	// VOLVER A PROBAR
						}
					}
					return -4;
				} 
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Replaces the stored recommended stores with those in "recomendaciones", an object that maps
	 * each store name to its URL. The codes match obtenerSucursales.
	 */
	public int obtenerTiendasRecomendadas(){
		String respuestaJSON = "";  
		int resultado = -4;
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "recomendaciones");
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyStoreException | UnrecoverableKeyException | KeyManagementException e) {
					e.printStackTrace();
				}
			}
			
			if(!respuestaJSON.equals("")){
				JSONObject jJSON = new JSONObject(respuestaJSON); 
				
				if(!jJSON.has("status")){
	
					JSONObject tiendas = jJSON.getJSONObject("recomendaciones"); 
					Iterator iter = tiendas.keys();
					int contador = 0; 
					// The table is cleared only after "recomendaciones" has been found, so a reply
					// without that key keeps the old stores.
					DatabaseHandler.getInstance(context).deleteAllTiendasRecomendadas(); 
					while (iter.hasNext()) {
						// Stores get positions from 1 in the order the keys iterate.
						contador++;
					    String key = (String)iter.next();
						TiendaRecomendada pivot = new TiendaRecomendada(); 
						pivot.setNombre(key);
						pivot.setUrl(jJSON.getJSONObject("recomendaciones").getString(key)); 
						DatabaseHandler.getInstance(context).addTiendaRecomendada(pivot,contador); 
					}
					Log.i("TIENDAS", "listo");
					resultado = 1;
					
				}else{
					String status = jJSON.getString("status"); 
					if(status.equals("0")){
						String error= jJSON.getString("error"); 
						if(error.equals("105")){
							Log.i("ERROR TIENDAS", "DEBE AUTENTICAR"); 
							SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
					        String user = settings.getString("jbUser", null); 
					        String pass = settings.getString("jbPass", null); 
					        int respuestaLogIn = iniciarSesion(user, pass); 
					        
					        switch(respuestaLogIn){
							case -2: resultado = -2; break;	// CONEXION ERROR
							case -1: resultado = -1; break;	// JSON ERROR
							case 0: resultado = 0; break;	// FALSO AUTH 
							case 1: resultado = obtenerTiendasRecomendadas(); break; 	// VOLVER A PROBAR
							}
						}else{
							resultado = -3;
						}
					}   
				} 
			}else{
				resultado = -2; 
			}
		} catch (JSONException e) {
			resultado = -1; 
		} 
		return resultado;
	}
	
	/**
	 * Sends the edited e-mail and phones to the server and, once it accepts, mirrors them into
	 * local profile 1 and the phone table. It returns 1 on acceptance, -2 for an empty reply, -4
	 * for status "0" with a non-105 error, and the login code or the retry's result after error
	 * 105. A JSON failure, or a reply without "status", gives -1.
	 */
	public int enviarDatosPerfil(Perfil perfil){
		String respuestaJSON = "";  
		//GENERAR ID VERIFICADOR
		String verificador = generarID(); 
		//INICIAR 
		JSONObject object = new JSONObject(); 
		try {
			object.put("metodo", "perfilDatos");
			object.put("identificador", jbUUID);
			object.put("verificador", verificador);
			
			object.put("correoElectronico", perfil.getCorreo());
			
			JSONObject telefonos = new JSONObject(); 
			for(int i=0; i<perfil.getTelefonos().size(); i++){
				JSONObject telefonoPivot = new JSONObject(); 
				// Phone type labels map to codes: Celular 8, Trabajo 1, Casa 2, Central 6. A phone
				// with any other label is sent without "tipoTelefono".
				if(perfil.getTelefonos().get(i).getTipoTelefono().equals("Celular")){	
					telefonoPivot.put("tipoTelefono", "8");
				}else if(perfil.getTelefonos().get(i).getTipoTelefono().equals("Trabajo")){
					telefonoPivot.put("tipoTelefono", "1");
				}else if(perfil.getTelefonos().get(i).getTipoTelefono().equals("Casa")){
					telefonoPivot.put("tipoTelefono", "2");
				}else if(perfil.getTelefonos().get(i).getTipoTelefono().equals("Central")){
					telefonoPivot.put("tipoTelefono", "6");
				}
				// Numbers are normalized in place on perfil's own Telefono objects: dashes are
				// removed, then one is inserted after the fourth character, so "8888-1234" and
				// "88881234" both become "8888-1234". A number shorter than four characters makes
				// insert throw StringIndexOutOfBoundsException.
				perfil.getTelefonos().get(i).setNumTelefono((perfil.getTelefonos().get(i).getNumTelefono().replace("-", "")));
				perfil.getTelefonos().get(i).setNumTelefono(new StringBuffer(perfil.getTelefonos().get(i).getNumTelefono()).insert(4, "-").toString());
				telefonoPivot.put("telefono", perfil.getTelefonos().get(i).getNumTelefono());
				// Phones are keyed "telefono1" upward in list order.
				telefonos.put("telefono"+(i+1), telefonoPivot); 
			}
			object.put("telefonos", telefonos); 
			
	
			if(Utils.isNetworkConnected()){
				try {
					respuestaJSON = dl.secureLoadData(object);
				} catch (IOException | NoSuchAlgorithmException | URISyntaxException | KeyStoreException | UnrecoverableKeyException | KeyManagementException e) {
					e.printStackTrace();
				}
			}
			Log.i("PERFIIIIL", respuestaJSON); 
			
			if(!respuestaJSON.equals("")){
				JSONObject jJSON = new JSONObject(respuestaJSON); 
				
				if(jJSON.has("status")){
					String status = jJSON.getString("status"); 
					if(status.equals("0")){
						String error= jJSON.getString("error"); 
						if(error.equals("105")){
	    					Log.i("ERROR PERFIL EDIT", "DEBE AUTENTICAR"); 
							SharedPreferences settings = context.getSharedPreferences("JetBoxPrefs", Context.MODE_PRIVATE);
							String user = settings.getString("jbUser", null); 
							String pass = settings.getString("jbPass", null); 
							int respuestaLogIn = iniciarSesion(user, pass); 
							
							switch(respuestaLogIn){
							case -3: return -3;
							case -2: return -2;	// CONEXION ERROR
							case -1: return -1;	// JSON ERROR
							case 0: return 0;	// FALSO AUTH
							// The retry passes the already normalized perfil; normalizing again
							// yields the same numbers.
							case 1: return enviarDatosPerfil(perfil);	// VOLVER A PROBAR
							}
						}
						return -4;
					}
					// The local update runs only when "status" is present and is not "0". Only the
					// e-mail is copied onto the stored profile, so its other fields keep their
					// stored values.
					Perfil pivot2 = DatabaseHandler.getInstance(context).getPerfil(1); 
					pivot2.setCorreo(perfil.getCorreo());
					DatabaseHandler.getInstance(context).addPerfil(pivot2, 1); 
					
					// Stored phones are replaced as a whole by the dashed numbers from perfil, at
					// positions starting from 0.
					DatabaseHandler.getInstance(context).deleteAllTelefonos();
					for(int i=0; i<perfil.getTelefonos().size(); i++){
						DatabaseHandler.getInstance(context).addTelefono(perfil.getTelefonos().get(i), i, 1); 
					}
					
					return 1;
				}
			}else{
				return -2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return -1;
	}
	
}
