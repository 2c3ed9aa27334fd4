/*
 * Wraps each content view a subclass supplies in a vertical layout, with a 48dp title bar built in
 * code on top. The title bar exists only after setContentView has run: until then the getters
 * return null, and the title, toolbar show/hide methods do nothing. Loading dialogs go through
 * LoadingDialogs and are dismissed in onDestroy. onPageReady fires on the first gain of window
 * focus only.
 */
package com.quadario.libuikit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Activity with a title bar (back button, title, action text) above the content that the subclass
 * sets with {@link #setContentView(int)}, plus a loading dialog. {@link #onPageReady()} runs the
 * first time the window gets focus.
 */
public abstract class BaseActivity extends LanguageActivity {

    /**
     * Set to this in onCreate, so subclasses can use it from onCreate on.
     */
    protected Context mContext;

    private View toolbar;
    private TextView titleView;
    private TextView actionView;
    private boolean pageReady;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    public void setContentView(int layoutResID) {
        // The view is inflated with no parent, so its root layout params from the XML do not
        // apply. The FrameLayout params in the view overload make it fill the content area.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // The bar takes a fixed 48dp. The content below has height 0 and weight 1, so it fills the
        // rest of the screen.
        root.addView(buildToolbar(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        FrameLayout content = new FrameLayout(this);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Each call builds a new bar and replaces titleView and actionView, so a title or action
        // set before a second setContentView is lost.
        super.setContentView(root);
    }

    private View buildToolbar() {
        FrameLayout bar = new FrameLayout(this);
        bar.setBackgroundColor(Color.WHITE);
        ImageView back = new ImageView(this);
        back.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        back.setColorFilter(Color.BLACK);
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going through onBackPressed means a subclass that overrides back handling also
                // governs this button.
                onBackPressed();
            }
        });
        bar.addView(back, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));
        titleView = new TextView(this);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        // The title is centred on the whole bar, independent of the widths of the back button and
        // the action text.
        bar.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        actionView = new TextView(this);
        actionView.setTextColor(Color.BLACK);
        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        actionView.setGravity(Gravity.CENTER);
        actionView.setPadding(dp(12), 0, dp(12), 0);
        // The action text stays hidden until a caller makes it visible.
        actionView.setVisibility(View.GONE);
        bar.addView(actionView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        toolbar = bar;
        return bar;
    }

    private int dp(int value) {
        // Adding 0.5 before truncating rounds to the nearest pixel. At density 2.625, 12dp gives
        // 31.5 + 0.5 = 32 px, where plain truncation would give 31.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /** The text at the end of the title bar; callers set its text and make it visible. */
    public TextView getActionTextView() {
        return actionView;
    }

    public void setTitleText(CharSequence title) {
        // Null until setContentView has built the bar; the title is then simply not set.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void showToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.VISIBLE);
        }
    }

    public void hideToolbar() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        LoadingDialogs.show(this);
    }

    public void showLoading(String message) {
        LoadingDialogs.show(this, message);
    }

    public void hideLoading() {
        LoadingDialogs.dismiss(this);
    }

    /** Runs once, when the page is first shown with focus. */
    public void onPageReady() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // pageReady keeps later focus gains, such as returning from a dialog, from running
        // onPageReady again.
        if (hasFocus && !pageReady) {
            pageReady = true;
            onPageReady();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the activity still exists.
        LoadingDialogs.dismiss(this);
        super.onDestroy();
    }
}
