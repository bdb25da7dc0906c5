/*
 * Test callback that keeps every LoginCallback outcome as a text line, in order, plus the last
 * user given to onSuccess. It also supplies an activity that forwards results to
 * SocialLoginManager so the providers can see them.
 */
package com.zenratra.social;

import android.app.Activity;
import android.content.Intent;

import com.zenratra.auth.m.SType;

import java.util.ArrayList;
import java.util.List;

/** Records each LoginCallback outcome as a line: "success TYPE id name", "cancel TYPE" or "error TYPE code message". */
public class LoginRecorder implements LoginCallback {

    public final List<String> outcomes = new ArrayList<>();
    public SocialUser user;

    @Override
    public void onSuccess(SocialUser user) {
        this.user = user;
        // A null user is recorded as "success null", which SocialLoginTest expects for an expired
        // Facebook token.
        outcomes.add(user == null ? "success null" : "success " + user.type + " " + user.id + " " + user.name);
    }

    @Override
    public void onError(SType type, int errorCode, String errorInfo) {
        outcomes.add("error " + type + " " + errorCode + " " + errorInfo);
    }

    @Override
    public void onCancel(SType type) {
        outcomes.add("cancel " + type);
    }

    /** An app's activity, forwarding its results as the library asks. */
    public static class HostActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Without this forward no provider would receive the sign-in result.
            SocialLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
