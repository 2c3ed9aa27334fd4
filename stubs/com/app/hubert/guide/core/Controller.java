// Stand-in for NewbieGuide (core.Controller), written from the app's callers: shows a guide's pages one after
// another over the activity's content, counts the times shown per label, and removes the guide after the last
// page or on remove().
package com.app.hubert.guide.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.listener.OnGuideChangedListener;
import com.app.hubert.guide.listener.OnPageChangedListener;
import com.app.hubert.guide.model.GuidePage;

import java.util.List;

public class Controller {
    private static final String PREFS = "NewbieGuide";

    private final Activity activity;
    private final String label;
    private final boolean alwaysShow;
    private final int showCounts;
    private final List<GuidePage> guidePages;
    private final OnGuideChangedListener onGuideChangedListener;
    private final OnPageChangedListener onPageChangedListener;
    private final SharedPreferences sp;

    private GuideLayout currentLayout;
    private int current = -1;
    private boolean showing;

    Controller(Builder builder) {
        this.activity = builder.activity;
        this.label = builder.label;
        this.alwaysShow = builder.alwaysShow;
        this.showCounts = builder.showCounts;
        this.guidePages = builder.guidePages;
        this.onGuideChangedListener = builder.onGuideChangedListener;
        this.onPageChangedListener = builder.onPageChangedListener;
        this.sp = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public void show() {
        if (showing || guidePages.isEmpty() || activity.isFinishing()) {
            return;
        }
        final int shown = sp.getInt(label, 0);
        if (!alwaysShow && shown >= showCounts) {
            return;
        }
        showing = true;
        sp.edit().putInt(label, shown + 1).apply();
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onShowed(this);
        }
        showPage(0);
    }

    public void showPage(int position) {
        if (position < 0 || position >= guidePages.size()) {
            return;
        }
        ViewGroup host = activity.findViewById(android.R.id.content);
        if (host == null) {
            host = (ViewGroup) activity.getWindow().getDecorView();
        }
        if (currentLayout != null) {
            host.removeView(currentLayout);
        }
        current = position;
        currentLayout = new GuideLayout(activity, guidePages.get(position), this);
        host.addView(currentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onPageChangedListener != null) {
            onPageChangedListener.onPageChanged(position);
        }
    }

    public void showPreviewPage() {
        showPage(current - 1);
    }

    void showNextPage() {
        if (current < guidePages.size() - 1) {
            showPage(current + 1);
        } else {
            remove();
        }
    }

    public void remove() {
        if (!showing) {
            return;
        }
        showing = false;
        if (currentLayout != null && currentLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) currentLayout.getParent()).removeView(currentLayout);
        }
        currentLayout = null;
        current = -1;
        if (onGuideChangedListener != null) {
            onGuideChangedListener.onRemoved(this);
        }
    }

    public void resetLabel(String label) {
        sp.edit().putInt(label, 0).apply();
    }
}
