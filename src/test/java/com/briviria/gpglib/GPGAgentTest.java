/*
 * Tests GPGAgent with both backends, by setting the login type, configuring, and answering the
 * sign-in screens the library opens. Each callback is stored as a short string in heard, and the
 * tests check those strings, the activities started from the game, and the account data.
 * GPGAgent's state is static and shared across tests, so each test configures it again, and
 * startGame first clears any account remembered on the device.
 */
package com.briviria.gpglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPGAgentTest {
    /**
     * Any non-empty id works; an empty one is turned down with "WebIdRequired!".
     */
    private static final String WEB_ID = "web-client";
    private Activity game;
    /**
     * JUnit makes a new test object for each test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<String>();

    /**
     * Each callback becomes its kind followed by its arguments with spaces between, e.g. "signIn
     * true Connected" or "authCode false SignInRequired".
     */
    private final IGPGLibListener listener = new IGPGLibListener() {
        public void onSignInResult(boolean ok, String message) { heard.add("signIn " + ok + " " + message); }
        public void onSignOutResult(boolean ok) { heard.add("signOut " + ok); }
        public void onRequestAuthCodeResult(boolean ok, String code) { heard.add("authCode " + ok + " " + code); }
        public void onGetAchievementResult(String list) { heard.add("achievements " + list); }
        public void onReadDataResult(boolean ok, String data) { heard.add("read " + ok + " " + data); }
        public void onWriteDataResult(boolean ok, String message) { heard.add("write " + ok + " " + message); }
    };

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = game;
        // No account is remembered on the device at the start of a test.
        GoogleSignIn.getClient(game, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
    }

    /**
     * Can be called more than once in a test to configure the library again with other options;
     * the third configure argument is always true here.
     */
    private void start(boolean playGames, boolean cloudSave, boolean serverAuth, String webId) {
        GPGAgent.setLoginType(playGames);
        GPGAgent.configure(game, listener, true, cloudSave, serverAuth, webId);
    }

    /** The user on the sign-in screen that GPGLoginActivity opened: picks an account, or backs out. */
    private GPGLoginActivity answerSignInScreen(String account) {
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(GPGLoginActivity.class.getName(), login.getComponent().getClassName());
        GPGLoginActivity screen = Robolectric.buildActivity(GPGLoginActivity.class, login).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        Intent answer = account == null ? null : new Intent(signIn.intent).putExtra(AccountManager.KEY_ACCOUNT_NAME, account);
        // A cancel answers with RESULT_CANCELED and no data, which GoogleSignIn reports as status
        // 12501.
        shadowOf(screen).receiveResult(signIn.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
        // Robolectric also lists the sign-in screen among the started activities; it is answered.
        shadowOf(screen).clearNextStartedActivities();
        return screen;
    }

    private void signInAs(String account) {
        GPGAgent.signIn();
        answerSignInScreen(account);
    }

    /**
     * Picks callbacks by prefix, e.g. "read" or "authCode", keeping their order.
     */
    private List<String> heard(String kind) {
        return heard.stream().filter(h -> h.startsWith(kind)).toList();
    }

    /**
     * Throws IndexOutOfBoundsException when nothing has been heard yet.
     */
    private String lastHeard() {
        return heard.get(heard.size() - 1);
    }

    /**
     * Screens the library opens for a result from the game, such as achievements and leaderboards.
     */
    private ShadowActivity.IntentForResult shownScreen() {
        return shadowOf(game).getNextStartedActivityForResult();
    }

    @Test
    public void callsBeforeSetLoginTypeOnlyLogAnError() {
        // Clearing the backend puts GPGAgent back in its unconfigured state: calls log an error,
        // getPlayerId returns the error text, and no screen is opened.
        GPGAgent._library = null;
        GPGAgent.signIn();
        assertFalse(GPGAgent.isSignedIn());
        assertEquals("GPGAgent : Library has not been configured!", GPGAgent.getPlayerId());
        assertEquals("Library has not been configured!", ShadowLog.getLogsForTag("GPGLib").get(0).msg);
        assertNull(shadowOf(game).getNextStartedActivity());

        // The login type alone decides the backend class: true gives GPGPlayGames, false gives
        // GPGGoogleLib.
        GPGAgent.setLoginType(true);
        assertTrue(GPGAgent._library instanceof GPGPlayGames);
        GPGAgent.setLoginType(false);
        assertTrue(GPGAgent._library instanceof GPGGoogleLib);
    }

    @Test
    public void silentSignInUsesTheRememberedAccount() {
        start(true, false, false, null);
        signInAs("ann@example.com");
        heard.clear();

        // Configuring again leaves the account remembered by the first sign-in, so the silent
        // sign-in below needs no screen.
        start(true, false, false, null);
        GPGAgent.signInSilently(false);
        assertEquals("signIn true Connected", heard.get(0));
        assertTrue(GPGAgent.isSignedIn());
        assertEquals("ann", GPGAgent.getPlayerName());
    }

    @Test
    public void failedSilentSignInOpensTheScreenOnlyWithAutoLogin() {
        start(true, false, false, null);
        // With no remembered account and false passed, silent sign-in fails quietly: no screen and
        // no sign-in.
        GPGAgent.signInSilently(false);
        assertNull(shadowOf(game).getNextStartedActivity());
        assertFalse(GPGAgent.isSignedIn());

        start(true, false, false, null);
        GPGAgent.signInSilently(true);
        answerSignInScreen("ann@example.com");
        assertTrue(GPGAgent.isSignedIn());
    }

    @Test
    public void signInThroughTheLoginScreen() {
        start(true, false, false, null);
        GPGAgent.signIn();
        GPGLoginActivity screen = answerSignInScreen("ann@example.com");
        assertTrue(screen.isFinishing());
        assertEquals("signIn true Connected", heard.get(0));
        assertTrue(GPGAgent.isSignedIn());

        // While signed in, signIn opens no screen and reports success with an empty message.
        GPGAgent.signIn();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals("signIn true ", lastHeard());

        // Under the sign-in screen the login screen stops and starts again, or is recreated; the
        // sign-in screen is not opened a second time.
        GPGAgent.signOut();
        GPGAgent.signIn();
        ActivityController<GPGLoginActivity> login = Robolectric.buildActivity(GPGLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(game).clearNextStartedActivities();
        // After recreate, login.get() returns the new instance, so the null shows that the
        // recreated screen starts no second sign-in.
        login.pause().stop().restart().resume().recreate();
        assertNull(shadowOf(login.get()).getNextStartedActivityForResult());
    }

    @Test
    public void cancelledSignInFails() {
        start(true, false, false, null);
        GPGAgent.signIn();
        answerSignInScreen(null);
        // A cancel gives exactly one callback, carrying the status code.
        assertEquals(List.of("signIn false 12501"), heard);
        assertFalse(GPGAgent.isSignedIn());
    }

    @Test
    public void signOutForgetsTheAccount() {
        start(true, false, false, null);
        signInAs("ann@example.com");
        GPGAgent.signOut();
        assertEquals("signOut true", lastHeard());
        assertFalse(GPGAgent.isSignedIn());
        // Signing out also clears the account the device remembers.
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
    }

    @Test
    public void accountInfoWhileSignedInAndOut() {
        start(true, false, false, null);
        assertNull(GPGAgent.getPlayerId());
        assertNull(GPGAgent.getGoogleId());
        // Before sign-in the ID token is an empty string rather than null; after a sign-in without
        // server auth it is null.
        assertEquals("", GPGAgent.getIdToken());

        signInAs("ann@example.com");
        String googleId = GoogleSignIn.getLastSignedInAccount(game).getId();
        assertNotNull(googleId);
        assertEquals(googleId, GPGAgent.getGoogleId());
        // The Play Games player id is the Google id with "g" in front.
        assertEquals("g" + googleId, GPGAgent.getPlayerId());
        assertEquals("ann", GPGAgent.getPlayerName());
        assertNull(GPGAgent.getIdToken());
    }

    @Test
    public void serverAuthCodeErrorAnswers() {
        start(true, false, true, WEB_ID);
        GPGAgent.getServerAuthCode();
        start(true, false, false, null);
        signInAs("ann@example.com");
        GPGAgent.getServerAuthCode();
        start(true, false, true, "");
        signInAs("ann@example.com");
        GPGAgent.getServerAuthCode();
        start(true, false, true, WEB_ID);
        GPGAgent.signIn();
        GPGAgent.getServerAuthCode();
        answerSignInScreen(null);
        // In order: not signed in; server auth turned off; empty web id; a cancelled sign-in
        // screen while a code is pending.
        assertEquals(List.of("authCode false SignInRequired", "authCode false AuthCodeNotOn!", "authCode false WebIdRequired!",
                        "authCode false SignInFail: 12501"),
                heard("authCode"));
    }

    @Test
    public void serverAuthCodeComesFromAForcedSignInThenFromTheAccount() {
        start(true, false, true, WEB_ID);
        signInAs("ann@example.com");
        assertNotNull(GPGAgent.getIdToken());
        assertTrue(GPGAgent.getIdToken().length() > 0);
        GPGAgent.getServerAuthCode();
        // The first code request forces a sign-in screen, and the code comes from the account it
        // returns.
        answerSignInScreen("ann@example.com");
        String code = heard("authCode").get(0);
        assertTrue(code, code.startsWith("authCode true ") && code.length() > "authCode true ".length());

        GPGAgent.getServerAuthCode();
        assertNull(shadowOf(game).getNextStartedActivity());
        // Each sign-in that asks for a code gets a new code, so two equal entries show the second
        // request reused the account without signing in again.
        assertEquals(List.of(code, code), heard("authCode"));
    }

    @Test
    public void achievementsAreListedOnEveryCall() {
        // The console's achievements are shared by the tests; each test defines ids of its own.
        AchievementsClient.define("listed", 0);
        AchievementsClient.define("listedSteps", 10);
        start(true, false, false, null);
        signInAs("ann@example.com");
        String first = lastHeard();
        // A Play Games sign-in also sends the achievement list. Entries defined by other tests may
        // come before or after, so the pattern allows any extra entries at either end.
        assertTrue(first, first.matches("achievements (.+,)?listed,0\\.0,false,[0-9 ]+,listedSteps,0\\.0,false,[0-9 ]+(,.+)?"));

        GPGAgent.getAchievements();
        // Asking again gives the same list, unchanged.
        assertEquals(first, lastHeard());
    }

    @Test
    public void submitUnlocksStandardAndStepsIncrementalForward() {
        AchievementsClient.define("win", 0);
        AchievementsClient.define("coins", 10);
        AchievementsClient.define("levels", 4);
        start(true, false, false, null);
        signInAs("ann@example.com");
        GPGAgent.submitAchievement("win", 50f);
        GPGAgent.submitAchievement("coins", 55f);
        GPGAgent.submitAchievement("coins", 30f);
        GPGAgent.submitAchievement("levels", 100f);

        // Signing in again loads what the service now holds.
        GPGAgent.signOut();
        signInAs("ann@example.com");
        GPGAgent.submitAchievement("win", 100f);
        GPGAgent.signOut();
        signInAs("ann@example.com");
        String list = lastHeard();
        // coins has 10 steps: 55% gives 5 steps (50.0), and the later 30% (3 steps) does not move
        // it back. levels reaches all 4 steps and unlocks. win is unlocked by the 100 submitted
        // after the re-sign-in.
        assertTrue(list, list.matches("achievements (.+,)?win,100\\.0,true,[0-9 ]+,coins,50\\.0,false,[0-9 ]+,levels,100\\.0,true,[0-9 ]+(,.+)?"));
    }

    @Test
    public void achievementScreenOpens() {
        start(true, false, false, null);
        signInAs("ann@example.com");
        GPGAgent.showAchievement();
        ShadowActivity.IntentForResult shown = shownScreen();
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shown.intent.getAction());
        // The achievements and leaderboard screens both open with request code 5001.
        assertEquals(5001, shown.requestCode);
    }

    @Test
    public void scoresReachTheLeaderboardScreens() {
        start(true, false, false, null);
        signInAs("ann@example.com");
        GPGAgent.submitScore("high", 120);
        GPGAgent.submitScore("high", 80);
        GPGAgent.showLeaderboard("high");
        ShadowActivity.IntentForResult one = shownScreen();
        assertEquals(5001, one.requestCode);
        assertEquals("high", one.intent.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
        // The screen shows the best score, 120, not the later and lower 80.
        assertEquals(120L, one.intent.getLongExtra(LeaderboardsClient.EXTRA_BEST_SCORE, 0));
        GPGAgent.showLeaderboard();
        // Without an id, the screen lists all leaderboards.
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shownScreen().intent.getAction());
    }

    @Test
    public void savedDataReadsBackWhatWasWritten() {
        start(true, true, false, null);
        signInAs("ann@example.com");
        GPGAgent.writeData("slot1", "level=3");
        GPGAgent.readData("slot1");
        assertEquals(List.of("write true slot1 save success!"), heard("write"));
        assertEquals(List.of("read true level=3"), heard("read"));
    }

    @Test
    public void savedDataNeedsSignInAndCloudSave() {
        start(true, true, false, null);
        GPGAgent.writeData("slot1", "level=3");
        GPGAgent.readData("slot1");
        start(true, false, false, null);
        signInAs("ann@example.com");
        GPGAgent.writeData("slot1", "level=3");
        GPGAgent.readData("slot1");
        // Not signed in is checked first, giving SignInRequired; once signed in with cloud save
        // off, both calls get CloudSaveDisabled.
        assertEquals(List.of("write false SignInRequired", "read false SignInRequired",
                "write false CloudSaveDisabled", "read false CloudSaveDisabled"),
                heard.stream().filter(h -> h.startsWith("write") || h.startsWith("read")).toList());
    }

    @Test
    public void googleBackendSignsInWithoutPlayGames() {
        start(false, true, true, WEB_ID);
        signInAs("ann@example.com");
        // The Google backend reports only the sign-in, with no achievement list, and gives no Play
        // Games player id or name.
        assertEquals(List.of("signIn true Connected"), heard);
        assertNotNull(GPGAgent.getGoogleId());
        // Server auth is on, so the sign-in asked for an ID token for the web client.
        assertTrue(GPGAgent.getIdToken().length() > 0);
        assertNull(GPGAgent.getPlayerId());
        assertNull(GPGAgent.getPlayerName());

        GPGAgent.getServerAuthCode();
        answerSignInScreen("ann@example.com");
        assertTrue(lastHeard().startsWith("authCode true "));

        heard.clear();
        GPGAgent.getAchievements();
        GPGAgent.submitScore("high", 10);
        GPGAgent.writeData("slot1", "x");
        GPGAgent.showLeaderboard();
        // Play Games calls on this backend send no callback and open no screen; they only log the
        // message checked below.
        assertEquals(List.of(), heard);
        assertNull(shadowOf(game).getNextStartedActivity());
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("GPGLib");
        assertEquals("Sign In with Google Play Games Services required!", logged.get(logged.size() - 1).msg);

        GPGAgent.signOut();
        // heard was cleared above, so signing out adds exactly this callback.
        assertEquals(List.of("signOut true"), heard);
        assertFalse(GPGAgent.isSignedIn());
    }
}
