/*
 * Stand-in for the billing helper's order verification. No server is asked: it accepts only a
 * paid purchase that the stand-in store sold.
 */
package com.yifants.sdk.purchase;

import android.content.Context;

import com.android.billingclient.api.Purchase;

public class VerifyPurchaseUtil {

    /** Answered for a purchase that the store did not sell. */
    public static final int UNKNOWN_PURCHASE = 1;

    private static final VerifyPurchaseUtil instance = new VerifyPurchaseUtil();
    private OnVerifyPurchaseListener listener;

    public interface OnVerifyPurchaseListener {
        void onVerifyFinish(GooglePurchase purchase);

        void onVerifyError(int code, GooglePurchase purchase);
    }

    public static VerifyPurchaseUtil getInstance() {
        return instance;
    }

    public VerifyPurchaseUtil setMaxVerifyTime(int times) {
        return this;
    }

    public VerifyPurchaseUtil setOnVerifyPurchaseListener(OnVerifyPurchaseListener listener) {
        this.listener = listener;
        return this;
    }

    public VerifyPurchaseUtil build(Context context) {
        return this;
    }

    public void verifyPurchase(int responseCode, Purchase purchase) {
        GooglePurchase googlePurchase = new GooglePurchase(purchase);
        if (responseCode == 0 && GoogleBillingUtil.sold(purchase)) {
            listener.onVerifyFinish(googlePurchase);
        } else {
            listener.onVerifyError(UNKNOWN_PURCHASE, googlePurchase);
        }
    }
}
