/*
 * Stand-in for the account SDK's entry point. No account is current until a caller sets one.
 */
package com.zenratra.auth;

import com.zenratra.auth.m.YFUser;

public class YFAuthAgent {

    private static YFUser currentUser;

    public static YFUser getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(YFUser user) {
        currentUser = user;
    }
}
