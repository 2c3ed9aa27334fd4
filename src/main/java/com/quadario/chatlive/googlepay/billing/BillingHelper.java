package com.quadario.chatlive.googlepay.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quadario.chatlive.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store for GooglePayManager. Google Play billing is not available on this build's
 * hosts, so the store answers every query with BILLING_UNAVAILABLE and no purchase is ever made
 * (the order stays unpaid).
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";
    /** BillingClient.BillingResponseCode.BILLING_UNAVAILABLE */
    private static final int BILLING_UNAVAILABLE = 3;

    private final Activity activity;
    private final BillingCallback callback;

    public interface BillingCallback {
        void onInitFinished();

        void onConsumeResult(String token, int responseCode, Purchase purchase);

        void onSubscribeResult(String token, int responseCode, Purchase purchase);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingHelper(Activity activity, BillingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        callback.onInitFinished();
    }

    public void querySkuDetails(String skuType, List<String> skuIds, SkuDetailsResponseListener listener) {
        AppLogger.log(TAG, "querySkuDetails " + skuType + " " + skuIds, new Object[0]);
        BillingResult result = BillingResult.newBuilder().setResponseCode(BILLING_UNAVAILABLE).build();
        listener.onSkuDetailsResponse(result, new ArrayList<SkuDetails>());
    }

    public void launchPurchase(SkuDetails skuDetails, String skuType) {
        AppLogger.log(TAG, "launchPurchase unavailable: " + skuDetails.getSku(), new Object[0]);
    }

    public void consumePurchase(String purchaseToken, String userId, Purchase purchase) {
        callback.onConsumeResult(purchaseToken, BILLING_UNAVAILABLE, purchase);
    }

    public void acknowledgePurchase(String purchaseToken, String userId, Purchase purchase) {
        callback.onSubscribeResult(purchaseToken, BILLING_UNAVAILABLE, purchase);
    }
}
