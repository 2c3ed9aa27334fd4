/*
 * Switches among loading, empty and error panels in the same way as CommonStatusView, but from a
 * different layout, without the progress bar field and without the live shortcut. The empty and
 * error panels are ViewStubs inflated on first show and cached. Every show method makes this view
 * visible and hides the other panels, and hide collapses everything.
 */
package com.quadario.libuikit.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.libuikit.R;

public class GiftLayoutStatusView extends FrameLayout implements StatusView {
    /**
     * Null until showEmpty first inflates the empty stub, so getEmptyView returns null before
     * then.
     */
    protected View emptyView;
    /**
     * Applied to the error panel at each showError, so it must be set before that call.
     */
    protected View.OnClickListener errorClickListener;
    protected View errorView;
    protected View loadingView;

    public GiftLayoutStatusView(Context context) {
        super(context);
        initView();
    }

    public GiftLayoutStatusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public GiftLayoutStatusView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.pl_libutil_gift_layout_load_status_view, this);
        // Only the loading panel is looked up now; the other two stay as stubs until needed.
        this.loadingView = findViewById(R.id.layout_loading);
    }

    @Override
    public void showLoading() {
        setVisibility(View.VISIBLE);
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
        }
        // Swallows clicks while the loading view is shown.
        this.loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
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
            // A ViewStub can be inflated only once because it removes itself from the hierarchy;
            // the cached field keeps later calls off this branch.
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
        // A null or empty message leaves the current error text as it is.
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
        // Same rule for the empty text: a blank message keeps the existing label.
        if (this.emptyView != null && !TextUtils.isEmpty(message)) {
            ((TextView) this.emptyView.findViewById(R.id.tv_empty)).setText(message);
        }
    }

    @Override
    public void showEmpty(String message, int iconRes) {
        showEmpty();
        // Here message is always set, so an empty one clears the label, and iconRes replaces the
        // image.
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
        // Hides this view and each inflated panel; panels never inflated stay as stubs.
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
    public void setOnEmptyLiveClickListener(CommonStatusView.EmptyLiveClickListener emptyLiveClickListener) {
    }

    @Override
    public View getEmptyView() {
        return this.emptyView;
    }
}
