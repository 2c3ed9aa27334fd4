// Stand-in for Play Billing 3.x (com.android.billingclient.api.BillingClient). There is no store here:
//  - startConnection answers OK; querySkuDetailsAsync answers OK with one SkuDetails per requested id (no price);
//  - launchBillingFlow answers OK and then hands the PurchasesUpdatedListener USER_CANCELED with no purchase,
//    so every order stays UNPAID; queryPurchases finds nothing.
// TEST SWITCH: BillingClient.testPurchasesSucceed = true (to be set only by tests) makes launchBillingFlow
// deliver OK with one PURCHASED, unacknowledged purchase of the product (token "test-token-N"); queryPurchases
// then lists it until it is consumed, and acknowledgePurchase / consumeAsync answer OK.
// Listeners are called on the main thread. isPaidToken(token) stands in for the store's server-side check
// (Play Developer API): true only for a token this stand-in issued as PURCHASED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BillingClient {

    /** Set only by tests: purchase flows succeed instead of being cancelled. */
    public static volatile boolean testPurchasesSucceed = false;

    private static int tokenCounter;
    private static final java.util.Set<String> paidTokens = new java.util.HashSet<>();

    /** The store's answer to a server asking about a purchase token: whether it was issued as paid. */
    public static synchronized boolean isPaidToken(String token) {
        return paidTokens.contains(token);
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This does nothing and build never checks for it, while the library's build throws unless
         * pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // onBillingServiceDisconnected is never called here, while the library calls it when the
        // connection to the store drops.
        ready = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    /**
     * No call checks ready, so queries still answer OK after endConnection or before
     * startConnection, where the library answers SERVICE_DISCONNECTED.
     */
    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                try {
                    details.add(new SkuDetails(new JSONObject().put("productId", sku)
                            .put("type", params.getSkuType()).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final SkuDetails sku = params.getSkuDetails();
        final Purchase purchase = testPurchasesSucceed && sku != null ? newTestPurchase(sku) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null) {
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                } else {
                    List<Purchase> purchases = new ArrayList<>();
                    purchases.add(purchase);
                    purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    private synchronized Purchase newTestPurchase(SkuDetails sku) {
        int n = ++tokenCounter;
        try {
            Purchase purchase = new Purchase(new JSONObject()
                    .put("orderId", "TEST." + n)
                    .put("packageName", context.getPackageName())
                    .put("productId", sku.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", "test-token-" + n)
                    .put("acknowledged", false)
                    .toString(), "");
            owned.add(purchase);
            synchronized (BillingClient.class) {
                paidTokens.add(purchase.getPurchaseToken());
            }
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The skuType argument is ignored, so every owned test purchase is listed whatever type is
     * asked for, unlike the library, which lists only purchases of that type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (this) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        // Acknowledging leaves the stored purchase unchanged, so later queryPurchases results
        // still report it unacknowledged, unlike the store.
        final int code = find(params.getPurchaseToken(), false) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result(code));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final int code = find(params.getPurchaseToken(), true) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result(code), params.getPurchaseToken());
            }
        });
    }

    private synchronized boolean find(String token, boolean remove) {
        for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(token)) {
                if (remove) {
                    it.remove();
                }
                return true;
            }
        }
        return false;
    }
}
