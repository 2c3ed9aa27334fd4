/*
 * Builds a full-width bottom dialog with a user's profile card, but shows it only after a chain of
 * requests completes. show inflates the layout and sets up cancelling and the back key, then
 * starts loadFollowState. That step feeds loadUserCard, then loadGuard, and loadTempAction when
 * the viewed user is the current user. The last step calls display, which binds every result
 * through UserCardDialog2 and then shows the dialog. A failure in the follow, card or guard step
 * shows the server message as a toast and dismisses both the dialog and the loading indicator. The
 * Builder's Context must also be a LifecycleOwner, because every request casts it.
 */
package com.quadario.chatlive.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.api.UserCardBiz;
import com.quadario.chatlive.biz2.follow.FollowApi;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.live.UserCardGuardModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.ad.AdManager;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libuikit.LoadingDialogs;

/**
 * 用户名片弹窗
 */

public class UserCardDialog extends Dialog {

    public UserCardDialog(Context context) {
        super(context);
    }

    public UserCardDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The asynchronous callbacks read the dialog, contentView, isSelf and hideActions from these
     * fields rather than from their arguments.
     */
    public static class Builder {
        private UserCardDialog dialog;
        private Context context;
        private View contentView;
        private boolean cancelable = true;
        /**
         * When true, the key listener returns true for the back key, which consumes it so the
         * dialog does not close; setBackKeyEnabled(false) sets it.
         */
        private boolean backKeyConsumed = false;
        private boolean isSelf = false;
        private boolean hideActions = false;


        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置对话框是否可以通过点击屏幕区域之外来消失
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }


        /**
         * 设置返回按键是否有效
         */
        public Builder setBackKeyEnabled(boolean enabled) {
            backKeyConsumed = !enabled;
            return this;
        }

        /**
         * 判断对话框是否正在显示
         */
        public boolean isShowing() {
            if (dialog != null)
                return dialog.isShowing();
            return false;
        }

        /**
         * Returns the dialog at once, but it is not visible yet: dialog.show() is called only from
         * display, once the needed requests succeed. This overload does not show the loading
         * indicator itself, yet display and the failure paths still dismiss it.
         */
        public UserCardDialog show(String self, final String uid, final String roomId, boolean hideActions) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialog = new UserCardDialog(context, R.style.pl_libshare_BottomDialog);
            contentView = inflater.inflate(R.layout.pl_stream_dialog_user_plate, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(cancelable);
            dialog.setCancelable(cancelable);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return backKeyConsumed;
                    }
                    return false;
                }
            });
            // isSelf marks the card as the viewer's own when uid equals self, so uid must not be
            // null here.
            if (uid.equals(self)) {
                isSelf = true;
            }
            this.hideActions = hideActions;

            // Starts the request chain that ends in display, the only place the dialog is shown.
            loadFollowState((LifecycleOwner) context, self, uid, roomId);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            WindowManager m = dialogWindow.getWindowManager();
            Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
            WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // Multiplying by 1 keeps the full screen width, so a 1080-pixel-wide display gives a
            // 1080-pixel dialog, and the gravity pins it to the bottom centre.
            p.width = (int) (d.getWidth() * 1); // 宽度设置为屏幕宽度
            dialogWindow.setAttributes(p);

            dialog.setContentView(contentView);
            return dialog;
        }

        /**
         * Shows the loading indicator, then delegates with hideActions set to false. The indicator
         * stays until display runs or a request fails.
         */
        public UserCardDialog show(String self, final String uid, final String roomId) {
            LoadingDialogs.show(context);
            return show(self, uid, roomId, false);
        }


        private void loadFollowState(LifecycleOwner owner, final String self, final String uid, final String roomId) {
            FollowApi.getInstance().checkFollow(owner, uid, "room", new ResponseCallback<CheckFollowResponse>() {

                @Override
                public void onSuccess(String tag, CheckFollowResponse data) {
                    // The follow flag is the response map's entry for uid, and it is carried
                    // forward into the user-card request.
                    Boolean ret = data.data.get(uid);
                    loadUserCard((LifecycleOwner) context, self, uid, ret, roomId);
                }

                @Override
                public void onFailure(String tag, String errcode, String msg) {
                    ToastUtil.show(context, msg);
                    dialog.dismiss();
                    LoadingDialogs.dismiss(context);
                }
            });
        }


        private void loadUserCard(LifecycleOwner owner, final String self, final String uid, final boolean isFollow, final String roomId) {
            UserCardBiz.getInstance().getUserCard(owner, uid, self, roomId, new ResponseCallback<UserCardModel>() {

                @Override
                public void onSuccess(String tag, UserCardModel data) {
                    loadGuard(self, uid, roomId, isFollow, data);
                }

                @Override
                public void onFailure(String tag, String errcode, String msg) {
                    ToastUtil.show(context, msg);
                    dialog.dismiss();
                    LoadingDialogs.dismiss(context);
                }
            });
        }

        private void loadGuard(final String self, final String uid, final String roomId, final boolean isFollow, final UserCardModel userCard) {
            UserCardBiz.getInstance().getGuardInfo((LifecycleOwner) context, uid, new ResponseCallback<UserCardGuardModel>() {
                @Override
                public void onSuccess(String tag, UserCardGuardModel data) {
                    // Only the viewer's own card fetches the temporary action info; cards for
                    // other users go straight to display with a null action.
                    if (self.equals(uid)) {
                        loadTempAction(self, roomId, isFollow, userCard, data);
                    } else {
                        display(self, roomId, isFollow, userCard, data, null);
                    }
                }

                @Override
                public void onFailure(String tag, String errcode, String msg) {
                    ToastUtil.show(context, msg);
                    dialog.dismiss();
                    LoadingDialogs.dismiss(context);
                }
            });
        }

        private void loadTempAction(final String self, final String roomId, final boolean isFollow, final UserCardModel userCard, final UserCardGuardModel guard) {
            AdManager.getInstance().getTempActionInfo((LifecycleOwner) context, self, new ResponseCallback<RoomTempActionInfo>() {
                @Override
                public void onSuccess(String tag, RoomTempActionInfo data) {
                    display(self, roomId, isFollow, userCard, guard, data);
                }

                // A failed temporary-action request does not close the dialog: the card is still
                // displayed, with a null action.
                @Override
                public void onFailure(String tag, String errcode, String msg) {
                    RoomTempActionInfo actionInfo = new RoomTempActionInfo();
                    try {
                        actionInfo.errCode = Integer.parseInt(errcode);
                        actionInfo.errMsg = msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    display(self, roomId, isFollow, userCard, guard, null);
                }
            });
        }

        /**
         * Creates a UserCardDialog2 that binds the follow state, card, guard and action data onto
         * contentView, then hides the loading indicator and shows the dialog.
         */
        public void display(String self, final String roomId, final boolean isFollow, final UserCardModel userCard, UserCardGuardModel guard, RoomTempActionInfo action) {
            UserCardDialog2 dialog2 = new UserCardDialog2();
            dialog2.bind(context, dialog, contentView, isSelf, self, userCard, roomId, isFollow, hideActions, guard, action);
            LoadingDialogs.dismiss(context);
            dialog.show();
        }
    }

}
