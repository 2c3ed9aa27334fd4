package com.quadario.chatlive.base.view;

import com.quadario.main.live.view.StatKeys;

/**
 * The rank types of one host's rank dialog, by period (day, month, all): the fans who sent the
 * host gifts, and the wealth of the users.
 */
public final class RankHelper {

    private RankHelper() {
    }

    public static final String[] RANK_TYPES = {StatKeys.fansDate, StatKeys.fansMonth, StatKeys.fansTotal};

    public static final String[] RANK_TYPES_ALT = {StatKeys.userDate, StatKeys.userMonth, StatKeys.userTotal};

    /** A rank the viewer gets onto by sending the host gifts. */
    public static boolean isSpecialRank(String rankType) {
        return StatKeys.isFansKey(rankType);
    }
}
