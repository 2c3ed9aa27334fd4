// Stand-in for Play Billing 3.x (SkuDetailsResponseListener), written from the app's callers.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
