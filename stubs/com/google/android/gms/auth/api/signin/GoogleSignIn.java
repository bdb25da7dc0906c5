/*
 * Stand-in for Google Sign-In. No Google account service is reached: the client's Intent starts
 * the sign-in screen (ACTION_SIGN_IN), and the Intent it returns holds the account (EXTRA_ID,
 * EXTRA_DISPLAY_NAME, EXTRA_EMAIL) or a failure status (EXTRA_STATUS_CODE). No answer at all is
 * the user's cancel, status 12501.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.standin.SIGN_IN";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_STATUS_CODE = "status_code";
    public static final int SIGN_IN_CANCELLED = 12501;

    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.hasExtra(EXTRA_STATUS_CODE)) {
            int status = data.getIntExtra(EXTRA_STATUS_CODE, 0);
            return new Task<>(null, new ApiException(status, "sign-in failed"));
        }
        if (data == null || !(data.hasExtra(EXTRA_ID) || data.hasExtra(EXTRA_DISPLAY_NAME))) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_EMAIL));
        // The account is kept only in memory here, unlike Google Sign-In, which stores it so
        // getLastSignedInAccount finds it after a restart.
        lastSignedInAccount = account;
        return new Task<>(account, null);
    }
}
