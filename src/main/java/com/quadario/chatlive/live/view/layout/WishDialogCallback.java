/*
 * Renders the wish bottom sheet by appending TextView action rows to the root that the dialog
 * inflates from layout_wishlist. render keeps the Dialog so each action can close it. For the
 * host, one row opens WishCreateActivity for this room and another asks WishListBiz to remove the
 * wish list. A viewer gets one row that posts on EventBus's room gift channel. dismiss does
 * nothing until render has run, or once the dialog is hidden.
 */
package com.quadario.chatlive.live.view.layout;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.biz2.api.WishListBiz;
import com.quadario.chatlive.biz2.event.GiftEventModel;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.wish.activity.WishCreateActivity;
import com.quadario.libuikit.dialog.builder.DialogRender;

/**
 * Bottom sheet opened from the room's gift wishes. The host may set up a new wish list or clear
 * the current one; a viewer is led to the gift panel to fulfil a wish.
 */
public class WishDialogCallback implements DialogRender {

    private final BaseLiveStreamActivity activity;
    private final boolean isHost;
    private final String roomId;
    /**
     * Set in render and null until then, which dismiss checks before using it.
     */
    private Dialog dialog;

    public WishDialogCallback(BaseLiveStreamActivity activity, boolean isHost, String roomId) {
        this.activity = activity;
        this.isHost = isHost;
        this.roomId = roomId;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_wishlist;
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }

    @Override
    public void render(Bundle savedInstanceState, View rootView, Dialog dialog) {
        this.dialog = dialog;
        // Rows can only be added to a ViewGroup, so any other root keeps its inflated content with
        // no actions.
        if (!(rootView instanceof ViewGroup)) {
            return;
        }
        ViewGroup root = (ViewGroup) rootView;
        if (isHost) {
            // Rows are appended after whatever the layout already holds, in this order: create,
            // then clear.
            root.addView(createAction(activity.getString(R.string.stream_tool_wish), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes right after starting the activity.
                    WishCreateActivity.Companion.start(activity, roomId);
                    dismiss();
                }
            }));
            root.addView(createAction(activity.getString(R.string.clear), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is dismissed here; clearWishes closes the sheet only after a
                    // successful reply, so a failed clear leaves it open to try again.
                    clearWishes();
                }
            }));
        } else {
            root.addView(createAction(activity.getString(R.string.send_gift), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty GiftEventModel is set on the room_gift_dialog channel, then the
                    // sheet closes.
                    EventBus.getInstance().with("room_gift_dialog", GiftEventModel.class).setValue(new GiftEventModel());
                    dismiss();
                }
            }));
        }
    }

    private TextView createAction(String text, View.OnClickListener listener) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // 14 dp in pixels for the current screen, for example 42 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, activity.getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        // Each row spans the full width and is as tall as its padded text; the params are
        // LinearLayout ones, sized for a LinearLayout root.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(listener);
        return view;
    }

    private void clearWishes() {
        WishListBiz.instance.removeWishList(activity, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                dismiss();
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // The server's errMsg is shown as it arrives and the sheet stays open.
                ToastUtil.show(activity, errMsg);
            }
        });
    }

    @Override
    public void dismiss() {
        // The isShowing check makes a late call harmless, for example a clear reply that arrives
        // after the user has already closed the sheet.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
