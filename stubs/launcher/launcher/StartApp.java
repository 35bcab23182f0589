/*
 * Start command (the host's part): starts the stand-in server (stubserver.StubServer), points the
 * app at it with the "jetbox.server" setting, launches the app's own start, ui.SplashActivity,
 * under Robolectric, follows the screens it opens, and prints what the reached screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cr.duit.apps.JetBox.db.DatabaseHandler;
import cr.duit.apps.JetBox.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = StubServer.start(0);
		System.setProperty("jetbox.server", server.baseUrl());
		System.out.println("Servidor sustituto en " + server.baseUrl());
		try {
			Activity pantalla = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Up to ~30 s: idle the main looper, open each screen the current one starts, and stop
			// once a screen other than the splash has stayed put for 2 s.
			for (int i = 0, quieta = 0; i < 300 && quieta < 20; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Intent siguiente = shadowOf(pantalla).getNextStartedActivity();
				if (siguiente != null && siguiente.getComponent() != null) {
					pantalla = Robolectric.buildActivity(Class.forName(siguiente.getComponent().getClassName())
							.asSubclass(Activity.class), siguiente).setup().get();
					quieta = 0;
				} else if (!(pantalla instanceof SplashActivity)) {
					quieta++;
				}
				Thread.sleep(100);
			}
			System.out.println("Pantalla: " + pantalla.getClass().getSimpleName() + " (" + pantalla.getTitle() + ")");
			imprimirTextos(pantalla.getWindow().getDecorView());
			System.out.println("Último aviso: " + ShadowToast.getTextOfLatestToast());
			DatabaseHandler db = DatabaseHandler.getInstance(pantalla);
			System.out.println("Guardadas: " + db.getAllSucursales().size() + " sucursales, "
					+ db.getAllTiendasRecomendadas().size() + " tiendas, "
					+ DatabaseUtils.queryNumEntries(db.getMyWritableDatabase(), "Provincia") + " provincias");
		} finally {
			server.stop();
		}
	}

	private static void imprimirTextos(View vista) {
		if (vista instanceof TextView && vista.isShown() && ((TextView) vista).getText().length() > 0) {
			System.out.println("  " + ((TextView) vista).getText());
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimirTextos(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
