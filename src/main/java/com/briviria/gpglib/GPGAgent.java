/*
 * A static front for the sign-in library. setLoginType must be called first: it picks the
 * implementation, and every other method forwards to it. When none has been chosen, each call logs
 * an error and returns. Boolean getters then return false, and String getters return an error text
 * instead of a real value. Most results reach the caller through the listener passed to configure,
 * not through return values.
 */
package com.briviria.gpglib;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GPGAgent
{

	/**
	 * Every forwarding method reads this field. It stays null until setLoginType runs.
	 */
	public static GPGBaseLib _library;

	/**
	 * Each call makes a fresh instance. The listener and activity are static in GPGBaseLib, so
	 * they carry over to the new instance, but per-instance settings such as the debug and
	 * cloud-save flags start empty until configure is called again.
	 */
	public static void setLoginType( boolean isPlayGames )
	{
		if (isPlayGames)
		{
			_library = new GPGPlayGames();
		}
		else
		{
			_library = new GPGGoogleLib();
		}
	}

    public static void setRequestServerAuthCode()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.setRequestServerAuthCode();
    }

	public static void setAccessTypeOffline()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.setAccessTypeOffline();
	}

	/**
	 * Must follow setLoginType. Until this runs, the chosen library has no activity, so its
	 * sign-in methods log and return.
	 */
	public static void configure( Activity activity, IGPGLibListener _listener, boolean isDebugLog, boolean isCloudSaveOn, boolean isServerAuthOn, String _serverWebClientAuthId )
	{
		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.configure(activity, _listener, isDebugLog, isCloudSaveOn, isServerAuthOn, _serverWebClientAuthId);
	}

	public static void signInSilently(boolean isAutoLogin)
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.signInSilently(isAutoLogin);
	}

	public static void signIn()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.signIn();
	}

	public static void signOut()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.signOut();
	}

	public static boolean isSignedIn()
	{
		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return false;
		}
		return _library.isSignedIn();
	}

	/**
	 * Called by GPGLoginActivity with the account from a successful interactive sign-in.
	 */
	public static void onConnected( GoogleSignInAccount googleSignInAccount)
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.onConnected(googleSignInAccount);
	}

	public static void onDisconnected()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.onDisconnected();
	}

	/**
	 * Called by GPGLoginActivity when the sign-in intent fails or returns an unexpected request
	 * code.
	 */
	public static void onLoginFailed(String errMsg)
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.onLoginFailed(errMsg);
	}

	/**
	 * Returns nothing itself. The code, or the reason it is missing, arrives through the
	 * listener's onRequestAuthCodeResult.
	 */
	public static void getServerAuthCode()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.getServerAuthCode();
    }

    /**
     * When unconfigured, this returns the error text rather than an empty string, so callers
     * cannot tell it apart from a token by emptiness alone.
     */
    public static String getIdToken()
	{
		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return "GPGAgent : Library has not been configured!";
		}
        return _library.getIdToken();
    }

    public static String getPlayerId()
	{
		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return "GPGAgent : Library has not been configured!";
		}
        return _library.getPlayerId();
    }

    public static String getPlayerName()
	{
		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return "GPGAgent : Library has not been configured!";
		}
        return _library.getPlayerName();
    }

    public static String getGoogleId()
	{
		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return "GPGAgent : Library has not been configured!";
		}
        return _library.getGoogleId();
    }

	public static void getAchievements()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.getAchievements();
	}

	/**
	 * The percentage runs from 0 to 100, the same scale GPGAchievement.setPercentage uses.
	 */
	public static void submitAchievement(String gpi, float percentage)
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.submitAchievement(gpi, percentage);
	}

	public static void submitScore(String gpi, long score)
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.submitScore(gpi, score);
	}

	public static void showLeaderboard()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.showLeaderboard();
	}

	public static void showLeaderboard( String leaderboardGpi )
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.showLeaderboard(leaderboardGpi);
	}

	public static void showAchievement()
	{

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.showAchievement();
	}

	/**
	 * The two strings are passed in order to the library's writeData(filename, data).
	 */
	public static void writeData(String key, String value) {

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.writeData(key, value);
	}

	public static void readData(String filename) {

		if (_library==null)
		{
			Log.e("GPGLib", "Library has not been configured!");
			return;
		}
		_library.readData(filename);
	}
}
