/*
 * The base sign-in logic for the library's implementations. configure stores the settings and then
 * calls the configureGoogleSignInClient hook, which is the only place a sign-in client is expected
 * to be set. signInSilently falls back to signIn, and signIn hands the client's intent to
 * GPGLoginActivity, whose result comes back through GPGAgent into onConnected or onLoginFailed.
 * Here isSignedIn always returns false and the game features only log, so a working sign-in
 * depends on an overriding class.
 */
package com.briviria.gpglib;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;

public class GPGBaseLib {
	protected final String TAG = "GPGLib";
    protected final int RC_UNUSED = 5001;

    /**
     * These two are static, so every instance shares the last activity and listener that configure
     * stored.
     */
    protected static IGPGLibListener _listener;
    protected static Activity _activity;
	protected GoogleSignInAccount _account;
	protected GoogleSignInClient _signInClient;

    // InitializeParameters
    protected String mServerAuthWebClientId;
    protected boolean mIsAutoLogin;
    protected boolean mIsDebugLog;
	protected boolean mIsCloudSaveOn;
	protected boolean mIsServerAuthCodeOn;

	// Runtime state
	protected boolean _isAchievementGet = false;
	/**
	 * Set by setRequestServerAuthCode, or by getServerAuthCode when the account holds no code.
	 * While it is set, signIn always launches the interactive flow. onDisconnected and
	 * onLoginFailed clear it.
	 */
	protected boolean _isRequestServerAuthCode = false;
	protected boolean _isOfflineAccessType = false;

	protected void configureGoogleSignInClient() {

		LogI("configureGoogleSignInClient() : Override me!");
	}

	// Keeps the loaded order, so a later getAchievements gives the same string as the first load.
	protected LinkedHashMap<String, GPGAchievement> mAchievementList = new LinkedHashMap<String, GPGAchievement>();

	/**
	 * Both log helpers stay silent until configure turns debug logging on, so messages from
	 * earlier calls are dropped.
	 */
	protected void LogD( String msg )
	{
		if( mIsDebugLog )
			Log.d( TAG, msg );
	}
	protected void LogI( String msg )
	{
		if( mIsDebugLog )
			Log.i( TAG, msg );
	}

	public static IGPGLibListener getListener() { return _listener; }

	public void configure( Activity activity, IGPGLibListener _listener, boolean isDebugLog, boolean isCloudSaveOn, boolean isServerAuthOn, String _serverWebClientAuthId )
	{
		_activity = activity;
		// The parameter shadows the static field, so this assignment writes the shared listener.
		this._listener = _listener;
		mIsCloudSaveOn = isCloudSaveOn;
		mIsServerAuthCodeOn = isServerAuthOn;
		mServerAuthWebClientId = _serverWebClientAuthId;
		mIsDebugLog = isDebugLog;

		// Runs last so the hook sees the settings stored above.
		configureGoogleSignInClient();
	}

	public void signInSilently(boolean isAutoLogin)
	{
		if (_activity == null )
		{
			LogI( "Please Configure First Before Sign In! (Activity)" );
			return;
		}
		else if( _signInClient == null )
		{
			LogI( "Please Configure First Before Sign In! (SignInClient)" );
			return;
		}
		else
		{
			LogD( "signInSilently()" );

			mIsAutoLogin = isAutoLogin;

			// The callback is tied to the activity, so it runs on that activity's main thread.
			_signInClient.silentSignIn().addOnCompleteListener(_activity, new OnCompleteListener<GoogleSignInAccount>() {
				@Override
				public void onComplete(Task<GoogleSignInAccount> task) {
					if (task.isSuccessful())
					{
						LogI("signInSilently() Result: success");
						// With server auth on, a silently restored account that has no ID token is
						// not accepted, and the interactive flow runs instead.
						if( mIsServerAuthCodeOn && task.getResult().getIdToken() == null )
							signIn();
						else
							onConnected(task.getResult());
					}
					else
					{
							LogI("signInSilently() Result: failure :" + ((ApiException) task.getException()).getStatusCode());
							// A failed silent sign-in becomes interactive only when auto-login was
							// requested. Otherwise the state is cleared.
							if( mIsAutoLogin )
							{
								signIn();
							}
							else
							{
								onDisconnected();
							}
						}
				}
			});
		}
	}

	public void signIn()
	{
		if (_activity == null ) {
			LogI( "Please Configure First Before Sign In!" );
			return;
		}
		else {

			// Cases: a pending auth-code request always relaunches; a signed-out user gets a
			// relaunch unless the stored account can be reused; an already signed-in user gets an
			// immediate success.
			if (_isRequestServerAuthCode) {
				configureGoogleSignInClient();
				GPGLoginActivity.launchGPGLibIntent(_activity, _signInClient.getSignInIntent());
			} else if (isSignedIn() == false) {
                if( GoogleSignIn.getLastSignedInAccount(_activity) != null )
                {
                    // The stored account is reused only when server auth is on and it carries an
                    // ID token. With server auth off, this path always relaunches.
                    if( mIsServerAuthCodeOn && GoogleSignIn.getLastSignedInAccount(_activity).getIdToken() != null )
                    {
                        onConnected(GoogleSignIn.getLastSignedInAccount(_activity));
                    }
                    else
                    {
                		configureGoogleSignInClient();
                        GPGLoginActivity.launchGPGLibIntent(_activity, _signInClient.getSignInIntent());
                    }
                }
                else
                {
                    configureGoogleSignInClient();
                    GPGLoginActivity.launchGPGLibIntent(_activity, _signInClient.getSignInIntent());
                }
			} else {
				// Reports success with an empty message and starts no new flow.
				if (getListener() != null)
					_listener.onSignInResult(true, "");
			}
		}
	}

