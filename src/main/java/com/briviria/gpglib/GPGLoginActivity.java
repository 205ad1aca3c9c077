/*
 * A near-transparent activity that runs a sign-in intent for a result on behalf of any caller.
 * launchGPGLibIntent starts it with the sign-in intent stored as an extra. onStart forwards that
 * intent once, and onActivityResult turns the result into an account for GPGAgent.onConnected, or
 * a message for GPGAgent.onLoginFailed. It then finishes in every case.
 */
package com.briviria.gpglib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GPGLoginActivity extends Activity {
    private boolean mSignInStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated screen started the sign-in intent before; its result still comes here.
        mSignInStarted = savedInstanceState != null;
        final View view = new View(this);
        // ARGB value: white at alpha 0x40, about a quarter opaque.
        view.setBackgroundColor(0x40FFFFFF);
        setContentView(view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // The wrapped sign-in intent is started once, on the first onStart; coming back to this
        // screen before its result does not launch it again.
        Intent i = getIntent().getParcelableExtra("BRIDGED_INTENT");
        if (i != null && !mSignInStarted) {
            mSignInStarted = true;
            // This request code must match the check in onActivityResult.
            startActivityForResult(i, 4673607);
        }

        super.onStart();
    }

    @Override
    public void startActivityForResult(Intent i, int requestCode) {
      Log.d("GPGLib","startActivityForResult");
      super.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results with any other request code are reported as a failure carrying the result code.
        if (requestCode == 4673607) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                GPGAgent.onConnected(account);

            } catch (ApiException e) {
                Log.d("GPGLib", "Try Catch Error Code: " + e.getStatusCode() + ", Message: " + e.getLocalizedMessage());
                GPGAgent.onLoginFailed(e.getMessage());
            }
        } else {
            Log.d("GPGLib", "onActivityResult for unknown request code: " + requestCode + " calling finish()");
            GPGAgent.onLoginFailed("Error Code: " + resultCode);
        }

        super.onActivityResult(requestCode, resultCode, intent);
        // Closes this screen after either outcome, returning to the activity that launched it.
        finish();
    }

    // Starts this activity, which forwards the wrapped sign-in intent for a result.
    public static void launchGPGLibIntent(Activity activity, Intent i) {
        Log.d("GPGLib", "launchGPGLibIntent");
        Intent intent = new Intent(activity, GPGLoginActivity.class);
        intent.putExtra("BRIDGED_INTENT", i);
        activity.startActivity(intent);
    }
}
