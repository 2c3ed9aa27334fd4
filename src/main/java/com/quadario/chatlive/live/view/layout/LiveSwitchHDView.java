/*
 * Shows a two-option picker that switches the live stream between a high-definition and a standard
 * pull address and remembers the choice in StorageManager under VIDEO_QUALITY. The two CheckBoxes
 * act as a radio pair: the selected box is also disabled, so it cannot be unchecked by tapping it
 * again, and checking one unchecks and re-enables the other. Tapping the panel outside its
 * children hides it, and each refreshEvent from LiveControllerViewModel makes it visible again.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

public class LiveSwitchHDView extends FrameLayout {
    private LiveControllerViewModel liveControllerViewModel;
    private LiveRoomViewModel liveRoomViewModel;
    private CheckBox hdCheckBox;
    private CheckBox sdCheckBox;

    public LiveSwitchHDView(Context context) {
        super(context);
        initView(context);
    }

    public LiveSwitchHDView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveSwitchHDView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Passes the chosen address to both LiveRoomViewModel calls, switchVideoPath first and then
     * updateVideoPath; both callers pass false for forceTranscodeVideo.
     */
    private void switchStream(String videoPath, boolean forceTranscodeVideo) {
        liveRoomViewModel.switchVideoPath(videoPath);
        liveRoomViewModel.updateVideoPath(videoPath, forceTranscodeVideo);
    }


    /**
     * getContext() is cast to FragmentActivity here and to LifecycleOwner below, so this view must
     * be created with an activity context or the casts throw.
     */
    public void initView(Context context) {
        this.liveRoomViewModel = LiveViewModels.getViewModel((FragmentActivity) getContext(), LiveRoomViewModel.class);
        liveControllerViewModel = LiveViewModels.getViewModel((FragmentActivity) getContext(), LiveControllerViewModel.class);

        inflate(context, R.layout.pl_live_switchhd, this);
        hdCheckBox = findViewById(R.id.switchhd);
        sdCheckBox = findViewById(R.id.switchsd);


        // The initial checked state is applied before the listeners are attached, so restoring the
        // saved choice never calls switchStream; any stored value other than "hd" selects standard
        // definition.
        String videoQuality = StorageManager.getInstance().getString(StorageKey.VIDEO_QUALITY);

        if (videoQuality.equals("hd")) {
            sdCheckBox.setChecked(false);
            sdCheckBox.setEnabled(true);
            hdCheckBox.setChecked(true);
            hdCheckBox.setEnabled(false);

            hdCheckBox.setBackgroundResource(R.drawable.bg_swithhd_btn);
            sdCheckBox.setBackground(null);
        } else {
            sdCheckBox.setChecked(true);
            sdCheckBox.setEnabled(false);
            hdCheckBox.setChecked(false);
            hdCheckBox.setEnabled(true);

            sdCheckBox.setBackgroundResource(R.drawable.bg_swithhd_btn);
            hdCheckBox.setBackground(null);

        }


        hdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other box below fires that box's listener with isChecked false,
                // and the isChecked guard makes that call a no-op, so the two listeners do not
                // loop.
                if (isChecked) {
                    // Takes the current room info from LiveControllerViewModel at tap time; the HD
                    // path reads pullAddr, while the SD listener below reads pull_sd_addr.
                    RoomInfoModel roomInfoModel = liveControllerViewModel.getRoomInfo().getValue();

                    LiveSwitchHDView.this.switchStream(roomInfoModel.data.roominfo.pullAddr,false);
                    hdCheckBox.setBackgroundResource(R.drawable.bg_swithhd_btn);
                    sdCheckBox.setBackground(null);
                    sdCheckBox.setChecked(false);
                    StorageManager.getInstance().putString(StorageKey.VIDEO_QUALITY, "hd");
                    hdCheckBox.setEnabled(false);
                    sdCheckBox.setEnabled(true);


                }

            }
        });
        sdCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RoomInfoModel roomInfoModel = liveControllerViewModel.getRoomInfo().getValue();

                    LiveSwitchHDView.this.switchStream(roomInfoModel.data.roominfo.pull_sd_addr, false);
                    hdCheckBox.setBackground(null);
                    sdCheckBox.setBackgroundResource(R.drawable.bg_swithhd_btn);
                    hdCheckBox.setChecked(false);
                    StorageManager.getInstance().putString(StorageKey.VIDEO_QUALITY, "sd");
                    sdCheckBox.setEnabled(false);
                    hdCheckBox.setEnabled(true);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });

        // A click listener makes this child clickable, so taps on it are consumed and do not reach
        // the panel's own hide-on-click listener.
        findViewById(R.id.gifttip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        liveControllerViewModel.refreshEvent.observeEvent((LifecycleOwner) getContext(), new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void o) {
                setVisibility(View.VISIBLE);
            }
        });


    }

}
