// Stand-in for Play Billing 3.x (PurchasesUpdatedListener): where a purchase flow answers.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
