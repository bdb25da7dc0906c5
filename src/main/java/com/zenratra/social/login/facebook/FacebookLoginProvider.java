/*
 * Runs Facebook login through the Facebook SDK's LoginManager, asking only for the public_profile
 * permission, and turns the resulting access token into a SocialUser. login creates a fresh
 * CallbackManager and registers the result handler on it. The activity result must then reach
 * onActivityResult, which feeds that CallbackManager and triggers the handler. When no cached
 * Profile exists, a Graph "me" request fetches the name first and stores it in userName for
 * buildSocialUser. A single shared instance keeps user and userName across logins until logout
 * clears them.
 */
package com.zenratra.social.login.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.zenratra.auth.m.SType;
import com.zenratra.social.LoginCallback;
import com.zenratra.social.SocialUser;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.utils.DLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FacebookLoginProvider implements LoginProvider {

    /**
     * Last user built; cleared on logout.
     */
    private SocialUser user;
    /**
     * Null until the first login, so onActivityResult does nothing before then; each login
     * replaces it.
     */
    private CallbackManager callbackManager;
    private String logTag = "YiFans_[FBLogin] ";
    /**
     * Name from the last Graph response, used by buildSocialUser when no cached Profile exists.
     */
    private String userName;


    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and class
     * initialization yields exactly one.
     */
    static class FacebookLoginHolder {
        static FacebookLoginProvider instance = new FacebookLoginProvider();
    }


    private FacebookLoginProvider() {
    }


    /**
     * Returns null for a missing or expired token. Otherwise the name comes from the cached
     * Profile first and from userName second; if neither is available, the user has no name.
     */
    private SocialUser buildSocialUser(AccessToken token) {

        boolean loggedIn = (token != null && !token.isExpired());

        SocialUser user = null;
        if (loggedIn) {
            user = new SocialUser();

            user.type = SType.FACEBOOK;
            user.id = token.getUserId();
            user.token = new FacebookLoginToken(token);

            Profile profile = Profile.getCurrentProfile();
            if (profile != null) {
                user.name = profile.getName();
            }else if(TextUtils.isEmpty(userName)){
                if(DLog.isDebug()) {
                    DLog.d(logTag + "profile is null ");
                }
            }else {
                user.name = userName;
            }

        }else {
            if(DLog.isDebug()) {
                DLog.d(logTag + "isLoggedIn: " + loggedIn);
            }
        }
        return user;
    }

    public static FacebookLoginProvider getInstance() {
        return FacebookLoginHolder.instance;
    }


    /**
     * Asks the Graph API asynchronously for id and name with this token, then reports success with
     * a user built from the token. A null response object still yields success, with userName left
     * at its previous value.
     */
    private void requestProfile(final AccessToken token, final LoginCallback callback) {
        DLog.d(logTag + " [requestProfile] start ");
        GraphRequest graphRequest = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        if(object != null) {
                            userName = object.optString("name");
                            if(DLog.isDebug()) {
                                DLog.d(logTag + "graphRequest object: " + object.toString());
                            }
                        }

                        user = buildSocialUser(token);
                        if (callback != null) {
                            callback.onSuccess(user);
                        }
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (callbackManager == null)
            return;

        if(DLog.isDebug()) {
            DLog.d(logTag + "onActivityResult");
        }

        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void login(Activity activity, final LoginCallback callback) {

        // A new CallbackManager for each login; results forwarded afterwards reach the callback
        // registered on it below.
        callbackManager = CallbackManager.Factory.create();

        LoginManager loginManager = LoginManager.getInstance();

        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            public void handleLoginResult(LoginResult loginResult) {

                DLog.d(logTag + hashCode() + " loginManager:onSuccess- " + loginResult.getAccessToken());

                // Without a cached profile the name would be missing, so the success report waits
                // for the Graph request.
                if (Profile.getCurrentProfile() == null) {
                    requestProfile(loginResult.getAccessToken(), callback);
                    return;
                }

                user = buildSocialUser(loginResult.getAccessToken());
                if (callback != null) {
                    callback.onSuccess(user);
                }
            }


            @Override
            public void onSuccess(LoginResult result) {
                handleLoginResult(result);
            }

            @Override
            public void onCancel() {
                DLog.d(logTag + hashCode() + " loginManager:onCancel-");
                if (callback != null) {
                    callback.onCancel(SType.FACEBOOK);
                }
            }

            @Override
            public void onError(FacebookException error) {
                DLog.e(logTag + "loginManager:onError\n" + error.getMessage());
                if (callback != null) {
                    // Facebook SDK errors are reported with code 4.
                    callback.onError(SType.FACEBOOK, 4, error.getMessage());
                }
            }
        });

        List<String> permissions = new ArrayList<>();
        permissions.add("public_profile");

        // Starts the Facebook login UI; its result comes back through onActivityResult.
        loginManager.logInWithReadPermissions(activity, permissions);

    }


    @Override
    public boolean logout(Context context) {
        try {
            if (DLog.isDebug()) {
                DLog.d(logTag + "logout");
            }

            LoginManager loginManager = LoginManager.getInstance();
            loginManager.logOut();

            // Clearing userName stops a later login from reusing the previous account's name.
            user = null;
            userName = null;

            return true;
        }catch (Exception e) {
            DLog.e(e);
            return false;
        }
    }
}
