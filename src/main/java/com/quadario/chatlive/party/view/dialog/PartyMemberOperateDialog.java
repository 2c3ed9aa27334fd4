/*
 * Presents a bottom sheet through which a party host acts on one member. It shows the member's
 * avatar, nickname and current audio and video state, and turns a tap into a numbered operation
 * sent to PartyLiveViewModel. onCreate sizes the window, and initViews finds the views, wires the
 * three action rows and then calls bindData, so data binding always follows view lookup. Every
 * click path with a non-null member ends by dismissing the sheet.
 */
package com.quadario.chatlive.party.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libres.GenderAvatarRes;

public class PartyMemberOperateDialog extends Dialog implements View.OnClickListener {

    private PartyRoomInfo.PartyMemberBean member;
    private PartyLiveViewModel viewModel;

    public PartyMemberOperateDialog(Context context, PartyRoomInfo.PartyMemberBean memberBean, PartyLiveViewModel viewModel) {
        super(context, R.style.PartyActionSheetDialogStyle);
        member = memberBean;
        this.viewModel = viewModel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // Zero decor padding plus a width equal to the display width let the sheet span the bottom
        // of the screen edge to edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (d.getWidth() * 1);
        window.setAttributes(p);
        setContentView(R.layout.pl_live_dialog_party_host_operate_member);

        initViews();
        initData();
    }

    private ImageView avatar;
    private TextView nickName;
    private ImageView audioIcon, videoIcon;
    private LinearLayout turnOffLayout, audioLayout, videoLayout;

    private void initViews() {
        avatar = findViewById(R.id.iv_avatar);
        nickName = findViewById(R.id.tv_nick_name);
        turnOffLayout = findViewById(R.id.ll_turn_off);
        audioLayout = findViewById(R.id.ll_operate_audio);
        videoLayout = findViewById(R.id.ll_operate_video);
        audioIcon = findViewById(R.id.iv_operate_audio);
        videoIcon = findViewById(R.id.iv_operate_video);

        turnOffLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        bindData();
    }

    private void bindData() {
        // An absent or invalid member leaves the name, avatar and icons as the layout defines
        // them.
        if (member == null || !member.isValidated()) return;
        nickName.setText(member.nick);
        // With no avatar URL, the default drawable resource for the member's gender is loaded
        // instead; both paths apply the same center crop and circle crop.
        if (TextUtils.isEmpty(member.avatar)) {
            com.bumptech.glide.Glide.with(getContext()).load(Integer.valueOf(GenderAvatarRes.getDefaultAvatar(member.gender)))
                    .apply(new RequestOptions().centerCrop().circleCrop()).into(avatar);
        } else {
            com.bumptech.glide.Glide.with(getContext()).load(member.avatar)
                    .apply(new RequestOptions().centerCrop().circleCrop()).into(avatar);
        }

        // These icons reflect the member's current state, which is the same state onClick reads to
        // pick an operation code.
        videoIcon.setImageResource(member.openVideo() ? R.drawable.icon_party_video_opened : R.drawable.icon_party_video_closed);
        audioIcon.setImageResource(member.openAudio() ? R.drawable.icon_party_audio_opened : R.drawable.icon_party_audio_closed);

    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A null member returns before dismiss, so the sheet stays open in that case.
        if (member == null) return;
        // The code sent depends on the current state. For example, a member whose audio is open
        // sends 1 and one whose audio is closed sends 2. Video sends 3 or 4 the same way, and the
        // turn-off row always sends 5.
        if (id == R.id.ll_operate_audio) {
            if (member.openAudio()) {
                viewModel.operateMember(member.getUidNum(), 1);
            } else {
                viewModel.operateMember(member.getUidNum(), 2);
            }
        } else if (id == R.id.ll_operate_video) {
            if (member.openVideo()) {
                viewModel.operateMember(member.getUidNum(), 3);
            } else {
                viewModel.operateMember(member.getUidNum(), 4);
            }
        } else if (id == R.id.ll_turn_off) {
            viewModel.operateMember(member.getUidNum(), 5);
        }
        dismiss();
    }
}
