/*
 * Drives three QQ logins through SocialLoginManager on a Robolectric host activity and checks the
 * recorded outcomes in order: a success with openid and nickname, a cancel, then an error with
 * code and message. Each login is answered by handing the next started-for-result Intent back to
 * the activity with a result code and extras. The app id is put in the package meta-data before
 * the first login, and the test checks that it reaches the QQ screen's Intent.
 */
package com.zenratra.social.login.qq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;
import com.zenratra.auth.m.SType;
import com.zenratra.social.LoginRecorder;
import com.zenratra.social.SocialLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QQLoginTest {

    @Test
    public void qqLoginGivesOpenidAndNicknameOrCancelOrError() {
        Activity activity = Robolectric.buildActivity(LoginRecorder.HostActivity.class).setup().get();
        // Robolectric's mutable package info is what the package manager hands out, so meta-data
        // set on it is seen by the login.
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData = new Bundle();
        // The manifest gives a numeric app id as a number.
        app.metaData.putInt(QQLoginProvider.APP_ID_KEY, 1101234567);
        LoginRecorder recorder = new LoginRecorder();

        SocialLoginManager.login(activity, SType.QQ, recorder);
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_LOGIN, screen.requestCode);
        // The int must come out as the decimal string 1101234567 in the QQ screen's Intent.
        assertEquals("1101234567", screen.intent.getStringExtra(Tencent.EXTRA_APP_ID));
        // 7776000 seconds is 90 days.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Constants.PARAM_OPEN_ID, "OPENID42").putExtra(Constants.PARAM_ACCESS_TOKEN, "qq-token")
                .putExtra(Constants.PARAM_EXPIRES_IN, "7776000").putExtra(Tencent.EXTRA_NICKNAME, "Xiaoming"));
        // Another provider's result is not QQ's.
        SocialLoginManager.onActivityResult(9001, Activity.RESULT_OK, new Intent());
        // Drains the main looper so that any posted step of the first login finishes before the
        // second login begins.
        shadowOf(Looper.getMainLooper()).idle();

        SocialLoginManager.login(activity, SType.QQ, recorder);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        SocialLoginManager.login(activity, SType.QQ, recorder);
        // A RESULT_OK answer that carries error extras must count as an error, not a success.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, 110406).putExtra(Tencent.EXTRA_ERROR_MESSAGE, "app not approved"));

        assertEquals(Arrays.asList("success QQ OPENID42 Xiaoming", "cancel QQ", "error QQ 110406 app not approved"),
                recorder.outcomes);
    }
}
