/*
 * Stand-in for the Tencent QQ SDK's session: app id, openid and access token.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String appId;
    private String openId;
    private String accessToken;
    private long expireTimeMillis;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        // Null once expired here. Tencent's QQToken still returns it, leaving expiry to
        // isSessionValid.
        return System.currentTimeMillis() < expireTimeMillis ? accessToken : null;
    }

    /** expiresIn is the token's lifetime in seconds, as the sign-in answer gives it. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expireTimeMillis = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }
}