    public void setRequestServerAuthCode() { _isRequestServerAuthCode = true; }

	public void setAccessTypeOffline() { _isOfflineAccessType = true; }

	public void signOut()
	{
		// Signing out while never signed in counts as success, and the client is not touched.
		if( isSignedIn() == false )
		{
			LogD( "signOut() Result: Never Sign In, Success" );
			if (getListener() != null)
				_listener.onSignOutResult(true);
		}
		else
		{
			_signInClient.signOut().addOnCompleteListener( new OnCompleteListener<Void>()
			{
				@Override
				public void onComplete(Task<Void> task) {
					LogD( "signOut() Result: " + task.isSuccessful() );

					if (getListener() != null)
						_listener.onSignOutResult(task.isSuccessful());

					// State is cleared only when the client reports success, so a failed sign-out
					// keeps the account.
					if( task.isSuccessful() ) {
						onDisconnected();
					}
				}
			});
		}
	}

	public boolean isSignedIn()
	{
		LogI("isSignedIn() : Override me!");
		return false;
	}

	public void onConnected(GoogleSignInAccount googleSignInAccount)
	{
		// Success only stores the account here and sends no listener callback.
		if( _activity != null ) {
			_account = googleSignInAccount;

			return;
		}

		LogI( "Activity is Null, return false for signIn" );
		if (getListener() != null)
			_listener.onRequestAuthCodeResult(false, "Activity is Null!");
	}

	/**
	 * Order: the sign-in failure is reported first, then the failed auth-code request if one was
	 * pending, then the state is cleared.
	 */
	public void onLoginFailed(String errMsg) {
		if (getListener() != null)
			_listener.onSignInResult(false, errMsg);

		if (_isRequestServerAuthCode) {
			_isRequestServerAuthCode = false;
			if (getListener() != null)
				_listener.onRequestAuthCodeResult(false, "SignInFail: " + errMsg);
		}

		onDisconnected();
	}

	public void onDisconnected() {
		_account = null;
		_isRequestServerAuthCode = false;
	}

	public String getIdToken() {

		// Returns "" when signed out, while getGoogleId returns null in the same case.
		if (isSignedIn())
		{
			return _account.getIdToken();
		}
		else
		{
			LogI("SignIn required!");
			return "";
		}
	}

	public void getServerAuthCode()
	{
		// Checks run in this order: sign-in, server auth enabled, then a non-empty web client id.
		// The first one that fails is reported.
		if( isSignedIn() == false ) {
			LogI( "SignIn required!" );
			if (getListener() != null)
				_listener.onRequestAuthCodeResult(false, "SignInRequired");
			return;
		}
		else if( mIsServerAuthCodeOn == false )
		{
			LogI( "AuthCode is not On!" );
			if (getListener() != null)
				_listener.onRequestAuthCodeResult(false, "AuthCodeNotOn!");
			return;
		} else if( mServerAuthWebClientId == null || mServerAuthWebClientId.isEmpty() )
        {
            LogI( "Web ID Required!" );
            if (getListener() != null)
                _listener.onRequestAuthCodeResult(false, "WebIdRequired!");
            return;
        }
		else
        {
            // Example: signed in with server auth on and a web id, but no code on the account. The
            // flag is set and signIn relaunches, and the new account reaches onConnected.
            if( _account.getServerAuthCode() != null )
            {
                if (getListener() != null)
                    _listener.onRequestAuthCodeResult( true, _account.getServerAuthCode() );
            }
            else
            {
            		_isRequestServerAuthCode = true;
                signIn();
            }
        }
	}

	public String getGoogleId()
	{
		if( isSignedIn() == false ) {
			LogI( "SignIn Required!" );
			return null;
		}
		else
			return _account.getId();
	}

	/**
	 * These defaults log and return null or do nothing.
	 */
	public String getPlayerId()
	{
		LogI( "Sign In with Google Play Games Services required!" );
		return null;
	}

	public String getPlayerName()
	{
		LogI( "Sign In with Google Play Games Services required!" );
		return null;
	}

	public void getAchievements()
	{
		LogI( "Sign In with Google Play Games Services required!" );
	}

	public void submitAchievement(String gpi, float percentage)
	{
		LogI( "Sign In with Google Play Games Services required!" );
	}

	public void submitScore( String gpi, long score )
	{
		LogI( "Sign In with Google Play Games Services required!" );
	}

	public void showAchievement()
	{
		LogI( "Sign In with Google Play Games Services required!" );
	}

	public void showLeaderboard()
	{
		LogI( "Sign In with Google Play Games Services required!" );
	}

    public void showLeaderboard( String leaderboardGpi )
    {
		LogI( "Sign In with Google Play Games Services required!" );
    }

	public void readData( String filename )
	{
		LogI( "Sign In with Google Play Games Services required!" );
	}

	public void writeData( String filename, String data )
	{
		LogI( "Sign In with Google Play Games Services required!" );
	}
}
