/*
 * Holds the QQ session token for SocialUser; the field is package-private, so only this package
 * reads it.
 */
package com.zenratra.social.login.qq;

import com.tencent.connect.auth.QQToken;
import com.zenratra.social.login.LoginToken;

/**
 * Wraps the QQ session so SocialUser can carry it as a generic LoginToken.
 */
public class QQLoginToken implements LoginToken {

    QQToken qqToken;
    public QQLoginToken(QQToken qqToken) {
        this.qqToken = qqToken;
    }
}
