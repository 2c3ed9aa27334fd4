/*
 * Maps a user or host level to one of five badge and background drawables by tier, and a verified
 * flag to its badge. Each String overload parses to int first and falls back to 0, which is the
 * lowest tier.
 */
package com.quadario.libres;

/**
 * Badges of user levels, host (room) levels and verified accounts. Levels come in tiers of ten:
 * 1-10, 11-20, 21-30, 31-40 and 41 up.
 */
public final class LevelBackgrounds {

    /**
     * Each array holds tiers 0 to 4 in order and must keep five entries to match tier().
     */
    private static final int[] USER_LEVEL_BG = {R.drawable.bg_user_level_1, R.drawable.bg_user_level_2,
            R.drawable.bg_user_level_3, R.drawable.bg_user_level_4, R.drawable.bg_user_level_5};
    private static final int[] USER_LEVEL_ICON = {R.drawable.ic_user_level_1, R.drawable.ic_user_level_2,
            R.drawable.ic_user_level_3, R.drawable.ic_user_level_4, R.drawable.ic_user_level_5};
    private static final int[] ROOM_LEVEL_BG = {R.drawable.bg_room_level_1, R.drawable.bg_room_level_2,
            R.drawable.bg_room_level_3, R.drawable.bg_room_level_4, R.drawable.bg_room_level_5};
    private static final int[] ROOM_LEVEL_ICON = {R.drawable.ic_room_level_1, R.drawable.ic_room_level_2,
            R.drawable.ic_room_level_3, R.drawable.ic_room_level_4, R.drawable.ic_room_level_5};

    private LevelBackgrounds() {
    }

    /**
     * Levels of 10 and below, including 0 and negatives, give tier 0. Above that, (level - 1) / 10
     * is capped at 4: 11 and 20 give 1, 21 gives 2, and 41 and 100 give 4. The cap keeps every
     * index inside the five-entry arrays.
     */
    private static int tier(int level) {
        if (level <= 10) {
            return 0;
        }
        return Math.min((level - 1) / 10, 4);
    }

    /** Background of the user level label. */
    public static int getUserLevelBg(int level) {
        return USER_LEVEL_BG[tier(level)];
    }

    public static int getUserLevelBg(String level) {
        return getUserLevelBg(parse(level));
    }

    /** The user level badge. */
    public static int getLevelIcon(int level) {
        return USER_LEVEL_ICON[tier(level)];
    }

    public static int getLevelIcon(String level) {
        return getLevelIcon(parse(level));
    }

    /** Background of the host level label. */
    public static int getRoomLevelBg(int roomLevel) {
        return ROOM_LEVEL_BG[tier(roomLevel)];
    }

    public static int getRoomLevelBg(String roomLevel) {
        return getRoomLevelBg(parse(roomLevel));
    }

    /** The host level badge. */
    public static int getRoomLevelIcon(int roomLevel) {
        return ROOM_LEVEL_ICON[tier(roomLevel)];
    }

    public static int getRoomLevelIcon(String roomLevel) {
        return getRoomLevelIcon(parse(roomLevel));
    }

    /** The badge of a verified account (blauth above 0), 0 for none. */
    public static int getAuthIcon(int blauth) {
        return blauth > 0 ? R.drawable.ic_auth_official : 0;
    }

    public static int getAuthIcon(String blauth) {
        return getAuthIcon(parse(blauth));
    }

    /**
     * Surrounding spaces are trimmed first. Null, blank or non-integer text such as "3.5" or "abc"
     * parses to 0, which gives tier 0 and no verified badge.
     */
    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
