/*
 * Follows the branch screens end to end. It fetches branches through WebService and lists them,
 * then opens one branch's details and checks its call and e-mail rows. It opens that branch's map,
 * then checks that without a network the map is refused and that a branch without coordinates
 * hides the map button.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cr.duit.apps.JetBox.model.Sucursal;
import cr.duit.apps.JetBox.ui.DetallesSucursalActivity;
import cr.duit.apps.JetBox.ui.SucursalesMapaActivity;
import cr.duit.apps.JetBox.ui.SucursalesOutActivity;
import cr.duit.apps.JetBox.ws.WebService;

public class SucursalesTest extends JetBoxTest {

	@Test
	public void listsBranchesAndShowsOneWithItsMap() throws Exception {
		// The fetch must return 1 before the list screen is opened.
		assertEquals(1, new WebService().obtenerSucursales());
		Activity sucursales = Robolectric.buildActivity(SucursalesOutActivity.class).setup().get();
		ListView list = (ListView) sucursales.findViewById(R.id.suc_listView);
		// One line per row in list order, so position 1 is Escazú and position 2 is Heredia.
		assertEquals("San José Centro\nEscazú\nHeredia\nLiberia\n", text(list));

		// The branch crosses the Intent as a Parcel, as between processes.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(sucursales).getNextStartedActivity();
		Parcel parcel = Parcel.obtain();
		((Sucursal) intent.getParcelableExtra("sucursalObj")).writeToParcel(parcel, 0);
		// Rewinding to position 0 lets createFromParcel read back what writeToParcel wrote; the
		// rebuilt object replaces the extra before the details screen is built.
		parcel.setDataPosition(0);
		intent.putExtra("sucursalObj", Sucursal.CREATOR.createFromParcel(parcel));
		Activity detalles = Robolectric.buildActivity(DetallesSucursalActivity.class, intent).setup().get();
		assertTrue(text(detalles).contains("JetBox Escazú\n"));
		// Each row gives a label and then its value; the schedule and the address keep their inner
		// line breaks.
		assertEquals("Teléfono\n2288-2000\nEmail\nescazu@courier.example\n"
				+ "Horario\nLunes a viernes 9:00 a 19:00\nSábados 9:00 a 14:00\n"
				+ "Dirección\nCentro comercial Los Laureles, local 8\nSan Rafael de Escazú\n",
				text(detalles.findViewById(R.id.suc_listaDetalles)));
		// The call and the e-mail go to this branch.
		ListView filas = (ListView) detalles.findViewById(R.id.suc_listaDetalles);
		filas.performItemClick(filas.getChildAt(0), 0, 0);
		// Row 0 starts an intent whose data is the branch phone as a tel: URI.
		assertEquals("tel:2288-2000", shadowOf(detalles).getNextStartedActivity().getDataString());
		filas.performItemClick(filas.getChildAt(1), 1, 1);
		// Row 1's started intent wraps the mail intent in EXTRA_INTENT; its first EXTRA_EMAIL
		// address must be the branch's.
		Intent correo = shadowOf(detalles).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("escazu@courier.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		detalles.findViewById(R.id.suc_MapaBoton).performClick();
		Activity mapa = next(detalles);
		assertEquals(SucursalesMapaActivity.class, mapa.getClass());
		// The map stub writes each marker as "title: lat, lng" with six decimals, so this checks
		// the marker title and position.
		assertTrue(text(mapa).contains("JetBox: 9.937000, -84.142000"));

		// With no network the map is refused with a reminder.
		shadowOf((ConnectivityManager) detalles.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		detalles.findViewById(R.id.suc_MapaBoton).performClick();
		assertTrue(text(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("conexión a internet"));
		// The refusal starts no activity.
		assertNull(shadowOf(detalles).getNextStartedActivity());

		// A branch the service gives no coordinates has no map button.
		list.performItemClick(list.getChildAt(2), 2, 2);
		// Heredia, at position 2, must open a details screen whose map button is GONE.
		assertEquals(View.GONE, next(sucursales).findViewById(R.id.suc_MapaBoton).getVisibility());
	}
}
