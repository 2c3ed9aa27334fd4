// Stand-in for SmartRefreshLayout 1.x (api.RefreshInternal), written from the app's callers: the callbacks a header or footer gets.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshInternal {
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    /** the pull moved: percent is offset / height (above 1 when pulled past the trigger height) */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** the finger was lifted past the trigger height */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** @return extra milliseconds to keep the finished state on screen */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
