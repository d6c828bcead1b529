/*
 * Stand-in for Google Sign-In's GoogleSignIn (sign-in services are not rebuilt). The sign-in
 * result Intent holds the account in extras "id" and "name"; without them the task fails with an
 * ApiException whose status is the extra "statusCode" (0 when absent).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    /**
     * The activity and options are ignored here, whereas Google's client is set up from them.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra("id")) {
            return new Task<GoogleSignInAccount>(
                    new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("name")), null);
        }
        return new Task<GoogleSignInAccount>(null,
                new ApiException(data == null ? 0 : data.getIntExtra("statusCode", 0)));
    }
}
