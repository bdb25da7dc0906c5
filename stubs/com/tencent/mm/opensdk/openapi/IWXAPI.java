/*
 * Stand-in for the WeChat SDK's API.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean sendReq(BaseReq req);

    /** Answers false for an Intent that holds no answer from WeChat. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
