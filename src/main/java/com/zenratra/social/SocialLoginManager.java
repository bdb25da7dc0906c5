/*
 * Routes social login to one provider per SType, and only loads a provider's singleton after
 * confirming that the matching SDK class exists at runtime. A static currentProvider holds the
 * provider chosen by the latest lookup. Every provider chosen so far is kept in a static list, so
 * onActivityResult can forward each activity result to all of them and each provider decides
 * whether the result is its own. Both login and logout go through the same lookup, which replaces
 * currentProvider as a side effect.
 */
package com.zenratra.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenratra.auth.YFAuthAgent;
import com.zenratra.auth.m.SType;
import com.zenratra.auth.m.YFUser;
import com.zenratra.social.login.LoginProvider;
import com.zenratra.social.login.facebook.FacebookLoginProvider;
import com.zenratra.social.login.google.GoogleLoginProvider;
import com.zenratra.social.login.qq.QQLoginProvider;
import com.zenratra.social.login.wechat.WeChatLoginProvider;
import com.zenratra.t.ClassExistence;
import com.zenratra.utils.DLog;

import java.util.ArrayList;
import java.util.List;

public class SocialLoginManager {

    private static String TAG = "YiFans_[SocialLogin] ";
    /**
     * Provider picked by the latest lookup; null when the last requested SType was unsupported or
     * its SDK was absent.
     */
    private static LoginProvider currentProvider;
    /**
     * Every provider returned by a lookup so far, each at most once; created lazily, so it stays
     * null until a lookup succeeds, and entries are never removed.
     */
    private static List<LoginProvider> providers;

    /**
     * Returns the provider for type, reusing currentProvider when it already has that provider's
     * class, otherwise switching to that provider's singleton. For example, a GOOGLE lookup after
     * a FACEBOOK one swaps currentProvider to the Google singleton and appends it to providers.
     * When the SDK class is absent, the inner break leaves the whole switch with currentProvider
     * null, so the debug log is skipped and null is returned.
     */
    private static LoginProvider getLoginProvider(SType type) {
        switch (type) {
            case FACEBOOK:
                if(currentProvider == null || !(currentProvider instanceof FacebookLoginProvider)) {
                    // The provider is created only when this named SDK class exists; otherwise the
                    // lookup ends with null.
                    if(!ClassExistence.checkClass("com.facebook.login.LoginManager")) {
                        DLog.e(TAG + "App has not integrated 'facebook-login' SDK");
                        currentProvider = null;
                        break;
                    }
                    currentProvider = FacebookLoginProvider.getInstance();
                }

                if(DLog.isDebug()) {
                    DLog.d(TAG + "getLoginInstance FACEBOOK " + currentProvider.hashCode());
                }

                break;
            case GOOGLE:
                if(currentProvider == null || !(currentProvider instanceof GoogleLoginProvider)) {
                    if(!ClassExistence.checkClass("com.google.android.gms.auth.api.signin.GoogleSignIn")) {
                        DLog.e(TAG + "App has not integrated google 'play-services-auth' SDK");
                        currentProvider = null;
                        break;
                    }
                    currentProvider = GoogleLoginProvider.getInstance();
                }
                if(DLog.isDebug()) {
                    DLog.d(TAG + "getLoginInstance GOOGLE " + currentProvider.hashCode());
                }

                break;
            case QQ:
                if(currentProvider == null || !(currentProvider instanceof QQLoginProvider)) {
                    if(!ClassExistence.checkClass("com.tencent.tauth.Tencent")) {
                        DLog.e(TAG + "App has not integrated QQ 'open_sdk_xxx_lite.jar' SDK");
                        currentProvider = null;
                        break;
                    }
                    currentProvider = QQLoginProvider.getInstance();
                }
                if(DLog.isDebug()) {
                    DLog.d(TAG + "getLoginInstance QQ " + currentProvider.hashCode());
                }

                break;
            case WECHAT:
                if(currentProvider == null || !(currentProvider instanceof WeChatLoginProvider)) {
                    if(!ClassExistence.checkClass("com.tencent.mm.opensdk.openapi.IWXAPI")) {
                        DLog.e(TAG + "App has not integrated WeChat 'wechat-sdk-android-with-mta' SDK");
                        currentProvider = null;
                        break;
                    }
                    currentProvider = WeChatLoginProvider.getInstance();
                }
                if(DLog.isDebug()) {
                    DLog.d(TAG + "getLoginInstance WECHAT " + currentProvider.hashCode());
                }

                break;
            // Any other SType has no provider.
            default:
                currentProvider = null;
                break;
        }
        // Registers the provider for result forwarding; the contains check keeps each singleton in
        // the list once.
        if(currentProvider != null) {
            if(providers == null) {
                providers = new ArrayList<>();
            }
            if(!providers.contains(currentProvider)) {
                providers.add(currentProvider);
            }
        }
        return currentProvider;
    }


    /**
     * Passes the result to every provider registered so far, and does nothing before the first
     * successful lookup.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(providers == null) {
            return;
        }
        for (LoginProvider provider : providers) {
            provider.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Resolves the provider, which also updates currentProvider, then hands off to it. An
     * unsupported or unintegrated type is reported through onError with code 3, and no provider is
     * called.
     */
    public static void login(Activity activity, SType type, LoginCallback callback) {
        currentProvider = getLoginProvider(type);

        if(currentProvider != null) {
            DLog.d(TAG + "login Instace " + currentProvider.hashCode());
        }

        if(currentProvider == null) {
            if(callback != null) {
                callback.onError(type, 3, "The SType is not supported");
            }
            return;
        }
        currentProvider.login(activity, callback);
    }


    /**
     * When the current YFAuthAgent user has an SType, only that type's provider is logged out and
     * its result returned; a type with no usable provider counts as success. Without such a user,
     * every registered provider is logged out, and false is returned only if one of them throws.
     */
    public static boolean logout(Context context) {

        YFUser user = YFAuthAgent.getCurrentUser();
        if( user != null && user.getStype() != null) {

            // This lookup also replaces currentProvider and may register the provider.
            LoginProvider provider = getLoginProvider(user.getStype());
            if(provider != null ) {
                return provider.logout(context);
            }else {
                return true;
            }
        }else {
            if(providers == null) {
                return true;
            }

            try {
                // An exception ends the loop, so providers after the one that threw are not logged
                // out.
                for (LoginProvider pv: providers) {
                    pv.logout(context);
                }

                return true;
            }catch (Exception e){
                DLog.e(e);
                return false;
            }
        }

    }



}
