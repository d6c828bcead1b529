/*
 * Stand-in for Google Sign-In's GoogleSignInClient (sign-in services are not rebuilt): signOut
 * completes at once; the sign-in Intent is started for result, and its result carries the account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";

    public Task<Void> signOut() {
        return new Task<Void>(null, null);
    }

    /**
     * Returns a bare action Intent, not the Play services sign-in screen.
     */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
