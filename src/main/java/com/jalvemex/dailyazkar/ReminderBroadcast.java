/*
 * Turns each received broadcast into a notification on the "channel" channel, titled with the
 * "name" extra. Tapping it opens MainActivity as the only activity of a fresh task and dismisses
 * the notification.
 */
package com.jalvemex.dailyazkar;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class ReminderBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentActivity = new Intent(context, MainActivity.class);
        intentActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intentActivity, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), "channel")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(intent.getStringExtra("name"))
                .setContentText(context.getString(R.string.zikran_kaseera))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context.getApplicationContext());
        // The "id" extra, or 100 when absent, is the notification id; posting again with an id
        // already shown replaces that notification.
        int id = intent.getIntExtra("id", 100);
        notificationManager.notify(id, builder.build());
    }
}
