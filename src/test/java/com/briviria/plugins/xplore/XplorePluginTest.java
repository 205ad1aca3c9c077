/*
 * Tests XplorePlugin's dialogs, share chooser, toast, delayed notifications and tap, and device
 * info under Robolectric. Messages to Unity appear as entries in the log under the tag "Unity",
 * formatted "Object.method()". Dialogs, toasts and alarm broadcasts run through the main looper,
 * so each check idles it first. The plug-in's captured activity is static, so every test resets it
 * before making a new game activity and plug-in.
 */
package com.briviria.plugins.xplore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XplorePluginTest {
    private Activity game;
    private XplorePlugin plugin;

    @Before
    public void startGame() throws Exception {
        // The plug-in keeps the first activity it sees in a static field; each test has a new game.
        Field captured = XplorePlugin.class.getDeclaredField("m_currentActivity");
        captured.setAccessible(true);
        // The null target is used because the field is static; it is reset before the new plug-in
        // is created, so that plug-in sees this test's activity.
        captured.set(null, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        plugin = new XplorePlugin();
    }

    /**
     * Uses "Menu" as the receiving Unity object; idling shows the dialog before it is fetched.
     */
    private AlertDialog dialog(String ok, String cancel, boolean cancellable) {
        plugin.callDialog("Quit", "Leave the game?", ok, cancel, "Menu", cancellable);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The log grows during a test, so each call returns every message sent so far, not just the
     * new ones.
     */
    private List<String> unityMessages() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }

    @Test
    public void dialogButtonsSendYesAndNo() {
        AlertDialog dialog = dialog("OK", "Cancel", true);
        assertEquals("Quit", shadowOf(dialog).getTitle().toString());
        assertEquals("Leave the game?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("OK", "Cancel", true).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Positive sends onDialogReturnedYes and negative sends onDialogReturnedNo, in click
        // order.
        assertEquals(List.of("Menu.onDialogReturnedYes()", "Menu.onDialogReturnedNo()"), unityMessages());
    }

    @Test
    public void backCancelsOnlyACancellableDialog() {
        dialog("OK", "Cancel", false).onBackPressed();
        assertEquals(List.of(), unityMessages());
        dialog("OK", "Cancel", true).onBackPressed();
        // Back on a non-cancellable dialog sends nothing; on a cancellable one it counts as No.
        assertEquals(List.of("Menu.onDialogReturnedNo()"), unityMessages());
    }

    @Test
    public void nullLabelLeavesThatButtonOut() {
        AlertDialog dialog = dialog("OK", null, true);
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // A null label hides that button (GONE) instead of showing an empty one.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void shareDialogIsAChooserOverPlainText() {
        plugin.callShareDialog("My score", "I scored 120", "Share via");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps a plain-text SEND intent carrying the subject and text; the third
        // argument becomes the chooser title.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("My score", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("I scored 120", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void toastShowsTheMessage() {
        plugin.callToast("Saved!");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void fireAlarms() throws Exception {
        // The list is copied because sending can change the scheduled alarms. A cancelled alarm's
        // send throws CanceledException and is skipped; idling then runs the receivers the sends
        // reached.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<ShadowAlarmManager.ScheduledAlarm>(alarms().getScheduledAlarms())) {
            try {
                alarm.operation.send();
            } catch (PendingIntent.CanceledException cancelled) {
                // a cancelled alarm delivers nothing
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationFiresAndItsTapOpensTheGameWithTheKey() throws Exception {
        // Registers the game activity as the package's launcher, so NativeNotification's
        // launch-intent lookup finds it. Without it the lookup returns null and the tap starts
        // nothing.
        ComponentName launcher = new ComponentName(game, Activity.class);
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter launch = new IntentFilter(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(launcher, launch);

        long before = System.currentTimeMillis();
        plugin.setNotification("Energy full", "Come back and play", 90, "energy", 7);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A 90-second delay puts the wall-clock wake-up between the time before the call plus
        // 90000 ms and the time after it plus 90000 ms.
        assertTrue(alarm.triggerAtTime >= before + 90000 && alarm.triggerAtTime <= System.currentTimeMillis() + 90000);
        // A later notification does not change what a tap on this one opens.
        plugin.setNotification("Chest ready", "Open it", 120, "chest", 8);

        fireAlarms();
        // Posted under the id given to setNotification, 7 here.
        Notification posted = shadowOf(notifications()).getNotification(7);
        assertEquals("Energy full", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and play", posted.extras.getString(Notification.EXTRA_TEXT));
        // The small icon is the mipmap "icon_not"; the nonzero check shows that resource exists.
        assertEquals(game.getResources().getIdentifier("icon_not", "mipmap", game.getPackageName()), posted.getSmallIcon().getResId());
        assertTrue(posted.getSmallIcon().getResId() != 0);

        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // Opening the tap's intent forwards key "energy", not the later "chest", to the game and
        // finishes the trampoline activity.
        NativeNotification opened = Robolectric.buildActivity(NativeNotification.class, tap).setup().get();
        Intent gameIntent = shadowOf(opened).getNextStartedActivity();
        assertEquals(launcher, gameIntent.getComponent());
        assertEquals("energy", gameIntent.getStringExtra("key"));
        assertTrue(opened.isFinishing());
    }

    @Test
    public void clearByIdRemovesOnlyThatNotificationAndAlarm() throws Exception {
        plugin.setNotification("A", "a", 60, "ka", 3);
        plugin.setNotification("B", "b", 60, "kb", 4);
        plugin.ClearNotifications(3);
        fireAlarms();
        // Clearing id 3 before the alarms fire cancels its alarm, so only notification 4 is
        // posted.
        assertNull(shadowOf(notifications()).getNotification(3));
        assertNotNull(shadowOf(notifications()).getNotification(4));

        plugin.ClearNotifications(4);
        // Clearing by id also removes a notification that is already posted.
        assertNull(shadowOf(notifications()).getNotification(4));
    }

    @Test
    public void clearAllRemovesPostedNotificationsAndTheAlarmOfRequestCodeZero() throws Exception {
        plugin.setNotification("A", "a", 60, "ka", 5);
        fireAlarms();
        plugin.setNotification("B", "b", 60, "kb", 0);
        plugin.ClearNotifications();
        // Clear-all removes posted notification 5, and firing the alarms afterwards posts nothing
        // for request code 0.
        assertEquals(0, notifications().getActiveNotifications().length);
        fireAlarms();
        assertNull(shadowOf(notifications()).getNotification(0));
    }

    @Test
    public void deviceInfoGivesSourceLanguageAndKeyHash() throws Exception {
        // Setting a German locale gives "de_DE". The referrer is stored in the preferences the
        // plug-in reads, and the package gets a signature. The plug-in is then built again after
        // these changes.
        RuntimeEnvironment.setQualifiers("de-rDE");
        game.getSharedPreferences("GA_SHARED_PREF", Context.MODE_PRIVATE).edit().putString("REFERRER_SOURCE", "newsletter").commit();
        byte[] certificate = {1, 2, 3, 4};
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).signatures = new Signature[] {new Signature(certificate)};
        plugin = new XplorePlugin();

        assertEquals("newsletter", plugin.GetInstallSource());
        assertEquals("de_DE", plugin.GetCurrentLanguage());
        byte[] sha1 = MessageDigest.getInstance("SHA").digest(certificate);
        // Java's "SHA" is SHA-1; Base64.DEFAULT output ends in a line break, so the expected value
        // includes it.
        assertEquals(Base64.encodeToString(sha1, Base64.DEFAULT), plugin.GetKeyHash());
    }

    @Test
    public void deviceInfoWithoutSourceOrSignature() {
        assertEquals("", plugin.GetInstallSource());
        // With no stored referrer the source is an empty string; with no signature the key hash is
        // null.
        assertNull(plugin.GetKeyHash());
    }
}
