/*
 * Opens SimbologiaActivity through its whole lifecycle, checks that its text holds two of the
 * legend's status names, and checks that the ready menu item finishes it.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;

import cr.duit.apps.JetBox.ui.SimbologiaActivity;

public class SimbologiaActivityTest extends JetBoxTest {

	@Test
	public void showsTheLegendAndReadyCloses() {
		Activity simbologia = Robolectric.buildActivity(SimbologiaActivity.class).setup().get();
		assertTrue(text(simbologia).contains("Recibido en Miami"));
		assertTrue(text(simbologia).contains("Entregado"));
		// Not finishing yet, so the later finish comes from the menu item alone.
		assertFalse(simbologia.isFinishing());

		assertTrue(shadowOf(simbologia).clickMenuItem(R.id.simb_action_ready));
		assertTrue(simbologia.isFinishing());
	}
}
