package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK (sign-in and App Events): only the members that the SDK calls.
 * Turns the sign-in screen's result into a call of the registered callback.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> callback;

    public void registerCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || callback == null) {
            return false;
        }
        String token = data.getStringExtra(LoginManager.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException(String.valueOf(data.getStringExtra(LoginManager.EXTRA_ERROR))));
        } else {
            callback.onSuccess(new LoginResult(new AccessToken(token,
                    data.getStringExtra(LoginManager.EXTRA_USER_ID), data.getStringExtra(LoginManager.EXTRA_NAME))));
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
