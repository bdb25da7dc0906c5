/*
 * Stand-in for Facebook Login. No Facebook app or web page is reached: a login starts the sign-in
 * screen (ACTION_LOGIN) for result, and the Intent that screen returns, as the host forwards it
 * through the registered CallbackManager, holds the account (EXTRA_USER_ID, EXTRA_NAME and
 * EXTRA_EXPIRES in epoch milliseconds, 60 days on when absent) or EXTRA_ERROR.
 * RESULT_CANCELED is the user's cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {

    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EXPIRES = "expires_at";
    public static final String EXTRA_ERROR = "error";

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE,
                (resultCode, data) -> onResult(resultCode, data, callback));
    }

    private void onResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (data == null || data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data == null ? "no answer from the sign-in screen" : data.getStringExtra(EXTRA_ERROR)));
        } else {
            long expires = data.getLongExtra(EXTRA_EXPIRES, System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
            AccessToken token = new AccessToken(data.getStringExtra(EXTRA_USER_ID), new Date(expires), data.getStringExtra(EXTRA_NAME));
            // Only the token becomes current here. Facebook's LoginManager also fetches the
            // current Profile after a login, which this stub never sets.
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
