/*
 * Stand-in for the Tencent QQ SDK's user-info request. No server is reached: the stand-in's
 * server side remembers each account that signed in, and the request answers that account's
 * nickname on the main thread, after the caller returns, or an error for an unknown or expired
 * token.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {

    /** The QQ open platform's code for an access token that is missing or expired. */
    public static final int TOKEN_INVALID = 100016;

    private static final Map<String, String> nicknamesByToken = new HashMap<>();

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** The server side: the account that a sign-in gave this access token. */
    public static synchronized void signedIn(String accessToken, String nickname) {
        nicknamesByToken.put(accessToken, nickname);
    }

    public void getUserInfo(IUiListener listener) {
        String accessToken = token.getAccessToken();
        new Handler(Looper.getMainLooper()).post(() -> {
            String nickname;
            synchronized (UserInfo.class) {
                nickname = accessToken == null ? null : nicknamesByToken.get(accessToken);
            }
            if (nickname == null) {
                listener.onError(new UiError(TOKEN_INVALID, "access token is invalid"));
                return;
            }
            try {
                // Only ret and nickname are answered. QQ's get_user_info answer also carries msg,
                // gender and avatar URLs.
                listener.onComplete(new JSONObject().put("ret", 0).put("nickname", nickname));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage()));
            }
        });
    }
}
