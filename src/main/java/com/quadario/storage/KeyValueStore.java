/*
 * Serves fixed default values for StorageKey constants, kept in one sparse array per value type
 * and keyed by each constant's ordinal. getInstance creates a shared instance on first use and
 * fills all five arrays through initDefaults; after that, nothing in the class changes them. Each
 * typed getter checks that the key was registered in its own array and throws
 * IllegalArgumentException otherwise. A key must therefore be read with the getter for the type it
 * was put under.
 */
package com.quadario.storage;

import android.os.Build;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

// 用来存放有默认值可以直接使用的属性
public class KeyValueStore {
    /**
     * Created on the first getInstance call and then reused by every later call.
     */
    private static KeyValueStore instance;

    /**
     * Keys are StorageKey ordinals, so a constant added to the enum has no default until a
     * matching put is added to the right init method.
     */
    private SparseIntArray intValues;
    private SparseArray<String> stringValues;
    private SparseArray<Float> floatValues;
    private SparseBooleanArray booleanValues;
    private SparseLongArray longValues;

    /**
     * Every array must be created before any getter runs, or the getters would dereference null;
     * getInstance does this by calling initDefaults right after construction.
     */
    private void initDefaults() {
        initIntDefaults();
        initStringDefaults();
        initFloatDefaults();
        initBooleanDefaults();
        initLongDefaults();
    }

    public static KeyValueStore getInstance() {
        if (instance == null) {
            instance = new KeyValueStore();
            instance.initDefaults();
        }
        return instance;
    }

    private void initIntDefaults() {
        intValues = new SparseIntArray();

        intValues.put(StorageKey.BEAUTY_RED.ordinal(), 30);
        intValues.put(StorageKey.BEAUTY_WHITE.ordinal(), 65);
        intValues.put(StorageKey.BEAUTY_SMOOTH.ordinal(), 50);
        intValues.put(StorageKey.FILTER_POSITION.ordinal(), 0);
        intValues.put(StorageKey.STREAM_WIDTH.ordinal(), 480);
        intValues.put(StorageKey.STREAM_HEIGHT.ordinal(), 848);
        // 1200 * 1024 gives 1,228,800. Like the 480 by 848 size and the 15 fps value, it is a
        // plain default read through getInt.
        intValues.put(StorageKey.STREAM_BITRATE.ordinal(), 1200 * 1024);
        intValues.put(StorageKey.STREAM_FPS.ordinal(), 15);
        intValues.put(StorageKey.EXPOSURE_LIKE_COUNT.ordinal(), 0);
        intValues.put(StorageKey.EXPOSURE_WIN_RATE.ordinal(), 0);
    }

