/*
 * Drives WeChat logins through SocialLoginManager and checks the recorded outcomes in order: the
 * authorization code on success, a cancel, an error from WeChat, and an error once the app id is
 * gone. The test does not return WeChat's answer as a result of the started request. It feeds the
 * answer to onActivityResult itself with request code 0, as an entry activity would. A login with
 * no meta-data must fail at once with code 5, with no answer fed.
 */
package com.zenratra.social.login.wechat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenratra.auth.m.SType;
import com.zenratra.social.LoginRecorder;
import com.zenratra.social.SocialLoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /**
     * Builds an answer Intent with the error code, error text and authorization code extras that
     * WeChat's reply carries.
     */
    private static Intent wechatAnswer(int errCode, String errStr, String code) {
        return new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
                .putExtra(WXAPIFactory.EXTRA_ERR_STR, errStr).putExtra(WXAPIFactory.EXTRA_CODE, code);
    }

    @Test
    public void wechatLoginGivesTheCodeOrCancelOrError() {
        Activity activity = Robolectric.buildActivity(LoginRecorder.HostActivity.class).setup().get();
        ApplicationInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        app.metaData = new Bundle();
        app.metaData.putString(WeChatLoginProvider.APP_ID_KEY, "wx0123456789abcdef");
        LoginRecorder recorder = new LoginRecorder();

        SocialLoginManager.login(activity, SType.WECHAT, recorder);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXAPIFactory.ACTION_AUTH, request.getAction());
        assertEquals("snsapi_userinfo", request.getStringExtra(WXAPIFactory.EXTRA_SCOPE));
        // A result that holds no answer from WeChat is ignored.
        SocialLoginManager.onActivityResult(9001, Activity.RESULT_OK, new Intent());
        // WXEntryActivity hands WeChat's Intent on.
        SocialLoginManager.onActivityResult(0, Activity.RESULT_OK, wechatAnswer(0, null, "AUTH-CODE-1"));
        // The success's token is a WeChatLoginToken holding the code. The outcome line shows null
        // for id and name, since only a code comes back.
        assertEquals("AUTH-CODE-1", ((WeChatLoginToken) recorder.user.token).code);

        SocialLoginManager.login(activity, SType.WECHAT, recorder);
        // Error code -2 is recorded as a cancel, not as an error.
        SocialLoginManager.onActivityResult(0, Activity.RESULT_OK, wechatAnswer(-2, "user cancelled", null));
        SocialLoginManager.login(activity, SType.WECHAT, recorder);
        SocialLoginManager.onActivityResult(0, Activity.RESULT_OK, wechatAnswer(-4, "auth denied", null));
        // Removing the meta-data leaves no app id for the last login.
        app.metaData = null;
        SocialLoginManager.login(activity, SType.WECHAT, recorder);

        assertEquals(Arrays.asList("success WECHAT null null", "cancel WECHAT", "error WECHAT -4 auth denied",
                "error WECHAT 5 WeChat can't take the request"), recorder.outcomes);
    }
}
