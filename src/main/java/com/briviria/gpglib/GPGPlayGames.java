/*
 * Connects a game to Google Play Games Services for sign-in, achievements, leaderboards and cloud
 * saves, reporting every outcome through callbacks on getListener() rather than through return
 * values. configureGoogleSignInClient builds the sign-in options from inherited flags. Once
 * onConnected is given an account, it creates the achievement, leaderboard and snapshot clients
 * and then asks for the current player; only when that succeeds is mPlayer set, the listener told,
 * and achievements loaded. onDisconnected clears the clients, the player and the achievement
 * cache. Save and load open a named snapshot, resolving conflicts by keeping the most recently
 * modified copy.
 */
package com.briviria.gpglib;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Most settings and state used here are inherited from GPGBaseLib: the activity, sign-in client,
 * cloud-save and auth-code flags, achievement map, logging helpers and listener.
 */
public class GPGPlayGames extends GPGBaseLib
{
    /**
     * The three clients are created together in onConnected and nulled together in onDisconnected,
     * so the achievement, score and display methods treat a null client as "not signed in".
     */
    protected SnapshotsClient _saveClient;
    protected AchievementsClient _achvClient;
    protected LeaderboardsClient _ldrbClient;
    /**
     * A non-null player is the only sign-in test that isSignedIn applies. It is set late in
     * onConnected, after the player request completes.
     */
    protected Player mPlayer;

    @Keep
    @Override
    protected void configureGoogleSignInClient() {

        // Starts from the standard games sign-in options, then adds scopes and requests according
        // to the inherited flags.
        GoogleSignInOptions.Builder gbuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);

        gbuilder.requestScopes(Games.SCOPE_GAMES_LITE);

        gbuilder.requestProfile();
        gbuilder.requestId();

        // cloud save needs the full games scope and the Drive app folder
        if(mIsCloudSaveOn) {
            gbuilder.requestScopes(Games.SCOPE_GAMES);
            gbuilder.requestScopes(Drive.SCOPE_APPFOLDER);
        }

        // ID token, and optionally a server auth code, for the backend
        if(mIsServerAuthCodeOn)
        {
            // The ID token is requested whenever server auth is on. The server auth code is added
            // only while a request is pending, and its second argument is the library's
            // force-refresh-token flag.
            gbuilder.requestIdToken(mServerAuthWebClientId);
            if(_isRequestServerAuthCode)
                gbuilder.requestServerAuthCode(mServerAuthWebClientId, _isOfflineAccessType);
        }

