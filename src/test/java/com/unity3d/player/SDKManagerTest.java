/*
 * Tests SDKManager's Unity bridge in Robolectric by reading back what it sends to Unity, logged
 * under UnityPlayer.TAG, and what reaches Adjust, the data agent and SDKAgent. Every test inits
 * the shared instance with a fresh activity in setUp, calls SDK methods, and plays the player's
 * part through SDKAgent's user* methods. sent filters the log by bridge method, and adjustEvents
 * trims Adjust's ever-growing event list to the current test.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.yifants.sdk.SDKAgent;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.zenratra.sdk.dataacqu.YFDataAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** SDKManager is one instance for the run: each test inits it with a new activity and closes the ads it shows. */
@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    private static final String COINS = "g7_tfaa012107002.coins.0099";

    private Activity activity;
    private SDKManager sdk;
    /**
     * Adjust keeps tracked events in a static list across tests; its size at setUp is where this
     * test's events begin.
     */
    private int adjustEventsBefore;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SDKManager.GetInstance();
        sdk.SDKInit(activity);
        adjustEventsBefore = Adjust.getTrackedEvents().size();
    }

    /** The messages that reached UnitySendMessage("SDKBridge", method, …), in order. */
    private static List<String> sent(String method) {
        List<String> messages = new ArrayList<>();
        String prefix = "SDKBridge." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            if (item.msg.startsWith(prefix)) {
                // Strips the prefix and the closing parenthesis: "SDKBridge.OnPayCallback(1#x)"
                // gives "1#x".
                messages.add(item.msg.substring(prefix.length(), item.msg.length() - 1));
            }
        }
        return messages;
    }

    /** The Adjust events tracked since setUp, as "token ad_event ad_page". */
    private List<String> adjustEvents() {
        List<String> events = new ArrayList<>();
        for (AdjustEvent event : Adjust.getTrackedEvents().subList(adjustEventsBefore, Adjust.getTrackedEvents().size())) {
            events.add(event.eventToken + " " + event.callbackParameters.get("ad_event") + " " + event.callbackParameters.get("ad_page"));
        }
        return events;
    }

    @Test
    public void sdkInitReportsBillingAnalyticsAndLoadsAds() {
        // Each list holds exactly one message, so SDKInit in setUp sent each one once; ads are
        // loaded for any page name right after init.
        assertEquals(Collections.singletonList("true#0"), sent("IAPInitResult"));
        assertEquals(Collections.singletonList("success"), sent("AdjustInitResult"));
        assertEquals(Collections.singletonList("token#|net#|campaign#|adgroup#|creative#"), sent("GetAdjustInfo"));
        assertTrue(sdk.HasInterstitialAD("home"));
        assertTrue(sdk.HasRewardedInterstitial("home"));
    }

    @Test
    public void queryInventoryAnswersTheStoresProductsAmongTheRequestedIds() throws Exception {
        sdk.QueryInventoryInApp();

        // The first OnQueryCallback message is a JSON array with one object per product, and the
        // coins product comes first.
        JSONArray products = new JSONArray(sent("OnQueryCallback").get(0));
        assertEquals(4, products.length());
        JSONObject coins = products.getJSONObject(0);
        assertEquals(COINS, coins.getString("productId"));
        assertEquals("$0.99", coins.getString("price"));
        assertEquals("USD", coins.getString("currency"));
    }

    @Test
    public void payAnswersCancelFailureAndError() {
        sdk.Pay(COINS);
        // A known id with no paid purchase set up answers 1, an id the store lacks answers 4, and
        // a payment after the activity finished answers 6 with an empty field and then an error
        // text.
        sdk.Pay("not.in.store");
        activity.finish();
        sdk.Pay(COINS);

        assertEquals(Arrays.asList("1#" + COINS, "4#not.in.store", "6#" + COINS + "##no activity to show the payment screen"),
                sent("OnPayCallback"));
        // None of these three payments reaches verification.
        assertEquals(Collections.emptyList(), sent("OnVerifyCallBack"));
    }

    @Test
    public void aPaidPurchaseIsReportedThenVerified() {
        GoogleBillingUtil.payNextPurchase();
        sdk.Pay(COINS);

        // The pay message's third field is not known in advance, so it is read here and must
        // reappear in the verify message as COINS#0#field.
        String[] paid = sent("OnPayCallback").get(0).split("#");
        assertEquals(Arrays.asList("0", COINS), Arrays.asList(paid[0], paid[1]));
        assertEquals(Collections.singletonList(COINS + "#0#" + paid[2]), sent("OnVerifyCallBack"));
        // Only that one purchase was paid.
        sdk.Pay(COINS);
        assertEquals("1#" + COINS, sent("OnPayCallback").get(1));
    }

    @Test
    public void interstitialShowTracksAdjustAndCloses() {
        assertTrue(sdk.HasInterstitialAD("level_end"));
        sdk.ShowInterstitial("level_end");
        String[] shown = sent("OnSDKAdShow").get(0).split("#");
        // Page and ad type are checked along with field 3; field 2 is left unchecked.
        assertEquals(Arrays.asList("level_end", "interstitial", "standin"), Arrays.asList(shown[0], shown[1], shown[3]));
        // While the ad is shown the page has no interstitial ready; the close below makes one
        // ready again.
        assertFalse(sdk.HasInterstitialAD("level_end"));

        SDKAgent.userCloses();
        assertEquals(Collections.singletonList("level_end#interstitial"), sent("OnSDKAdClosed"));
        // The close produced two Adjust events for the page, each with ad_event 1.
        assertEquals(Arrays.asList("haathi 1 level_end", "3xxmat 1 level_end"), adjustEvents());
        assertTrue(sdk.HasInterstitialAD("level_end"));
    }

    @Test
    public void aCloseCancelsTheFallbackAndAnUnclosedAdClosesAfter30Seconds() throws Exception {
        sdk.ShowVideoAD("earlier");
        // timer is the fallback that closes an ad left open; the test reaches it directly because
        // it sits in the same package.
        Timer earlierFallback = sdk.timer;
        sdk.ShowInterstitial("first");
        // The second show drops the earlier fallback: a cancelled Timer takes no more tasks.
        assertThrows(IllegalStateException.class, () -> earlierFallback.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60_000));
        SDKAgent.userCloses();
        sdk.ShowRewardAD("second");

        // Timer runs on real time, so the test sleeps past the 30-second fallback. Only the
        // unclosed "second" ad is closed by it, and "earlier" never gets a close message because
        // its fallback was cancelled.
        Thread.sleep(31_000);
        assertEquals(Arrays.asList("first#interstitial", "second#" + SDKAgent.REWARDED), sent("OnSDKAdClosed"));
        SDKAgent.userCloses();
    }

    @Test
    public void videoShowsOnlyWhenOneIsLoaded() {
        assertTrue(sdk.HasVideoAD("shop"));
        sdk.ShowVideoAD("shop");
        // A second show of the same page while the first is still open sends no show message.
        sdk.ShowVideoAD("shop");
        assertEquals(1, sent("OnSDKAdShow").size());
        SDKAgent.userCloses();
        assertTrue(sdk.HasVideoAD("shop"));
    }

    @Test
    public void rewardedAdRewardsThePage() {
        assertTrue(sdk.HasRewardedInterstitial("bonus"));
        sdk.ShowRewardAD("bonus");
        SDKAgent.userWatchesToEnd();
        SDKAgent.userCloses();

        // Watching to the end before the close earns one OnSDKADRewarded carrying the page name.
        assertEquals(Collections.singletonList("bonus"), sent("OnSDKADRewarded"));
        // Only interstitials and videos get the second Adjust event.
        assertEquals(Collections.singletonList("haathi 1 bonus"), adjustEvents());
    }

    @Test
    public void clickIsReportedWithItsAdjustEvents() {
        sdk.ShowInterstitial("menu");
        SDKAgent.userClicks();
        SDKAgent.userCloses();

        // A click repeats the show message as the click message and adds two Adjust events with
        // ad_event 2 after the two from the show.
        assertEquals(sent("OnSDKAdShow"), sent("OnSDKAdClick"));
        assertEquals(Arrays.asList("haathi 1 menu", "3xxmat 1 menu", "haathi 2 menu", "3xxmat 2 menu"), adjustEvents());
    }

    @Test
    public void levelAndLoadDelayReachTheAdSdk() {
        sdk.SetLevel(12);
        sdk.SetDelayLoadAdsTime(45);
        assertEquals(12, SDKAgent.getLevel());
        assertEquals(45, SDKAgent.getDelayLoadAdsTime());
    }

    private Intent nextStartedActivity() throws InterruptedException {
        // Polls up to 100 times at 50 ms, five seconds in all, since the activity may be started
        // after the SDK call returns.
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void rateUsOpensTheStoreAndEmailSupportAMailChooser() throws Exception {
        sdk.RateUs();
        Intent market = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

        sdk.EmailSupport();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the mail Intent, which carries a mailto: address and the support
        // recipient.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertNotNull(mail);
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    /**
     * The qualifiers set the device locale to German in Germany, so GetGeo answers with the
     * country part.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void geoIsTheDevicesCountry() {
        assertEquals("DE", sdk.GetGeo());
    }

    @Test
    public void adjustDotTracksThatToken() {
        sdk.AdjustDot("abc123");
        // The first event since setUp carries the token given to AdjustDot.
        assertEquals("abc123", Adjust.getTrackedEvents().get(adjustEventsBefore).eventToken);
    }

    @Test
    public void trackEventParsesNameAndMap() {
        // Pairs split on | and key from value on #. "broken" has no # and is dropped,
        // "mode#easy#extra" keeps easy, and u_event names the event while also staying in the map.
        sdk.TrackEvent("u_event#level_start|level#3|broken|mode#easy#extra");
        sdk.TrackEvent("level#4");

        List<Map.Entry<String, Map<String, Object>>> events = YFDataAgent.getEvents();
        Map<String, Object> expected = new HashMap<>();
        expected.put("u_event", "level_start");
        expected.put("level", "3");
        expected.put("mode", "easy");
        assertEquals("level_start", events.get(events.size() - 2).getKey());
        assertEquals(expected, events.get(events.size() - 2).getValue());
        // An event without u_event is named none.
        assertEquals("none", events.get(events.size() - 1).getKey());
    }

    @Test
    public void userPropertiesAreSetAddedAndSetOnce() {
        sdk.TrackUserEvent("type#set|t_vip#gold");
        sdk.TrackUserEvent("type#set|t_vip#platinum");
        // set overwrites, so platinum wins. once keeps the first value, so monday beats tuesday
        // and friday. add sums numbers as doubles: 5, then 2 from a pair with no type, then 3 from
        // TrackUserAdd, giving 10.0.
        sdk.TrackUserEvent("type#add|t_coins#5");
        sdk.TrackUserEvent("t_coins#2");
        sdk.TrackUserEvent("type#once|t_first#monday");
        sdk.TrackUserEvent("type#once|t_first#tuesday");
        sdk.TrackUserSet(Collections.singletonMap("t_name", "Ann"));
        sdk.TrackUserAdd(Collections.singletonMap("t_coins", 3));
        sdk.TrackSetOnce(Collections.singletonMap("t_first", "friday"));

        Map<String, Object> user = YFDataAgent.getUserProperties();
        assertEquals("platinum", user.get("t_vip"));
        assertEquals(10.0, user.get("t_coins"));
        assertEquals("monday", user.get("t_first"));
        assertEquals("Ann", user.get("t_name"));
    }

    @Test
    public void adjustInfoSendsTheAttributionAndKeepsTheFirstOne() {
        AdjustAttribution attribution = Adjust.getAttribution();
        try {
            attribution.trackerToken = "trk1";
            attribution.network = "Organic";
            attribution.campaign = "spring";
            sdk.GetAdjustInfo();
        } finally {
            // The finally puts back Adjust's shared attribution so later tests see it empty again.
            attribution.trackerToken = null;
            attribution.network = null;
            attribution.campaign = null;
        }

        // Index 1 is used because SDKInit sent the first GetAdjustInfo message.
        assertEquals("token#trk1|net#Organic|campaign#spring|adgroup#|creative#", sent("GetAdjustInfo").get(1));
        // SDKInit already set the empty attribution once.
        assertEquals("", YFDataAgent.getUserProperties().get("user_network"));
    }
}
