/*
 * Stand-in for the Facebook SDK's CallbackManager (sign-in services are not rebuilt). It reads the
 * result Intent of the sign-in: RESULT_OK with extras "id" and "name" is a success, an extra
 * "error" is an error, anything else a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only one callback is held here, for the login request code. The Facebook SDK's manager
        // keeps callbacks for several request codes.
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        if (data != null && data.hasExtra("error")) {
            callback.onError(new FacebookException(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("id")) {
            AccessToken accessToken = new AccessToken(data.getStringExtra("id"), data.getStringExtra("name"));
            AccessToken.setCurrentAccessToken(accessToken);
            callback.onSuccess(new LoginResult(accessToken));
        } else {
            callback.onCancel();
        }
        return true;
    }
}
