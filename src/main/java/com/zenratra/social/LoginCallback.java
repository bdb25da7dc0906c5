/*
 * Reports a social login's outcome: a user, an error, or a cancel.
 */
package com.zenratra.social;

import com.zenratra.auth.m.SType;

public interface LoginCallback {
    void onSuccess(SocialUser user);
    void onError(SType type, int errorCode, String errorInfo);
    void onCancel(SType type);
}
