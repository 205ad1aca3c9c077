package com.briviria.plugins.xplore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tapped notification: hands its "key" to the game's launch activity and closes.
 */
public class NativeNotification extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Without a launcher activity nothing is opened and the key is dropped.
        if (launch != null) {
            launch.putExtra("key", getIntent().getStringExtra("key"));
            startActivity(launch);
        }
        // Finishes either way, so this screen never stays open.
        finish();
    }
}
