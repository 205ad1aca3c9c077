package com.briviria.gpglib;

/**
 * Results of the backend's calls; the game's scripts implement it and hand it in through
 * GPGAgent.configure.
 */
public interface IGPGLibListener
{
	void onSignInResult( boolean isSuccess, String message );

	void onSignOutResult( boolean isSuccess );

	void onRequestAuthCodeResult( boolean isSuccess, String authCode );

	/**
	 * One comma list, four fields per achievement: id, percent, unlocked flag, then digits.
	 */
	void onGetAchievementResult( String achievements );

	void onReadDataResult( boolean isSuccess, String data );

	void onWriteDataResult( boolean isSuccess, String message );
}