    private void initStringDefaults() {
        stringValues = new SparseArray<>();

        stringValues.put(StorageKey.LANGUAGE.ordinal(), "");
        stringValues.put(StorageKey.BL_USERINFO.ordinal(), "");
        stringValues.put(StorageKey.BL_MYINFO.ordinal(), "");
        stringValues.put(StorageKey.SEARCH_HISTORY.ordinal(), "");
        stringValues.put(StorageKey.KEY_DAY_TIME.ordinal(), "");
        stringValues.put(StorageKey.PUSH_TOKEN.ordinal(), "");
        // MEETPAGE defaults to the text "-1" rather than an empty string, and callers receive it
        // as a String.
        stringValues.put(StorageKey.MEETPAGE.ordinal(), "-1");
        stringValues.put(StorageKey.THIRDID.ordinal(), "");
        stringValues.put(StorageKey.NAVISERVER.ordinal(), "");
        stringValues.put(StorageKey.FILESERVER.ordinal(), "");
        stringValues.put(StorageKey.VIDEO_QUALITY.ordinal(), "hd");
        stringValues.put(StorageKey.START_STREAM_TYPE.ordinal(), "live");
        stringValues.put(StorageKey.EXPOSURE_MULTIPLE.ordinal(), "");
        // The value is chosen once, when the instance is built: below API level Q (29) the default
        // is "ali", and from 29 up it is "st". For example, API 28 yields "ali".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            stringValues.put(StorageKey.SWITCH_STREAMER.ordinal(), "ali");
        } else {
            stringValues.put(StorageKey.SWITCH_STREAMER.ordinal(), "st");
        }
        stringValues.put(StorageKey.SHORT_VIDEO_SELECTED_COUNTRY.ordinal(), "");
        stringValues.put(StorageKey.MINE_TIP_VERSION.ordinal(), ""); // 版本号
        stringValues.put(StorageKey.CENTER_BUTTON_VERSION.ordinal(), "");
        stringValues.put(StorageKey.CENTER_NEW_FANS_TIME.ordinal(), "");
    }

    private void initFloatDefaults() {
        floatValues = new SparseArray<>();

    }

    private void initBooleanDefaults() {
        booleanValues = new SparseBooleanArray();

        // Every flag in this method defaults to false except IS_DEBUG_ENV further down.
        booleanValues.put(StorageKey.MARK_INSTALL_FIRST.ordinal(), false);
        booleanValues.put(StorageKey.USERINFOPAGE_3RD_REGISTER.ordinal(), false);
        booleanValues.put(StorageKey.SHARE_VK_FIRST.ordinal(), false);
        booleanValues.put(StorageKey.LASTTIMEISLOGINED.ordinal(), false);
        booleanValues.put(StorageKey.MARK_GETBACK_FLAG.ordinal(), false);
        booleanValues.put(StorageKey.MARK_SUPERLOVE_FLAG.ordinal(), false);
        booleanValues.put(StorageKey.MARK_ENCOUNTER_SWITCH_PIC_FLAG.ordinal(), false);
        booleanValues.put(StorageKey.CENTER_TIPS.ordinal(), false);
        booleanValues.put(StorageKey.VIDEO_DYNAMIC_TIP.ordinal(), false);
        booleanValues.put(StorageKey.LIVE_TRANSLATE_TIP.ordinal(), false);
        booleanValues.put(StorageKey.LIVE_MSG_TRANSLATE_TIP.ordinal(), false);
        booleanValues.put(StorageKey.SAY_HELLO_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.MARK_HOST_GUIDE_INVITATION.ordinal(), false);
        booleanValues.put(StorageKey.MARK_HOST_MORE_SET.ordinal(), false);
        booleanValues.put(StorageKey.MARK_PARTY_MEMBER_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.MARK_PARTY_APPLY_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.START_STREAM_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.FORCE_OPEN_3RD_PAY.ordinal(), false);
        booleanValues.put(StorageKey.NEW_TASK_LIVING.ordinal(), false);
        booleanValues.put(StorageKey.MARK_VIDEO_SPEECH_TIP.ordinal(), false);
        booleanValues.put(StorageKey.MARK_VOICE_SPEECH_TIP.ordinal(), false);
        booleanValues.put(StorageKey.AGREE_PRIVACY.ordinal(), false);
        booleanValues.put(StorageKey.FIRST_START_APP.ordinal(), false); // 首次打开应用
        booleanValues.put(StorageKey.HAS_SET_SWITCH_STREAMER.ordinal(), false);
        booleanValues.put(StorageKey.HAS_SHOW_FREE_LIANMAI.ordinal(), false);
        // 测试服务器默认true
        booleanValues.put(StorageKey.IS_DEBUG_ENV.ordinal(), true);
        booleanValues.put(StorageKey.HAS_ENTER_MYCOVER.ordinal(), false);
        booleanValues.put(StorageKey.MARK_START_BROADCAST_GUIDE.ordinal(), false); // 首次开播引导
        booleanValues.put(StorageKey.MARK_DISCOVER_PUBLISH_DYNAMIC_GUIDE.ordinal(), false); // 发现
        booleanValues.put(StorageKey.VOICE_ROOM_LIST_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.START_VOICE_ROOM_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.VOICE_ROOM_LIST_TAB_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.VOICE_ROOM_GIFT_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.START_VOICE_ROOM_OWNER_GUIDE.ordinal(), false);
        booleanValues.put(StorageKey.START_VOICE_ROOM_MEMBER_GUIDE.ordinal(), false);
    }

    private void initLongDefaults() {
        longValues = new SparseLongArray();

        longValues.put(StorageKey.EXPOSURE_START_TIME.ordinal(), 0);
        longValues.put(StorageKey.DISCOVER_FRIEND_DIALOG.ordinal(), 0);
        longValues.put(StorageKey.DISCOVER_DYNAMIC_DIALOG.ordinal(), 0);
        longValues.put(StorageKey.DISCOVER_HONEY_DIALOG.ordinal(), 0);
    }

    /**
     * Package-private, so only classes in com.quadario.storage can read these defaults.
     */
    int getInt(StorageKey key) {
        // The explicit check is needed because SparseIntArray.get returns 0 for a missing key,
        // which could not be told apart from a real default of 0 such as FILTER_POSITION. For
        // example, getInt(LANGUAGE) throws, because LANGUAGE is only in stringValues.
        if (intValues.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }

        return intValues.get(key.ordinal());
    }

    String getString(StorageKey key) {
        if (stringValues.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }

        // No registered string default is null, though many are the empty string.
        return stringValues.get(key.ordinal());
    }

    float getFloat(StorageKey key) {
        if (floatValues.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }

        // The stored Float is unboxed to float here.
        return floatValues.get(key.ordinal());
    }

    boolean getBoolean(StorageKey key) {
        if (booleanValues.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }

        // SparseBooleanArray.get returns false for absent keys, so without the check above a
        // missing key would read as a false flag.
        return booleanValues.get(key.ordinal());
    }

    long getLong(StorageKey key) {
        if (longValues.indexOfKey(key.ordinal()) < 0) {
            throw new IllegalArgumentException("key not exist!");
        }

        // The same pattern applies: SparseLongArray.get would give 0 for a missing key, matching
        // the registered 0 defaults.
        return longValues.get(key.ordinal());
    }
}
