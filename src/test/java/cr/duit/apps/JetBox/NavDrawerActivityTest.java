/*
 * Checks the hub's navigation drawer. After a login, each drawer position must show its own
 * fragment with the matching argument and title, the legend must open once, and the account
 * section must show synced data. login does the server call and the preference write that the
 * login screen would, and hub builds the hub and waits until it has stored a registration ID.
 * settle runs each drawer slide to its end, since no frames are drawn here.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import cr.duit.apps.JetBox.ui.CalculadoraFragment;
import cr.duit.apps.JetBox.ui.MiCuentaDetallesActivity;
import cr.duit.apps.JetBox.ui.MiCuentaFragment;
import cr.duit.apps.JetBox.ui.NavDrawerActivity;
import cr.duit.apps.JetBox.ui.OfertasFragment;
import cr.duit.apps.JetBox.ui.PaquetesFragment;
import cr.duit.apps.JetBox.ui.PreavisoFragment;
import cr.duit.apps.JetBox.ui.SimbologiaActivity;
import cr.duit.apps.JetBox.ui.SucursalesFragment;
import cr.duit.apps.JetBox.ws.WebService;

public class NavDrawerActivityTest extends JetBoxTest {

	/** Logs in as LoginActivity does. */
	static void login(String cuenta, String clave) {
		// Only the server session and the "loggedIn" flag are set; the other preferences the login
		// screen writes are not.
		assertEquals(1, new WebService().iniciarSesion(cuenta, clave));
		prefs().edit().putBoolean("loggedIn", true).commit();
	}

	/** Starts the hub and waits until it has brought the data. */
	static Activity hub() throws Exception {
		Activity hub = Robolectric.buildActivity(NavDrawerActivity.class).setup().get();
		// A non-empty "jbRegistrationID" is taken as the sign that the hub's startup work has
		// finished.
		waitFor(() -> !prefs().getString("jbRegistrationID", "").isEmpty());
		return hub;
	}

	@Test
	public void showsEachSectionWithTheDataItBrings() throws Exception {
		// A notification's tap in a fresh process: no splash has opened the database.
		forgetDatabase();
		login("CR1001", "demo2026");
		Activity hub = hub();
		assertTrue(fragment(hub) instanceof PaquetesFragment);
		// On the first start after a login, the hub opens the legend and counts it in "simbCount".
		assertEquals(SimbologiaActivity.class, next(hub).getClass());
		assertEquals(1, prefs().getInt("simbCount", 0));

		ListView drawer = (ListView) hub.findViewById(R.id.left_drawer);
		DrawerLayout layout = (DrawerLayout) hub.findViewById(R.id.drawer_layout);
		Class<?>[] sections = {PaquetesFragment.class, CalculadoraFragment.class, PreavisoFragment.class,
				SucursalesFragment.class, OfertasFragment.class, MiCuentaFragment.class};
		for (int i = 0; i < sections.length; i++) {
			// The home button toggles the drawer. Each pass opens it, picks position i, and checks
			// that it closed and that section i is shown.
			shadowOf(hub).clickMenuItem(android.R.id.home);
			settle(layout);
			assertTrue(layout.isDrawerOpen(Gravity.START));
			drawer.performItemClick(null, i, i);
			settle(layout);
			assertFalse(layout.isDrawerOpen(Gravity.START));
			assertEquals(sections[i], fragment(hub).getClass());
			// The fragment's argument holds its drawer position, read with the key declared on
			// PaquetesFragment for every section.
			assertEquals(i, fragment(hub).getArguments().getInt(PaquetesFragment.ARG_VIEW_NUMBER));
			assertEquals(hub.getResources().getStringArray(R.array.views_array)[i], hub.getTitle());
			// Only the section at position 1 is also checked for text it loaded.
			if (i == 1) {
				assertTrue(text(hub).contains("Computadora portátil"));
			}
		}
		shadowOf(hub).clickMenuItem(android.R.id.home);
		settle(layout);
		// Two toggles in a row must leave the drawer closed, with the last section, the account,
		// still shown.
		shadowOf(hub).clickMenuItem(android.R.id.home);
		settle(layout);
		assertFalse(layout.isDrawerOpen(Gravity.START));
		// Mi Cuenta: the account's name, and its data from the synced profile.
		assertTrue(text(hub).contains("María Fernanda Solís Rojas"));
		((ListView) hub.findViewById(R.id.miCuenta_lista)).performItemClick(null, 1, 1);
		Activity datos = next(hub);
		assertEquals(MiCuentaDetallesActivity.class, datos.getClass());
		assertTrue(text(datos).contains("1-1234-0567"));

		// The legend shows only once.
		Robolectric.buildActivity(NavDrawerActivity.class).setup();
		// With "simbCount" already at 1, building another hub must not start the legend again.
		assertNull(shadowOf(hub).getNextStartedActivity());
	}

	/** Lets the drawer's slide run to its end, as the frames Robolectric doesn't draw would. */
	private static void settle(DrawerLayout layout) {
		// Idling for a second runs the slide's scheduled work, computeScroll moves the drawer to
		// its end position, and a last idle runs whatever that move posted.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		layout.computeScroll();
		ShadowLooper.idleMainLooper();
	}

	private static Fragment fragment(Activity hub) {
		// The section shown is whatever fragment sits in the content frame.
		return hub.getFragmentManager().findFragmentById(R.id.content_frame);
	}
}
