/*
 * Drives the login screen against the test server. It checks the stored session after a good login
 * and the alerts shown for a wrong password, no network and an unreachable server. Shared helpers
 * click a view by its text, fill and submit the form, and read and then close the alert the screen
 * answers with; other test classes reuse them. A login through the screen finishes in the
 * background, so each check waits through waitFor for either the started activity or the alert.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cr.duit.apps.JetBox.ui.LoginActivity;
import cr.duit.apps.JetBox.ui.NavDrawerActivity;
import cr.duit.apps.JetBox.ws.WebService;

public class LoginActivityTest extends JetBoxTest {

	/** Clicks the view that shows this text (the forms' buttons have no id). */
	static void click(Activity activity, String texto) {
		ArrayList<View> vistas = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(vistas, texto, View.FIND_VIEWS_WITH_TEXT);
		// Only the first match is clicked, so the text must appear on only one view of the screen.
		vistas.get(0).performClick();
	}

	/** Waits for the alert the screen answers with, returns "title|message" and closes it. */
	static String alerta() throws Exception {
		// A progress dialog is also an alert dialog, so it is skipped. Without that, the helper
		// could return while the request is still running.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog alerta = ShadowAlertDialog.getLatestAlertDialog();
		alerta.dismiss();
		return shadowOf(alerta).getTitle() + "|" + shadowOf(alerta).getMessage();
	}

	static String dialogo(int titulo, int mensaje) {
		Context c = RuntimeEnvironment.getApplication();
		return c.getString(titulo) + "|" + c.getString(mensaje);
	}

	/**
	 * Returns as soon as the button is clicked; callers must wait for the outcome themselves.
	 */
	static Activity login(String cuenta, String clave) {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.editText1)).setText(cuenta);
		((EditText) login.findViewById(R.id.editText2)).setText(clave);
		click(login, "Iniciar sesión");
		return login;
	}

	@Test
	public void loginStoresAccountAndOpensHub() throws Exception {
		// The account is typed in lower case, and the stored "jbUser" checked below is "CR1001",
		// so the account is saved upper-cased.
		Activity login = login("cr1001", "demo2026");
		Intent[] siguiente = new Intent[1];
		waitFor(() -> (siguiente[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(NavDrawerActivity.class.getName(), siguiente[0].getComponent().getClassName());
		// Besides starting the hub, a successful login closes the login screen with RESULT_OK.
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		SharedPreferences p = prefs();
		assertTrue(p.getBoolean("loggedIn", false));
		assertEquals("CR1001|demo2026|María Fernanda Solís Rojas|Oro", p.getString("jbUser", null) + "|"
				+ p.getString("jbPass", null) + "|" + p.getString("jbUsername", null) + "|" + p.getString("jbContrato", null));
	}

	@Test
	public void wrongPasswordNoNetworkAndServerDownShowTheirAlerts() throws Exception {
		WebService servicio = new WebService();
		// Direct calls return 1 for accepted credentials and 0 for a wrong password. The screen
		// turns 0 into the bad-credentials alert.
		assertEquals(1, servicio.iniciarSesion("CR1001", "demo2026"));
		assertEquals(0, servicio.iniciarSesion("CR1001", "demo2027"));
		assertEquals(dialogo(R.string.msg_alertaTitulo, R.string.msg_loginCredencialesMalas), rechazo(login("CR1001", "demo2027")));

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is kept so it can be restored once the no-network case is done.
		NetworkInfo red = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		// With no active network, the screen shows the same generic error it shows for a stopped
		// server.
		assertEquals(dialogo(R.string.msg_alertaTitulo, R.string.msg_error2), rechazo(login("CR1001", "demo2026")));

		shadowOf(cm).setActiveNetworkInfo(red);
		server.stop();
		// With the server stopped, the call returns −2.
		assertEquals(-2, servicio.iniciarSesion("CR1001", "demo2026"));
		assertEquals(dialogo(R.string.msg_alertaTitulo, R.string.msg_error2), rechazo(login("CR1001", "demo2026")));
		// None of the failed attempts may mark the session as logged in.
		assertFalse(prefs().getBoolean("loggedIn", false));
	}

	private static String rechazo(Activity login) throws Exception {
		String r = alerta();
		// A refused login must not start any activity.
		assertNull(shadowOf(login).getNextStartedActivity());
		return r;
	}
}
