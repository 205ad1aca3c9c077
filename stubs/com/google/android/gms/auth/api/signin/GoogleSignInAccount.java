// Stand-in for Google Play services' GoogleSignInAccount (not the real library): the account the
// user chose on the sign-in screen, with an ID token and a server auth code only when the sign-in
// asked for them. The id is stable per account; the ID token names the client and the account;
// each sign-in that asks for a server auth code gets a new one.
package com.google.android.gms.auth.api.signin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class GoogleSignInAccount {
    private final String email;
    private final String id;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String email, boolean withId, String idTokenClientId, String serverAuthClientId) {
        this.email = email;
        String stableId = Long.toString(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() & Long.MAX_VALUE);
        this.id = withId ? stableId : null;
        // The ID token here is Base64 text, not a signed JWT as Play services gives.
        this.idToken = idTokenClientId == null ? null : encode(idTokenClientId + ":" + stableId);
        this.serverAuthCode = serverAuthClientId == null ? null : encode(serverAuthClientId + ":" + stableId + ":" + UUID.randomUUID());
    }

    private static String encode(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
