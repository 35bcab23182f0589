package cr.duit.apps.JetBox;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cr.duit.apps.JetBox.db.DatabaseHandler;
import stubserver.StubServer;

/**
 * Runs each test against a fresh stand-in server on loopback (same port for the whole run, since
 * Server.PRODUCTION reads the address once) and a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JetBoxTest {

	protected static StubServer server;
	private static int port;

	@Before
	public void startServer() throws Exception {
		restartServer();
		System.setProperty("jetbox.server", server.baseUrl());
		forgetDatabase();
		// As SplashActivity does before any other screen.
		DatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getMyWritableDatabase();
	}

	/** A fresh server on the same port: seeded anew, every login lost. */
	protected static void restartServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = StubServer.start(port);
		port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
	}

	/** A test's background work ends in that test, not in the next one. */
	@After
	public void finishBackgroundWork() throws Exception {
		FutureTask<Void> end = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(end);
		end.get(15, TimeUnit.SECONDS);
	}

	/** The handler is a process-wide singleton; each Robolectric test has a new app and data dir. */
	protected static void forgetDatabase() throws Exception {
		for (String name : new String[] {"myInstance", "db"}) {
			Field field = DatabaseHandler.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("JetBoxPrefs", 0);
	}

	/** Idles the main looper until the condition holds, for up to 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits until the activity starts another one, then starts that one and returns it. */
	protected static Activity next(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(Class.forName(started[0].getComponent().getClassName())
				.asSubclass(Activity.class), started[0]).setup().get();
	}

	/** All the text the view shows, for asserting what a person sees. */
	protected static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "\n";
		}
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	protected static String text(Activity activity) {
		return text(activity.getWindow().getDecorView());
	}
}
