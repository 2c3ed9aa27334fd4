/*
 * Wraps one Play Billing client per activity: the constructor builds it and starts connecting, and
 * results arrive later on the listeners given here. Sku queries wait in a pending list until setup
 * reports success, then run in order; purchase launch, consume and acknowledge go straight to the
 * client. A purchase flow's outcome comes back through the purchases listener, not the launch
 * call, and consume or acknowledge results are passed on with the token and purchase they were
 * asked for.
 */
package com.quadario.chatlive.googlepay.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.libpay.R;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.chatlive.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store for GooglePayManager through Play Billing: connects on creation, queries sku
 * details (after the connection is up), launches a purchase flow, consumes or acknowledges a
 * purchase, and hands each result to the callback; a purchase that is not paid fails as the
 * pay screens expect.
 */
public class BillingHelper {
    private static final String TAG = "BillingHelper";

    private final Activity activity;
    private final BillingCallback callback;
    private final BillingClient billingClient;
    /** Requests made before the connection is up; run once it is. */
    private final List<Runnable> pending = new ArrayList<>();
    /**
     * True only between a successful setup and a disconnect; while it is false, sku queries are
     * queued.
     */
    private boolean connected;

    /**
     * onInitFinished is called before the queued requests run, so sku queries it makes run at once
     * instead of being queued.
     */
    public interface BillingCallback {
        void onInitFinished();

        void onConsumeResult(String token, int responseCode, Purchase purchase);

        void onSubscribeResult(String token, int responseCode, Purchase purchase);

        void onPurchasesUpdated(List<Purchase> purchases);
    }

    public BillingHelper(Activity activity, BillingCallback callback) {
        this.activity = activity;
        this.callback = callback;
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                AppLogger.log(TAG, "onPurchasesUpdated " + result.getResponseCode(), new Object[0]);
                // An OK code with a null list also takes the failure branch.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                    BillingHelper.this.callback.onPurchasesUpdated(purchases);
                } else {
                    // Not paid (cancelled or refused): the user is told, and the pay screens get the failed pay event.
                    ToastUtil.show(activity, activity.getString(R.string.pl_libpay_pay_fail));
                    // Sent on the shared bus channel, so only observers registered at this moment
                    // receive it.
                    EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("google", false));
                }
            }
        }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                AppLogger.log(TAG, "onBillingSetupFinished " + result.getResponseCode(), new Object[0]);
                // A failed setup leaves connected false and the queued requests waiting.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    BillingHelper.this.callback.onInitFinished();
                    // A copy is iterated so the list is not walked while it may change, and the
                    // list is emptied only after every queued request has run.
                    for (Runnable request : new ArrayList<>(pending)) {
                        request.run();
                    }
                    pending.clear();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    /**
     * Runs the request now when connected; otherwise keeps it for the next successful setup.
     */
    private void whenConnected(Runnable request) {
        if (connected) {
            request.run();
        } else {
            pending.add(request);
        }
    }

    public void querySkuDetails(final String skuType, final List<String> skuIds, final SkuDetailsResponseListener listener) {
        AppLogger.log(TAG, "querySkuDetails " + skuType + " " + skuIds, new Object[0]);
        whenConnected(new Runnable() {
            @Override
            public void run() {
                // Results go to the caller's listener, not to BillingCallback.
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuIds).setType(skuType).build(), listener);
            }
        });
    }

    public void launchPurchase(SkuDetails skuDetails, String skuType) {
        AppLogger.log(TAG, "launchPurchase " + skuType + " " + skuDetails.getSku(), new Object[0]);
        // Not queued, unlike sku queries; the outcome arrives in the purchases listener built in
        // the constructor.
        billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build());
    }

    public void consumePurchase(final String purchaseToken, String userId, final Purchase purchase) {
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String token) {
                // The token reported is the one asked for, not the one the library hands back;
                // consuming lets a one-time item be bought again.
                callback.onConsumeResult(purchaseToken, result.getResponseCode(), purchase);
            }
        });
    }

    public void acknowledgePurchase(final String purchaseToken, String userId, final Purchase purchase) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult result) {
                        // Acknowledging keeps a purchase that is not consumed, such as a
                        // subscription, from being refunded by the store; the code is reported as
                        // a subscribe result.
                        callback.onSubscribeResult(purchaseToken, result.getResponseCode(), purchase);
                    }
                });
    }
}
