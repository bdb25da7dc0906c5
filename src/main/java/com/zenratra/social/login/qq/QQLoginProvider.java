/*
 * Runs QQ login through the Tencent SDK and turns its answers into LoginCallback calls. login
 * builds a new Tencent for the manifest's app id and starts the sign-in. The host's activity
 * result reaches onActivityResult, which passes it to loginListener. That listener stores openid
 * and token on the Tencent object, then asks for user info, and reports success only after that
 * answer arrives. Callback, context and Tencent are shared fields overwritten by each login, so
 * login must run before a result can be handled.
 */
package com.zenratra.social.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zenratra.auth.m.SType;
import com.zenratra.social.LoginCallback;
import com.zenratra.social.SocialUser;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.utils.DLog;
import com.zenratra.utils.MetaData;

import org.json.JSONObject;

/**
 * QQ login as a process-wide singleton. The QQ app id comes from the host application's manifest
 * meta-data under QQ_APP_ID. Only the callback from the most recent login call receives results.
 */
public class QQLoginProvider implements LoginProvider {

    public static final String APP_ID_KEY = "QQ_APP_ID";

    private Tencent tencent;
    private Context context;
    /**
     * Replaced on each login; every listener checks it for null before reporting.
     */
    private LoginCallback callback;
    private SocialUser user;
    private String logTag = "YiFans_[QQLogin] ";

    /**
     * The holder class is initialized on the first getInstance, which creates the single instance
     * once.
     */
    static class QQLoginHolder {
        static QQLoginProvider instance = new QQLoginProvider();
    }

    private QQLoginProvider() {
    }

    public static QQLoginProvider getInstance() {
        return QQLoginHolder.instance;
    }

    /**
     * The sign-in answer gives openid and access token; the nickname needs a second, asynchronous
     * user-info request, and success waits for it.
     */
    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            final String openId = json.optString(Constants.PARAM_OPEN_ID);
            DLog.d(logTag + "login onComplete openid: " + openId);
            // Setting openid and token on the Tencent object is what makes getQQToken carry them
            // into the user-info request below.
            tencent.setOpenId(openId);
            tencent.setAccessToken(json.optString(Constants.PARAM_ACCESS_TOKEN), json.optString(Constants.PARAM_EXPIRES_IN));

            new UserInfo(context, tencent.getQQToken()).getUserInfo(new IUiListener() {
                @Override
                public void onComplete(Object info) {
                    user = new SocialUser();
                    user.type = SType.QQ;
                    user.id = openId;
                    // A missing nickname becomes an empty string through optString, not null.
                    user.name = ((JSONObject) info).optString("nickname");
                    user.token = new QQLoginToken(tencent.getQQToken());
                    if (callback != null) {
                        callback.onSuccess(user);
                    }
                }

                @Override
                public void onError(UiError error) {
                    // A failed or cancelled user-info request is reported through the same paths
                    // as a failed sign-in, so the caller sees one QQ error or cancel.
                    loginListener.onError(error);
                }

                @Override
                public void onCancel() {
                    loginListener.onCancel();
                }
            });
        }

        @Override
        public void onError(UiError error) {
            DLog.e(logTag + "onError " + error.errorCode + " " + error.errorMessage);
            if (callback != null) {
                callback.onError(SType.QQ, error.errorCode, error.errorMessage);
            }
        }

        @Override
        public void onCancel() {
            DLog.d(logTag + "onCancel");
            if (callback != null) {
                callback.onCancel(SType.QQ);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only QQ's login request is handled; every other result belongs to another provider.
        if (requestCode != Constants.REQUEST_LOGIN || tencent == null) {
            return;
        }
        if (DLog.isDebug()) {
            DLog.d(logTag + "onActivityResult");
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    @Override
    public void login(Activity activity, LoginCallback cb) {
        callback = cb;
        // The application context outlives the activity and is what the later user-info request
        // uses.
        context = activity.getApplicationContext();
        // Each login makes a fresh Tencent; MetaData.get gives null when the manifest has no
        // QQ_APP_ID.
        tencent = Tencent.createInstance(MetaData.get(context, APP_ID_KEY), context);
        tencent.login(activity, "get_simple_userinfo", loginListener);
    }

    @Override
    public boolean logout(Context context) {
        if (DLog.isDebug()) {
            DLog.d(logTag + "logout");
        }
        try {
            if (tencent != null) {
                tencent.logout(context);
            }
            // Returns true even when no login ever ran; it returns false only when the SDK logout
            // throws.
            user = null;
            return true;
        } catch (Exception e) {
            DLog.e(e);
            return false;
        }
    }
}
