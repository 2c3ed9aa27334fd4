package com.quadario.libgift.view;

import android.text.TextUtils;

import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;

/**
 * Reads what the gift panels and room messages need about one gift from the gift catalogue in
 * the config. A gift the catalogue does not hold has no name, banner, title or effect.
 */
public final class GiftDataHelper {

    /** Text of the title strip above the gift grid. */
    public static class TitleInfo {
        public String title = "";
        public String desc = "";
    }

    private GiftDataHelper() {
    }

    private static ConfigManager config() {
        return DataBus.getInstance().getConfigManager();
    }

    /** The catalogue entry, or null. */
    public static GiftListModel.DataBean findGiftData(String giftId) {
        return config().getGift(giftId);
    }

    public static String getGiftName(String giftId) {
        return config().getGiftInfo(giftId).name;
    }

    /** A full-screen animation exists for the gift (downloaded or by URL). */
    public static boolean hasSpecialEffect(String giftId) {
        GiftListModel.DataBean gift = findGiftData(giftId);
        return gift != null && (!TextUtils.isEmpty(gift.sp) || !TextUtils.isEmpty(config().getGiftFilePath(giftId)));
    }

    /** The gift's tag opens a draw (its action is "draw"). */
    public static boolean isDrawGift(String giftId) {
        GiftListModel.DataBean gift = findGiftData(giftId);
        return gift != null && gift.taginfo != null && "draw".equals(gift.taginfo.act);
    }

    public static String getDrawDesc(String giftId) {
        return getGiftName(giftId);
    }

    /** The gift's tag carries a banner image. */
    public static boolean hasBanner(String giftId) {
        GiftListModel.DataBean gift = findGiftData(giftId);
        return gift != null && gift.taginfo != null && !TextUtils.isEmpty(gift.taginfo.img);
    }

    /** The gift's tag carries a title icon. */
    public static boolean hasTitle(String giftId) {
        GiftListModel.DataBean gift = findGiftData(giftId);
        return gift != null && gift.taginfo != null && !TextUtils.isEmpty(gift.taginfo.icon);
    }

    public static TitleInfo getTitleInfo(String giftId) {
        TitleInfo info = new TitleInfo();
        GiftListModel.DataBean gift = findGiftData(giftId);
        info.title = getGiftName(giftId);
        if (gift != null && gift.taginfo != null) {
            info.desc = gift.taginfo.act_val;
        }
        return info;
    }
}
