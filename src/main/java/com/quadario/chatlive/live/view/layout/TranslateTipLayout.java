/*
 * Shows a one-time translation tip that hides itself when tapped or after 10 seconds, either way
 * storing LIVE_TRANSLATE_TIP as true so it is not shown again. If that flag is already set,
 * nothing is inflated and the layout stays empty. The timeout runs on a main-thread Handler that
 * is cleared when the view leaves the window.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.quadario.chatlive.stream.R;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

public class TranslateTipLayout extends FrameLayout {
    private Handler handler = new Handler(Looper.getMainLooper());

    public TranslateTipLayout(Context context) {
        super(context);
        showTip(context);
    }

    public TranslateTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        showTip(context);
    }

    public TranslateTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showTip(context);
    }

    private void showTip(Context context) {
        if (StorageManager.getInstance().getBoolean(StorageKey.LIVE_TRANSLATE_TIP)) {
            return;
        }

        inflate(context, R.layout.pl_live_translatetip, this);
        setVisibility(View.VISIBLE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
                StorageManager.getInstance().putBoolean(StorageKey.LIVE_TRANSLATE_TIP, true);
            }
        });

        // The 10000 ms delay gives the 10-second timeout; it is posted in the constructor, before
        // the view is attached.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                StorageManager.getInstance().putBoolean(StorageKey.LIVE_TRANSLATE_TIP, true);
            }
        }, 10000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the pending timeout means a tip detached within 10 seconds is not marked as
        // seen by it, so it appears again next time unless it was tapped.
        handler.removeCallbacksAndMessages(null);
    }
}
