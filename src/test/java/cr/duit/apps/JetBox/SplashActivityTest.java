/*
 * Drives SplashActivity through three launch paths. A first launch saves branches, recommended
 * stores and country data, then opens InicioActivity. A first launch with the server stopped shows
 * the sync error, saves nothing and keeps the first-time flag. Later launches skip the sync and,
 * after two seconds, open NavDrawerActivity or InicioActivity according to the "loggedIn"
 * preference. The runs share state through shared preferences and the DatabaseHandler instance.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.model.Sucursal;
import cr.duit.apps.JetBox.model.TiendaRecomendada;
import cr.duit.apps.JetBox.ui.InicioActivity;
import cr.duit.apps.JetBox.ui.NavDrawerActivity;
import cr.duit.apps.JetBox.ui.SplashActivity;

public class SplashActivityTest extends JetBoxTest {

	@Test
	public void firstLaunchStoresBranchesStoresAndCountryThenOpensStart() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(InicioActivity.class, next(splash).getClass());
		assertTrue(splash.isFinishing());
		// With a default of true, a missing key fails, so only a stored false passes.
		assertFalse(prefs().getBoolean("jbFirstTime", true));

		DatabaseHandler db = DatabaseHandler.getInstance(splash);
		ArrayList<Sucursal> sucursales = db.getAllSucursales();
		assertEquals(4, sucursales.size());
		Sucursal sjo = sucursales.get(0);
		// Joining the fields with '|' checks every column of the first branch at once, including
		// the line break kept inside its address.
		assertEquals("SJO|San José Centro|2222-1000|9.9326|-84.0775|Avenida 2, calles 5 y 7\nEdificio Colón, local 3",
				sjo.getSiglas() + "|" + sjo.getNombre() + "|" + sjo.getTelefono() + "|" + sjo.getLatitud() + "|"
						+ sjo.getLongitud() + "|" + sjo.getDireccion());
		// Only the first branch carries a picture; the second's stays null.
		assertNotNull(sjo.getFoto());
		assertNull(sucursales.get(1).getFoto());
		assertEquals("Liberia", sucursales.get(3).getNombre());
		ArrayList<String> tiendas = new ArrayList<>();
		for (TiendaRecomendada t : db.getAllTiendasRecomendadas()) {
			tiendas.add(t.getNombre() + " " + t.getUrl());
		}
		assertEquals(4, tiendas.size());
		assertTrue(tiendas.contains("TecnoMundo https://tecno.example"));
		// Province 7 and canton 102 are looked up by their ids in the stored country data.
		assertEquals("Limón", db.getProvincia(7).getNombre());
		assertEquals("Escazú", db.getCanton(102).getNombre());
	}

	@Test
	public void failedSyncShowsErrorKeepsFirstTimeAndCloses() throws Exception {
		// Stopping the server before the splash is built makes its sync fail.
		server.stop();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		String error = splash.getString(R.string.msg_syncError);
		// The toast and the finish are awaited rather than asserted at once, since both follow the
		// failed request.
		waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		waitFor(splash::isFinishing);
		assertNull(shadowOf(splash).getNextStartedActivity());
		// The default is false here, so a missing key fails and only a stored true passes.
		assertTrue(prefs().getBoolean("jbFirstTime", false));
		assertTrue(DatabaseHandler.getInstance(splash).getAllSucursales().isEmpty());
	}

	@Test
	public void laterLaunchWaitsTwoSecondsAndRoutesByLoginWithoutSync() throws Exception {
		for (boolean loggedIn : new boolean[] {true, false}) {
			// commit writes both values synchronously before the splash reads them.
			prefs().edit().putBoolean("jbFirstTime", false).putBoolean("loggedIn", loggedIn).commit();
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// At 1900 ms nothing has started yet; the next 100 ms reaches the two-second mark and
			// the next screen.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
			assertNull(shadowOf(splash).getNextStartedActivity());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			assertEquals((loggedIn ? NavDrawerActivity.class : InicioActivity.class).getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			assertTrue(splash.isFinishing());
		}
		// After both runs no branch is stored, so neither later launch saved a sync.
		assertTrue(DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getAllSucursales().isEmpty());
	}
}
