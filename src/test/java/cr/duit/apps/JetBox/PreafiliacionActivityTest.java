/*
 * Checks the pre-affiliation form. A valid form is sent to the test server with every field, a
 * second form with the same ID is answered as queued, and missing fields, short phones and an
 * unreachable server each give their alert. enviar fills the seven fields in CAMPOS order and
 * clicks Enviar, and alerta waits for the answer and closes it.
 */
package cr.duit.apps.JetBox;

import static cr.duit.apps.JetBox.LoginActivityTest.alerta;
import static cr.duit.apps.JetBox.LoginActivityTest.click;
import static cr.duit.apps.JetBox.LoginActivityTest.dialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cr.duit.apps.JetBox.ui.PreafiliacionActivity;

public class PreafiliacionActivityTest extends JetBoxTest {

	/**
	 * The values passed to enviar fill these views by index: name, first surname, second surname,
	 * ID, phone, mobile and e-mail.
	 */
	private static final int[] CAMPOS = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText5,
			R.id.editText6, R.id.editText7, R.id.editText8};

	/** Fills the form (name, surnames, ID, phone, mobile, e-mail) and sends it. */
	private static void enviar(Activity preaf, String... valores) {
		for (int i = 0; i < CAMPOS.length; i++) {
			((EditText) preaf.findViewById(CAMPOS[i])).setText(valores[i]);
		}
		click(preaf, "Enviar");
	}

	private static Activity abrir() {
		Activity preaf = Robolectric.buildActivity(PreafiliacionActivity.class).setup().get();
		// Idles so the ID-type spinner's initial callback has run before the form is used.
		shadowOf(Looper.getMainLooper()).idle();
		return preaf;
	}

	@Test
	public void sendsPreaffiliationThenTheSameIdIsQueued() throws Exception {
		Activity preaf = abrir();
		((Spinner) preaf.findViewById(R.id.preaf_tipoIDTxts)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		enviar(preaf, "Ana", "Mora", "", "3101123456", "22223333", "88887777", "ana@correo.example");
		assertEquals(preaf.getString(R.string.msg_exitoTitulo) + "|Preafiliacion Exitosa.", alerta());
		assertEquals(1, server.preafiliaciones.size());
		JSONObject p = server.preafiliaciones.get(0);
		String[] llaves = {"nombre", "primerApellido", "segundoApellido", "tipoIdentificacion", "numIdentificacion",
				"telefonoFijo", "telefonoMovil", "correo"};
		StringBuilder recibido = new StringBuilder();
		for (String llave : llaves) {
			recibido.append(p.getString(llave)).append('|');
		}
		// The empty second surname is sent as an empty string, which shows as "||".
		assertEquals("Ana|Mora||20|3101123456|22223333|88887777|ana@correo.example|", recibido.toString());
		// The form is cleared after a success.
		assertEquals("", ((EditText) preaf.findViewById(R.id.editText1)).getText().toString());

		enviar(preaf, "Ana", "Mora", "Vargas", "3101123456", "22223333", "88887777", "ana@correo.example");
		assertEquals(dialogo(R.string.msg_recordatorioTitulo, R.string.msg_preafEnCola), alerta());
		// The server still holds one record; the repeated ID only gets the queued reminder.
		assertEquals(1, server.preafiliaciones.size());
	}

	@Test
	public void formChecksAndServerDownAlerts() throws Exception {
		Activity preaf = abrir();
		String[] lleno = {"Ana", "Mora", "Vargas", "112340567", "22223333", "88887777", "ana@correo.example"};
		// Index 2, the second surname, is not in this list, since it may be left empty.
		for (int vacio : new int[] {0, 1, 3, 4, 5, 6}) {
			String[] valores = lleno.clone();
			valores[vacio] = "";
			enviar(preaf, valores);
			assertEquals(dialogo(R.string.msg_recordatorioTitulo, R.string.msg_preafAlerta1), alerta());
		}
		for (int corto : new int[] {4, 5}) {
			String[] valores = lleno.clone();
			// Seven digits in either phone give the second reminder.
			valores[corto] = "2222333";
			enviar(preaf, valores);
			assertEquals(dialogo(R.string.msg_recordatorioTitulo, R.string.msg_preafAlerta2), alerta());
		}
		assertTrue(server.preafiliaciones.isEmpty());

		server.stop();
		enviar(preaf, lleno);
		assertEquals(dialogo(R.string.msg_alertaTitulo, R.string.msg_error2), alerta());

		// Left while it sends, the form shows no alert after it.
		enviar(preaf, lleno);
		preaf.finish();
		finishBackgroundWork();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}
}
