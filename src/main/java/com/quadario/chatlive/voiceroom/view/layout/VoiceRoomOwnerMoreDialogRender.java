/*
 * Fills the room owner's tools dialog. render keeps the dialog and attaches click handling to the
 * invite, background-setting and blacklist rows. onClick wraps the matching fragment in a
 * VoiceRoomShellDialogFragment with a title, shows it on the activity's support fragment manager,
 * and then closes this dialog. render must run before any tap, since onClick reads the row views
 * it sets.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomBlackListFragment;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomChangeBackgroundFragment;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomInviteMemberToRoomParentFragment;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomShellDialogFragment;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.dialog.builder.DialogRender;

public final class VoiceRoomOwnerMoreDialogRender implements View.OnClickListener,DialogRender {
    private VoiceRoomActivity mActivity;
    /**
     * Set in render; onClick dismisses it after every tap.
     */
    private Dialog mDialog;

    /**
     * Row views found in render; onClick matches the tapped view against their ids, so they must
     * be non-null by then.
     */
    public View mLLToolInvite;
    public View mLLToolBlackList;
    public View mLLToolSetting;

    public VoiceRoomOwnerMoreDialogRender(VoiceRoomActivity mActivity) {
        this.mActivity = mActivity;
    }

    // Hooks without own behaviour fall back to the interface's default implementations.
    @Override
    public void onShow() {
        DialogRender.DefaultImpls.onShow(this);
    }

    @Override
    public void onDismiss() {
        DialogRender.DefaultImpls.onDismiss(this);
    }

    @Override
    public void onDestroy() {
        DialogRender.DefaultImpls.onDestroy(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_dialog_voiceroom_owner_tools;
    }

    public final void setMLLToolInvite(View mLLToolInvite) {
        this.mLLToolInvite = mLLToolInvite;
    }

    public final View getMLLToolInvite() {
        return mLLToolInvite;
    }

    public final void setMLLToolSetting(View mLLToolSetting) {
        this.mLLToolSetting = mLLToolSetting;
    }

    public final View getMLLToolSetting() {
        return mLLToolSetting;
    }

    public final void setMLLToolBlackList(View mLLToolBlackList) {
        this.mLLToolBlackList = mLLToolBlackList;
    }

    public final View getMLLToolBlackList() {
        return mLLToolBlackList;
    }

    @Override
    public void render(Bundle bundle, View anchor, Dialog dialog) {
        mDialog = dialog;
        // The layout from getLayoutResId must contain all three ids, since a null row would make
        // the listener calls below throw.
        mLLToolInvite = anchor.findViewById(R.id.ll_tool_invite);
        mLLToolSetting = anchor.findViewById(R.id.ll_tool_setting);
        mLLToolBlackList = anchor.findViewById(R.id.ll_tool_blacklist);
        mLLToolInvite.setOnClickListener(this);
        mLLToolBlackList.setOnClickListener(this);
        mLLToolSetting.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Branches compare against the stored rows' ids rather than resource constants, so a row
        // replaced through a setter changes which id matches.
        if (id == mLLToolInvite.getId()) {
            // Invite taps are logged with fromSource 1, the setting tap logs a plain event, and
            // blacklist taps log nothing.
            FirebaseStatistics.onEventPair("clickGroupRoomInvite", new Pair<String,String>("fromSource","1"));
            VoiceRoomShellDialogFragment.Builder builder = new VoiceRoomShellDialogFragment
                    .Builder();
            builder.setTitle(mActivity.getString(R.string.invite_other_into_room), 1)
                    .setFragment(VoiceRoomInviteMemberToRoomParentFragment.Companion.newInstance())
                    .build().show( mActivity.getSupportFragmentManager(), VoiceRoomInviteMemberToRoomParentFragment.Companion.getClass().getCanonicalName());

        } else if (id == mLLToolSetting.getId()) {
            FirebaseStatistics.onEvent("clickRoomBGoption");
            VoiceRoomShellDialogFragment.Builder builder = new VoiceRoomShellDialogFragment
                    .Builder();
            builder.setTitle(mActivity.getString(R.string.room_background), 1)
                    .setFragment(VoiceRoomChangeBackgroundFragment.Companion.newInstance())
                    .build().show( mActivity.getSupportFragmentManager(), VoiceRoomChangeBackgroundFragment.Companion.getClass().getCanonicalName());
        } else if (id == mLLToolBlackList.getId()) {
            VoiceRoomShellDialogFragment.Builder builder = new VoiceRoomShellDialogFragment
                    .Builder();
            builder.setTitle(mActivity.getString(R.string.center_blacklist), 1)
                    .setFragment(VoiceRoomBlackListFragment.Companion.newInstance())
                    .build().show( mActivity.getSupportFragmentManager(), VoiceRoomBlackListFragment.Companion.getClass().getCanonicalName());
        }
        // Dismissal runs after the shell is shown and for any tapped view, even one matching no
        // row.
        if (mDialog != null) {
            mDialog.dismiss();
        }

    }


}
