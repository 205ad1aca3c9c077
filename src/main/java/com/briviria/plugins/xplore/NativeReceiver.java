/*
 * Turns a delivered broadcast into a status-bar notification: it reads the title, message, key and
 * id extras and posts a notification whose tap opens NativeNotification with the key attached. The
 * id ties the pieces together, serving both as the notification id and as the PendingIntent
 * request code.
 */
package com.briviria.plugins.xplore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class NativeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("XplorePlugin","NativeReceiver onReceive ");
        // A missing "id" extra reads as 0, and missing string extras read as null.
        setNotification(context,intent.getExtras().getString("title"),intent.getExtras().getString("message") , intent.getExtras().getString("key"), intent.getExtras().getInt("id"));
    }

    void setNotification(Context context,String _title,String _msg, String _key, int _id)
    {
        String packageName = context.getPackageName();
        // The small icon is looked up by name at runtime; getIdentifier returns 0 when no mipmap
        // named icon_not exists.
        int iconId = context.getResources().getIdentifier("icon_not", "mipmap", packageName);
        Log.d("XplorePlugin","Not Title: " + _title);
        Log.d("XplorePlugin","Not Body: " + _msg);

        Notification.Builder not = new Notification.Builder(context)
                .setSmallIcon(iconId)
                .setContentTitle(_title)
                .setContentText(_msg)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL);

        // On Lollipop and later, private visibility hides the title and text on a secure lock
        // screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            not.setVisibility(Notification.VISIBILITY_PRIVATE);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, NativeNotification.class);
        resultIntent.putExtra("key",_key);
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent and a tap delivers that notification's key.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        context,
                        _id,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        not.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr =
                (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under _id replaces any showing notification with the same id; from Jelly Bean
        // on, build() takes the place of getNotification().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mNotifyMgr.notify(_id,not.build());
        else
            mNotifyMgr.notify(_id,not.getNotification());
    }
}
