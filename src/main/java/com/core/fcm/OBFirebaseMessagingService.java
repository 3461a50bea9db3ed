/*
 * Turns incoming Firebase data messages into system notifications that open the main activity.
 * onMessageReceived looks for a JSON string under the GCM_DATA key and parses it with Gson into a
 * NotificationPayload. It hands the payload's title and message to showNotification, which builds
 * and posts the notification. Messages without that key are ignored.
 */
package com.core.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.optimumbrewlab.birthdayphotoeditor.R;
import com.ui.activity.BusinessCardMainActivity;

import java.sql.Date;

import unnamed.NotificationPayload;

public class OBFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        new StringBuilder("MessageData -> ").append(remoteMessage.getData());

        if (remoteMessage.getData().containsKey("GCM_DATA")) {
            String valueData = remoteMessage.getData().get("GCM_DATA");

            Gson gson = new Gson();
            // Gson returns null for a null or empty string, which the check below skips; malformed
            // JSON throws and is not caught here.
            NotificationPayload notificationPayload = gson.fromJson(valueData, NotificationPayload.class);

            if (notificationPayload != null) {
                String title = notificationPayload.getTitle();
                String body = notificationPayload.getMessage();

                showNotification(title, body);
            }
        }
    }

    private void showNotification(String pTitle, String pMessage) {
        Intent intent = new Intent(this, BusinessCardMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The request code is the current time truncated to int, so each notification gets its own
        // PendingIntent rather than updating an earlier one; FLAG_ONE_SHOT lets it fire only once.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(pTitle)
                        .setContentText(pMessage)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(pMessage))
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .setVibrate(new long[]{1000, 1000})
                        .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Date now = new Date( System.currentTimeMillis() );
        // The id is the time in whole seconds kept below Integer.MAX_VALUE, for example 5,000,500
        // ms gives 5000; two messages in the same second share an id, so the later replaces the
        // earlier.
        int notificationId = (int)(( now.getTime() / 1000L ) % Integer.MAX_VALUE);
        mNotificationManager.notify(notificationId /* ID of notification */, mBuilder.build());
    }
}
