/*
 * Holds the authorization code from WeChat's auth response; the field is readable only inside this
 * package.
 */
package com.zenratra.social.login.wechat;

import com.zenratra.social.login.LoginToken;

/**
 * Carries WeChat's authorization code, which the account server exchanges for the account.
 */
public class WeChatLoginToken implements LoginToken {

    String code;
    public WeChatLoginToken(String code) {
        this.code = code;
    }
}
