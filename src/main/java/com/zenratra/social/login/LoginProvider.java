/*
 * Contract each social login backend fulfils: start a login, handle activity results forwarded by
 * the manager, and log out.
 */
package com.zenratra.social.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.social.LoginCallback;

public interface LoginProvider {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void login(Activity activity, LoginCallback callback);

    // for logout
    boolean logout(Context context);
}
