package com.quadario.libuikit.layout;

import android.view.View;

/**
 * Loading, empty and error states. In both implementations each show call hides the other two.
 */
public interface StatusView {
    View getEmptyView();

    void hide();

    void setOnEmptyLiveClickListener(CommonStatusView.EmptyLiveClickListener emptyLiveClickListener);

    void setOnErrorClickListener(View.OnClickListener onClickListener);

    void showEmpty();

    void showEmpty(String str);

    void showEmpty(String str, int i);

    void showError();

    void showError(String str);

    void showLoading();
}
