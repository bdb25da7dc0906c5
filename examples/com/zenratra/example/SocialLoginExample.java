/*
 * Drives the social login library the way a host app would, inside a Robolectric test. An activity
 * forwards its activity results to SocialLoginManager, and each login call starts a sign-in screen
 * for result. userAnswers then finishes that screen with an account Intent, so the provider
 * reports through the shared printer callback. Google runs before Facebook, each answer is taken
 * before the next login starts, and logout runs last and prints whether it succeeded.
 */
package com.zenratra.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zenratra.auth.m.SType;
import com.zenratra.social.LoginCallback;
import com.zenratra.social.SocialLoginManager;
import com.zenratra.social.SocialUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * An app's part in social login, under Robolectric: log in with Google, then with Facebook,
 * answer each stand-in sign-in screen as a user would, then log out.
 */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginExample {

    /** The app's activity forwards its results to the library. */
    public static class AppActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Without this forward the providers never see the sign-in result, so no callback
            // would fire.
            SocialLoginManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * One callback serves both logins; it prints each outcome with the provider type so the lines
     * can be told apart.
     */
    private final LoginCallback printer = new LoginCallback() {
        @Override
        public void onSuccess(SocialUser user) {
            System.out.println("onSuccess: " + user.type + " id=" + user.id + " name=" + user.name);
        }

        @Override
        public void onError(SType type, int errorCode, String errorInfo) {
            System.out.println("onError: " + type + " code=" + errorCode + " " + errorInfo);
        }

        @Override
        public void onCancel(SType type) {
            System.out.println("onCancel: " + type);
        }
    };

    /** The user answers the sign-in screen that the login started. */
    private static void userAnswers(Activity activity, Intent account) {
        // Takes the oldest started-for-result screen not yet read, so each call consumes the one
        // that the preceding login opened.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        System.out.println("sign-in screen " + screen.intent.getAction() + " (request " + screen.requestCode + ")");
        // Delivering RESULT_OK with the account extras calls AppActivity.onActivityResult with the
        // screen's own request code.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, account);
        // Runs work posted to the main looper, so an outcome delivered asynchronously is printed
        // before the next login.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        SocialLoginManager.login(activity, SType.GOOGLE, printer);
        userAnswers(activity, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "108877665544")
                .putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Mei Lin").putExtra(GoogleSignIn.EXTRA_EMAIL, "mei.lin@mail.example"));

        SocialLoginManager.login(activity, SType.FACEBOOK, printer);
        userAnswers(activity, new Intent().putExtra(LoginManager.EXTRA_USER_ID, "10224466")
                .putExtra(LoginManager.EXTRA_NAME, "Sam Rivera"));

        System.out.println("logout: " + SocialLoginManager.logout(activity));
    }
}
