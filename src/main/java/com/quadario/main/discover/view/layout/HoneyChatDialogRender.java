/*
 * Supplies the layout and the view binding for a dialog that shows one HoneyChatModel item. render
 * looks up the views, shows either the item's video or the user's avatar, and wires the close,
 * accost and call buttons, each of which dismisses the dialog passed to render. The reason given
 * to the constructor is turned into a fromSource value by getFromSource. That value is attached to
 * the impression event logged at the end of render and to the close event. The lifecycle methods
 * only delegate to the DialogRender defaults.
 */
package com.quadario.main.discover.view.layout;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.dialog.builder.DialogRender;
import com.quadario.libvideo.player.VideoPlayer;
import com.quadario.main.R;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class HoneyChatDialogRender implements DialogRender {

    private final HoneyChatModel.Item miItem;
    private final int reason;

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView priceTv;
    private VideoPlayer videoPlayer;
    private View closeIv;
    private View accostBtn;
    private View callBtn;

    public HoneyChatDialogRender(HoneyChatModel.Item miItem, int reason) {
        this.miItem = miItem;
        this.reason = reason;
    }

    @Override
    public void onAttachedToWindow() {
        DialogRender.DefaultImpls.onAttachedToWindow(this);
    }

    @Override
    public void onDetachedFromWindow() {
        DialogRender.DefaultImpls.onDetachedFromWindow(this);
    }

    @Override
    public void dismiss() {
        DialogRender.DefaultImpls.dismiss(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.pl_libmain_recommend_video_michat_dialog;
    }

    @Override
    public void render(Bundle savedInstanceState, View rootView, final Dialog dialog) {
        // The default render behaviour runs before any view lookup or listener setup here.
        DialogRender.DefaultImpls.render(this, savedInstanceState, rootView, dialog);

        closeIv = rootView.findViewById(R.id.close);
        videoPlayer = rootView.findViewById(R.id.videoPlayer);

        avatarIv = rootView.findViewById(R.id.avatar);

        avatarIv = rootView.findViewById(R.id.avatar);
        priceTv = rootView.findViewById(R.id.price);
        nameTv = rootView.findViewById(R.id.name);
        accostBtn = rootView.findViewById(R.id.accost);
        callBtn = rootView.findViewById(R.id.call);

        // userInfo is captured as final so the anonymous call listener and AccostClickListener can
        // read it after render returns.
        final UserInfo userInfo = miItem.uinfo;
        // A null or empty video URL makes hasVideo false, and the dialog then loads the avatar
        // image instead of starting the player.
        final boolean hasVideo = !TextUtils.isEmpty(miItem.video);
        nameTv.setText(miItem.uinfo.nick);
        priceTv.setText(rootView.getContext().getString(R.string.honey_chat_price, miItem.videoprice));

        if (hasVideo) {
            videoPlayer.setUp(miItem.video, 0, 4);
            videoPlayer.start();
        } else {
            GlideImageLoader.with(avatarIv).load(miItem.uinfo.avatar).into(avatarIv);
        }

        // Without video the player is GONE and takes no space. With video the avatar is INVISIBLE,
        // so it keeps its layout space while hidden.
        videoPlayer.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        avatarIv.setVisibility(hasVideo ? View.INVISIBLE : View.VISIBLE);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();

                // The event is logged after the dismiss call. reason 1, for example, sends
                // fromSource "2".
                FirebaseStatistics.onEventMap("InvitationVideoPupclose", null,
                        MapsKt.mapOf(TuplesKt.to("fromSource", getFromSource(reason))));
            }
        });

        accostBtn.setOnClickListener(new AccostClickListener(userInfo, dialog));

        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The call is routed with the item's video alongside the user's identity. ml goes
                // through GenderAvatarRes.isOn here, while the accost path passes it unchanged.
                CallManager.getInstance().routeIncomingCall(2,
                        userInfo.uid, userInfo.nick, userInfo.avatar, userInfo.gender, GenderAvatarRes.isOn(userInfo.ml), "8", miItem.video);
                dialog.dismiss();
            }
        });

        // The impression event fires once per render call, after all listeners are attached.
        FirebaseStatistics.onEventMap("InvitationVideoPup", null,
                MapsKt.mapOf(TuplesKt.to("fromSource", getFromSource(reason))));
    }

    // Maps the reason the dialog was opened to the analytics source code.
    private String getFromSource(int reason) {
        // Worked cases: reason 0 gives "1", reason 1 gives "2", and any other value, such as 7,
        // falls to "0".
        switch (reason) {
            case 0:
                return "1";
            case 1:
                return "2";
            default:
                return "0";
        }
    }

}