        // Options are fixed when the client is built, so changing the cloud-save or auth flags
        // takes effect only after this method runs again.
        _signInClient = GoogleSignIn.getClient(_activity, gbuilder.build());
        // Clearing the player makes isSignedIn report false until a new onConnected finishes
        // fetching a player.
        mPlayer = null;
    }

    @Keep
    @Override
    public boolean isSignedIn() {
        // A null activity means configuration never ran. The check comes first because the player
        // check alone cannot tell that case apart from being signed out.
        if(_activity == null) {
            LogI("Please Configure First Before Sign In!");
            return false;
        }
        return mPlayer != null;
    }

    @Keep
    @Override
    public void onConnected(final GoogleSignInAccount account)
    {
        super.onConnected(account);

        _achvClient = Games.getAchievementsClient(_activity, account);
        _ldrbClient = Games.getLeaderboardsClient(_activity, account);
        _saveClient = Games.getSnapshotsClient(_activity, account);
        // Play Games pop-ups, such as achievement banners, are attached to the activity's root
        // view.
        Games.getGamesClient(_activity, account).setViewForPopups(_activity.getWindow().getDecorView().getRootView());

        // The player request is asynchronous. Until it completes, the clients already exist but
        // isSignedIn is still false, so submitAchievement, submitScore and the show methods work,
        // while getAchievements, readData and writeData refuse.
        Games.getPlayersClient(_activity, account).getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                    @Override
                    public void onComplete(@NonNull Task<Player> task) {
                        if (!task.isSuccessful()) {
                            LogI("SignIn Fail");
                            if (getListener() != null)
                                getListener().onSignInResult(false, "Get Player Fail!");

                            // The pending auth-code request is a one-shot flag. It is cleared on
                            // both the failure and success paths, so the listener gets exactly one
                            // onRequestAuthCodeResult for each request.
                            if(_isRequestServerAuthCode) {
                                _isRequestServerAuthCode = false;
                                if (getListener() != null)
                                    getListener().onRequestAuthCodeResult(false, "Get Player Fail!");
                            }
                            // A failed player fetch tears the connection down, nulling the clients
                            // that were just created.
                            GPGPlayGames.this.onDisconnected();
                            return;
                        }
                        LogI("SignIn Success");


                        // The player is stored before the listener is called, so code in
                        // onSignInResult already sees isSignedIn as true.
                        mPlayer = task.getResult();

                        if (getListener() != null)
                            getListener().onSignInResult(true, "Connected");

                        if(_isRequestServerAuthCode)
                        {
                            _isRequestServerAuthCode = false;
                            String authcode = "";
                            // A missing server auth code is reported as success with an empty
                            // string, not as a failure.
                            if(account.getServerAuthCode() != null) {
                                authcode = account.getServerAuthCode();
                            }

                            if(getListener() != null)
                                getListener().onRequestAuthCodeResult(true, authcode);
                        }
                        // Loading right after sign-in fills the achievement cache, so the listener
                        // also receives an onGetAchievementResult here.
                        getAchievements();
                    }
                });

    }

    @Keep
    @Override
    public void onDisconnected() {
        super.onDisconnected();
        mPlayer = null;
        _achvClient = null;
        _ldrbClient = null;
        _saveClient = null;

        // The sign-in client is dropped too, so configureGoogleSignInClient has to run again to
        // rebuild it.
        _signInClient = null;
        // Resetting the loaded flag and emptying the cache makes the next getAchievements fetch
        // from the server again.
        _isAchievementGet = false;
        if(mAchievementList != null) mAchievementList.clear();
    }

    @Keep
    @Override
    public void getAchievements()
    {
        if(isSignedIn() == false) {
            LogI("SignIn Required!");
            return;
        }

        if(_achvClient == null) {
            LogI("Achievement Client Required!");
            return;
        }

        // Declared final so the asynchronous completion listener can append to it.
        final StringBuilder strBuilder = new StringBuilder("");
        // The first call fetches from the service. Later calls serialize the cached map without
        // any network request.
        if(_isAchievementGet == false)
        {
            // Passing true forces a fresh load from the server instead of the locally cached data.
            Task<AnnotatedData<AchievementBuffer>> task = _achvClient.load(true);

            task.addOnCompleteListener(new OnCompleteListener<AnnotatedData<AchievementBuffer>>() {
                @Override
                public void onComplete(@NonNull Task<AnnotatedData<AchievementBuffer>> task) {
                    if(!task.isSuccessful()) {
                        Log.w("GPGLib", "Load Achievements Fail!");
                        return;
                    }

                    // The flag is set as soon as the task succeeds, before the buffer is read.
                    _isAchievementGet = true;

                    try {
                        AchievementBuffer buffer = task.getResult().get();
                        if (buffer != null) {
                            // The entries are joined with commas and no trailing comma. For IDs A,
                            // B and C, the result is AchievementString(A) + "," +
                            // AchievementString(B) + "," + AchievementString(C), and each entry
                            // also goes into the cache keyed by its ID.
                            for (int i = 0; i < buffer.getCount(); ++i) {
                                GPGAchievement achievement = new GPGAchievement(buffer.get(i));
                                mAchievementList.put(buffer.get(i).getAchievementId(), achievement);
                                strBuilder.append(achievement.AchievementString(buffer.get(i).getAchievementId()));
                                if (i < buffer.getCount() - 1) strBuilder.append(',');
                            }
                            // An AchievementBuffer holds data that must be released once the
                            // entries have been copied into GPGAchievement objects.
                            buffer.release();
                        }
                    } catch (Exception e)
                    {
                        // The listener is still called afterwards with whatever was appended. If
                        // entry 1 of 3 throws, the string holds the first entry and a comma.
                        Log.e("GPGLib", e.getMessage());
                    }

                    if(getListener() != null)
                        getListener().onGetAchievementResult(strBuilder.toString());

                }
            });
        }
        else
        {
            // The count is compared with the map size to leave out the comma after the final
            // entry. The order follows the map's key iteration.
            int count = 0;
            for(String key: mAchievementList.keySet())
            {
                strBuilder.append(mAchievementList.get(key).AchievementString(key));
                ++count;
                // Every entry but the last is followed by a comma, as on the loaded path.
                if(count < mAchievementList.size())
                    strBuilder.append(',');
            }

            if(getListener() != null)
                getListener().onGetAchievementResult(strBuilder.toString());
        }
    }


    //@return player id，如果沒有登入就回傳null
    @Keep
    @Override
    public String getPlayerId() {
        if(isSignedIn())
            return mPlayer.getPlayerId();
        LogI("SignIn Required!");
        return null;
    }

    @Keep
    @Override
    public String getPlayerName() {
        // Returns the player's display name, or null when not signed in.
        if(isSignedIn())
            return mPlayer.getDisplayName();
        LogI("SignIn Required!");
        return null;
    }

    @Keep
    @Override
    public void submitAchievement(String achievementId, final float fPercent)
    {
        // Only the client is checked, not the player, so this can run in the window before the
        // player fetch completes.
        if(_achvClient == null)
        {
            LogI("SignIn required!");
            return;
        }

        // An unknown ID gets a default GPGAchievement, which is treated as a standard
        // (unlock-only) achievement, as the log message says.
        if(!mAchievementList.containsKey(achievementId)) {
            LogD("Achievement Not loaded, creating the new one and treat it as Standard Achievement: " + achievementId);
            mAchievementList.put(achievementId, new GPGAchievement());
        }

        GPGAchievement achievement = mAchievementList.get(achievementId);

        if(achievement == null) return;

        // Nothing is sent unless setPercentage reports true. Standard achievements are unlocked,
        // others get their current step count, and neither call's result is observed.
        if(achievement.setPercentage(fPercent) == true)
        {
            if (achievement.IsStandardType())
                _achvClient.unlock(achievementId);
            else
                _achvClient.setSteps(achievementId, achievement.CurrentStep());
        }
    }

    @Keep
    @Override
    public void submitScore(String lbId, long score)
    {
        if(_ldrbClient == null)
        {
            LogI("SignIn required!");
            return;
        }

        // The submission is fire-and-forget; the returned result is never checked and no callback
        // reports it.
        _ldrbClient.submitScore(lbId, score);
    }

    @Keep
    @Override
    public void showAchievement()
    {
        if(_achvClient == null)
        {
            LogI("SignIn required!");
            return;
        }

        // Opens the achievements screen with RC_UNUSED, so no result is handled. If the intent
        // cannot be obtained, its error message is shown as a toast.
        _achvClient.getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        _activity.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(_activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Keep
    @Override
    public void showLeaderboard()
    {
        if(_ldrbClient == null)
        {
            LogI("SignIn required!");
            return;
        }

        // Opens the list of every leaderboard; failures are shown as a toast, as with
        // achievements.
        _ldrbClient.getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        _activity.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(_activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Keep
    @Override
    public void showLeaderboard(String lbId) {
        if (_ldrbClient == null) {
            LogI("SignIn required!");
            return;
        }

        // Opens the single leaderboard with the given ID; failures are shown as a toast.
        _ldrbClient.getLeaderboardIntent(lbId)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        _activity.startActivityForResult(intent, RC_UNUSED);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(_activity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Keep
    @Override
    public void readData(String fileName)
    {
        // Each refusal reports failure with a fixed reason string ("SignInRequired" or
        // "CloudSaveDisabled") that callers can match on.
        if (isSignedIn() == false) {
            LogI("SignIn required!");

            if (getListener() != null)
                getListener().onReadDataResult(false, "SignInRequired");
            return;
        }

        if(!mIsCloudSaveOn)
        {
            LogI("Cloud Save is disabled!");
            if (getListener() != null)
                getListener().onReadDataResult(false, "CloudSaveDisabled");
            return;
        }

        // Opening with create set to true means a missing file name creates an empty snapshot
        // instead of failing. Conflicts are resolved automatically in favour of the most recently
        // modified copy.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task = _saveClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);

        task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                if (!task.isSuccessful()) {
                    if(task.getException() != null)
                        LogD("File Failed Opened for :" + task.getException().getLocalizedMessage());
                    if (getListener() == null) return;
                    getListener().onReadDataResult(false, task.getException().getLocalizedMessage());
                } else {
                    try {
                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                        // If no snapshot data is returned, the read still reports success, with
                        // null content.
                        Snapshot snapshot = result.getData();
                        String result_String = null;
                        if(snapshot != null)
                            result_String = new String(snapshot.getSnapshotContents().readFully());
                        if (getListener() != null)
                            getListener().onReadDataResult(true, result_String);

                    } catch (Exception e) {
                        LogD("readData Fail :" +e.getLocalizedMessage());
                        if (getListener() != null)
                            getListener().onReadDataResult(false, "readData Fail: " + e.getLocalizedMessage());
                    }
                }
            }
        });

    }

    @Keep
    @Override
    public void writeData(String fileName, String strValue)
    {
        if (isSignedIn() == false) {
            LogI("SignIn required!");
            if (getListener() != null)
                getListener().onWriteDataResult(false, "SignInRequired");
            return;
        }

        if(!mIsCloudSaveOn)
        {
            LogI("Cloud Save is disabled!");
            if (getListener() != null)
                getListener().onWriteDataResult(false, "CloudSaveDisabled");
            return;
        }

        // Writing uses the same open-or-create call as readData, so the first write of a new name
        // creates that snapshot.
        Task<SnapshotsClient.DataOrConflict<Snapshot>> task = _saveClient.open(fileName, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED);

        task.addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                if (!task.isSuccessful()) {
                    if(task.getException() != null)
                        LogD("writeData openFile Fail :" +task.getException().getLocalizedMessage());
                    if (getListener() != null)
                        getListener().onWriteDataResult(false, task.getException().getLocalizedMessage());
                } else {
                    // Declared outside the try so the snapshot is still in scope after open errors
                    // have been handled and returned.
                    Snapshot snapshot = null;
                    try {
                        SnapshotsClient.DataOrConflict<Snapshot> result = task.getResult();
                        snapshot = result.getData();
                    } catch (Exception e) {
                        LogD("writeData openFile Fail :" +e.getLocalizedMessage());
                        if (getListener() != null)
                            getListener().onWriteDataResult(false, "openFile Fail: " + e.getLocalizedMessage());
                        return;
                    }

                    if(snapshot != null) {
                        // The whole contents are replaced with the string's default-charset bytes;
                        // there is no appending.
                        snapshot.getSnapshotContents().writeBytes(strValue.getBytes());

                        // The metadata change sets the snapshot description to an empty string.
                        SnapshotMetadataChange changes = new SnapshotMetadataChange.Builder()
                                .setDescription("").build();

                        // The snapshot is committed asynchronously, so the write result comes from
                        // this second task, not from the open. On success, a file named save1 is
                        // reported as "save1 save success!".
                        Task<SnapshotMetadata> task2 = _saveClient.commitAndClose(snapshot, changes);
                        task2.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
                            @Override
                            public void onComplete(@NonNull Task<SnapshotMetadata> task) {
                                // Without a listener, the commit still happens but its outcome is
                                // not reported.
                                if (getListener() == null) return;

                                if (!task.isSuccessful()) {
                                    getListener().onWriteDataResult(false, ((task.getException() != null) ? task.getException().getLocalizedMessage() : "Unknown Exception Error!"));
                                } else
                                    getListener().onWriteDataResult(true, fileName + " save success!");
                            }
                        });
                    }
                    else {
                        // An open that succeeds but yields no snapshot data is reported as
                        // failure, and nothing is written.
                        if (getListener() != null)
                            getListener().onWriteDataResult(false, "Snapshot not found!");
                    }
                }
            }
        });

    }
}
