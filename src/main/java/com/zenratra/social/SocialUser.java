/*
 * Plain holder that the providers fill on success; the WeChat provider sets only type and token,
 * leaving id and name null.
 */
package com.zenratra.social;

import com.zenratra.auth.m.SType;
import com.zenratra.social.login.LoginToken;

/**
 * The account a provider signed in with, as handed to LoginCallback.onSuccess.
 */
public class SocialUser {
    public SType type;
    public String id;
    public String name;
    public LoginToken token;
}
