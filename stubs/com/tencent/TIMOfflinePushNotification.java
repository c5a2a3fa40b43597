/* Stand-in for the IM SDK's TIMOfflinePushNotification (classic v4 API): a push for a message
 * kept while its receiver was logged out; doNotify shows it in the status bar. */
package com.tencent;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Posts the message's offline-push description under a caller-set title as a notification keyed by
 * the sender's hash, so each sender's newer push replaces its older one.
 */
public class TIMOfflinePushNotification {
    private final String senderIdentifier;
    private final String content;
    private String title = "";

    TIMOfflinePushNotification(TIMMessage msg) {
        senderIdentifier = msg.getSender();
        TIMMessageOfflinePushSettings s = msg.getOfflinePushSettings();
        content = s == null || s.getDescr() == null ? "" : s.getDescr();
    }

    public String getSenderIdentifier() {
        return senderIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void doNotify(Context context, int iconId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("timpush", "IM", NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder b = new NotificationCompat.Builder(context, "timpush")
                .setSmallIcon(iconId).setContentTitle(title).setContentText(content).setAutoCancel(true);
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (open != null) {
            b.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE));
        }
        nm.notify(senderIdentifier.hashCode(), b.build());
    }
}
