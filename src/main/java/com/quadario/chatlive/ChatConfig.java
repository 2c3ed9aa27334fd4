/*
 * Keeps the products of the last server response as static lists that screens read by index. save
 * clears and refills each list in place, so every alias and every outside holder of a list, such
 * as PayUtils, sees the new contents. Within a group the lists are parallel: index i of
 * productIds, coinTypes, bonuses and the price lists all describe the same coin pack, and the same
 * holds for each tier group. payProducts gathers the goods of every group in one flat list, in the
 * order gold, VIP, VIP auto-renew, SVIP, SVIP auto-renew.
 */
package com.quadario.chatlive;

import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The products on sale, as last loaded from the server. The lists are filled in place, so the
 * names that share one list (the screens use several) always agree. Prices are in USD and RMB.
 */
public final class ChatConfig {

    /**
     * Private, so the class is only a holder of static state.
     */
    private ChatConfig() {
    }

    /** Every product of the last response. */
    public static final List<PayAllProductModel.Goods> payProducts = new ArrayList<>();
    /**
     * products and vipProductList are the same list object as payProducts, not copies, so clearing
     * one clears all three.
     */
    public static final List<PayAllProductModel.Goods> products = payProducts;
    public static final List<PayAllProductModel.Goods> vipProductList = payProducts;

    // ---- coin packs ----
    public static final List<String> productIds = new ArrayList<>();
    /**
     * coinTypes through rmbPrices are parallel to productIds: save appends one entry to each per
     * gold product, so with two gold products every list here has size 2.
     */
    public static final List<Integer> coinTypes = new ArrayList<>();
    public static final List<Integer> bonuses = new ArrayList<>();
    public static final List<Integer> googleCoinTypes = new ArrayList<>();
    public static final List<Integer> googleBonuses = new ArrayList<>();
    public static final List<Double> usdPrices = new ArrayList<>();
    public static final List<Double> rmbPrices = new ArrayList<>();

    // ---- VIP tiers ----
    public static final List<String> vipProductIds = new ArrayList<>();
    /**
     * Each VIP list has its aliases declared right after it; usdTotalPrices and dollarPrices, for
     * instance, are this very list.
     */
    public static final List<Double> vipUsdPrices = new ArrayList<>();
    public static final List<Double> usdTotalPrices = vipUsdPrices;
    public static final List<Double> dollarPrices = vipUsdPrices;
    public static final List<Double> vipRmbPrices = new ArrayList<>();
    public static final List<Double> cnyTotalPrices = vipRmbPrices;
    public static final List<Double> yuanPrices = vipRmbPrices;
    public static final List<Double> vipUsdMonthlyPrices = new ArrayList<>();
    public static final List<Double> usdUnitPrices = vipUsdMonthlyPrices;
    public static final List<Double> dollarUnitPrices = vipUsdMonthlyPrices;
    public static final List<Double> vipRmbMonthlyPrices = new ArrayList<>();
    public static final List<Double> cnyUnitPrices = vipRmbMonthlyPrices;
    public static final List<Double> yuanUnitPrices = vipRmbMonthlyPrices;
    /**
     * Kept as strings, straight from each product's save field.
     */
    public static final List<String> vipSavePercents = new ArrayList<>();
    /**
     * Filled from data.ins, not from any product; vipInsList is the same list.
     */
    public static final List<String> insUrls = new ArrayList<>();
    public static final List<String> vipInsList = insUrls;

    // ---- VIP auto-renew ----
    public static final List<String> vipSubscriptionIds = new ArrayList<>();
    public static final List<String> autoRenewProductIds = vipSubscriptionIds;
    public static final List<Double> vipSubscriptionUsdPrices = new ArrayList<>();
    public static final List<Double> autoRenewUsdPrices = vipSubscriptionUsdPrices;
    public static final List<Double> usdMonthlyPrices = vipSubscriptionUsdPrices;
    public static final List<Double> dollarMonthlyPrices = vipSubscriptionUsdPrices;
    public static final List<Double> vipSubscriptionRmbPrices = new ArrayList<>();
    public static final List<Double> autoRenewRmbPrices = vipSubscriptionRmbPrices;
    public static final List<Double> cnyMonthlyPrices = vipSubscriptionRmbPrices;
    public static final List<Double> yuanMonthlyPrices = vipSubscriptionRmbPrices;

    // ---- SVIP tiers ----
    public static final List<String> svipProductIds = new ArrayList<>();
    public static final List<String> inAppSkuIds = svipProductIds;
    public static final List<Double> svipUsdPrices = new ArrayList<>();
    public static final List<Double> inAppUsdPrices = svipUsdPrices;
    public static final List<Double> svipRmbPrices = new ArrayList<>();
    public static final List<Double> inAppRmbPrices = svipRmbPrices;
    /**
     * Unlike the VIP tiers, the SVIP monthly prices and save percents have no aliases.
     */
    public static final List<Double> svipUsdMonthlyPrices = new ArrayList<>();
    public static final List<Double> svipRmbMonthlyPrices = new ArrayList<>();
    public static final List<String> svipSavePercents = new ArrayList<>();

