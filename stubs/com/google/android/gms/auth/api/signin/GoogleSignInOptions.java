// Stand-in for Google Play services' GoogleSignInOptions (not the real library): what a sign-in
// asks for. The stand-in account has no profile data to withhold, so requestProfile asks nothing.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().build();
    public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new Builder()
            .requestScopes(Games.SCOPE_GAMES_LITE).build();

    /**
     * Scopes are kept in a list, so one requested twice appears twice, unlike the real options,
     * which hold a set.
     */
    final List<String> scopes = new ArrayList<String>();
    boolean id;
    String idTokenClientId;
    String serverAuthClientId;
    boolean offlineAccess;

    public static final class Builder {
        private final GoogleSignInOptions options = new GoogleSignInOptions();

        private Builder() {
        }

        public Builder(GoogleSignInOptions base) {
            options.scopes.addAll(base.scopes);
            options.id = base.id;
            options.idTokenClientId = base.idTokenClientId;
            options.serverAuthClientId = base.serverAuthClientId;
            options.offlineAccess = base.offlineAccess;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            options.scopes.add(scope.getScopeUri());
            for (Scope s : more)
                options.scopes.add(s.getScopeUri());
            return this;
        }

        /**
         * Adds nothing in this stub, whereas the real builder adds the profile scope.
         */
        public Builder requestProfile() {
            return this;
        }

        public Builder requestId() {
            options.id = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            options.idTokenClientId = serverClientId;
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
            options.serverAuthClientId = serverClientId;
            options.offlineAccess = forceCodeForRefreshToken;
            return this;
        }

        public GoogleSignInOptions build() {
            return new Builder(options).options;
        }
    }
}
