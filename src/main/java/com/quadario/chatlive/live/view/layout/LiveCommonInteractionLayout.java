/*
 * Moves this layout up or down by setting its bottom margin from the IM view model's
 * operationResult. True selects the dp_4 dimension and false selects the dp_55 dimension. A new
 * observer is registered on each attach, tied to the activity's lifecycle, and removed on detach.
 * The margin is written into LinearLayout params, so the parent must be a LinearLayout.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.stream.R;

public class LiveCommonInteractionLayout extends RelativeLayout {

    public LiveCommonInteractionLayout(Context context) {
        this(context, null);
    }

    public LiveCommonInteractionLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveCommonInteractionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.pl_live_layout_intercation_common, this);
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
        // At construction the layout params are usually not assigned yet, so onAttachedToWindow
        // reads them again.
        layoutParams = (LinearLayout.LayoutParams)getLayoutParams();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cast throws ClassCastException if the parent supplies params other than
        // LinearLayout.LayoutParams.
        layoutParams = (LinearLayout.LayoutParams)getLayoutParams();
        operationObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean operationResult) {
                updateMargin(operationResult);
            }

            public void updateMargin(Boolean operationResult) {
                // Without layout params the update is skipped, and the margin stays as it was.
                if (layoutParams != null) {
                    if (operationResult) {
                        layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.dp_4);
                    } else {
                        layoutParams.bottomMargin = (int) getContext().getResources().getDimension(R.dimen.dp_55);
                    }
                    // Setting the params again is what makes the changed margin take effect in the
                    // next layout pass.
                    setLayoutParams(layoutParams);
                }
            }
        };
        // Each attach registers a new observer. Removing it on detach keeps attach and detach
        // cycles from stacking observers on the same LiveData.
        viewModel.operationResult.observe((LifecycleOwner)getContext(), operationObserver);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (operationObserver != null) {
            // Without this removal the old observer would stay active until the activity's
            // lifecycle ends.
            viewModel.operationResult.removeObserver(operationObserver);
            operationObserver = null;
        }
    }

    private IMViewModel viewModel;
    private LinearLayout.LayoutParams layoutParams;
    private Observer<Boolean> operationObserver;
}
