/*
 * Checks push handling under Robolectric: a helper broadcasts a push, tagged with a message type
 * or not, and drains the main looper. The test asserts that typed pushes post nothing, and that a
 * plain push posts one notification with the message text that opens NavDrawerActivity.
 */
package cr.duit.apps.JetBox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cr.duit.apps.JetBox.ui.NavDrawerActivity;

public class PushMessageTest extends JetBoxTest {

	/**
	 * Adds "message_type" only for a non-null type, so null gives an untyped push.
	 */
	private static void push(Application app, String type) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
				.putExtra("message", "Su paquete llegó a la sucursal");
		if (type != null) {
			intent.putExtra("message_type", type);
		}
		app.sendOrderedBroadcast(intent, null);
		// Idling the main looper runs the receiver and what it posts before the caller counts
		// notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messageBecomesNotificationOpeningTheHubErrorsPostNone() {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest lets only the push service reach the receiver.
		shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push(app, "send_error");
		push(app, "deleted_messages");
		// Both typed pushes must leave the count at zero before the plain push.
		assertEquals(0, shadowOf(manager).size());

		push(app, null);
		assertEquals(1, shadowOf(manager).size());
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Su paquete llegó a la sucursal",
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The content intent is a PendingIntent; its saved Intent names the activity a tap opens.
		assertEquals(NavDrawerActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
