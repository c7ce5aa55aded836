/*
 * Stand-in for the Facebook SDK, a sign-in service that is not rebuilt here: only the members
 * that the app calls. Nobody can sign in unless a test sets an account with
 * AccessToken.setCurrentAccessToken.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Asks for permissions to publish. */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(callback, permissions);
    }

    /** The signed-in account is granted what is asked for; with none, the login is cancelled. */
    public static void logIn(FacebookCallback<LoginResult> callback, Collection<String> permissions) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            callback.onCancel();
        } else {
            token.getPermissions().addAll(permissions);
            callback.onSuccess(new LoginResult(token));
        }
    }
}
