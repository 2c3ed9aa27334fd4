package com.quadario.libres;

import android.text.TextUtils;

/**
 * Default pictures by gender ("1" is male, anything else female) and the on/off flags of user
 * records (vip, svip, ml, live status...), which the server sends as numbers or numeric strings:
 * a flag is on when its value is a number above 0 (or "true").
 */
public final class GenderAvatarRes {

    private static final String MALE = "1";

    private GenderAvatarRes() {
    }

    public static int getDefaultAvatar(String gender) {
        return MALE.equals(gender) ? R.drawable.list_male : R.drawable.list_female;
    }

    public static int getDefaultAvatar(int gender) {
        return getDefaultAvatar(String.valueOf(gender));
    }

    /** The default cover picture of a personal page. */
    public static int getDefaultCover(String gender) {
        return MALE.equals(gender) ? R.drawable.page_male : R.drawable.page_female;
    }

    public static int getDefaultCover(int gender) {
        return getDefaultCover(String.valueOf(gender));
    }

    /** The male or female sign. */
    public static int getGenderIcon(String gender) {
        return MALE.equals(gender) ? R.drawable.icon_male : R.drawable.icon_female;
    }

    public static boolean isOn(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            return Double.parseDouble(value.trim()) > 0;
        } catch (NumberFormatException e) {
            return "true".equalsIgnoreCase(value.trim());
        }
    }

    public static boolean isOn(int value) {
        return value > 0;
    }

    /** A call between this user (ml flag) and a friend that is an ml user or is one. */
    public static boolean isMlCall(String ml, boolean friendIsMl) {
        return isOn(ml) || friendIsMl;
    }

    public static boolean isMlCall(int ml, boolean friendIsMl) {
        return isOn(ml) || friendIsMl;
    }
}
