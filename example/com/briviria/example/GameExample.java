/*
 * Runs the sign-in library and the Xplore plug-in in the order a game's scripts would, printing
 * each return value and each listener callback with an "[example]" prefix. The listener passed to
 * configure prints every callback, so sign-in, code, achievement and save results show up between
 * the direct prints. Each time the library opens GPGLoginActivity, pickAccount plays the user and
 * answers it. Toast and dialog work is queued on the main looper, so it runs only when the looper
 * is idled.
 */
package com.briviria.example;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.briviria.gpglib.GPGAgent;
import com.briviria.gpglib.GPGLoginActivity;
import com.briviria.gpglib.IGPGLibListener;
import com.briviria.plugins.xplore.XplorePlugin;
import com.google.android.gms.games.AchievementsClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does what the game's Unity scripts do, on Android under Robolectric, with the
 * stand-ins of stubs/ for Unity and Google Play services, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        // setup() takes the activity through create, start and resume, so the library can start
        // activities from it; the same activity is passed to configure below.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        // The game's achievements, as its Play Console defines them.
        AchievementsClient.define("first_win", 0);
        // 0 steps makes first_win a standard achievement; 10 steps makes ten_wins incremental.
        AchievementsClient.define("ten_wins", 10);

        // Must come before any other GPGAgent call; true selects the Play Games backend,
        // GPGPlayGames.
        GPGAgent.setLoginType(true);
        // The last three arguments turn on cloud saves and server auth codes, and give the web
        // client id a code request needs.
        GPGAgent.configure(game, new IGPGLibListener() {
            public void onSignInResult(boolean ok, String message) { print("onSignInResult", ok + ", " + message); }
            public void onSignOutResult(boolean ok) { print("onSignOutResult", ok); }
            public void onRequestAuthCodeResult(boolean ok, String code) { print("onRequestAuthCodeResult", ok + ", " + code); }
            public void onGetAchievementResult(String list) { print("onGetAchievementResult", list); }
            public void onReadDataResult(boolean ok, String data) { print("onReadDataResult", ok + ", " + data); }
            public void onWriteDataResult(boolean ok, String message) { print("onWriteDataResult", ok + ", " + message); }
        }, false, true, true, "example-web-client-id");

        // No account is remembered yet, so the silent sign-in opens the sign-in screen.
        GPGAgent.signInSilently(true);
        // The account picked here is remembered, and the player name is taken from the part before
        // the "@".
        pickAccount(game);

        print("getPlayerName", GPGAgent.getPlayerName());
        print("getPlayerId", GPGAgent.getPlayerId());
        // 100 unlocks first_win; 40 on ten_wins is 4 of its 10 steps.
        GPGAgent.submitAchievement("first_win", 100f);
        GPGAgent.submitAchievement("ten_wins", 40f);
        // Answers through onGetAchievementResult with one comma-separated list giving each
        // achievement's id, percent, unlocked flag and a number.
        GPGAgent.getAchievements();
        // The first code needs the sign-in screen again, asking for it this time.
        GPGAgent.getServerAuthCode();
        // The second screen's account comes back with a server auth code, which goes to
        // onRequestAuthCodeResult.
        pickAccount(game);
        GPGAgent.writeData("slot1", "level=3;gold=120");
        GPGAgent.readData("slot1");

        XplorePlugin xplore = new XplorePlugin();
        print("GetCurrentLanguage", xplore.GetCurrentLanguage());
        xplore.callToast("Saved!");
        // The last two arguments are the Unity object that receives the button's message and
        // whether Back may cancel the dialog.
        xplore.callDialog("Quit", "Leave the game?", "Yes", "No", "GameManager", true);
        // Runs the queued toast and dialog work, so both exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        print("toast", ShadowToast.getTextOfLatestToast());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click queued before the "Unity" log is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem message : ShadowLog.getLogsForTag("Unity"))
            print("UnitySendMessage", message.msg);
    }

    /** Plays the user on the sign-in screen that GPGLoginActivity opens: picks an account. */
    private static void pickAccount(Activity game) {
        // The intent the library started from the game is used to build the login screen; its
        // setup starts the sign-in screen for a result.
        GPGLoginActivity login = Robolectric.buildActivity(GPGLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(login).getNextStartedActivityForResult();
        // The returned intent carries the account name; without it the sign-in counts as
        // cancelled.
        shadowOf(login).receiveResult(screen.intent, Activity.RESULT_OK, new Intent(screen.intent).putExtra(AccountManager.KEY_ACCOUNT_NAME, "player.one@example.com"));
    }

    private static void print(String call, Object result) {
        System.out.println("[example] " + call + " -> " + result);
    }
}
