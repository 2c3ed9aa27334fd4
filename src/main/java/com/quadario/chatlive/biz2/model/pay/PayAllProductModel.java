package com.quadario.chatlive.biz2.model.pay;

import com.quadario.chatlive.net2.AdResponseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * All products on sale (GET /pay/products): coin packs, VIP and SVIP one-off tiers (1, 3, 6 and
 * 12 months, in that order), their auto-renew subscriptions and the VIP intro pictures.
 */
public class PayAllProductModel extends AdResponseModel {
    public DataBean data;

    public static class DataBean {
        public List<Goods> gold = new ArrayList<>();
        public List<Goods> vip = new ArrayList<>();
        public List<Goods> vipsub = new ArrayList<>();
        public List<Goods> svip = new ArrayList<>();
        public List<Goods> svipsub = new ArrayList<>();
        public List<String> ins = new ArrayList<>();
    }

    /** One product; coin and bonus are for coin packs, the google ones for Google Play. */
    public static class Goods {
        public String productid = "";
        public int coin;
        public int bonus;
        public int googlecoin;
        public int googlebonus;
        public double usd;
        public double rmb;
        public double monthusd;
        public double monthrmb;
        public String save = "";
    }
}
