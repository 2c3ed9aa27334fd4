/*
 * Shows a clear-screen control whose visibility follows ControllerViewModel.visibility; tapping
 * its button hides the control and posts true to clearEvent on the same model. The context must be
 * a FragmentActivity that is also a LifecycleOwner, because it is used both to find the view model
 * and to scope the observer.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;

/**
 * 清屏布局
 */
public class ClearLayout extends RelativeLayout {

    private ControllerViewModel viewModel;

    public ClearLayout(Context context) {
        this(context, null);
    }

    public ClearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.pl_stream_layout_clear, this);
        // The control stays hidden until the view model reports true.
        setVisibility(GONE);
        bindClickListener(context);
        // This runs after bindClickListener, but the click handler reads viewModel only when a tap
        // happens, and viewModel is assigned here before that.
        observeVisibility(context);
    }

    private void observeVisibility(Context context) {
        // The cast throws ClassCastException if the view is inflated with a context that is not a
        // FragmentActivity.
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, ControllerViewModel.class);
        viewModel.visibility.observe((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                updateVisibility(aBoolean);
            }

            public void updateVisibility(Boolean aBoolean) {
                setVisibility(aBoolean ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void bindClickListener(final Context context) {
        findViewById(R.id.ll_clear_screen).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding here does not change viewModel.visibility, so the control appears again
                // only when the model posts true.
                setVisibility(GONE);
                viewModel.clearEvent.setValue(true);

            }
        });
    }
}
