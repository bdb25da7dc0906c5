/*
 * Stand-in for the Facebook SDK's access token. It also carries the account's name, which only
 * the Graph request stand-in reads, as the server would for that token.
 */
package com.facebook;

import java.util.Date;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String userId;
    private final Date expires;
    final String accountName;

    public AccessToken(String userId, Date expires, String accountName) {
        this.userId = userId;
        this.expires = expires;
        this.accountName = accountName;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        currentAccessToken = token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
