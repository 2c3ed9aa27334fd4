/*
 * Pairs an icon resource id with a text resource id for one privilege; both are fixed once built
 * and read through getters.
 */
package com.quadario.chatlive.libcenter.model;

/**
 * One VIP privilege: its icon and its label.
 */
public class VipPrivilegeItem {
    private final int iconResId;
    private final int textResId;

    public VipPrivilegeItem(int iconResId, int textResId) {
        this.iconResId = iconResId;
        this.textResId = textResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTextResId() {
        return textResId;
    }
}
