/*
 * The constructor reads every party field and the caller flag from the intent once, so they stay
 * fixed for the window's life, and snapshots the call status from CallManager. Subclasses supply
 * the call type and log tag and read the values through the getters.
 */
package com.quadario.chatlive.libvideocall.floatwindow.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.quadario.chatlive.libvideocall.view.BaseCallActivity;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.videocall.CallManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Floating window of a minimised call. It keeps the call's party (from the intent the call screen
 * handed over) so a tap can reopen the call screen, and closes through the exit callback.
 */
public abstract class AbstractFloatWindowView extends FrameLayout {

    /**
     * Supplied by the owner that added the window; it may be null, in which case closing does
     * nothing.
     */
    private final Function0<Unit> exitFloatWindow;
    private final String friendId;
    private final String friendName;
    private final String friendIcon;
    private final String friendGender;
    private final boolean friendIsML;
    private final int freeTime;
    private final boolean caller;
    /** True when the call runs on the callee's free minutes. */
    protected boolean isFreeTimeCall;
    /** The call state when the window opened (CallManager.callStatus). */
    protected int mCurrentStatus;

    public AbstractFloatWindowView(Context context, Intent intent, Function0<Unit> exitFloatWindow) {
        super(context);
        this.exitFloatWindow = exitFloatWindow;
        friendId = stringExtra(intent, BaseCallActivity.EXTRA_FRIEND_ID);
        friendName = stringExtra(intent, BaseCallActivity.EXTRA_FRIEND_NAME);
        friendIcon = stringExtra(intent, BaseCallActivity.EXTRA_FRIEND_ICON);
        friendGender = stringExtra(intent, BaseCallActivity.EXTRA_FRIEND_GENDER);
        // A null intent or a missing extra gives false, 0 or, through stringExtra, an empty
        // string, never null.
        friendIsML = intent != null && intent.getBooleanExtra(BaseCallActivity.EXTRA_FRIEND_IS_ML, false);
        freeTime = intent == null ? 0 : intent.getIntExtra(BaseCallActivity.EXTRA_FREE_TIME, 0);
        caller = intent != null && intent.getBooleanExtra(BaseCallActivity.EXTRA_IS_SENDER, false);
        // Any positive number of free minutes marks a free-time call, e.g. 3 gives true and 0
        // gives false; as a protected non-final field, subclasses may change it later.
        isFreeTimeCall = freeTime > 0;
        Integer status = CallManager.getInstance().callStatus.getValue();
        // Read once here, so a later status change shows only if a subclass updates
        // mCurrentStatus; an unset LiveData value gives 0.
        mCurrentStatus = status == null ? 0 : status;
        // getLogTag is abstract and is called from this constructor, before subclass fields are
        // initialised, so implementations should return a constant.
        AppLog.log(getLogTag(), "float window for " + friendId);
    }

    private static String stringExtra(Intent intent, String key) {
        String value = intent == null ? null : intent.getStringExtra(key);
        return value == null ? "" : value;
    }

    public abstract int getCallType();

    public abstract String getLogTag();

    public String getFriendId() {
        return friendId;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendIcon() {
        return friendIcon;
    }

    public String getFriendGender() {
        return friendGender;
    }

    public boolean getFriendIsML() {
        return friendIsML;
    }

    public int getFreeTime() {
        return freeTime;
    }

    public boolean isCaller() {
        return caller;
    }

    /**
     * Removes the window; the call itself goes on.
     */
    public void closeFloatWindow() {
        if (exitFloatWindow != null) {
            exitFloatWindow.invoke();
        }
    }

    public void closeWindow() {
        closeFloatWindow();
    }

    public View findCachedViewById(int id) {
        return findViewById(id);
    }

    public void clearFindViewByIdCache() {
    }
}
