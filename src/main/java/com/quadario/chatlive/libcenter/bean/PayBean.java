/*
 * Plain data holder for one gold package for sale: coin counts, the price with its currency
 * symbol, the pay type and the product id. The gold list adapter reads it.
 */
package com.quadario.chatlive.libcenter.bean;

/**
 * One gold package offered for sale.
 */
public class PayBean {
    /** Price in US dollars, whatever the currency shown. */
    public Double usdPrice;
    /**
     * The adapter shows this as the package's main coin count.
     */
    private int coinType;
    private int bonusCoins;
    private int goldCount;
    private int giveCount;
    /**
     * The price in the currency of currencySymbol, kept apart from usdPrice.
     */
    private double price;
    /**
     * The text fields start empty rather than null, so the adapter's symbol-plus-price text does
     * not show "null" when the symbol is unset.
     */
    private String currencySymbol = "";
    private String payType = "";
    private String productId = "";

    public int getCoinType() {
        return coinType;
    }

    public void setCoinType(int coinType) {
        this.coinType = coinType;
    }

    public int getBonusCoins() {
        return bonusCoins;
    }

    public void setBonusCoins(int bonusCoins) {
        this.bonusCoins = bonusCoins;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public int getGiveCount() {
        return giveCount;
    }

    public void setGiveCount(int giveCount) {
        this.giveCount = giveCount;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
