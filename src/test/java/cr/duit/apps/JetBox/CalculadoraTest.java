/*
 * Drives the calculator end to end under Robolectric: it logs in, opens the calculator from the
 * drawer, fills spinners and fields, presses send and reads the results screen. One test quotes a
 * heavy article; the other checks the missing-weight alert, when the dimension row shows and
 * hides, and that a light package gets no Economy rows.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cr.duit.apps.JetBox.ui.ResultadosCalculadoraActivity;

public class CalculadoraTest extends JetBoxTest {

	@Test
	public void quotesTheChosenArticleForNextDayAndEconomy() throws Exception {
		Activity hub = calculadora();
		select(hub, R.id.calc_categoriaTxt, 3); // Todas, Electrónica, Libros y salud, Ropa y calzado
		select(hub, R.id.calc_articuloTxt, 1); // Pantalones, Zapatos deportivos
		type(hub, R.id.calc_valorTxt, "100");
		type(hub, R.id.calc_pesoTxt, "10"); // pounds, above 9.02: dimensions are asked
		assertEquals(View.VISIBLE, hub.findViewById(R.id.lyt_largo).getVisibility());
		type(hub, R.id.calc_largoTxt, "20");
		type(hub, R.id.calc_anchoTxt, "20");
		type(hub, R.id.calc_altoTxt, "20");
		hub.findViewById(R.id.enviarBtn).performClick();

		// The Calculo crosses to the results screen in a parcel, as between processes.
		Intent sent = shadowOf(hub).getNextStartedActivity();
		Parcel parcel = Parcel.obtain();
		sent.writeToParcel(parcel, 0);
		// The read position must be rewound to 0; otherwise createFromParcel would start past the
		// data just written.
		parcel.setDataPosition(0);
		Activity resultados = Robolectric.buildActivity(ResultadosCalculadoraActivity.class,
				Intent.CREATOR.createFromParcel(parcel)).setup().get();
		ListView nextDay = (ListView) resultados.findViewById(R.id.calc_res_list1);
		ListView economy = (ListView) resultados.findViewById(R.id.calc_res_list2);
		// The results arrive later, so the test waits for the Economy list's ten rows before
		// reading either list.
		waitFor(() -> economy.getAdapter().getCount() == 10);
		// 20 in cubed is 26.22 kg volumetric; CIF 100 + 1% + 2/kg; 29.95% tax; Oro 9.50 and 4.50 a kg.
		String shown = rows(nextDay);
		// Joining a list's rows into one string lets each contains check find its value in any
		// row, and the joined text doubles as the failure message.
		assertTrue(shown, shown.contains("Zapatos deportivos") && shown.contains("26.22 kg.")
				&& shown.contains("USD $153.44") && shown.contains("USD $295.04"));
		assertTrue(rows(economy), rows(economy).contains("Economy") && rows(economy).contains("USD $163.94"));
	}

	@Test
	public void asksForTheWeightAndHasNoEconomyUnder4Kg() throws Exception {
		Activity hub = calculadora();
		// Sending with no weight must stop at the alert, so no results screen is queued.
		hub.findViewById(R.id.enviarBtn).performClick();
		assertEquals("Para procesar un cálculo es necesario digitar el peso del producto.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertNull(shadowOf(hub).getNextStartedActivity());

		// 4.5 in the default unit, pounds, is under 9.02, so the dimension row stays hidden until
		// the unit changes.
		type(hub, R.id.calc_pesoTxt, "4.5");
		assertEquals(View.GONE, hub.findViewById(R.id.lyt_largo).getVisibility());
		select(hub, R.id.calc_pesoOpcTxt, 1); // 4.5 kg is above 4.01
		assertEquals(View.VISIBLE, hub.findViewById(R.id.lyt_largo).getVisibility());
		type(hub, R.id.calc_pesoTxt, "2");
		assertEquals(View.GONE, hub.findViewById(R.id.lyt_largo).getVisibility());
		hub.findViewById(R.id.enviarBtn).performClick();

		Activity resultados = next(hub);
		ListView nextDay = (ListView) resultados.findViewById(R.id.calc_res_list1);
		waitFor(() -> nextDay.getAdapter().getCount() == 10);
		assertTrue(rows(nextDay).contains("2.00 kg."));
		assertEquals(0, ((ListView) resultados.findViewById(R.id.calc_res_list2)).getAdapter().getCount());
		assertEquals(View.VISIBLE, resultados.findViewById(R.id.empty).getVisibility());
	}

	/** The hub after a login, its legend already seen, on the calculator. */
	private static Activity calculadora() throws Exception {
		// hub() checks simbCount when it creates the hub, so storing 1 first keeps the legend
		// screen from opening over the calculator.
		NavDrawerActivityTest.login("CR1001", "demo2026");
		prefs().edit().putInt("simbCount", 1).commit();
		Activity hub = NavDrawerActivityTest.hub();
		((ListView) hub.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
		// Idling the main looper runs the pending fragment transaction, so the calculator's views
		// exist before the caller looks them up.
		shadowOf(Looper.getMainLooper()).idle();
		return hub;
	}

	private static void select(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		// Spinner selections are delivered through the main looper, so idling lets the screen
		// react, for example by toggling the dimension row, before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity activity, int field, String text) {
		((EditText) activity.findViewById(field)).setText(text);
	}

	/**
	 * Each row is rendered through the adapter's getView and its text collected, so the assertions
	 * see what the screen shows.
	 */
	private static String rows(ListView list) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			all.append(text(list.getAdapter().getView(i, null, list)));
		}
		return all.toString();
	}
}
