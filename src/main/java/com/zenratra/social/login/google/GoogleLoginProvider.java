/*
 * Runs Google Sign-In by launching the client's sign-in intent with request code 9001. When that
 * code comes back through onActivityResult, it turns the signed-in account into a SocialUser.
 * login stores the callback and builds a client that asks for email on top of default sign-in;
 * logout reuses the same static client. The outcome goes to the stored callback as success, cancel
 * or error.
 */
package com.zenratra.social.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenratra.auth.m.SType;
import com.zenratra.social.LoginCallback;
import com.zenratra.social.SocialUser;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.utils.DLog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleLoginProvider implements LoginProvider {
    /**
     * Null until the first login; logout signs out only when it exists.
     */
    private static GoogleSignInClient client;
    /**
     * Set by login and read when the result arrives, so a later login changes which callback hears
     * an earlier result.
     */
    private LoginCallback callback;
    private SocialUser user;
    private String logTag = "YiFans_[GoogleLogin] ";

    static class GoogleLoginHolder {
        static GoogleLoginProvider instance = new GoogleLoginProvider();
    }

    private GoogleLoginProvider() {
    }

    public static GoogleLoginProvider getInstance() {
        return GoogleLoginHolder.instance;
    }


    /**
     * Results with other request codes are ignored, because the manager forwards every result to
     * every provider.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 9001 is the request code used when starting the sign-in activity
        if (requestCode == 9001) {
            if(DLog.isDebug()) {
                DLog.d(logTag + "onActivityResult");
            }

            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Throws ApiException when sign-in failed, and its status code decides between
                // cancel and error below.
                GoogleSignInAccount account = task.getResult(ApiException.class);

                DLog.d(logTag + "_account: " + account.getDisplayName() + "_" + account.getEmail() + "_" + account.getId());
                // An account without an id is reported with error code 3.
                if(account == null || TextUtils.isEmpty(account.getId())) {
                    if (callback != null) {
                        callback.onError(SType.GOOGLE, 3, "Can't get google account");
                    }
                    return;
                }

                GoogleLoginToken token = new GoogleLoginToken(account);

                user = new SocialUser();
                user.token = token;
                user.type = SType.GOOGLE;
                user.name = account.getDisplayName();
                user.id = account.getId();

                if(callback != null) {
                    callback.onSuccess(user);
                }
            } catch (ApiException e) {

                if(DLog.isDebug()) {
                    DLog.d(logTag + " error: " + e.getStatusCode());
                }

                // status codes 12501 and 16 are reported as a cancelled sign-in
                if(e.getStatusCode() == 12501 || e.getStatusCode() == 16) {
                    if(callback != null) {
                        callback.onCancel(SType.GOOGLE);
                    }
                }else {
                    if (callback != null) {
                        callback.onError(SType.GOOGLE, e.getStatusCode(), e.getMessage());
                    }
                }
            }
        }
    }

    @Override
    public void login(Activity activity, LoginCallback cb) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        callback = cb;
        // The client is built from the application context rather than the activity.
        client =  GoogleSignIn.getClient(activity.getApplicationContext(), gso);
        Intent signInIntent = client.getSignInIntent();
        // This request code must match the one checked in onActivityResult.
        activity.startActivityForResult(signInIntent, 9001);
    }


    @Override
    public boolean logout(Context context) {

        if(DLog.isDebug()) {
            DLog.d(logTag + "logout");
        }
        try {
            if (client != null) {
                // signOut returns a Task that is not awaited, so true only means the request was
                // issued.
                client.signOut();
            }
            user = null;

            return true;
        }catch (Exception e){
            DLog.e(e);
            return false;
        }
    }

}
