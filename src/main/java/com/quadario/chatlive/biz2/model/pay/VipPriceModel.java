/*
 * Holds one VIP price row as ready-made strings plus one subscription flag. Values go in through
 * the setters and come back out through the getters. Nothing here parses, formats or checks them,
 * so a price like "9.99" stays text.
 */
package com.quadario.chatlive.biz2.model.pay;

public class VipPriceModel {
    /**
     * Stored as given; no percentage is computed here, and it stays empty until setPercentSave is
     * called.
     */
    public String percentSave = "";
    /**
     * Defaults to false until setSubscriptions(true) is called.
     */
    public boolean subscriptions;
    public String vipId = "";
    public String vipMonth = "";
    public String vipPrice = "";
    public String vipType = "";
    public String vipUnitPrice = "";

    public void setPercentSave(String percentSave) {
        this.percentSave = percentSave;
    }

    public void setSubscriptions(boolean subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void setVipId(String vipId) {
        this.vipId = vipId;
    }

    public void setVipMonth(String vipMonth) {
        this.vipMonth = vipMonth;
    }

    public void setVipPrice(String vipPrice) {
        this.vipPrice = vipPrice;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType;
    }

    public void setVipUnitPrice(String vipUnitPrice) {
        this.vipUnitPrice = vipUnitPrice;
    }

    public String getPercentSave() {
        return percentSave;
    }

    public boolean getSubscriptions() {
        return subscriptions;
    }

    public String getVipId() {
        return vipId;
    }

    public String getVipMonth() {
        return vipMonth;
    }

    public String getVipPrice() {
        return vipPrice;
    }

    public String getVipUnitPrice() {
        return vipUnitPrice;
    }
}
