/*
 * Presents a bottom sheet of live-stream tools for the current party participant: video and audio
 * toggles, camera switch, mirroring, beauty settings, and rows shown only to a host or only to
 * other members. The caller passes the member and the host flag through setMember and then calls
 * show, which sets visibility and icons from that member's state. onCreate looks up the shared
 * view models from the hosting activity. onClick forwards each tap to one of those view models, to
 * the RTC helper or to another dialog, and then dismisses the sheet.
 */
package com.quadario.chatlive.party.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.agoralive.config.AgoraEncoderConfigHolder;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.dialog.BeautySettingDialog;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.chatlive.util.ToastUtil;

import io.agora.rtc.video.VideoEncoderConfiguration;

public class PartyToolsDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private PartyLiveViewModel partyViewModel;
    private IMViewModel imViewModel;
    private StreamViewModel streamViewModel;
    private ControllerViewModel controllerViewModel;
    /**
     * Decides which rows show; it stays false unless setMember is called with true.
     */
    private boolean isHost = false;

    public PartyToolsDialog(Context context) {
        super(context, R.style.pl_libshare_TransparentBottomDialog);
        this.context = context;
    }

    private PartyRoomInfo.PartyMemberBean member;
    private LinearLayout videoLayout, muteLayout, cameraLayout, mirrorLayout, beautyLayout;
    private LinearLayout toolRootLayout, screenLayout, closeLayout, clearLayout;
    private ImageView videoStatusIcon, muteStatusIcon, cameraIcon, mirrorStatusIcon, beautyStatusIcon;
    private TextView mirrorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Zero decor padding and a full display width let the sheet fill the bottom of the screen
        // edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 1);
        window.setAttributes(p);
        setContentView(R.layout.pl_stream_dialog_party_tools);

        videoLayout = findViewById(R.id.ll_party_video);
        videoStatusIcon = findViewById(R.id.iv_video_status);
        muteLayout = findViewById(R.id.ll_tool_mute);
        muteStatusIcon = findViewById(R.id.iv_mute_status);
        cameraLayout = findViewById(R.id.ll_tool_camera);
        cameraIcon = findViewById(R.id.iv_camera);
        mirrorLayout = findViewById(R.id.ll_tool_mirror);
        mirrorStatusIcon = findViewById(R.id.iv_mirror_status);
        beautyLayout = findViewById(R.id.ll_tool_beauty);
        beautyStatusIcon = findViewById(R.id.iv_beauty_status);
        toolRootLayout = findViewById(R.id.ll_tool_root);
        screenLayout = findViewById(R.id.ll_tool_screen);
        closeLayout = findViewById(R.id.ll_party_close);
        mirrorText = findViewById(R.id.tv_mirror);
        clearLayout = findViewById(R.id.ll_tool_clear);

        videoLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        mirrorLayout.setOnClickListener(this);
        beautyLayout.setOnClickListener(this);
        toolRootLayout.setOnClickListener(this);
        screenLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);

        //viewModel
        partyViewModel = LiveViewModels.getViewModel((FragmentActivity) context, PartyLiveViewModel.class);
        // Each lookup casts the context to FragmentActivity, so the dialog must be built with such
        // an activity or onCreate throws ClassCastException.
        imViewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
        streamViewModel = LiveViewModels.getViewModel((FragmentActivity) context, StreamViewModel.class);
        controllerViewModel = LiveViewModels.getViewModel((FragmentActivity) context, ControllerViewModel.class);
    }

    /**
     * Must be called before show, because show and onClick read member without a null check.
     */
    public void setMember(PartyRoomInfo.PartyMemberBean member, boolean isHost) {
        this.member = member;
        this.isHost = isHost;
    }

    @Override
    public void show() {
        // super.show comes first because the first show runs onCreate, which is where the views
        // touched below are found.
        super.show();
        // A host gets the row that loads the admin list and the clear-screen row but no leave row;
        // any other member gets only the leave row among these three.
        toolRootLayout.setVisibility(isHost ? View.VISIBLE : View.GONE);
        closeLayout.setVisibility(isHost ? View.GONE : View.VISIBLE);
        clearLayout.setVisibility(isHost ? View.VISIBLE : View.GONE);

        // With video closed, the beauty, camera and mirror rows are disabled and show unused
        // icons, so taps on them do not reach onClick.
        if (member.openVideo()) {
            beautyLayout.setEnabled(true);
            cameraLayout.setEnabled(true);
            mirrorLayout.setEnabled(true);

            beautyStatusIcon.setImageResource(R.drawable.icon_party_bottom_beauty);
            cameraIcon.setImageResource(R.drawable.host_tool_camera);
            videoStatusIcon.setImageResource(R.drawable.icon_party_bottom_video_opened);
            mirrorStatusIcon.setImageResource(member.openMirror ? R.drawable.host_tool_mirror_opened : R.drawable.icon_bottom_mirrored);
        } else {
            beautyLayout.setEnabled(false);
            cameraLayout.setEnabled(false);
            mirrorLayout.setEnabled(false);

            beautyStatusIcon.setImageResource(R.drawable.icon_bottom_beauty_unused);
            cameraIcon.setImageResource(R.drawable.icon_bottom_camera_unused);
            videoStatusIcon.setImageResource(R.drawable.icon_bottom_video_unused);
            mirrorStatusIcon.setImageResource(R.drawable.icon_bottom_mirror_unused);
        }

        // The mute icon and the mirror label are set whatever the video state.
        muteStatusIcon.setImageResource(member.openAudio() ? R.drawable.host_tool_unmute : R.drawable.host_tool_mute);
        mirrorText.setText(member.openMirror ? R.string.host_tool_image_open : R.string.host_tool_image_close);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_party_video) {
            // Video and audio taps request the opposite of the member's current state and leave
            // member unchanged here, so these icons refresh only when show runs again.
            partyViewModel.switchVideo(!member.openVideo());
        } else if (id == R.id.ll_tool_mute) {
            partyViewModel.switchAudio(!member.openAudio());
        } else if (id == R.id.ll_tool_camera) {
            partyViewModel.rtcHelper.switchCamera();
        } else if (id == R.id.ll_tool_mirror) {
            // Mirroring is tracked on the member object itself and flipped locally before the
            // encoder is updated.
            if (member.openMirror) {
                member.openMirror = false;
                mirrorStatusIcon.setImageResource(R.drawable.host_tool_mirror_opened);
                mirrorText.setText(R.string.host_tool_image_open);

                // videoConfig refers to the holder's object, not a copy, so setting mirrorMode
                // changes the configuration any later reader of the holder sees, and the object is
                // then reapplied to the engine.
                VideoEncoderConfiguration videoConfig = AgoraEncoderConfigHolder.encoderConfiguration;
                // 2: mirroring disabled
                videoConfig.mirrorMode = 2;
                partyViewModel.rtcHelper.getRtcEngine().setVideoEncoderConfiguration(videoConfig);
                ToastUtil.show(context, R.string.host_tool_image_close);
            } else {
                member.openMirror = true;
                mirrorText.setText(R.string.host_tool_image_close);
                mirrorStatusIcon.setImageResource(R.drawable.icon_bottom_mirrored);

                VideoEncoderConfiguration videoConfig = AgoraEncoderConfigHolder.encoderConfiguration;
                // 1: mirroring enabled
                videoConfig.mirrorMode = 1;
                partyViewModel.rtcHelper.getRtcEngine().setVideoEncoderConfiguration(videoConfig);
                ToastUtil.show(context, R.string.host_tool_image_open);
            }
        } else if (id == R.id.ll_tool_beauty) {
            // The beauty settings are a separate dialog shown through the activity's fragment
            // manager under the tag "show".
            BeautySettingDialog beautySettingDialog = new BeautySettingDialog.BeautySettingDialogBuilder(context).create();
            beautySettingDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "show");
        } else if (id == R.id.ll_tool_root) {
            imViewModel.loadAdminList();
        } else if (id == R.id.ll_tool_screen) {
            requestScreenCapture();
        } else if (id == R.id.ll_party_close) {
            partyViewModel.rtcHelper.leaveParty();
        } else if (id == R.id.ll_tool_clear) {
            // Two values are posted to controllerViewModel: controls hidden and clear mode on.
            controllerViewModel.showControls.post(false);
            controllerViewModel.clearMode.post(true);
        }
        // Every tap, including an id not matched above, ends by closing the sheet.
        dismiss();
    }

    private void requestScreenCapture() {
        // Screen sharing starts only on Lollipop (API 21) or later; older devices get a warning
        // string posted to toastRes instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            streamViewModel.startScreenShare();
        } else {
            streamViewModel.toastRes.post(R.string.no_support_warning);
        }
    }
}
