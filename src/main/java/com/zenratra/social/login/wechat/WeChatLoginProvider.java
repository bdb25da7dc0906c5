/*
 * Runs WeChat login through the open SDK and maps its response codes to LoginCallback calls. login
 * registers a new API object for the manifest's app id and sends an auth request. WeChat's reply
 * later comes in through onActivityResult, which hands the Intent to handler. Success carries only
 * the authorization code, so no id or name is filled here. login must run first: until then api is
 * null and every result is ignored.
 */
package com.zenratra.social.login.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenratra.auth.m.SType;
import com.zenratra.social.LoginCallback;
import com.zenratra.social.SocialUser;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.utils.DLog;
import com.zenratra.utils.MetaData;

/**
 * WeChat login as a process-wide singleton. The WeChat app id comes from the host application's
 * manifest meta-data under WECHAT_APP_ID. WeChat answers through the app's wxapi.WXEntryActivity,
 * which hands its Intent to SocialLoginManager.onActivityResult.
 */
public class WeChatLoginProvider implements LoginProvider {

    public static final String APP_ID_KEY = "WECHAT_APP_ID";
    // Reported when WeChat can't take the request (not installed, or the app is not registered).
    public static final int ERROR_SEND_FAILED = 5;

    private IWXAPI api;
    private LoginCallback callback;
    private SocialUser user;
    private String logTag = "YiFans_[WeChatLogin] ";

    static class WeChatLoginHolder {
        static WeChatLoginProvider instance = new WeChatLoginProvider();
    }

    private WeChatLoginProvider() {
    }

    public static WeChatLoginProvider getInstance() {
        return WeChatLoginHolder.instance;
    }

    /**
     * onReq is left empty; only responses to this app's own auth request are acted on.
     */
    private final IWXAPIEventHandler handler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
            DLog.d(logTag + "onResp errCode: " + resp.errCode);
            // With no callback recorded the response is dropped, which also leaves user unchanged.
            if (callback == null) {
                return;
            }
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    user = new SocialUser();
                    user.type = SType.WECHAT;
                    // The only request sent is a SendAuth.Req, so an ERR_OK response is cast to
                    // SendAuth.Resp to read the code.
                    user.token = new WeChatLoginToken(((SendAuth.Resp) resp).code);
                    callback.onSuccess(user);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    callback.onCancel(SType.WECHAT);
                    break;
                // Any code other than OK and user cancel goes to onError with WeChat's own code
                // and text unchanged.
                default:
                    callback.onError(SType.WECHAT, resp.errCode, resp.errStr);
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleIntent ignores any Intent that holds no answer from WeChat.
        if (api == null || data == null) {
            return;
        }
        if (DLog.isDebug()) {
            DLog.d(logTag + "onActivityResult");
        }
        api.handleIntent(data, handler);
    }

    @Override
    public void login(Activity activity, LoginCallback cb) {
        callback = cb;
        String appId = MetaData.get(activity, APP_ID_KEY);
        // The third argument turns on the SDK's signature check; registerApp then runs before
        // sendReq so the request goes out under this app id.
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // sendReq returns false when the request could not be handed to WeChat; that is reported
        // at once as ERROR_SEND_FAILED.
        if (!api.sendReq(req)) {
            DLog.e(logTag + "WeChat can't take the request");
            if (callback != null) {
                callback.onError(SType.WECHAT, ERROR_SEND_FAILED, "WeChat can't take the request");
            }
        }
    }

    @Override
    public boolean logout(Context context) {
        if (DLog.isDebug()) {
            DLog.d(logTag + "logout");
        }
        try {
            if (api != null) {
                // Unregistering drops the app id from WeChat; the next login registers it again.
                api.unregisterApp();
            }
            user = null;
            return true;
        } catch (Exception e) {
            DLog.e(e);
            return false;
        }
    }
}
