/*
 * Wraps a GoogleSignInAccount as a LoginToken so a SocialUser can carry the signed-in account.
 */
package com.zenratra.social.login.google;

import com.zenratra.social.login.LoginToken;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class GoogleLoginToken implements LoginToken {
    GoogleSignInAccount account;
    public GoogleLoginToken(GoogleSignInAccount account) {
        this.account = account;
    }
}
