/*
 * Checks the hub's package section. Three tabs each list the packages of a range with an icon per
 * row, a row opens the package's details, and an expired session or an unreachable server is
 * handled. paquetes logs in directly, marks the legend as seen so it does not open, builds the hub
 * and selects the first tab. Each tab loads its list in the background, so every check first waits
 * for the expected row count.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cr.duit.apps.JetBox.model.Paquete;
import cr.duit.apps.JetBox.ui.DetallesPaqueteActivity;

public class PaquetesTest extends JetBoxTest {

	@Test
	public void listsEachRangeWithItsIconsAndShowsAPackage() throws Exception {
		Activity hub = paquetes("CR1001", "demo2026");
		ListView list1 = (ListView) hub.findViewById(R.id.list1);
		waitFor(() -> list1.getAdapter().getCount() == 5);
		// The server must hold, for this account, the same registration ID the hub stored.
		assertEquals(prefs().getString("jbRegistrationID", ""), server.tokensDevice.get("CR1001"));
		// Each expected icon is paired with the row at the same position.
		assertIcons(list1, R.drawable.ic_1, R.drawable.ic_0, R.drawable.ic_4, R.drawable.ic_5, R.drawable.ic_6);
		assertTrue(text(row(list1, 1)).contains("PREAVISO"));

		// Opening row 0 starts the details screen, which fills its own list in the background.
		list1.performItemClick(null, 0, 0);
		Activity detalles = next(hub);
		assertEquals(DetallesPaqueteActivity.class, detalles.getClass());
		ListView filas = (ListView) detalles.findViewById(R.id.lista_detalles);
		// Estado, Fecha, Hora, Guía, Tracking, Remitente, Descripción, Pieza, Peso; no "oneBox" row.
		waitFor(() -> filas.getAdapter().getCount() == 9);
		String shown = text(detalles);
		assertTrue(shown, shown.contains("RECIBIDO EN MIAMI") && shown.contains("1Z999AA10123456784"));

		tabs(hub).setCurrentTab(1);
		ListView list2 = (ListView) hub.findViewById(R.id.list2);
		// The second tab lists seven packages for this account and the third lists two.
		waitFor(() -> list2.getAdapter().getCount() == 7);
		assertIcons(list2, R.drawable.ic_1, R.drawable.ic_0, R.drawable.ic_4, R.drawable.ic_5, R.drawable.ic_6,
				R.drawable.ic_6, R.drawable.ic_4);
		tabs(hub).setCurrentTab(2);
		ListView list3 = (ListView) hub.findViewById(R.id.list3);
		waitFor(() -> list3.getAdapter().getCount() == 2);
		assertTrue(text(row(list3, 1)).contains("71001873"));

		// Offline, the first tab keeps its list, and a tap opens its own package.
		shadowOf((ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tabs(hub).setCurrentTab(0);
		// Offline, the tap still starts the details screen, passing that row's guide in the "guia"
		// extra.
		list1.performItemClick(null, 4, 4);
		assertEquals(((Paquete) list1.getAdapter().getItem(4)).getGuia(),
				shadowOf(hub).getNextStartedActivity().getStringExtra("guia"));
	}

	@Test
	public void expiredSessionLogsInAgainWithTheStoredAccount() throws Exception {
		Activity hub = paquetes("CR1002", "plata1002");
		// This account has a single package on the first tab.
		waitFor(() -> ((ListView) hub.findViewById(R.id.list1)).getAdapter().getCount() == 1);
		// A restarted server has lost every session: the next call answers 105.
		restartServer();
		tabs(hub).setCurrentTab(1);
		ListView list2 = (ListView) hub.findViewById(R.id.list2);
		// The second tab still fills after the restart, so the app logged in again with the stored
		// account and password.
		waitFor(() -> list2.getAdapter().getCount() == 2);
		assertIcons(list2, R.drawable.ic_2, R.drawable.ic_3);
	}

	@Test
	public void emptyListAndUnreachableServerShowTheirMessages() throws Exception {
		// The second account has no package older than three months.
		Activity hub = paquetes("CR1002", "plata1002");
		tabs(hub).setCurrentTab(2);
		TextView mensaje = (TextView) hub.findViewById(R.id.empty);
		// On the third tab, the empty view shows the no-package message.
		waitFor(() -> "Usted aún no ha recibido ningún paquete!".equals(mensaje.getText().toString()));
		assertEquals(View.VISIBLE, mensaje.getVisibility());

		server.stop();
		tabs(hub).setCurrentTab(1);
		// With the server down, the second tab shows the no-packages text in the same empty view,
		// and an alert asks the user to check the connection.
		waitFor(() -> "No se encontraron paquetes!".equals(mensaje.getText().toString()));
		assertEquals("Verifique su conexión a Internet. Inténtelo nuevamente.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** The hub after a login, its legend already seen, on its first tab. */
	private static Activity paquetes(String cuenta, String clave) throws Exception {
		NavDrawerActivityTest.login(cuenta, clave);
		// A count of 1 marks the legend as seen, so the hub does not start it.
		prefs().edit().putInt("simbCount", 1).commit();
		Activity hub = NavDrawerActivityTest.hub();
		// Android selects the first tab as it is added; Robolectric's TabHost leaves that to the test.
		tabs(hub).setCurrentTab(0);
		return hub;
	}

	private static TabHost tabs(Activity hub) {
		return (TabHost) hub.findViewById(R.id.tabhost);
	}

	private static View row(ListView list, int position) {
		// Asks the adapter for a fresh view of the row, so rows off screen can be checked as well.
		return list.getAdapter().getView(position, null, list);
	}

	private static void assertIcons(ListView list, int... icons) {
		for (int i = 0; i < icons.length; i++) {
			ImageView icon = (ImageView) row(list, i).findViewById(R.id.icon);
			// The drawable is compared by the resource id it was created from.
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
	}
}
