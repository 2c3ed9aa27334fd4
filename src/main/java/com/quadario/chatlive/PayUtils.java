package com.quadario.chatlive;

import java.util.List;

/**
 * The coin packs under the names the older gold sheet reads; each is the same list as in
 * {@link ChatConfig}, filled when the products load.
 */
public final class PayUtils {

    private PayUtils() {
    }

    public static final List<String> productIds = ChatConfig.productIds;
    public static final List<Integer> goldCount = ChatConfig.coinTypes;
    public static final List<Integer> GoogleGoldCount = ChatConfig.googleCoinTypes;
    public static final List<Integer> payGive_G = ChatConfig.googleBonuses;
    public static final List<Double> payCount = ChatConfig.usdPrices;
}
