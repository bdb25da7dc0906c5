/*
 * Stand-in for the Tencent QQ SDK's entry point. No QQ app is reached: a login starts QQ's
 * sign-in screen (ACTION_LOGIN) for result with Constants.REQUEST_LOGIN, and the Intent it
 * returns holds the account (openid, access_token, expires_in in seconds, EXTRA_NICKNAME) or an
 * error (EXTRA_ERROR_CODE, EXTRA_ERROR_MESSAGE). RESULT_CANCELED is the user's cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static final String ACTION_LOGIN = "com.tencent.standin.QQ_LOGIN";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_NICKNAME = "nickname";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MESSAGE = "error_message";

    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_APP_ID, qqToken.getAppId()).putExtra(EXTRA_SCOPE, scope);
        activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
        return 0;
    }

    /** Answers false for a result that is not QQ's login. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
        } else if (data == null || data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(data == null ? new UiError(-1, "no answer from QQ")
                    : new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1), data.getStringExtra(EXTRA_ERROR_MESSAGE)));
        } else {
            String accessToken = data.getStringExtra(Constants.PARAM_ACCESS_TOKEN);
            UserInfo.signedIn(accessToken, data.getStringExtra(EXTRA_NICKNAME));
            try {
                // Only openid, access_token and expires_in go into this answer. The QQ SDK's login
                // answer also carries fields such as ret and pay_token.
                listener.onComplete(new JSONObject()
                        .put(Constants.PARAM_OPEN_ID, data.getStringExtra(Constants.PARAM_OPEN_ID))
                        .put(Constants.PARAM_ACCESS_TOKEN, accessToken)
                        .put(Constants.PARAM_EXPIRES_IN, data.getStringExtra(Constants.PARAM_EXPIRES_IN)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage()));
            }
        }
        return true;
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        qqToken.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public void logout(Context context) {
        qqToken.setOpenId(null);
        qqToken.setAccessToken(null, "0");
    }
}
