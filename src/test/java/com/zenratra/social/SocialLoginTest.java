/*
 * Checks SocialLoginManager against the Google and Facebook providers in Robolectric. Each test
 * logs in from a forwarding host activity and takes the sign-in screen the provider started for
 * result. It answers that screen with an account Intent and a result code, then idles the main
 * looper so posted work runs, and LoginRecorder holds the outcomes in order. Static state shared
 * across tests, the current auth user and the Facebook profile, is cleared after each test.
 */
package com.zenratra.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    private Activity activity;

    @Before
    public void setUp() {
        // LoginRecorder.HostActivity forwards every result, so all providers see each answer.
        activity = Robolectric.buildActivity(LoginRecorder.HostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Both are static, so without this reset a later test could log out or name a user from an
        // earlier one.
        YFAuthAgent.setCurrentUser(null);
        Profile.setCurrentProfile(null);
    }

    /** Logs in and returns the sign-in screen that the provider started. */
    private ShadowActivity.IntentForResult login(SType type, LoginRecorder recorder) {
        SocialLoginManager.login(activity, type, recorder);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // Fails the test at once if login started no screen for result.
        assertNotNull(screen);
        return screen;
    }

    private void answer(ShadowActivity.IntentForResult screen, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        // Work the provider posted to the main looper, such as the Facebook name lookup, runs here
        // before outcomes are checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent googleAccount(String id, String name) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, name);
    }

    private static Intent facebookAccount(String id, String name, long expiresAt) {
        return new Intent().putExtra(LoginManager.EXTRA_USER_ID, id).putExtra(LoginManager.EXTRA_NAME, name)
                .putExtra(LoginManager.EXTRA_EXPIRES, expiresAt);
    }

    private static long inAnHour() {
        // One hour ahead in milliseconds, 3 600 000, keeps the Facebook token unexpired.
        return System.currentTimeMillis() + 3600_000L;
    }

    @Test
    public void googleLoginGivesTheAccountsIdAndName() {
        LoginRecorder recorder = new LoginRecorder();
        ShadowActivity.IntentForResult screen = login(SType.GOOGLE, recorder);
        // Checks the request code the Google provider asks for; the answer below comes back
        // carrying it.
        assertEquals(9001, screen.requestCode);

        answer(screen, Activity.RESULT_OK, googleAccount("g-42", "Ada"));

        assertEquals(Collections.singletonList("success GOOGLE g-42 Ada"), recorder.outcomes);
    }

    @Test
    public void googleStatusCodesMapToCancelOrError() {
        LoginRecorder recorder = new LoginRecorder();
        // Outcomes map as follows: a cancelled result and status 16 give cancel, status 7 gives
        // error 7 with its text, and an account without an id gives error 3.
        answer(login(SType.GOOGLE, recorder), Activity.RESULT_CANCELED, null);
        answer(login(SType.GOOGLE, recorder), Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 16));
        answer(login(SType.GOOGLE, recorder), Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_STATUS_CODE, 7));
        answer(login(SType.GOOGLE, recorder), Activity.RESULT_OK, googleAccount(null, "No Id"));

        assertEquals(Arrays.asList("cancel GOOGLE", "cancel GOOGLE", "error GOOGLE 7 7: sign-in failed",
                "error GOOGLE 3 Can't get google account"), recorder.outcomes);
    }

    @Test
    public void facebookLoginWaitsForTheGraphName() {
        LoginRecorder recorder = new LoginRecorder();
        ShadowActivity.IntentForResult screen = login(SType.FACEBOOK, recorder);
        assertEquals(LoginManager.ACTION_LOGIN, screen.intent.getAction());

        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, facebookAccount("fb-7", "Grace", inAnHour()));
        // Nothing is reported until the looper runs, because the name comes from a request posted
        // to it.
        assertEquals(Collections.emptyList(), recorder.outcomes);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("success FACEBOOK fb-7 Grace"), recorder.outcomes);
    }

    @Test
    public void facebookProfileCancelErrorAndExpiredToken() {
        LoginRecorder recorder = new LoginRecorder();
        // A current Profile supplies the name in place of the one in the answer, so the first
        // outcome uses the profile's name.
        Profile.setCurrentProfile(new Profile("Profile Name"));
        answer(login(SType.FACEBOOK, recorder), Activity.RESULT_OK, facebookAccount("fb-1", "Graph Name", inAnHour()));
        answer(login(SType.FACEBOOK, recorder), Activity.RESULT_CANCELED, null);
        answer(login(SType.FACEBOOK, recorder), Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "no network"));
        // With no profile and a token that expired a second ago, success is reported with a null
        // user.
        Profile.setCurrentProfile(null);
        answer(login(SType.FACEBOOK, recorder), Activity.RESULT_OK, facebookAccount("fb-2", "Old", System.currentTimeMillis() - 1000));

        assertEquals(Arrays.asList("success FACEBOOK fb-1 Profile Name", "cancel FACEBOOK",
                "error FACEBOOK 4 no network", "success null"), recorder.outcomes);
    }

    @Test
    public void resultsReachEveryProviderAndEachIgnoresTheOthers() {
        LoginRecorder facebook = new LoginRecorder();
        LoginRecorder google = new LoginRecorder();
        ShadowActivity.IntentForResult facebookScreen = login(SType.FACEBOOK, facebook);
        ShadowActivity.IntentForResult googleScreen = login(SType.GOOGLE, google);

        // Google's answer also reaches the Facebook provider, which ignores it; its own screen is
        // still pending.
        answer(googleScreen, Activity.RESULT_OK, googleAccount("g-1", "Linus"));
        assertEquals(Collections.singletonList("success GOOGLE g-1 Linus"), google.outcomes);
        assertEquals(Collections.emptyList(), facebook.outcomes);

        answer(facebookScreen, Activity.RESULT_OK, facebookAccount("fb-3", "Barbara", inAnHour()));
        assertEquals(Collections.singletonList("success FACEBOOK fb-3 Barbara"), facebook.outcomes);
        // The Facebook answer leaves Google's outcomes untouched.
        assertEquals(1, google.outcomes.size());
    }

    @Test
    public void logoutSignsOutTheCurrentAccountsProviderElseEveryProvider() {
        answer(login(SType.FACEBOOK, new LoginRecorder()), Activity.RESULT_OK, facebookAccount("fb-4", "Edsger", inAnHour()));
        answer(login(SType.GOOGLE, new LoginRecorder()), Activity.RESULT_OK, googleAccount("g-2", "Tony"));

        // A current Facebook user limits logout to Facebook, so the Google account stays signed
        // in.
        YFAuthAgent.setCurrentUser(new YFUser(SType.FACEBOOK));
        assertEquals(true, SocialLoginManager.logout(activity));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNotNull(GoogleSignIn.getLastSignedInAccount(activity));

        answer(login(SType.FACEBOOK, new LoginRecorder()), Activity.RESULT_OK, facebookAccount("fb-4", "Edsger", inAnHour()));
        // With no current user, logout signs out every provider, clearing both the Facebook token
        // and the Google account.
        YFAuthAgent.setCurrentUser(null);
        assertEquals(true, SocialLoginManager.logout(activity));
        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
    }
}
