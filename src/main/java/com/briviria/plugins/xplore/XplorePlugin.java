/*
 * Exposes native Android features to a Unity game: alert dialogs, toasts, a share chooser,
 * scheduled local notifications, and queries for install source, locale and signing key hash.
 * Every call works through one static Activity captured from UnityPlayer on first construction.
 * Dialog results travel back to Unity as UnitySendMessage calls to a named object. Notifications
 * are scheduled as AlarmManager broadcasts to NativeReceiver, keyed by an integer id that the
 * cancel methods must reuse to reach the same alarm.
 */
package com.briviria.plugins.xplore;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class XplorePlugin {

    public static final String TAG = "XplorePlugin";

    private final String GA_RECEIVER_SOURCE = "REFERRER_SOURCE";
    private final String GA_SHARED_PREF = "GA_SHARED_PREF";

    /**
     * Static, so it is shared by every instance and assigned only while still null; later
     * constructions keep the first Activity.
     */
    private static Activity m_currentActivity;

    protected boolean m_log = false;

    /**
     * Read once in the constructor from private shared preferences; an empty string when no value
     * is stored.
     */
    private String m_source;

    public XplorePlugin(){
        Log.d(TAG,"Initiated!");
        if (m_currentActivity == null)
        {
            m_currentActivity = UnityPlayer.currentActivity;
        }
        SharedPreferences referrer = m_currentActivity.getSharedPreferences(GA_SHARED_PREF, Context.MODE_PRIVATE);
        m_source = referrer.getString(GA_RECEIVER_SOURCE, "");
    }

    public void setLog(boolean log)
    {
        m_log = log;
    }

    /**
     * Dialogs must be created on the UI thread, so the work is posted there and this returns
     * before the dialog appears.
     */
    public void callDialog(final String title, final String message, final String okStr, final String cancelStr, final String callbackObj, final boolean cancellable) {

        if (m_log)
            Log.d(TAG,"callDialog");

        m_currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                showDialog(title, message, okStr, cancelStr, callbackObj, cancellable);
            }
        });
    }

    /**
     * Starts the chooser from the calling thread; shareStr becomes the chooser title, and subject
     * and body fill the standard send extras.
     */
    public void callShareDialog(final String subject, final String body, final String shareStr) {

        if (m_log)
            Log.d(TAG,"callShareDialog=> Title: " + subject + ", body: " + body + ", Share Via:" + shareStr);

        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        m_currentActivity.startActivity(Intent.createChooser(sharingIntent, shareStr));
    }

    public void callToast(final String message) {

        if (m_log)
            Log.d(TAG,"callToast");

        m_currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(m_currentActivity, message, Toast.LENGTH_SHORT).show();
            }
        });
	}

    /**
     * The id is both the broadcast request code here and the notification id in NativeReceiver, so
     * scheduling again with the same id replaces the earlier alarm.
     */
    public void setNotification(String title,String message,long seconds,String key,int id)
    {
        if (m_log)
            Log.d(TAG,"setNotification "+ title + ", message: " + message);

        AlarmManager am = (AlarmManager) m_currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(m_currentActivity, NativeReceiver.class);
        intent.putExtra("title",title);
        intent.putExtra("message",message);
        intent.putExtra("key",key);
        intent.putExtra("id",id);
        // FLAG_CANCEL_CURRENT drops any pending intent with the same id and target, so the new
        // extras are delivered rather than stale ones.
        PendingIntent mAlarmSender = PendingIntent.getBroadcast(m_currentActivity,id,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        long firstTime = System.currentTimeMillis();
        // Seconds convert to milliseconds, e.g. 60 gives 60000 ms after now; RTC_WAKEUP fires
        // against wall-clock time and wakes the device.
        am.set(AlarmManager.RTC_WAKEUP,firstTime+(1000* seconds),mAlarmSender);
    }

    /**
     * Each button is added only when its label is non-null, so passing null for both leaves a
     * dialog with no buttons.
     */
    protected void showDialog(String title,String message,String okStr,String cancelStr ,final String callbackHandler, Boolean cancellable)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_currentActivity);
        builder.setMessage(message)
                .setTitle(title);
        if(okStr != null)
        {
            builder.setPositiveButton(okStr,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (m_log)
                        Log.d(TAG,"okStr clicked, sending msg back to : "+ callbackHandler);
                    UnityPlayer.UnitySendMessage(callbackHandler, "onDialogReturnedYes", "");
                }
            });
        }
        if(cancelStr != null)
        {
            builder.setNegativeButton(cancelStr,new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (m_log)
                        Log.d(TAG,"cancelStr clicked, sending msg back to : "+ callbackHandler);
                    UnityPlayer.UnitySendMessage(callbackHandler, "onDialogReturnedNo", "");
                }
            });
        }

        // When cancellable is true, a back press cancels the dialog and the cancel listener sends
        // onDialogReturnedNo, the same message as the negative button, so Unity handles both as
        // one result.
        builder.setCancelable(cancellable);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (m_log)
                    Log.d(TAG,"cancel happens.");
                UnityPlayer.UnitySendMessage(callbackHandler, "onDialogReturnedNo", "");
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Removes every posted notification, but the alarm cancel matches only the alarm scheduled
     * with request code 0; extras take no part in the match, so an intent without them still finds
     * it.
     */
    public void ClearNotifications()
    {
        if (m_log)
            Log.d(TAG,"ClearNotifications!");

        NotificationManager mNotifyMgr = (NotificationManager) m_currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancelAll();

        AlarmManager am = (AlarmManager) m_currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(m_currentActivity, NativeReceiver.class);

        PendingIntent mAlarmSender = PendingIntent.getBroadcast(m_currentActivity,0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(mAlarmSender);
    }

    /**
     * actionId must be the id given to setNotification, since it serves as both the notification
     * id and the alarm's request code.
     */
    public void ClearNotifications(int actionId)
    {
        if (m_log)
            Log.d(TAG,"ClearNotifications!");

        NotificationManager mNotifyMgr = (NotificationManager) m_currentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.cancel(actionId);

        AlarmManager am = (AlarmManager) m_currentActivity.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(m_currentActivity, NativeReceiver.class);

        PendingIntent mAlarmSender = PendingIntent.getBroadcast(m_currentActivity,actionId,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(mAlarmSender);
    }

    /**
     * Returns the value cached at construction, so a value stored later is not seen by this
     * instance.
     */
    public String GetInstallSource()
    {
        return m_source;
    }

    public String GetCurrentLanguage(){
        return m_currentActivity.getResources().getConfiguration().locale.toString();
    }

    public String GetKeyHash()
    {
        return printKeyHash(m_currentActivity);
    }

    /**
     * Hashes each signing certificate with SHA-1 and Base64-encodes the digest; with several
     * signatures only the last hash is returned, and any failure is logged and yields null.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retriving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);

            Log.e("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64.DEFAULT appends a trailing newline to the result.
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));

                Log.e("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        }

        catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }

        return key;
    }
}
