/*
 * Stand-in for the account SDK's user: only the social type it signed in with.
 */
package com.zenratra.auth.m;

public class YFUser {

    private final SType stype;

    public YFUser(SType stype) {
        this.stype = stype;
    }

    public SType getStype() {
        return stype;
    }
}
