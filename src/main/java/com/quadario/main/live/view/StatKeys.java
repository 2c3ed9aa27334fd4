/*
 * Holds string keys for host, user and fans statistics by period (day, week, month, total), and
 * for voice-room send and room statistics by day and week. Two lookup tables turn a pair of
 * indexes into a key, and an index outside a table returns an empty string. Three predicates
 * report whether a key belongs to the host, user or fans group.
 */
package com.quadario.main.live.view;

/**
 * 主播、用户、粉丝及语音房的key
 */

public class StatKeys {

    // 主播数据key
    public static final String hostDate = "host_date"; // 日数据
    public static final String hostWeek = "host_week"; // 周数据
    public static final String hostMonth = "host_month"; // 月数据
    public static final String hostTotal = "host_total"; // 总数据

    // 用户数据key
    public static final String userDate = "user_date"; // 日数据
    public static final String userWeek = "user_week"; // 周数据
    public static final String userMonth = "user_month"; // 月数据
    public static final String userTotal = "user_total"; // 总数据

    //粉丝数据key
    public static final String fansDate = "fans_date"; // 日数据
    public static final String fansWeek = "fans_week"; // 周数据
    public static final String fansMonth = "fans_month"; // 月数据
    public static final String fansTotal = "fans_total"; // 总数据

    // 语音房送出和房间数据key
    public static final String voiceRoomSendDate = "voiceroomsend_date"; // 日数据
    public static final String voiceRoomSendWeek = "voiceroomsend_week"; // 周数据
    public static final String voiceRoomRoomDate = "voiceroomroom_date"; // 日数据
    public static final String voiceRoomRoomWeek = "voiceroomroom_week"; // 周数据

    /**
     * Rows are host, user and fans, and columns are day, week, month and total, so getKey(2, 1)
     * returns "fans_week".
     */
    static final String[][] userFansKeys = new String[][]{
            {hostDate, hostWeek, hostMonth, hostTotal},
            {userDate, userWeek, userMonth, userTotal},
            {fansDate, fansWeek, fansMonth, fansTotal}
    };

    /**
     * Rows are send and room, and columns are day and week.
     */
    static final String[][] voiceRoomKeys = new String[][]{
            {voiceRoomSendDate, voiceRoomSendWeek},
            {voiceRoomRoomDate, voiceRoomRoomWeek}
    };

    public static String getKey(int pos1, int pos2) {
        // The bounds are written out to match the 3x4 table; a negative or too-large index returns
        // "" instead of throwing.
        if (pos1 < 0 || pos1 >= 3 || pos2 < 0 || pos2 >= 4) {
            return "";
        }
        return userFansKeys[pos1][pos2];
    }

    public static String getVoiceRoomKey(int pos1, int pos2) {
        // The bounds match the 2x2 table, so getVoiceRoomKey(1, 0) returns "voiceroomroom_date"
        // and getVoiceRoomKey(2, 0) returns "".
        if (pos1 < 0 || pos1 >= 2 || pos2 < 0 || pos2 >= 2) {
            return "";
        }
        return voiceRoomKeys[pos1][pos2];
    }

    public static boolean isHostKey(String key) {
        // Each comparison calls equals on the constant, so a null key returns false and never
        // throws.
        if (hostDate.equals(key)
                || hostWeek.equals(key)
                || hostMonth.equals(key)
                || hostTotal.equals(key)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isUserKey(String key) {
        if (userDate.equals(key)
                || userWeek.equals(key)
                || userMonth.equals(key)
                || userTotal.equals(key)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFansKey(String key) {
        if (fansDate.equals(key)
                || fansWeek.equals(key)
                || fansMonth.equals(key)
                || fansTotal.equals(key)) {
            return true;
        } else {
            return false;
        }
    }

}
