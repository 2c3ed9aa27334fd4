/*
 * Floating window for an ongoing voice call that shows a running clock and reopens the full call
 * screen when tapped. While the view is attached, it observes the free-time state of the
 * CallManager singleton and formats the first value of each update as a clock in the time label. A
 * tap closes the float window and opens the voice call again through Router. The free-time
 * argument depends on whether this side is the caller. View lookups by id go through a lazily
 * created map cache.
 */
package com.quadario.chatlive.libvideocall.floatwindow.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.router.Router;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.text.DecimalFormat;
import java.util.HashMap;

public final class VoiceFloatWindowView
extends AbstractFloatWindowView {
    private static final String TAG = "VoiceFloatWindow";
    public static final Companion companion;
    /**
     * The same instance must be passed to both observeForever and removeObserver, otherwise a
     * detached view stays subscribed.
     */
    private final Observer<Pair<Integer, Boolean>> timingObserver;
    private TextView timeTv;
    private HashMap findViewById;
    private final Function0<Unit> exitCallback;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeForever ignores lifecycles, so the matching removeObserver in
        // onDetachedFromWindow is what stops updates.
        CallManager.getInstance().freeTimeState.observeForever(this.timingObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CallManager.getInstance().freeTimeState.removeObserver(this.timingObserver);
    }

    public final void onClick() {
        AppLog.log(TAG, "click", new Object[0]);
        // The float window is closed before the call screen is reopened.
        this.closeFloatWindow();
        // The caller passes -1 where the callee passes getFreeTime().
        if (this.isCaller()) {
            Router.openVoiceCall(this.getFriendId(), this.getFriendName(), this.getFriendIcon(), this.getFriendGender(), this.getFriendIsML(), -1, 0, true, null, 0, 0, -1, 0);
        } else {
            Router.openVoiceCall(this.getFriendId(), this.getFriendName(), this.getFriendIcon(), this.getFriendGender(), this.getFriendIsML(), this.getFreeTime(), 0, true, null, 0, 0, -1, 0);
        }
    }

    /**
     * The value is a count of seconds, as formatTime splits it into hours, minutes and seconds.
     */
    private final void onTiming(int time) {
        TextView textView = this.timeTv;
        textView.setText(this.formatTime(time));
    }

    private final String formatTime(int time) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        // For 3725, hours = 1, minutes = 125 / 60 = 2 and seconds = 5, giving "01:02:05". For 125
        // the result is "02:05". The "00" pattern pads to two digits but does not cut longer
        // values.
        String hours = decimalFormat.format((long)(time / 3600));
        String minutes = decimalFormat.format((long)(time % 3600 / 60));
        String seconds = decimalFormat.format((long)(time % 60));
        // The hour part is left out while it is zero
        return kotlin.jvm.internal.Intrinsics.areEqual((Object)hours, (Object)"00") ? minutes + ":" + seconds : hours + ":" + minutes + ":" + seconds;
    }

    @Override
    public View findCachedViewById(int id) {
        // The map is created on the first lookup.
        if (this.findViewById == null) {
            this.findViewById = new HashMap();
        }
        View view = (View)this.findViewById.get((Object)id);
        // A miss, or a cached null, falls back to findViewById, and the result is stored.
        if (view == null) {
            view = this.findViewById(id);
            this.findViewById.put((Object)id, view);
        }
        return view;
    }

    @Override
    public void clearFindViewByIdCache() {
        // Before any lookup the map is null, so clearing does nothing.
        if (this.findViewById != null) {
            this.findViewById.clear();
        }
    }

    @Override
    public int getCallType() {
        return CallManager.TYPE_VOICE;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public VoiceFloatWindowView(Context context, Intent intent, Function0<Unit> exitFloatWindow) {
        super(context, intent, exitFloatWindow);
        this.exitCallback = exitFloatWindow;
        // Only the Integer of each pair is used. The Boolean is ignored.
        this.timingObserver = new Observer<Pair<Integer, Boolean>>(){

            @Override
            public void onChanged(Pair<Integer, Boolean> t) {
                VoiceFloatWindowView.this.onTiming(((Number)t.getFirst()).intValue());
            }
        };
        // The layout must be inflated before R.id.time can be found.
        View.inflate(context, R.layout.layout_voice_float_window, this);
        View view = this.findViewById(R.id.time);
        this.timeTv = (TextView)view;
        // The whole window is the click target.
        this.setOnClickListener(new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                VoiceFloatWindowView.this.onClick();
            }
        });
    }

    static {
        // The single Companion instance is created when the class loads.
        companion = new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        // Constructor taking the default-constructor marker
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
