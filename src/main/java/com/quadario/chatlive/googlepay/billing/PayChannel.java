package com.quadario.chatlive.googlepay.billing;

/**
 * A payment channel backed by a billing helper.
 */
public interface PayChannel {

    BillingHelper getBillingHelper();

    boolean isSupported();
}
