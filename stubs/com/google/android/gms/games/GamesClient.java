// Stand-in for Google Play Games services' GamesClient (not the real library): the stand-in shows
// no pop-ups, so the view for them is not used.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }
}
