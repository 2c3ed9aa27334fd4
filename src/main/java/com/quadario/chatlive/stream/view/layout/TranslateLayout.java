/*
 * Shows a short-lived translation banner driven by the translateResult stream of
 * ControllerViewModel. Construction inflates the layout, hides it, binds the two text views,
 * fetches the view model and then starts observing, in that order, because the observer writes to
 * the bound views and reads viewModel. An in-progress result shows the original text and cancels
 * any pending hide. A finished or failed result shows the translation or error text, then
 * schedules hideRunnable on the shared handler to collapse the banner.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.biz2.model.translate.RoomTranslateResponse;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.libdd.EventTracker;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.dialog.VipCardDialog;

import java.util.HashMap;

/**
 * 信息翻译
 *
 */
public class TranslateLayout extends LinearLayout {

    /**
     * Used only to post hideRunnable and to cancel it through removeCallbacks; the empty
     * handleMessage override adds nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private TextView resultText;
    /**
     * Collapses the banner, either after a delay so the result stays readable or at once when the
     * VIP card dialog opens.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };
    private TextView targetText;
    protected BaseControllerViewModel viewModel;

    public TranslateLayout(Context context) {
        this(context, null);
    }

    public TranslateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        inflate(context, R.layout.pl_stream_layout_translate, this);
        // Starts hidden; only an event-1 result sets it back to VISIBLE.
        setVisibility(GONE);
        bindViews(context);
        // Must run before observeTranslation, which dereferences viewModel.
        initViewModel(context);

        observeTranslation(context);


    }

    private void observeTranslation(final Context context) {
        // The context must be a LifecycleOwner here and a FragmentActivity in initViewModel, or
        // the casts throw ClassCastException.
        viewModel.translateResult.observeWith((LifecycleOwner) context, new Observer<RoomTranslateResponse>() {
            @Override
            public void onChanged(RoomTranslateResponse roomTranslateResponse) {
                // Event 1 means a translation is in progress: the original text is shown with the
                // translating label, and any pending hide is removed so an earlier result's timer
                // cannot collapse this new banner.
                if (roomTranslateResponse.data.event == 1) {
                    resultText.setTextColor(getContext().getResources().getColor(R.color.c_ffe868));
                    resultText.setText(getContext().getString(R.string.translating));
                    targetText.setText(roomTranslateResponse.data.original);
                    setVisibility(VISIBLE);
                    handler.removeCallbacks(hideRunnable);
                } else {
                    // On success the translation replaces the label and the banner hides after 4 *
                    // 1000 = 4000 ms; visibility is left as the preceding in-progress event set
                    // it.
                    if (roomTranslateResponse.errCode == 0) {
                        resultText.setTextColor(getContext().getResources().getColor(R.color.c_68e8ff));
                        resultText.setText(roomTranslateResponse.data.trans);
                        handler.postDelayed(hideRunnable, 4 * 1000);
                    } else {
                        // For error code 1001001, the VIP card click is recorded with source "5"
                        // through EventTracker and through Firebase with the current uid. The VIP
                        // card dialog opens, errMsg is shown and the hide is posted with no delay.
                        if (1001001 == roomTranslateResponse.errCode) {
                            EventTracker.getInstance().setFromSource("5");
                            EventTracker.getInstance().reportEvent(context, "vipMemberCardClick", null);
                            new VipCardDialog.Builder(context, "5").build().show();

                            resultText.setTextColor(getContext().getResources().getColor(R.color.c_fc3862));
                            resultText.setText(roomTranslateResponse.errMsg);
                            handler.post(hideRunnable);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("uid", DataBus.getInstance().getUid());
                            map.put("fromSource", "5");
                            FirebaseStatistics.onEventWithParams("vipMemberCardClick", map);
                        } else {
                            // Any other error shows errMsg and hides after 2000 ms.
                            resultText.setTextColor(getContext().getResources().getColor(R.color.c_fc3862));
                            resultText.setText(roomTranslateResponse.errMsg);
                            handler.postDelayed(hideRunnable, 2 * 1000);
                        }
                    }
                }
            }
        });
    }

    private void bindViews(Context context) {
        targetText = findViewById(R.id.tv_target_text);
        resultText = findViewById(R.id.tv_tran_result);
    }

    protected void initViewModel(Context context) {
        // Throws ClassCastException if the context is not a FragmentActivity.
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, ControllerViewModel.class);
    }

}
