package com.briviria.gpglib;

import androidx.annotation.Keep;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Plain Google sign-in backend: no games or Drive scope, so the Play Games calls of GPGBaseLib
 * only log.
 */
public class GPGGoogleLib extends GPGBaseLib
{
    @Keep
    @Override
    protected void configureGoogleSignInClient() {

        GoogleSignInOptions.Builder gbuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);

        gbuilder.requestProfile();
        gbuilder.requestId();

        // ID token, and optionally a server auth code, for the backend
        if(mIsServerAuthCodeOn)
        {
            // The ID token comes with every sign-in while server auth is on; the auth code only
            // while one is being requested.
            gbuilder.requestIdToken(mServerAuthWebClientId);
            if(_isRequestServerAuthCode)
                gbuilder.requestServerAuthCode(mServerAuthWebClientId, _isOfflineAccessType);
        }

        _signInClient = GoogleSignIn.getClient(_activity, gbuilder.build());
    }

    /**
     * Signed in means an account is connected.
     */
    @Keep
    @Override
    public boolean isSignedIn() {
        return _account != null;
    }

    @Keep
    @Override
    public void onConnected(GoogleSignInAccount account)
    {
        super.onConnected(account);
        // super may leave no account; then nothing is reported from here.
        if(!isSignedIn())
            return;

        if (getListener() != null)
            getListener().onSignInResult(true, "Connected");

        if(_isRequestServerAuthCode)
        {
            // Cleared before answering, so a later sign-in does not report a code again.
            _isRequestServerAuthCode = false;
            // No code gives an empty string, still reported as success.
            String authcode = (account.getServerAuthCode() != null) ? account.getServerAuthCode() : "";
            if(getListener() != null)
                getListener().onRequestAuthCodeResult(true, authcode);
        }
    }
}
