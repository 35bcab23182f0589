package cr.duit.apps.JetBox;

import android.app.Application;

import cr.duit.apps.JetBox.commons.Utils;
import cr.duit.apps.JetBox.webservices.VolleyHelper;

/**
 * Sets the shared context and Volley's queue before any screen, loader or receiver runs.
 */
public class JetBoxApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.setApplicationContext(this);
		VolleyHelper.init(this);
	}
}
