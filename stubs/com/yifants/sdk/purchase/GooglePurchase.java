/*
 * Stand-in for the billing helper's purchase record: product id and order id.
 */
package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

public class GooglePurchase {

    private final Purchase purchase;

    public GooglePurchase(Purchase purchase) {
        this.purchase = purchase;
    }

    public String getProductId() {
        return purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
    }

    public String getOrderId() {
        return purchase.getOrderId();
    }
}
