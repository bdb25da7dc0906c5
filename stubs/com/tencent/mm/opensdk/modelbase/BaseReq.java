/*
 * Stand-in for the WeChat SDK's request to WeChat.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
