package com.quadario.chatlive.libvideocall.floatwindow.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.router.Router;

import d.ai;
import d.by;
import d.l.a.a_2;
import d.l.b.v;
import d.y;

import java.text.DecimalFormat;
import java.util.HashMap;

@y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0010\b\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u000e\n\u0002\b\t\b\u0007\u0018\0 \u001a2\u00020\u0001:\u0001\u001aB#\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\f\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007\u00a2\u0006\u0002\u0010\tJ\u0010\u0010\u0011\u001a\u00020\u00122\u0006\u0010\u0013\u001a\u00020\u000fH\u0002J\b\u0010\u0014\u001a\u00020\u000fH\u0016J\b\u0010\u0015\u001a\u00020\u0012H\u0016J\b\u0010\u0016\u001a\u00020\bH\u0014J\u0006\u0010\u0017\u001a\u00020\bJ\b\u0010\u0018\u001a\u00020\bH\u0014J\u0010\u0010\u0019\u001a\u00020\b2\u0006\u0010\u0013\u001a\u00020\u000fH\u0002R\u0014\u0010\u0006\u001a\b\u0012\u0004\u0012\u00020\b0\u0007X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\n\u001a\u00020\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R \u0010\f\u001a\u0014\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u000f\u0012\u0004\u0012\u00020\u00100\u000e0\rX\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001b"
, e = {"Lcom/quadario/chatlive/libvideocall/floatwindow/view/VoiceFloatWindow;", "Lcom/quadario/chatlive/libvideocall/floatwindow/view/AbstractFloatWindowView;", "context", "Landroid/content/Context;", "param", "Landroid/content/Intent;", "exitFloatWindow", "Lkotlin/Function0;", "", "(Landroid/content/Context;Landroid/content/Intent;Lkotlin/jvm/functions/Function0;)V", "timeTv", "Landroid/widget/TextView;", "timingObserver", "Landroidx/lifecycle/Observer;", "Lkotlin/Pair;", "", "", "formatTime", "", "time", "getCallType", "getLogTag", "onAttachedToWindow", "onClick", "onDetachedFromWindow", "onTiming", "Companion", "libvideocall_release"}
)
public final class VoiceFloatWindowView
extends AbstractFloatWindowView {
    private static final String TAG = "VoiceFloatWindow";
    public static final Companion companion;
    private final Observer<ai<Integer, Boolean>> timingObserver;
    private TextView timeTv;
    private HashMap findViewById;
    private final a_2<by> exitCallback;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        CallManager.getInstance().freeTimeState.observeForever(this.timingObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CallManager.getInstance().freeTimeState.removeObserver(this.timingObserver);
    }

    public final void onClick() {
        AppLog.log(TAG, "click", new Object[0]);
        this.closeFloatWindow();
        if (this.isCaller()) {
            Router.openCallPage(this.getFriendId(), this.getFriendName(), this.getFriendIcon(), this.getFriendGender(), this.getFriendIsML(), true, "-1", null);
        } else {
            Router.openCallPageWithFreeTime(this.getFriendId(), this.getFriendName(), this.getFriendIcon(), this.getFriendGender(), this.getFriendIsML(), this.getFreeTime(), 0, true, null);
        }
    }

    private final void onTiming(int time) {
        TextView textView = this.timeTv;
        textView.setText((CharSequence)this.formatTime(time));
    }

    private final String formatTime(int time) {
        DecimalFormat decimalFormat = new DecimalFormat("00");
        String formattedHours = decimalFormat.format((long)(time / 3600));
        String hours = formattedHours;
        String formattedMinutes = decimalFormat.format((long)(time % 3600 / 60));
        String minutes = formattedMinutes;
        String formattedSeconds = decimalFormat.format((long)(time % 60));
        String seconds = formattedSeconds;
        // The hour part is left out while it is zero
        return d.l.b.ai.a((Object)hours, (Object)"00") ? minutes + ":" + seconds : hours + ":" + minutes + ":" + seconds;
    }

    @Override
    public View findCachedViewById(int id) {
        if (this.findViewById == null) {
            this.findViewById = new HashMap();
        }
        View view = (View)this.findViewById.get((Object)id);
        if (view == null) {
            view = this.findViewById(id);
            this.findViewById.put((Object)id, (Object)view);
        }
        return view;
    }

    @Override
    public void clearFindViewByIdCache() {
        if (this.findViewById != null) {
            this.findViewById.clear();
        }
    }

    @Override
    public int getCallType() {
        return 1;
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    public VoiceFloatWindowView(Context context, Intent intent, a_2<by> exitFloatWindow) {
        super(context, intent, exitFloatWindow);
        this.exitCallback = exitFloatWindow;
        this.timingObserver = new Observer<ai<Integer, Boolean>>(){

            @Override
            public void onChanged(ai<Integer, Boolean> t) {
                VoiceFloatWindowView.this.onTiming(((Number)t.a()).intValue());
            }
        };
        View.inflate((Context)context, (int)R.layout.layout_voice_float_window, (ViewGroup)this);
        View view = this.findViewById(R.id.time);
        this.timeTv = (TextView)view;
        this.setOnClickListener((View.OnClickListener)new View.OnClickListener(){

            @Override
            public final void onClick(View view) {
                VoiceFloatWindowView.this.onClick();
            }
        });
    }

    static {
        companion = new Companion(null);
    }

    @y(a = 1, b = {1, 1, 15}, c = {1, 0, 3}, d = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"
    , e = {"Lcom/quadario/chatlive/libvideocall/floatwindow/view/VoiceFloatWindow$Companion;", "", "()V", "TAG", "", "libvideocall_release"}
    )
    public static final class Companion {
        private Companion() {
        }

        // Constructor taking the default-constructor marker
        public Companion(v marker) {
            this();
        }
    }
}
