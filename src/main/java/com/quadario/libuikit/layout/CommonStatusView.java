/*
 * A full-size overlay that switches among loading, empty and error panels for a content area. The
 * loading panel comes from the layout inflated at construction. The empty and error panels are
 * ViewStubs inflated on first use and cached in their fields, so each is created at most once.
 * Every show method makes this view visible and hides the other two panels, and hide collapses
 * this view and all panels. The error listener must be set before showError to take effect, and
 * the live shortcut needs showEmpty to have run first.
 */
package com.quadario.libuikit.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.libuikit.R;

public class CommonStatusView extends FrameLayout implements StatusView {
    /**
     * Null until the first showEmpty inflates its stub.
     */
    protected View emptyView;
    /**
     * Stored here and attached to the error panel on each showError, so a listener set later only
     * applies at the next showError call.
     */
    protected View.OnClickListener errorClickListener;
    protected View errorView;
    private ProgressBar loadingProgress;
    protected View loadingView;

    public CommonStatusView(Context context) {
        super(context);
        initView();
    }

    public CommonStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public CommonStatusView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pl_libutil_layout_load_status_view, this);
        this.loadingView = findViewById(R.id.layout_loading);
        // The layout must contain layout_loading with a pb child, or construction fails with a
        // null dereference.
        this.loadingProgress = (ProgressBar) this.loadingView.findViewById(R.id.pb);
    }

    @Override
    public void showLoading() {
        setVisibility(View.VISIBLE);
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError() {
        setVisibility(View.VISIBLE);
        if (this.errorView == null) {
            // Inflating a ViewStub replaces it in the hierarchy, so this branch must run only
            // once; the cached errorView keeps later calls off it.
            this.errorView = ((ViewStub) findViewById(R.id.layout_error)).inflate();
        }
        this.errorView.setOnClickListener(this.errorClickListener);
        if (this.errorView != null) {
            this.errorView.setVisibility(View.VISIBLE);
        }
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String message) {
        showError();
        // A null or empty message keeps whatever text the panel already shows.
        if (this.errorView != null && !TextUtils.isEmpty(message)) {
            ((TextView) this.errorView.findViewById(R.id.tv_load_error)).setText(message);
        }
    }

    @Override
    public void showEmpty() {
        setVisibility(View.VISIBLE);
        if (this.emptyView == null) {
            this.emptyView = ((ViewStub) findViewById(R.id.layout_empty)).inflate();
        }
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmpty(String message) {
        showEmpty();
        if (this.emptyView != null && !TextUtils.isEmpty(message)) {
            ((TextView) this.emptyView.findViewById(R.id.tv_empty)).setText(message);
        }
    }

    @Override
    public void showEmpty(String message, int iconRes) {
        showEmpty();
        // Unlike the one-argument variant, message is applied even when null or empty, which
        // clears the label.
        if (this.emptyView != null) {
            ((TextView) this.emptyView.findViewById(R.id.tv_empty)).setText(message);
            ((ImageView) this.emptyView.findViewById(R.id.iv_empty)).setImageResource(iconRes);
        }
    }

    @Override
    public void setOnErrorClickListener(View.OnClickListener onClickListener) {
        this.errorClickListener = onClickListener;
    }

    @Override
    public void hide() {
        // Collapses this view itself, not only the panels, so it takes no layout space until a
        // show method runs again.
        setVisibility(View.GONE);
        if (this.emptyView != null) {
            this.emptyView.setVisibility(View.GONE);
        }
        if (this.errorView != null) {
            this.errorView.setVisibility(View.GONE);
        }
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnEmptyLiveClickListener(final EmptyLiveClickListener emptyLiveClickListener) {
        // For the product key matching this literal, the live shortcut is never shown.
        if ("worldmuch".equals(AppInfoUtil.getProductKey())) {
            return;
        }
        // Without an inflated empty panel the call is ignored, so showEmpty has to come first.
        if (this.emptyView != null) {
            LinearLayout linearLayout = (LinearLayout) this.emptyView.findViewById(R.id.emptyLayoutToLive);
            Button button = (Button) this.emptyView.findViewById(R.id.emptyBtnToLive);
            linearLayout.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is captured when the shortcut is set, so a null one throws only
                    // when the button is clicked.
                    emptyLiveClickListener.onLiveClick();
                }
            });
        }
    }

    @Override
    public View getEmptyView() {
        return this.emptyView;
    }

    public interface EmptyLiveClickListener {
        void onLiveClick();
    }
}
