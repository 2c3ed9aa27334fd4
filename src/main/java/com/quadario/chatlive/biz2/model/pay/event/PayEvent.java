/*
 * Pairs a payment type string with a boolean payment status, both set by the constructor.
 */
package com.quadario.chatlive.biz2.model.pay.event;

public class PayEvent {

    public String payType = "";
    public boolean payStatus = false;

    public PayEvent(String payType, boolean payStatus) {
        this.payType = payType;
        this.payStatus = payStatus;
    }
}
