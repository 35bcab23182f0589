/*
 * Checks the hub's account section: the rows it builds from the profile synced from the test
 * server, saving an edit, the edit form's checks, and logout. cuenta logs in, loads the country
 * data and waits for the synced profile. detalles clicks a list row and returns the screen it
 * starts, and editar reaches the edit screen from the details of row 1. After an edit, the profile
 * is fetched again so the view shows what the server stored.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.ui.InicioActivity;
import cr.duit.apps.JetBox.ws.WebService;

@Config(qualifiers = "h1200dp")	// tall enough for every row of a view
public class MiCuentaTest extends JetBoxTest {

	@Test
	public void showsSyncedProfileSavesEditsAndLogsOut() throws Exception {
		Activity nav = cuenta();
		// Each position is a row of the account list, paired by index with the texts its details
		// screen must show. text ends every view's text with a newline, so "Cuenta\nCR1001\n" is a
		// label view followed by its value view.
		int[] posiciones = {1, 3, 4};
		String[][] vistas = {
				{"Datos\n", "Cédula\n1-1234-0567\n", "Cuenta\nCR1001\n", "maria.solis@correo.example\n", "Celular\n8888-1234\n"},
				{"Miami\n", "Teléfono Miami\n(305) 555-0142\n", "8400 NW 25th St, Suite 100\nNext Day CR1001\n"},
				{"Costa Rica\n", "A DOMICILIO\n", "JetBox\nEscazú\n", "Provincia\nSan José\n", "Cantón\nEscazú\n"}};
		for (int i = 0; i < vistas.length; i++) {
			String texto = text(detalles(nav, posiciones[i]));
			for (String fila : vistas[i]) {
				assertTrue(texto, texto.contains(fila));
			}
		}

		Activity editar = editar(nav);
		((EditText) editar.findViewById(R.id.miCuenta_correoText)).setText("maria@nuevo.example");
		((EditText) editar.findViewById(R.id.miCuentaEdit_telCelularTxt)).setText("87776655");
		((EditText) editar.findViewById(R.id.miCuentaEdit_telCasaTxt)).setText("");
		((EditText) editar.findViewById(R.id.miCuentaEdit_telTrabajoTxt)).setText("22605500");
		// The done and cancel buttons live in the action bar's custom view, not in the activity's
		// layout.
		editar.getActionBar().getCustomView().findViewById(R.id.miCuenta_action_done).performClick();
		// The save finishes in the background, so the test waits for the edit screen to close.
		waitFor(editar::isFinishing);
		// Synced again from the server, the view shows what the server stored.
		assertEquals(1, new WebService().obtenerDatosPerfil());
		String datos = text(detalles(nav, 1));
		// The mobile number typed as 87776655 is shown as 8777-6655, with a dash after the fourth
		// digit.
		for (String fila : new String[] {"maria@nuevo.example\n", "Celular\n8777-6655\n", "Trabajo\n2260-5500\n"}) {
			assertTrue(datos, datos.contains(fila));
		}
		assertFalse(datos, datos.contains("2288-4455"));

		// Logout must open the start screen, close the hub and remove each of the listed session
		// keys from the preferences.
		nav.findViewById(R.id.miCuenta_logoutBtn).performClick();
		assertEquals(InicioActivity.class, next(nav).getClass());
		assertTrue(nav.isFinishing());
		SharedPreferences prefs = nav.getSharedPreferences("JetBoxPrefs", 0);
		for (String llave : new String[] {"loggedIn", "simbCount", "jbUser", "jbPass", "jbUsername"}) {
			assertFalse(llave, prefs.contains(llave));
		}
	}

	@Test
	public void editRequiresEmailAndAPhoneAndCancelCloses() throws Exception {
		Activity editar = editar(cuenta());
		View barra = editar.getActionBar().getCustomView();
		((EditText) editar.findViewById(R.id.miCuenta_correoText)).setText("");
		barra.findViewById(R.id.miCuenta_action_done).performClick();
		// The helper on PreavisoTest reads the message of the latest alert dialog.
		assertEquals("Su cuenta requiere un correo electrónico.", PreavisoTest.mensaje());

		((EditText) editar.findViewById(R.id.miCuenta_correoText)).setText("maria@nuevo.example");
		// All four phone fields are emptied so that no phone number is left.
		for (int id : new int[] {R.id.miCuentaEdit_telCelularTxt, R.id.miCuentaEdit_telTrabajoTxt,
				R.id.miCuentaEdit_telCasaTxt, R.id.miCuentaEdit_telCentralTxt}) {
			((EditText) editar.findViewById(id)).setText("");
		}
		barra.findViewById(R.id.miCuenta_action_done).performClick();
		assertEquals("Su cuenta requiere al menos un número telefónico.", PreavisoTest.mensaje());
		// A refused edit keeps the edit screen open.
		assertFalse(editar.isFinishing());

		barra.findViewById(R.id.miCuenta_action_cancel).performClick();
		assertTrue(editar.isFinishing());
	}

	/** Logs in, opens "Mi Cuenta" and waits for the profile the hub syncs. */
	private static Activity cuenta() throws Exception {
		new WebService().obtenerDatosPais();	// as the first launch does: the names of provinces and cantons
		// Position 5 of the drawer is the account section.
		Activity nav = PreavisoTest.hub(5);
		// Profile 1 has a cédula only once the hub's sync has stored it, so a null value means the
		// sync is not done.
		waitFor(() -> DatabaseHandler.getInstance(nav).getPerfil(1).getCedula() != null);
		return nav;
	}

	private static Activity detalles(Activity nav, int posicion) throws Exception {
		ListView lista = (ListView) nav.findViewById(R.id.miCuenta_lista);
		// A row view built by the adapter is passed instead of null, so the click carries a real
		// row as a tap would.
		lista.performItemClick(lista.getAdapter().getView(posicion, null, lista), posicion, posicion);
		return next(nav);
	}

	private static Activity editar(Activity nav) throws Exception {
		Activity datos = detalles(nav, 1);
		// The edit screen is reached only through the details screen's menu item.
		shadowOf(datos).clickMenuItem(R.id.mi_cuenta_action_edit);
		return next(datos);
	}
}
