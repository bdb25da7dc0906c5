/*
 * Stand-in for the account SDK's social account types.
 */
package com.zenratra.auth.m;

public enum SType {
    FACEBOOK, GOOGLE, QQ, WECHAT
}
