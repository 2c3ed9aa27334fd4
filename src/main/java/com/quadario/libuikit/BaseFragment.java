package com.quadario.libuikit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quadario.chatlive.util.ToastUtil;

/**
 * Fragment that inflates {@link #getLayoutId()} into {@link #rootView}, then runs
 * {@link #initView(View)}, {@link #initData()} and {@link #initObserver()} in that order
 * (observers may use the view models that initData obtains), and offers
 * a loading dialog and toasts.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    protected void initObserver() {
    }

    protected void initData() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        initData();
        initObserver();
        return rootView;
    }

    public void showLoading() {
        if (getActivity() != null) {
            LoadingDialogs.show(getActivity());
        }
    }

    public void showLoading(String message) {
        if (getActivity() != null) {
            LoadingDialogs.show(getActivity(), message);
        }
    }

    public void hideLoading() {
        if (getActivity() != null) {
            LoadingDialogs.dismiss(getActivity());
        }
    }

    public void showToast(String message) {
        if (getContext() != null) {
            ToastUtil.show(getContext(), message);
        }
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }
}
