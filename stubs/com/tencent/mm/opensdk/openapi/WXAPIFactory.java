/*
 * Stand-in for the WeChat SDK's factory. No WeChat app is reached: an authorization request from
 * a registered app starts WeChat's screen (ACTION_AUTH); WeChat answers by starting the app's
 * WXEntryActivity with an Intent that holds EXTRA_ERR_CODE, EXTRA_ERR_STR and EXTRA_CODE.
 */
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {

    public static final String ACTION_AUTH = "com.tencent.mm.standin.AUTH";
    public static final String EXTRA_APP_ID = "app_id";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_ERR_CODE = "err_code";
    public static final String EXTRA_ERR_STR = "err_str";
    public static final String EXTRA_CODE = "code";

    /**
     * The checkSignature argument is ignored in this stub. In the WeChat SDK, that flag decides
     * whether the installed WeChat app's signature is checked before requests go to it.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {
        private final Context context;
        private final String appId;
        private String registeredAppId;

        WXApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            registeredAppId = TextUtils.isEmpty(id) || (appId != null && !appId.equals(id)) ? null : id;
            return registeredAppId != null;
        }

        @Override
        public void unregisterApp() {
            registeredAppId = null;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (registeredAppId == null || !(req instanceof SendAuth.Req) || TextUtils.isEmpty(((SendAuth.Req) req).scope)) {
                return false;
            }
            Intent intent = new Intent(ACTION_AUTH).putExtra(EXTRA_APP_ID, registeredAppId)
                    .putExtra(EXTRA_SCOPE, ((SendAuth.Req) req).scope);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.code = intent.getStringExtra(EXTRA_CODE);
            handler.onResp(resp);
            return true;
        }
    }
}
