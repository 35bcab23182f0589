/*
 * Receives push messages through Google Cloud Messaging and turns each ordinary message into a
 * system notification. onReceive stores the context in a field first, and sendNotification then
 * reads it to reach the notification service and to build the notification.
 */
package cr.duit.apps.JetBox.bl;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import cr.duit.apps.JetBox.R;
import cr.duit.apps.JetBox.ui.NavDrawerActivity;

public class GCM_BroadcastReceiver extends BroadcastReceiver {
    static final String TAG = "GCM_SKYPARCEL";
    /**
     * A fixed id of 1 means each new notification replaces the one still shown rather than
     * stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    Context ctx;
    private NotificationManager mNotificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
        String messageType = gcm.getMessageType(intent);
        // sendNotification reads this field, so it must be set before that call.
        ctx = context;

        // Send errors and deleted-message notices are ignored
        if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

        } else {

            // Any type other than send-error or deleted lands here, and the "message" extra
            // becomes the notification text; if the extra is missing, the text is null.
            sendNotification(intent.getStringExtra("message"));

        }
        setResultCode(Activity.RESULT_OK);
    }

    private void sendNotification(String msg) {
        mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        // Tapping opens NavDrawerActivity; request code 0 and flags 0 mean the same PendingIntent
        // is reused on every notification.
        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                new Intent(ctx, NavDrawerActivity.class), 0);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.ic_notifications)
                        .setContentTitle("SkyParcel Costa Rica")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg)
                        .setSound(alarmSound)
                        .setLights(Color.BLUE, 500, 500)
                        .setAutoCancel(true);


        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
