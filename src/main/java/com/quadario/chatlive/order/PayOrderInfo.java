/*
 * Carries the fields of one store purchase, set one by one through setters; the class itself never
 * reads them back or checks them.
 */
package com.quadario.chatlive.order;

/**
 * A purchase as it is sent to the server for verification.
 */
public class PayOrderInfo {
    /**
     * Every setter stores its argument exactly as given, so a null string stays null and numbers
     * are not range-checked.
     */
    private boolean acknowledged;
    private String extra;
    private String message;
    private String orderId;
    private String productId;
    /**
     * Kept as the raw number passed to setPurchaseState; this class gives it no meaning of its
     * own.
     */
    private int purchaseState;
    private long purchaseTime;
    private String purchaseToken;
    private String signature;

    public void setAcknowledged(boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
