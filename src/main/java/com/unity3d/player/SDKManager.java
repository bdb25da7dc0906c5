/*
 * SDKManager is a process-wide bridge between Unity and the native SDKs for Google Play in-app
 * billing, the SDKAgent ad system, Adjust and YFDataAgent analytics, plus a few store and email
 * helpers. Unity calls its public methods through the singleton, and results go back as
 * UnitySendMessage calls to the "SDKBridge" object, with fields packed into '#'-separated strings.
 * SDKInit must run first, because it stores the Activity that later calls use and registers every
 * billing and ad listener. Ad shows and closes share m_adBase and timer, so that a close can still
 * be reported if the ad SDK never sends one. Pay records curRequestGoodId, because the billing
 * failure and cancel callbacks carry no product id of their own.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.ads.AdSettings;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.listener.AcquInitCallBack;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.yifants.ads.model.AdBase;
import com.yifants.sdk.AdListener;
import com.yifants.sdk.GDPRListener;
import com.yifants.sdk.SDKAgent;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.GooglePurchase;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKManager
{
    /**
     * Created on the first GetInstance call and kept for the life of the process, so every caller
     * shares the same fields.
     */
    private static SDKManager _Instance = null;//单实例类

    //基础参数
    public boolean m_IsDebugMode = true; //是否调试，影响日志打印

    /**
     * Set by SDKInit before any SDK is set up; Pay, RateUs, EmailSupport, InitAdjust and the
     * ad-close timer all read it.
     */
    private Activity _activity; //Unity Activity实例
    /**
     * Stays null until InitIAP builds it, and Pay returns without doing anything while it is null.
     */
    public GoogleBillingUtil m_GoogleBillingUtil = null; // 谷歌支付包
    /**
     * Written only by the three setup callbacks in InitIAP: true after onSetupSuccess, false after
     * onSetupFail or onSetupError.
     */
    public boolean m_IsIapInited = false; //是否初始化完毕

    /**
     * Holds only the most recent id passed to Pay; a second Pay before the first callback arrives
     * overwrites it, so a failure is then reported under the newer id.
     */
    private String curRequestGoodId = ""; //记录当前选中的商品id

    private CountDownTimer countDownTimer = new CountDownTimer(30*1000, 10000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            //倒计时30秒结束 发送
            // 广告关闭回调
            AdBase ad = m_adBase;
            if (m_IsDebugMode) {
                Log.i("unity_ad_log", " 倒计时结束，  广告关闭 adname:" + ad.name + " adType:" + ad.type + " adPage:" + ad.page);
            }
            UnityPlayer.UnitySendMessage("SDKBridge","OnSDKAdClosed",String.format("%s#%s",ad.page,ad.type));
        }
    };

    /**
     * The last ad passed to onAdShow; the 30-second fallback task reads it when it fires, not when
     * it is scheduled.
     */
    private AdBase m_adBase;

    /**
     * Starts as a live Timer so that the first StopDelayAdClosed call, made from onAdClosed or
     * StartDelayAdClosed, has an object to cancel.
     */
    Timer timer = new Timer();

    /**
     * Lazy creation: the constructor runs on the first call only, and each later call returns that
     * same instance.
     */
    public static SDKManager GetInstance()
    {
        if (_Instance == null)
        {
            _Instance = new SDKManager();
        }

        return _Instance;
    }

    private SDKManager()
    {

    }

    /**
     * _activity is stored before the three init steps, because InitAdjust and the billing and ad
     * calls that follow read it; the debug flag reaches SDKAgent here, before the ad SDK is
     * created.
     */
    public void SDKInit(Activity activity)
    {
        _activity = activity;
        SDKAgent.setDebug(m_IsDebugMode);
        InitIAP(activity);
        InitADSDK(activity);
        InitAdjust(activity);
    }

    //内购支付
    /**
     * 内购商品ID列表
     */
    private String[] GetSKUID() {
        // These ids are handed to the billing helper as in-app SKUs; a product missing from this
        // list will not come back in the OnQueryCallback list.
        return new String[]{
                //g7_tfaa012107002.coinspack0.0199
                "g7_tfaa012107002.coinspack0.0199",
                //g7_tfaa012107002.coinspack1.0799
                "g7_tfaa012107002.coinspack1.0799",
                //g7_tfaa012107002.coinspack2.1699
                "g7_tfaa012107002.coinspack2.1699",
                //g7_tfaa012107002.coinspack3.2499
                "g7_tfaa012107002.coinspack3.2499",
                // g7_tfaa012107002.coinspack4.3999
                "g7_tfaa012107002.coinspack4.3999",
                // g7_tfaa012107002.coinspack5.5999
                "g7_tfaa012107002.coinspack5.5999",
                // g7_tfaa012107002.coinspack6.8999
                "g7_tfaa012107002.coinspack6.8999",

                //g7_tfaa012107002.coins.0099
                "g7_tfaa012107002.coins.0099",
                //g7_tfaa012107002.coins.0499
                "g7_tfaa012107002.coins.0499",
                //g7_tfaa012107002.coins.0999
                "g7_tfaa012107002.coins.0999",
                //g7_tfaa012107002.coins.1999
                "g7_tfaa012107002.coins.1999",
                //g7_tfaa012107002.coins.4999
                "g7_tfaa012107002.coins.4999",
                //g7_tfaa012107002.coins.9999
                "g7_tfaa012107002.coins.9999",

                // g7_tfaa012107002.salespack1.0499
                "g7_tfaa012107002.salespack1.0499",
                //g7_tfaa012107002.salespack2.1999
                "g7_tfaa012107002.salespack2.1999",
                //g7_tfaa012107002.salespack3.4999
                "g7_tfaa012107002.salespack3.4999"

        };
    }

    /**
     * Builds the purchase verifier first, because the purchase listener below captures it, then
     * wires five billing listeners into the GoogleBillingUtil singleton and builds it with
     * auto-consume turned on.
     */
    public void InitIAP(Activity activity) {
        //初始化验证
        VerifyPurchaseUtil verifyPurchaseUtil = VerifyPurchaseUtil.getInstance().setMaxVerifyTime(10)
                .setOnVerifyPurchaseListener(new VerifyPurchaseUtil.OnVerifyPurchaseListener() {
                    // The verify result goes to Unity as "productId#code#orderId"; a successful
                    // check always sends code 0, so Unity sees for example
                    // "g7_tfaa012107002.coins.0099#0#<orderId>".
                    @Override
                    public void onVerifyFinish(GooglePurchase purchase) {
                        //订单验证完成
                        if(m_IsDebugMode){ Log.d("unity_iap_log", "订单验证成功"); }
                        UnityPlayer.UnitySendMessage("SDKBridge","OnVerifyCallBack",String.format("%s#%s#%s",purchase.getProductId(),0,purchase.getOrderId()));
                    }

                    @Override
                    public void onVerifyError(int code, GooglePurchase purchase) {
                        //订单验证失败
                        if(m_IsDebugMode){ Log.d("unity_iap_log", "订单验证失败"); }
                        // A failed check sends the same three fields as a success, with the
                        // failure code in place of 0, so Unity has to tell the two apart by that
                        // middle field.
                        UnityPlayer.UnitySendMessage("SDKBridge","OnVerifyCallBack",String.format("%s#%s#%s",purchase.getProductId(),code,purchase.getOrderId()));
                    }
                }).build(activity);

        //初始化支付
        GoogleBillingUtil.OnStartSetupFinishedListener setupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener(){
            @Override
            public void onSetupSuccess() {
                // billing设备准备完成
                if(m_IsDebugMode){ Log.d("unity_iap_log", "iap sdk初始化完毕"); }
                // The flag is set before the message is sent, so Unity receives "true#0" here.
                m_IsIapInited = true;
                UnityPlayer.UnitySendMessage("SDKBridge","IAPInitResult",String.valueOf(m_IsIapInited) + "#" +String.valueOf(0));

            }

            @Override
            public void onSetupFail(int setupCode) {
                //billing设备报错，不可用
                if(m_IsDebugMode){ Log.d("unity_iap_log", "iap sdk初始化失败:code="+setupCode); }
                m_IsIapInited = false;
                // setupCode is passed through unchanged, for example "false#3" for a code of 3.
                UnityPlayer.UnitySendMessage("SDKBridge","IAPInitResult",String.valueOf(m_IsIapInited) + "#" +String.valueOf(setupCode));
            }

            @Override
            public void onSetupError() {
                //billing设备无法链接
                if(m_IsDebugMode){ Log.d("unity_iap_log", "iap sdk初始化出错"); }
                m_IsIapInited = false;
                // No code is supplied on this path, so -1 is sent, giving "false#-1".
                UnityPlayer.UnitySendMessage("SDKBridge","IAPInitResult",String.valueOf(m_IsIapInited) + "#" +String.valueOf(-1));
            }
        };

        //获取商品信息回调接口
        GoogleBillingUtil.OnQueryFinishedListener queryFinishedListener = new GoogleBillingUtil.OnQueryFinishedListener(){
            @Override
            public void onQuerySuccess(String itemType, List<SkuDetails> skuDetails) {
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log", "onQuerySuccess:" + skuDetails.toString());
                }
                // 当前商品查询成功,可以执行自己对对数据处理
                if (skuDetails != null && !skuDetails.isEmpty()) {
                    try {
                        // Each SkuDetails becomes {"productId","price","currency"}; price is the
                        // store's formatted string, not a number.
                        JSONArray products = new JSONArray();
                        for (SkuDetails product : skuDetails){
                            JSONObject item = new JSONObject();
                            item.put("productId",product.getSku());
                            item.put("price",product.getPrice());
                            item.put("currency",product.getPriceCurrencyCode());
                            products.put(item);
                        }

                        JSONObject obj = new JSONObject();
                        obj.put("goodLst",products);

                        // obj.getString returns the array's JSON text, so Unity receives a bare
                        // array such as [{"productId":"...","price":"...","currency":"..."}]; a
                        // null or empty list sends nothing at all.
                        UnityPlayer.UnitySendMessage("SDKBridge","OnQueryCallback",obj.getString("goodLst"));
                    }
                    catch (Exception e){
                        Log.i("unity_iap_log 商品解析失败:",e.getMessage());
                    }
                }

            }

            @Override
            public void onQueryFail(int responseCode, String debugMessage, List<SkuDetails> skuDetails) {
                //当前商品查询失败，debugMessage查询失败原因
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log",String.format("商品查询失败(iap onQueryFail),code=%d, type=%s",responseCode,debugMessage));
                }
            }

            @Override
            public void onQueryError() {
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log", "iap onQueryError");//商品查询失败
                }
            }
        };

        // Unconsumed orders are only logged here; nothing is passed on to Unity.
        GoogleBillingUtil.OnQueryUnConsumeOrderListener onQueryUnConsumeOrderListener = new GoogleBillingUtil.OnQueryUnConsumeOrderListener() {
            @Override
            public void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> list) {
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log", "onQueryUnConsumeSuccess:" + list.toString());
                }
            }

            @Override
            public void onQueryUnConsumeFail(int responseCode, String debugMessage) {
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log", "onQueryUnConsumeFail:" + debugMessage);
                }
            }
        };

        //支付回调接口
        GoogleBillingUtil.OnPurchaseFinishedListener purchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {
            // Only purchase.getSkus().get(0) is reported, so a purchase holding several SKUs
            // reaches Unity as its first SKU only.
            @Override
            public void onPurchaseCompleted(int responseCode, Purchase purchase) {
                //支付回调
                if (purchase != null) {
                    if (m_IsDebugMode) {
                        Log.i("unity_iap_log", "支付成功 code:" + responseCode + " purchase.getSkus().get(0):" + purchase.getSkus().get(0) + "purchase.getOrderId():" + purchase.getOrderId());
                    }
                    // Unity gets "responseCode#sku#orderId" before verification begins; the verify
                    // result comes later, in a separate OnVerifyCallBack.
                    UnityPlayer.UnitySendMessage("SDKBridge", "OnPayCallback", String.format("%d#%s#%s", responseCode, purchase.getSkus().get(0),purchase.getOrderId()));

                    //订单验证
                    if (m_IsDebugMode) {
                        Log.i("unity_iap_log", "开始验证订单");
                    }
                    // responseCode and the Purchase go to the verifier built at the top of
                    // InitIAP, whose listener then reports to Unity.
                    verifyPurchaseUtil.verifyPurchase(responseCode,purchase);
                } else {
                    //支付失败
                    if (m_IsDebugMode) {
                        Log.i("unity_iap_log", "支付失败:purchase is null   goodId:" + curRequestGoodId);
                    }

                    // With no Purchase object, a fixed code 9 and the last id from Pay are sent as
                    // "9#<goodId>", with no order id field.
                    UnityPlayer.UnitySendMessage("SDKBridge","OnPayCallback",String.format("%d#%s",9,curRequestGoodId));
                }
            }

            @Override
            public void onPurchasePending(int responseCode, Purchase purchase) {
                //支付挂起，等待用户完成付费
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log", "支付挂起，等待用户完成付费 code:" + responseCode);
                }
            }

            @Override
            public void onPurchaseCanceled() {
                //支付取消
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log", "支付取消:" + curRequestGoodId);
                }

                // Cancel sends a fixed code 1 and the last requested id, giving "1#<goodId>".
                UnityPlayer.UnitySendMessage("SDKBridge","OnPayCallback",String.format("%d#%s",1,curRequestGoodId));
            }

            @Override
            public void onPurchaseFailed(int responseCode) {
                //支付失败
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log", "支付失败 code:"  + responseCode);
                }
                // The billing response code is passed through, for example "7#<goodId>" for a code
                // of 7.
                UnityPlayer.UnitySendMessage("SDKBridge","OnPayCallback",String.format("%d#%s",responseCode,curRequestGoodId));
            }

            @Override
            public void onPurchaseError(String debugMessage) {
                //支付接口错误
                if (m_IsDebugMode) {
                    Log.i("unity_iap_log", "支付错误 msg:"  + debugMessage);
                }

                // Four fields with an empty third one: "6#<goodId>##<debugMessage>", so the
                // message sits in the fourth slot.
                UnityPlayer.UnitySendMessage("SDKBridge","OnPayCallback",String.format("%d#%s#%s#%s",6,curRequestGoodId,"",debugMessage));
            }
        };

        //消耗商品回调接口
        GoogleBillingUtil.OnConsumeFinishedListener consumeFinishedListener = new GoogleBillingUtil.OnConsumeFinishedListener() {
            // The three consume callbacks do nothing, so consumption results never reach Unity.
            @Override
            public void onConsumeSuccess(String s) {
                //消耗商品成功
            }

            @Override
            public void onConsumeFail(int code, String purchaseToken) {
                //消耗商品失败
            }

            @Override
            public void onRepeatConsume(String purchaseToken) {
                //重复消耗了某商品
            }
        };

        //历史订单查询回调接口
        GoogleBillingUtil.OnQueryHistoryQurchaseListener queryHistoryQurchaseListener = new GoogleBillingUtil.OnQueryHistoryQurchaseListener() {
            @Override
            public void onPurchaseHistoryResponse(String purchaseType, int code, List<Purchase> list) {

            }
        };


        // The builder ends in build(activity); the listeners set above are attached before the
        // helper starts, so no early callback can arrive without one.
        m_GoogleBillingUtil = GoogleBillingUtil.getInstance()
                .setDebugAble(m_IsDebugMode)
                .setInAppSKUS(GetSKUID())
                .setAutoConsumeAsync(true)
                .setOnStartSetupFinishedListener(setupFinishedListener)
                .setOnQueryFinishedListener(queryFinishedListener)
                .setOnQueryUnConsumeOrderListener(onQueryUnConsumeOrderListener)
                .setOnPurchaseFinishedListener(purchaseFinishedListener)
                .setOnConsumeFinishedListener(consumeFinishedListener)
                .setOnQueryHistoryQurchaseListener(queryHistoryQurchaseListener)
                .build(activity);
    }

    public void Pay(String productId) {
        if (m_GoogleBillingUtil == null) {
            return;
        }

        // The id is stored before purchaseInApp runs, because the cancel and failure callbacks
        // read it instead of receiving an id.
        curRequestGoodId = productId;

        if (m_IsDebugMode) {
            Log.i("unity_iap_log","pay id:" + productId);
        }

        // Purchase flows start from _activity, the one SDKInit stored, not from an Activity passed
        // in by the caller.
        m_GoogleBillingUtil.purchaseInApp(_activity, productId);
    }

    public void QueryInventoryInApp() {
        if (m_IsDebugMode) {
            Log.i("unity_iap_log","QueryInventoryInApp");
        }

        // Calls the singleton directly rather than m_GoogleBillingUtil, so this method makes no
        // null check of its own.
        GoogleBillingUtil.getInstance().queryInventoryInApp();
    }

    //广告
    public void SetLevel(int level){
        if (m_IsDebugMode) {
            Log.i("unity_ad_log","unity setLevel level==>" + level);
        }
        // Passes the level straight to SDKAgent; this class keeps no copy of it.
        SDKAgent.setLevel(level);
    }

    /**
     * Registers test devices for AdMob and Facebook ads, sets the SDKAgent switches and listeners,
     * then calls onCreate and onLoadAds in that order, so every listener is already in place when
     * loading begins.
     */
    private void InitADSDK(Activity activity){
        // Fixed device ids for MobileAds test requests; they apply to every ad request made after
        // setRequestConfiguration.
        List<String> testDeviceIds = Arrays.asList("E2DA2AB56C1EE48022EACCA8CC7F2A8A", "DDD752BBC321514B5D5045EDD9C7FD1A","CA51FCE814F1D6630A05D477CABBC56B","3768D8CF0AA30E567EC350D54C13E752");
                RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);

        // The same kind of test-device registration, for the Facebook Audience Network AdSettings.
        AdSettings.addTestDevice("cd083753-fae8-4cbd-ba52-579883c6547c");
        AdSettings.addTestDevice("431ec61d-888b-45a7-a086-ba8d2e49743d");

        //上报game---sdk事件
        SDKAgent.setGameAnalytics(true);
        SDKAgent.autoShowPolicy(false);//关闭自动弹出隐私政策
        //是否在广告数据统计SDK上报广告收益
        SDKAgent.setSendAdRevenceSwitch(true);
        // The GDPR choice is only logged; nothing is stored or passed to Unity.
        SDKAgent.setGDPRListener(new GDPRListener() {
            @Override
            public void disagree() {
                if (m_IsDebugMode) {
                    Log.i("unity_GDP_log", "disagree GDP Policy");
                }
            }

            @Override
            public void agree() {
                if (m_IsDebugMode) {
                    Log.i("unity_GDP_log", "agree GDP Policy");
                }
            }
        });
        //添加广告监听
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase ad) {
                //广告加载成功
                if (m_IsDebugMode) {
                    Log.i("unity_ad_log", "广告加载成功 type:" + ad.type + " name:" + ad.name +  " page:" + ad.page);
                }
            }

            @Override
            public void onAdNoFound(AdBase adBase) {
                //广告无填充
                if (m_IsDebugMode) {
                    Log.i("unity_ad_log", "广告无填充" + adBase.page);
                }
            }

            @Override
            public void onAdError(AdBase ad, String pageName, Exception e) {
                //广告加载失败
                if (m_IsDebugMode) {
                    Log.i("unity_ad_log", "广告加载失败：" + pageName);
                }
            }

            @Override
            public void onAdShow(AdBase ad) {
                //广告展示
                super.onAdShow(ad);

                // Stored before anything else in this callback, so the fallback close timer
                // reports this ad.
                m_adBase = ad;
                if (m_IsDebugMode) {
                    Log.i("unity_ad_log", "广告展示 adname:" + ad.name + " adType:" + ad.type + " adPage:" + ad.page);
                }
                // Unity receives "page#type#adId#name"; a null field appears as the text "null"
                // here, because the empty-string replacement happens after this call.
                UnityPlayer.UnitySendMessage("SDKBridge", "OnSDKAdShow", String.format("%s#%s#%s#%s",ad.page,ad.type,ad.adId,ad.name));

                // TrackITV replaces null type, page, name and adId with "" on the shared AdBase
                // object, so the later steps see those fields as non-null.
                TrackITV(ad, "1");

                //30秒后若未收到关闭回调，则主动通知关闭
                StartDelayAdClosed();

                                // 检查ad参数有效性
                if (ad == null) {
                    return;
                }

                // The checks below write "" into the AdBase fields, so other listeners holding the
                // same object also see those values.
                try {
                    // 确保所有必要字段都不为null
                    if (ad.type == null) ad.type = "";
                    if (ad.page == null) ad.page = "";
                    if (ad.name == null) ad.name = "";
                    if (ad.adId == null) ad.adId = "";

                    // Only "interstitial" and "video" ads send this second Adjust event; banners
                    // and other types stop after TrackITV.
                    if (!"interstitial".equals(ad.type) && !"video".equals(ad.type)) {
                        return;
                    }
                    Log.d("XXXXX", "XXXXX  onAdShow  adid =" + ad.adId + " name = " + ad.name + " page = " + ad.page + " type = " + ad.type);
                    // ad_event "1" marks a show, matching the TrackITV call above.
                    AdjustEvent event = new AdjustEvent("3xxmat");
                    event.addCallbackParameter("ad_pid", ad.adId);
                    event.addCallbackParameter("ad_adtype", ad.type);
                    event.addCallbackParameter("ad_adnet", ad.name);
                    event.addCallbackParameter("ad_page", ad.page);
                    event.addCallbackParameter("ad_event","1");
                    // Seconds since the epoch, cast to int, sent as text; for example 12345678 ms
                    // becomes "12345".
                    event.addCallbackParameter("ad_date","" + (int)(System.currentTimeMillis() / 1000));
                    Adjust.trackEvent(event);
                } catch(Exception e) {
                    e.printStackTrace();
                    Log.d("XXXXX", "XXXXX error SDKAgent.trackEvent( ");
                }
            }

            @Override
            public void onAdClosed(AdBase ad) {
                //广告关闭回调
                super.onAdClosed(ad);
                if (m_IsDebugMode) {
                    Log.i("unity_ad_log", "广告关闭 adname:" + ad.name + " adType:" + ad.type + " adPage:" + ad.page);
                }
                // Unity receives "page#type" for the close.
                UnityPlayer.UnitySendMessage("SDKBridge", "OnSDKAdClosed", String.format("%s#%s", ad.page, ad.type));
                // Cancelling the fallback timer stops a second OnSDKAdClosed from reaching Unity
                // 30 seconds after the show.
                StopDelayAdClosed();
            }

            @Override
            public void onAdClicked(AdBase ad) {
                //广告点击回调
                super.onAdClicked(ad);
                if (m_IsDebugMode) {
                    Log.i("unity_ad_log", "广告点击 adname:" + ad.name + " adType:" + ad.type + " adPage:" + ad.page);
                }
                // Same four-field layout as OnSDKAdShow, "page#type#adId#name".
                UnityPlayer.UnitySendMessage("SDKBridge", "OnSDKAdClick", String.format("%s#%s#%s#%s",ad.page,ad.type,ad.adId,ad.name));

                // TrackITV sends ad_event "2" for a click, as the "3xxmat" event below does.
                TrackITV(ad, "2");

                                // 检查ad参数有效性
                if (ad == null) {
                    return;
                }

                try {
                    // 确保所有必要字段都不为null
                    if (ad.type == null) ad.type = "";
                    if (ad.page == null) ad.page = "";
                    if (ad.name == null) ad.name = "";
                    if (ad.adId == null) ad.adId = "";

                    // The same filter as in onAdShow: only interstitial and video clicks send the
                    // extra event.
                    if (!"interstitial".equals(ad.type) && !"video".equals(ad.type)) {
                        return;
                    }
                    Log.d("XXXXX", "XXXXX  onAdShow  adid =" + ad.adId + " name = " + ad.name + " page = " + ad.page + " type = " + ad.type);
                    AdjustEvent event = new AdjustEvent("3xxmat");
                    event.addCallbackParameter("ad_pid", ad.adId);
                    event.addCallbackParameter("ad_adtype", ad.type);
                    event.addCallbackParameter("ad_adnet", ad.name);
                    event.addCallbackParameter("ad_page", ad.page);
                    event.addCallbackParameter("ad_event","2");
                    event.addCallbackParameter("ad_date","" + (int)(System.currentTimeMillis() / 1000));
                    Adjust.trackEvent(event);
                } catch(Exception e) {
                    e.printStackTrace();
                    Log.d("XXXXX", "XXXXX error SDKAgent.trackEvent( ");
                }
            }

            @Override
            public void onRewarded(AdBase ad) {
                super.onRewarded(ad);
                //激励广告获得收益回调
                if (m_IsDebugMode) {
                    Log.i("unity_ad_log", "激励奖励回调 adname:" + ad.name + " adType:" + ad.type + " adPage:" + ad.page);
                }
                // Only the page name is sent, with no '#'-separated fields.
                UnityPlayer.UnitySendMessage("SDKBridge", "OnSDKADRewarded", ad.page);
            }
        });

        //广告初始化
        if (m_IsDebugMode) {
            Log.i("unity_ad_log", "AD onCreate");
        }
        // onCreate comes before onLoadAds so the SDK is set up, with its listeners and switches,
        // before any load request.
        SDKAgent.onCreate(activity);

        if (m_IsDebugMode) {
            Log.i("unity_ad_log", "广告初始化");
        }

        // Loading starts at once unless SetDelayLoadAdsTime changed the SDK's delay beforehand.
        SDKAgent.onLoadAds(activity);
        if (m_IsDebugMode) {
            Log.i("unity_ad_log", "广告加载");
        }
    }

    //查询插屏广告
    public boolean HasInterstitialAD(String pageName){
        // The answer comes straight from SDKAgent for the given page; this class caches nothing.
        boolean hasAd = SDKAgent.hasInterstitial(pageName);
        if (m_IsDebugMode) {
            Log.i("unity_ad_log", "检查是否有插屏广告 page:" + pageName + " type:" + hasAd);
        }
        return hasAd;
    }

    //展示插屏广告
    public void ShowInterstitial(String pageName){
        if (m_IsDebugMode) {
            Log.i("unity_ad_log", " ShowInterstitial 展示插屏广告 page:" + pageName );
        }
        // The show is not checked first; Unity learns the result only from the onAdShow or
        // onAdClosed messages.
        SDKAgent.showInterstitial(pageName);
    }

    //查询视屏广告
    public boolean HasVideoAD(String pageName){
        // Same pass-through check as HasInterstitialAD, for video ads.
        boolean hasAd = SDKAgent.hasVideo(pageName);
        if (m_IsDebugMode) {
            Log.i("unity_ad_log", "检查是否有视频广告 page:" + pageName + " type:" + hasAd);
        }
        return  hasAd;
    }

    //展示视屏广告
    public void ShowVideoAD(String pageName){
        if (m_IsDebugMode) {
            Log.i("unity_ad_log", "展示视频广告 page:" + pageName + " type:" + HasVideoAD(pageName));
        }
        // Shows only when a video is ready; otherwise the call returns with no message to Unity.
        if(HasVideoAD(pageName)){
            SDKAgent.showVideo(pageName);
        }
    }

    //查询激励广告
    public boolean HasRewardedInterstitial(String pageName){
        // Pass-through check for rewarded interstitial ads.
        boolean hasAd = SDKAgent.hasRewardedInterstitial(pageName);
        if (m_IsDebugMode) {
            Log.i("unity_ad_log", "检查是否有激励广告 page:" + pageName + " type:" + hasAd);
        }
        return  hasAd;
    }

    //展示激励广告
    public void ShowRewardAD(String pageName){
        // The returned flag is only logged; Unity gets no direct result and must wait for
        // OnSDKADRewarded or the close message.
        boolean isShowSuccess = SDKAgent.showRewardedInterstitial(pageName);
        if(isShowSuccess){
            if (m_IsDebugMode) {
                Log.i("unity_ad_log", "能够播放激励广告 page:" + pageName + " type:" + isShowSuccess);
            }
        }else{
            if (m_IsDebugMode) {
                Log.i("unity_ad_log", "不能播放激励广告 page:" + pageName + " type:" + isShowSuccess);
            }
        }
    }

    /**
     * The value is handed to SDKAgent unchanged.
     */
    public void SetDelayLoadAdsTime(int delayTime){
        SDKAgent.setDelayLoadAdsTime(delayTime);
    }

    /**
     * Returns at once if SDKInit has not stored an Activity.
     */
    public void RateUs() {
        if (_activity == null) {
            return;
        }
        // Runs on a new thread that calls Looper.prepare, so the code in run has a Looper of its
        // own.
        new Thread() {

            @Override
            public void run() {
                // 主要用于系统分配了一个后台消息队列
                Looper.prepare();

                Uri uri = Uri.parse("market://details?id=" +  _activity.getPackageName());
                Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                _activity.startActivity(marketIntent);

                // loop方法是一个消息循环
                // quitSafely lets it handle the messages already queued and then return, so the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Returns at once if SDKInit has not stored an Activity.
     */
    public void EmailSupport() {
        if (_activity == null) {
            return;
        }

        new Thread() {
            // 重写父类的方法
            @Override
            public void run() {
                // 主要用于系统分配了一个后台消息队列
                Looper.prepare();

                // ACTION_SENDTO with a "mailto:" URI limits the chooser to apps that handle email.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                // Uses ApplicationInfo.name, the Application class name field, as the subject.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, _activity.getApplicationInfo().name);
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                _activity.startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));

                // loop方法是一个消息循环
                // quitSafely lets it handle the messages already queued and then return, so the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }.start();
    }

    /**
     * Logs the geo value and returns it; both steps call SDKAgent.getGeo.
     */
    public String GetGeo(){
        Log.i("unity_other_log", SDKAgent.getGeo());
        return SDKAgent.getGeo();
    }

    /**
     * Each call cancels the previous ad's Timer and builds a new one, because a cancelled
     * java.util.Timer cannot be scheduled again. The task fires once, 30000 ms after an ad is
     * shown. It runs on the timer's own thread, not the Unity or UI thread.
     */
    private void StartDelayAdClosed(){
        // Cancels the timer of any earlier ad before a new one is built, so only one fallback
        // close is pending at a time.
        StopDelayAdClosed();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //倒计时30秒结束 发送
                // 广告关闭回调
                AdBase ad = m_adBase;
                // Reads m_adBase when the task fires, so if another ad was shown meanwhile, the
                // newer ad is reported.
                if (m_IsDebugMode) {
                    Log.i("unity_ad_log", " 倒计时结束，  广告关闭 adname:" + ad.name + " adType:" + ad.type + " adPage:" + ad.page);
                }
                // Hides native ads through SDKAgent before Unity is told the ad closed.
                SDKAgent.hideNative(_activity);
                // Same "page#type" message as onAdClosed, so Unity cannot tell a real close from a
                // timed-out one.
                UnityPlayer.UnitySendMessage("SDKBridge","OnSDKAdClosed",String.format("%s#%s",ad.page,ad.type));
                // Cancels the timer this task runs on, ending its thread once the task returns.
                StopDelayAdClosed();
            }
        }, 30000);//延迟30秒

    }
    private void StopDelayAdClosed(){
        // After cancel the Timer accepts no new tasks, which is why StartDelayAdClosed always
        // builds a new one.
        timer.cancel();
    }

    /**
     * Sends the "haathi" Adjust event for every ad type, unlike the "3xxmat" event, which is sent
     * only for interstitial and video; adEvent is "1" for a show and "2" for a click.
     */
    private void TrackITV(AdBase ad, String adEvent){
                        try {
                    // 确保所有必要字段都不为null
                    if (ad.type == null) ad.type = "";
                    if (ad.page == null) ad.page = "";
                    if (ad.name == null) ad.name = "";
                    if (ad.adId == null) ad.adId = "";

                    // The event token is fixed in code; any change here has to match the token set
                    // up on the Adjust side.
                    AdjustEvent event = new AdjustEvent("haathi");
                    event.addCallbackParameter("ad_pid", ad.adId);
                    event.addCallbackParameter("ad_adtype", ad.type);
                    event.addCallbackParameter("ad_adnet", ad.name);
                    event.addCallbackParameter("ad_page", ad.page);
                    event.addCallbackParameter("ad_event", adEvent);
                    // The same seconds-since-epoch int as the other ad events; a null ad throws
                    // NullPointerException earlier, which the catch below prints.
                    event.addCallbackParameter("ad_date","" + (int)(System.currentTimeMillis() / 1000));
                    Adjust.trackEvent(event);
                } catch(Exception e) {
                    e.printStackTrace();
                }
    }

    /**
     * Adjust点位打点
     * @param eventId
     */
    public void AdjustDot(String eventId){
        if (m_IsDebugMode) {
            Log.i("unity_adjust_log", eventId);
        }
        // Sends the token alone, with no callback parameters.
        AdjustEvent event = new AdjustEvent(eventId);
        Adjust.trackEvent(event);
    }

    /**
     * 初始化adjust
     */
    private void InitAdjust(Activity activity){
          /**
           * 调试日志开关
           */
          YFDataAgent.setLogSwitch(true);


        // Reads _activity rather than the activity parameter, so SDKInit must have set _activity
        // before this runs.
        YFDataAgent.init(_activity.getApplication(), new AcquInitCallBack() {
            @Override
            public void onInitSuccess() {
                // 初始化成功
                if (m_IsDebugMode) {
                    Log.i("unity_event_log", "MyApplication_onInitSuccess");
                }
            }
            @Override
            public void onInitFailed(String s) {
                // 初始化失败
                if (m_IsDebugMode) {
                    Log.i("unity_event_log", "MyApplication_onInitFailed");
                }
            }
        });

        // Attribution is read right after YFDataAgent.init is requested, without waiting for
        // onInitSuccess.
        GetAdjustInfo();

        // "success" is sent whatever the init callbacks later report.
        UnityPlayer.UnitySendMessage("SDKBridge", "AdjustInitResult","success");
    }

    /**
     * Parses "key#value" pairs joined by '|'; the pair whose key is "u_event" names the event and
     * stays in the map as well.
     */
    public void TrackEvent(String eventMsg){
      try {
          String eventId = "none";
          Map<String, Object> eventMap = new HashMap<>();
          // Example: "u_event#level_start|level#3" gives the id "level_start" and the map
          // {u_event: "level_start", level: "3"}; every value is a String.
          String[] arr = eventMsg.split("\\|");
          for(int i = 0; i < arr.length; i++){
              String item = arr[i];
              if(item != ""){
                  // A piece such as "a#b#c" splits into three parts, and only "a" to "b" is kept;
                  // a piece with no '#' gives one part and is skipped.
                  String[] kv = item.split("#");
                  // For a repeated key the later pair wins, because HashMap.put replaces the
                  // value; an empty message leaves eventId as "none".
                  if(kv.length >= 2){
                      if("u_event".equals(kv[0])){
                          eventId = kv[1];
                      }
                      eventMap.put(kv[0],kv[1]);
                  }
              }
          }

          /**
           * 上传事件
           */
          YFDataAgent.trackEvents(eventId, eventMap);

          // Done only for the debug log, after the upload, so that each pair shows on its own
          // line.
          eventMsg = eventMsg.replaceAll("\\|", "\r\n");

          if (m_IsDebugMode) {
              Log.i("unity_event_log", "YFDataAgent.trackEvent( " + eventId + " length = " + eventMap.size() + " msg = " + eventMsg);
          }

      }catch (Exception error){
          // A null eventMsg throws NullPointerException at split and ends here, so nothing is
          // uploaded.
          if (m_IsDebugMode) {
              Log.i("unity_event_log", "Track Event Error" + error.toString());
          }
      }
    }


    /**
     * 触发事件
     */
    void TrackEventExample() {
        /*
         * 参数说明：
         * 参数一、String类型，key 值
         * 参数二、Object类型，value 值
         */
        Map<String, Object> eventMap = new HashMap<>();
        // Values may be any Object; here Strings and an Integer are mixed in one map.
        eventMap.put("__level_model", "简易模式");
        eventMap.put("__level_id", 6);
        eventMap.put("__level_target", "关卡成功");
        // 上传事件
        YFDataAgent.trackEvents("levelenter", eventMap);
    }


    /**
     * 设置用户属性
     */
    public void TrackUserSet(Map<String, Object> eventMap) {

        // Passes the map straight to YFDataAgent.trackUserSet.
        YFDataAgent.trackUserSet(eventMap);

    }

    /**
     * 用户累加
     */
    public void TrackUserAdd(Map<String, Object> eventMap) {

        // Passes the map straight to YFDataAgent.trackUserAdd.
        YFDataAgent.trackUserAdd(eventMap);

    }

    /**
     * 用户初始信息
     */
    public void TrackSetOnce(Map<String, Object> eventMap) {

        // Passes the map straight to YFDataAgent.trackUserSetOnce.
        YFDataAgent.trackUserSetOnce(eventMap);


    }

    /**
     * 解析并上报用户属性事件
     * @param eventMsg
     */
    public void TrackUserEvent(String eventMsg){
        // Same '|' and '#' parsing as TrackEvent, with the "type" pair choosing which
        // user-property call receives the map.
        try {
            Map<String, Object> eventMap = new HashMap<>();
            String[] arr = eventMsg.split("\\|");
            // With no "type" pair the map is sent as an add; for example "coins#50" calls
            // trackUserAdd with {coins: "50"}.
            String type = "add";
            for (int i = 0; i < arr.length; i++) {
                String item = arr[i];
                if (item != "") {
                    String[] kv = item.split("#");
                    if (kv.length >= 2) {
                        // The "type" pair is also put into the map, so it is uploaded as a
                        // property too.
                        if ("type".equals(kv[0])) {
                            type = kv[1];
                        }
                        eventMap.put(kv[0], kv[1]);
                    }
                }
            }

            /**
             * 上传事件
             */
            if(type.equals("add")){
                // "add", "set" and "once" each pick one call; any other type uploads nothing, yet
                // the log below still runs.
                YFDataAgent.trackUserAdd(eventMap);
            }else if(type.equals("set")){
                YFDataAgent.trackUserSet(eventMap);
            }else if(type.equals("once")){
                YFDataAgent.trackUserSetOnce(eventMap);
            }

            // Only for the log text, after the upload.
            eventMsg = eventMsg.replaceAll("\\|", "\r\n");

            // Logged whether or not debug mode is on, unlike TrackEvent.
            Log.i("unity_event_log", String.format("YFDataAgent.TrackUserEvent(type=%s length=%d msg=%s",type,eventMap.size(),eventMsg));

        } catch (Exception error) {
            Log.i("unity_event_log", "Track Event Error" + error.toString());
        }
    }


    /**
     * 获取adjust信息
     */
        public void GetAdjustInfo() {
        // Reads the current Adjust attribution, turns its null fields into "", stores them once as
        // user properties and sends them to Unity.
        try {
            // If getAttribution returns null, the first field access throws, the catch below
            // prints it, and Unity gets no GetAdjustInfo message.
            AdjustAttribution attribution = Adjust.getAttribution();

            String tracker_token = "";
            String network = "";
            String campaign = "";
            String adgroup = "";
            String creative = "";

            // Each field falls back to "", so the message never carries the text "null".
            if (attribution.trackerToken != null)
            {
                tracker_token = attribution.trackerToken;
            }
            if (attribution.network != null)
            {
                network = attribution.network;
            }

            if (attribution.campaign != null)
            {
                campaign = attribution.campaign;
            }

            if (attribution.adgroup != null)
            {
                adgroup = attribution.adgroup;
            }

            if (attribution.creative != null)
            {
                creative = attribution.creative;
            }

            // Same '|' and '#' layout that TrackEvent parses; for example token "t1" and network
            // "n1" with the rest empty give "token#t1|net#n1|campaign#|adgroup#|creative#".
            String adjustInfo = String.format("token#%s|net#%s|campaign#%s|adgroup#%s|creative#%s",tracker_token,network,campaign,adgroup,creative);


            // Keys use the "user_" prefix and go through trackUserSetOnce, so each value is set
            // only once.
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("user_tracktoken", tracker_token);
            eventMap.put("user_network", network);
            eventMap.put("user_campaign", campaign);
            eventMap.put("user_adgroup", adgroup);
            eventMap.put("user_creative", creative);
            // 预置事件 唯一 上传方式
            YFDataAgent.trackUserSetOnce(eventMap);



            Log.i("unity_event_log", String.format("用户信息:token=%s net=%s campaign=%s adgroup=%s creative=%s",tracker_token,network,campaign,adgroup,creative));

            // Sent last, so Unity receives it only after the user properties have been handed to
            // YFDataAgent.
            UnityPlayer.UnitySendMessage("SDKBridge", "GetAdjustInfo", adjustInfo);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
