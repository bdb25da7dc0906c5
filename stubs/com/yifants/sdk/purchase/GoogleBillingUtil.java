/*
 * Stand-in for the billing helper over Google Play Billing. No store is reached: setup reports the
 * service ready, a query answers the requested ids that the product list below holds (as the
 * store's console holds them), and a purchase is unpaid (the user cancels) unless the caller has
 * paid for the next one with payNextPurchase. Only what it sold passes verification.
 */
package com.yifants.sdk.purchase;

import android.app.Activity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoogleBillingUtil {

    /** Play Billing's response code for a product that the store does not sell. */
    public static final int ITEM_UNAVAILABLE = 4;

    private static final String[] CONSOLE_PRODUCTS = {
            "{\"productId\":\"g7_tfaa012107002.coins.0099\",\"price\":\"$0.99\",\"price_currency_code\":\"USD\"}",
            "{\"productId\":\"g7_tfaa012107002.coins.0499\",\"price\":\"$4.99\",\"price_currency_code\":\"USD\"}",
            "{\"productId\":\"g7_tfaa012107002.coinspack0.0199\",\"price\":\"$1.99\",\"price_currency_code\":\"USD\"}",
            "{\"productId\":\"g7_tfaa012107002.salespack1.0499\",\"price\":\"$4.99\",\"price_currency_code\":\"USD\"}",
            "{\"productId\":\"g7_other.gems.0199\",\"price\":\"$1.99\",\"price_currency_code\":\"USD\"}",
    };

    private static final GoogleBillingUtil instance = new GoogleBillingUtil();
    private static final Set<String> soldTokens = new HashSet<>();
    private static boolean nextPurchasePaid;
    private static int orderCount;

    private final List<String> inAppSkus = new ArrayList<>();
    private boolean ready;
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    private OnPurchaseFinishedListener purchaseListener;

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> list);

        void onQueryFail(int responseCode, String debugMessage, List<SkuDetails> list);

        void onQueryError();
    }

    public interface OnQueryUnConsumeOrderListener {
        void onQueryUnConsumeSuccess(int responseCode, List<GooglePurchase> list);

        void onQueryUnConsumeFail(int responseCode, String debugMessage);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int responseCode);

        void onPurchaseError(String debugMessage);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeSuccess(String purchaseToken);

        void onConsumeFail(int responseCode, String purchaseToken);

        void onRepeatConsume(String purchaseToken);
    }

    public interface OnQueryHistoryQurchaseListener {
        void onPurchaseHistoryResponse(String skuType, int responseCode, List<Purchase> list);
    }

    public static GoogleBillingUtil getInstance() {
        return instance;
    }

    /** The user pays for the next purchase instead of cancelling it. */
    public static synchronized void payNextPurchase() {
        nextPurchasePaid = true;
    }

    static synchronized boolean sold(Purchase purchase) {
        return soldTokens.contains(purchase.getPurchaseToken());
    }

    public GoogleBillingUtil setDebugAble(boolean on) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSkus.clear();
        inAppSkus.addAll(Arrays.asList(skus));
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean on) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        queryListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryUnConsumeOrderListener(OnQueryUnConsumeOrderListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnConsumeFinishedListener(OnConsumeFinishedListener listener) {
        return this;
    }

    public GoogleBillingUtil setOnQueryHistoryQurchaseListener(OnQueryHistoryQurchaseListener listener) {
        return this;
    }

    public GoogleBillingUtil build(Activity activity) {
        ready = true;
        if (setupListener != null) {
            setupListener.onSetupSuccess();
        }
        return this;
    }

    public void queryInventoryInApp() {
        if (!ready) {
            queryListener.onQueryError();
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : consoleProducts()) {
            if (inAppSkus.contains(details.getSku())) {
                found.add(details);
            }
        }
        queryListener.onQuerySuccess("inapp", found);
    }

    public void purchaseInApp(Activity activity, String sku) {
        if (activity == null || activity.isFinishing()) {
            purchaseListener.onPurchaseError("no activity to show the payment screen");
            return;
        }
        if (!onConsole(sku)) {
            purchaseListener.onPurchaseFailed(ITEM_UNAVAILABLE);
            return;
        }
        synchronized (GoogleBillingUtil.class) {
            if (!nextPurchasePaid) {
                purchaseListener.onPurchaseCanceled();
                return;
            }
            nextPurchasePaid = false;
            orderCount++;
        }
        try {
            // The purchaseToken is built here from the product id, the order count and the clock.
            // Google Play issues its own opaque token for each purchase.
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + orderCount)
                    .put("productIds", new JSONArray().put(sku))
                    .put("purchaseToken", sku + ":" + orderCount + ":" + System.nanoTime());
            // The signature is left empty in this stub, whereas a Google Play purchase carries
            // Google's signature over this JSON. Here only soldTokens vouches for the purchase.
            Purchase purchase = new Purchase(json.toString(), "");
            synchronized (GoogleBillingUtil.class) {
                soldTokens.add(purchase.getPurchaseToken());
            }
            purchaseListener.onPurchaseCompleted(0, purchase);
        } catch (JSONException e) {
            purchaseListener.onPurchaseError(e.getMessage());
        }
    }

    private static boolean onConsole(String sku) {
        for (SkuDetails details : consoleProducts()) {
            if (details.getSku().equals(sku)) {
                return true;
            }
        }
        return false;
    }

    private static List<SkuDetails> consoleProducts() {
        List<SkuDetails> products = new ArrayList<>();
        try {
            for (String product : CONSOLE_PRODUCTS) {
                products.add(new SkuDetails(product));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return products;
    }
}
