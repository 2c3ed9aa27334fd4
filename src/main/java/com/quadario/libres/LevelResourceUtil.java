/*
 * Looks up intimacy levels 0 to 4 in three parallel tables of badges, backgrounds and name
 * strings, clamping any out-of-range level to the nearest end.
 */
package com.quadario.libres;

import android.content.Context;

/**
 * Intimacy (close friend) levels 0 to 4: their badges, backgrounds and names.
 */
public final class LevelResourceUtil {

    private static final int MAX_LEVEL = 4;

    private static final int[] ICONS = {R.drawable.ic_no_intimacy, R.drawable.ic_intimacy_one,
            R.drawable.ic_intimacy_two, R.drawable.ic_intimacy_three, R.drawable.ic_intimacy_four};
    private static final int[] BACKGROUNDS = {R.drawable.chat_intimacy_level_0, R.drawable.chat_intimacy_level_1,
            R.drawable.chat_intimacy_level_2, R.drawable.chat_intimacy_level_3, R.drawable.chat_intimacy_level_4};
    private static final int[] NAMES = {R.string.intimacy_level_0, R.string.intimacy_level_1,
            R.string.intimacy_level_2, R.string.intimacy_level_3, R.string.intimacy_level_4};

    private LevelResourceUtil() {
    }

    private static int clamp(int level) {
        // Keeps indexes within the tables: -1 reads level 0 and 7 reads level 4.
        return Math.max(0, Math.min(level, MAX_LEVEL));
    }

    /** Badges of levels 0 to 4, by level. */
    public static int[] getLevelIcons() {
        // Returns a copy so callers cannot alter the shared table.
        return ICONS.clone();
    }

    public static int getIntimacyLevelRes(int level) {
        return ICONS[clamp(level)];
    }

    public static int getIntimacyLevelBackground(int level) {
        return BACKGROUNDS[clamp(level)];
    }

    public static String getIntimacyLevelName(int level, Context context) {
        // Each name string is formatted with an empty argument, and trim removes the spaces an
        // empty placeholder leaves at either end.
        return context.getString(NAMES[clamp(level)], "").trim();
    }

    public static boolean hasIntimacy(int level) {
        return level > 0;
    }
}
