package com.quadario.libuikit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadario.libuikit.layout.StatusView;

/**
 * {@link BaseFragment} with a loading / empty / error {@link StatusView}. After the views are set
 * up the status view shows loading and {@link #loadData()} runs; a tap on the error view calls
 * {@link #onErrorViewClicked()}, which loads again.
 */
public abstract class BaseStatusFragment extends BaseFragment {

    protected StatusView statusView;

    /** The status view of this page, or null for none. */
    protected abstract StatusView createStatusView();

    /** Starts loading the page's data. */
    protected void loadData() {
    }

    /** Called when the empty state is shown. */
    protected void onEmptyHook() {
    }

    /** Called when the user taps the error view: shows loading and loads again. */
    protected void onErrorViewClicked() {
        if (statusView != null) {
            statusView.showLoading();
        }
        loadData();
    }

    /** Called when a refresh of the page is asked for from outside (a tab tapped again). */
    protected void onRefreshRequested() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        statusView = createStatusView();
        if (statusView != null) {
            statusView.setOnErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onErrorViewClicked();
                }
            });
        }
        initView(rootView);
        initObserver();
        initData();
        if (statusView != null) {
            statusView.showLoading();
        }
        loadData();
        return rootView;
    }

    protected void showContentView() {
        if (statusView != null) {
            statusView.hide();
        }
    }

    protected void showEmptyView() {
        if (statusView != null) {
            statusView.showEmpty();
        }
        onEmptyHook();
    }

    protected void showErrorView() {
        if (statusView != null) {
            statusView.showError();
        }
    }
}
