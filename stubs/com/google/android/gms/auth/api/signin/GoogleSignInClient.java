// Stand-in for Google Play services' GoogleSignInClient (not the real library): its sign-in
// intent carries what the options ask for; silent sign-in answers with the remembered account or
// fails with status 4 (sign-in required).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_ID = "id";
    static final String EXTRA_ID_TOKEN_CLIENT = "idTokenClientId";
    static final String EXTRA_SERVER_AUTH_CLIENT = "serverAuthClientId";
    static final String EXTRA_OFFLINE = "offlineAccess";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .putStringArrayListExtra(EXTRA_SCOPES, new ArrayList<String>(options.scopes))
                .putExtra(EXTRA_ID, options.id)
                .putExtra(EXTRA_ID_TOKEN_CLIENT, options.idTokenClientId)
                .putExtra(EXTRA_SERVER_AUTH_CLIENT, options.serverAuthClientId)
                .putExtra(EXTRA_OFFLINE, options.offlineAccess);
    }

    /**
     * Unlike the real client, this ignores the requested scopes and contacts no server: it answers
     * at once with the remembered account, or fails with status 4.
     */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(null);
        if (account == null)
            return Task.forException(new ApiException(4));
        return Task.forResult(account);
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget();
        return Task.forResult(null);
    }
}
