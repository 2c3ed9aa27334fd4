/*
 * Contract for a view that shows loading, empty or error states over content and can hide them. It
 * also takes a retry listener for the error state and a live-shortcut listener for the empty
 * state.
 */
package com.quadario.libuikit.layout;

import android.view.View;

public interface StatusView {
    View getEmptyView();

    void hide();

    void setOnEmptyLiveClickListener(CommonStatusView.EmptyLiveClickListener emptyLiveClickListener);

    void setOnErrorClickListener(View.OnClickListener onClickListener);

    void showEmpty();

    void showEmpty(String message);

    void showEmpty(String message, int iconRes);

    void showError();

    void showError(String message);

    void showLoading();
}