    // ---- SVIP auto-renew ----
    public static final List<String> svipSubscriptionIds = new ArrayList<>();
    public static final List<String> subSkuIds = svipSubscriptionIds;
    public static final List<Double> svipSubscriptionUsdPrices = new ArrayList<>();
    public static final List<Double> subUsdPrices = svipSubscriptionUsdPrices;
    public static final List<Double> svipSubscriptionRmbPrices = new ArrayList<>();
    public static final List<Double> subRmbPrices = svipSubscriptionRmbPrices;

    /** Keeps the products of the response; a response without data leaves the last ones. */
    public static synchronized void save(PayAllProductModel model) {
        // Returns before anything is cleared, so a failed load leaves the previous products in
        // every list.
        if (model == null || model.data == null) {
            return;
        }
        PayAllProductModel.DataBean data = model.data;
        // payProducts is cleared only here; the gold loop and each saveTiers and saveSubscriptions
        // call after it only append, so they must run after this clear.
        payProducts.clear();

        clear(productIds, coinTypes, bonuses, googleCoinTypes, googleBonuses, usdPrices, rmbPrices);
        // A missing gold list becomes empty through nonNull, so the coin lists end up empty rather
        // than stale.
        for (PayAllProductModel.Goods goods : nonNull(data.gold)) {
            payProducts.add(goods);
            productIds.add(goods.productid);
            coinTypes.add(goods.coin);
            bonuses.add(goods.bonus);
            googleCoinTypes.add(goods.googlecoin);
            googleBonuses.add(goods.googlebonus);
            usdPrices.add(goods.usd);
            rmbPrices.add(goods.rmb);
        }

        // The order of these four calls fixes the order of the goods in payProducts after the gold
        // packs.
        saveTiers(data.vip, vipProductIds, vipUsdPrices, vipRmbPrices, vipUsdMonthlyPrices, vipRmbMonthlyPrices, vipSavePercents);
        saveSubscriptions(data.vipsub, vipSubscriptionIds, vipSubscriptionUsdPrices, vipSubscriptionRmbPrices);
        saveTiers(data.svip, svipProductIds, svipUsdPrices, svipRmbPrices, svipUsdMonthlyPrices, svipRmbMonthlyPrices, svipSavePercents);
        saveSubscriptions(data.svipsub, svipSubscriptionIds, svipSubscriptionUsdPrices, svipSubscriptionRmbPrices);

        // Replaced rather than appended to, like every other group.
        insUrls.clear();
        insUrls.addAll(nonNull(data.ins));
    }

    /** The VIP screens load the same product list. */
    public static void setPayProducts(PayAllProductModel model) {
        save(model);
    }

    /** A VIP or SVIP tier list: ids, total and monthly prices, and the saving. */
    private static void saveTiers(List<PayAllProductModel.Goods> tiers, List<String> ids, List<Double> usd, List<Double> rmb,
                                  List<Double> monthlyUsd, List<Double> monthlyRmb, List<String> savePercents) {
        clear(ids, usd, rmb, monthlyUsd, monthlyRmb, savePercents);
        // Each tier is appended to payProducts as well as to the group's own lists, so it can be
        // found both by index in ids and in the flat list.
        for (PayAllProductModel.Goods goods : nonNull(tiers)) {
            payProducts.add(goods);
            ids.add(goods.productid);
            usd.add(goods.usd);
            rmb.add(goods.rmb);
            monthlyUsd.add(goods.monthusd);
            monthlyRmb.add(goods.monthrmb);
            savePercents.add(goods.save);
        }
    }

    /** An auto-renew list: ids and prices. */
    private static void saveSubscriptions(List<PayAllProductModel.Goods> subscriptions, List<String> ids, List<Double> usd, List<Double> rmb) {
        // Only ids and the two prices are kept for auto-renew products; their monthly prices and
        // save percents are not read.
        clear(ids, usd, rmb);
        for (PayAllProductModel.Goods goods : nonNull(subscriptions)) {
            payProducts.add(goods);
            ids.add(goods.productid);
            usd.add(goods.usd);
            rmb.add(goods.rmb);
        }
    }

    /**
     * Clears each given list in place; the list objects themselves are never replaced, which keeps
     * every alias pointing at live data.
     */
    private static void clear(List<?>... lists) {
        for (List<?> list : lists) {
            list.clear();
        }
    }

    /**
     * Treats a null section of the response as empty, so its loop adds nothing and the lists
     * cleared for it stay empty.
     */
    private static <T> List<T> nonNull(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }
}
