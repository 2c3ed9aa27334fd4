/*
 * Binds the shared TranslateLayout to the live room by supplying the activity-scoped
 * LiveControllerViewModel as its view model.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.stream.view.layout.TranslateLayout;

public class LiveTranslateLayout extends TranslateLayout {
    public LiveTranslateLayout(@NonNull Context context) {
        super(context);
    }

    public LiveTranslateLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTranslateLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Overrides the base class hook to fill the inherited viewModel field; the context must be a
     * FragmentActivity for the cast to succeed.
     */
    @Override
    protected void initViewModel(Context context) {
        viewModel = LiveViewModels.getViewModel((FragmentActivity)context, LiveControllerViewModel.class);
    }
}
