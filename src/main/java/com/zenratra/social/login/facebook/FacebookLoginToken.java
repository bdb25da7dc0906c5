/*
 * Wraps a Facebook AccessToken as a LoginToken so a SocialUser can carry it.
 */
package com.zenratra.social.login.facebook;

import com.facebook.AccessToken;
import com.zenratra.social.login.LoginToken;

public class FacebookLoginToken implements LoginToken{

    AccessToken accessToken;
    public FacebookLoginToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }
}
