// Stand-in for Google Play services' GoogleSignIn (not the real library): remembers the last
// account signed in on this device. The sign-in screen is played by whoever answers the sign-in
// intent: it returns that intent with AccountManager.KEY_ACCOUNT_NAME added; no data, or no name,
// is a cancelled sign-in (status 12501).
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Context ignored; the account lives only in memory, while Play services stores it per app.
     */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        if (name == null)
            return Task.forException(new ApiException(12501));
        lastSignedInAccount = new GoogleSignInAccount(name,
                data.getBooleanExtra(GoogleSignInClient.EXTRA_ID, false),
                data.getStringExtra(GoogleSignInClient.EXTRA_ID_TOKEN_CLIENT),
                data.getStringExtra(GoogleSignInClient.EXTRA_SERVER_AUTH_CLIENT));
        return Task.forResult(lastSignedInAccount);
    }

    static void forget() {
        lastSignedInAccount = null;
    }
}
