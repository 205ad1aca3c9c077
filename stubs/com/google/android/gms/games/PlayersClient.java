// Stand-in for Google Play Games services' PlayersClient (not the real library): the player is
// made from the signed-in account, its id from the account's id and its name from the part of
// the account name before '@'.
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        String email = account.getEmail();
        int at = email.indexOf('@');
        return Task.forResult(new Player("g" + account.getId(), at < 0 ? email : email.substring(0, at)));
    }
}
