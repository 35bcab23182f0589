/*
 * Checks the start screen's greeting against the hour in UTC−6, and checks that each of its four
 * buttons opens its own screen. The expected greeting is worked out here from the clock and
 * compared with the text view. Then each button is clicked in turn, next builds whatever activity
 * that click started, and its class must match.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;

import org.junit.Test;
import org.robolectric.Robolectric;

import cr.duit.apps.JetBox.ui.InicioActivity;
import cr.duit.apps.JetBox.ui.LoginActivity;
import cr.duit.apps.JetBox.ui.OfertasOutActivity;
import cr.duit.apps.JetBox.ui.PreafiliacionActivity;
import cr.duit.apps.JetBox.ui.SucursalesOutActivity;

public class InicioActivityTest extends JetBoxTest {

	@Test
	public void greetsByCostaRicanHourAndOpensEachScreen() throws Exception {
		Activity inicio = Robolectric.buildActivity(InicioActivity.class).setup().get();
		int hour = ZonedDateTime.now(ZoneOffset.ofHours(-6)).getHour();
		// Hours 5 to 11 pick the day greeting and 12 to 17 the afternoon one. Any other hour, such
		// as 18 or 4, picks the night one.
		int greeting = hour >= 5 && hour < 12 ? R.string.msg_inicioSaludoDia
				: hour >= 12 && hour < 18 ? R.string.msg_inicioSaludoTarde : R.string.msg_inicioSaludoNoche;
		assertEquals(inicio.getString(greeting), ((TextView) inicio.findViewById(R.id.saludo)).getText().toString());

		// Buttons and screens are paired by index, so a new button needs its screen at the same
		// position.
		int[] buttons = {R.id.botonLogin, R.id.botonOfertas, R.id.botonPreafiliacion, R.id.botonSucursales};
		Class<?>[] screens = {LoginActivity.class, OfertasOutActivity.class, PreafiliacionActivity.class,
				SucursalesOutActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			inicio.findViewById(buttons[i]).performClick();
			assertEquals(screens[i], next(inicio).getClass());
		}
	}
}
