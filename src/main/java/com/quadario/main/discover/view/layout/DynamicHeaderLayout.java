/*
 * Renders the top of a feed post: author avatar, nickname, post time, optional VIP and live
 * badges, and a menu button. bindData stores the post and wires the avatar and menu taps. The menu
 * opens a delete dialog when the current user wrote the post or is a super manager, and a
 * report/dislike dialog otherwise. Deletes go through DynamicRepository, and their success or
 * failure is reported to DeleteListener. With liveShow set, the header also shows badges, sends
 * avatar taps to the live room while the author is playing, and pulses the avatar while the view
 * is attached.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.repository.DynamicRepository;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.TimeUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.dialog.CommonDialog.AlertDialogBuilder;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicDetailActivity;

import java.util.HashMap;

public class DynamicHeaderLayout extends RelativeLayout {

    private TextView nameText, vipNameText, timeText;
    private SimpleDraweeView avatarView;
    private ImageView moreIcon;
    private Context context;
    /**
     * The post from the last bindData call. isOwner reads it, and so does onAttachedToWindow when
     * liveShow is on. bindData must therefore run before the menu is tapped or a live-mode view is
     * attached.
     */
    private DynamicListModel.DataBean.DynamicModel dynamicModel;
    private DeleteListener deleteListener;
    private DislikeListener dislikeListener;

    /**
     * 只有在直播间才显示的特殊UI元素
     */
    private boolean liveShow = false;
    private ImageView mlFlag;
    private ImageView vipIcon;
    private LottieAnimationView beatLottie;
    /**
     * Created on the first start and reused afterwards. stopBeatAnimation cancels it but keeps the
     * object.
     */
    private ScaleAnimation beatAnim;

    public DynamicHeaderLayout(Context context) {
        super(context);
        init();
    }

    public DynamicHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        this.context = context;
    }

    public DynamicHeaderLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.zj_libmain_layout_dynamic_header, this);
        nameText = findViewById(R.id.tv_dynamic_name);
        vipNameText = findViewById(R.id.tv_dynamic_vip_name);
        timeText = findViewById(R.id.tv_dynamic_time);
        avatarView = findViewById(R.id.iv_dynamic_icon);
        moreIcon = findViewById(R.id.iv_dynamic_more);
        beatLottie = findViewById(R.id.lottie_dynamic_beat);
        mlFlag = findViewById(R.id.iv_ml_flag);
        vipIcon = findViewById(R.id.iv_vip);
    }

    /**
     * A non-null model is required, because addtime is read before the null check further down.
     */
    public void bindData(final DynamicListModel.DataBean.DynamicModel dynamicModel) {
        this.dynamicModel = dynamicModel;
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live-room route is taken only when the author's playstatus is on and
                // liveShow is set. Otherwise the tap logs a profile-entry event with source "5"
                // and the author's uid, then opens the profile.
                if (GenderAvatarRes.isOn(dynamicModel.uinfo.playstatus) && liveShow) {
                    Router.openLiveRoom(dynamicModel.uid, "", "15");
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("fromSource", "5");
                    params.put("targetUserID", dynamicModel.uid);
                    FirebaseStatistics.onEventWithParams("enterTargetProfilePage", params);
                    Router.openProfile(dynamicModel.uid);
                }
            }
        });
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The role check runs at tap time against the current user, not at bind time.
                if (isOwner() || isAdmin()) {
                    showDeleteDialog(dynamicModel.uid, dynamicModel.id);
                } else {
                    showReportDialog(dynamicModel.uid, dynamicModel.id);
                }
            }
        });
        timeText.setText(TimeUtil.formatTime(getContext(), dynamicModel.addtime));
        if (dynamicModel != null && dynamicModel.uinfo != null) {
            // Width and height both come from R.dimen.dp_39, and the default image is chosen from
            // the author's gender.
            ImageLoader.getInstance().load(avatarView, GenderAvatarRes.getDefaultAvatar(dynamicModel.uinfo.gender),
                    R.dimen.dp_39, R.dimen.dp_39, dynamicModel.uinfo.avatar);
            boolean isSvip = GenderAvatarRes.isOn(dynamicModel.uinfo.svip);
            boolean isVip = GenderAvatarRes.isOn(dynamicModel.uinfo.vip);
            // VIP or SVIP authors get their nick in vipNameText and the plain name view is hidden.
            // Everyone else gets the reverse, so exactly one name view is visible.
            vipNameText.setVisibility((isSvip || isVip) ? View.VISIBLE : View.GONE);
            nameText.setVisibility((isSvip || isVip) ? View.GONE : View.VISIBLE);
            if (isSvip || isVip) {
                vipNameText.setText(dynamicModel.uinfo.nick);
            } else {
                nameText.setText(dynamicModel.uinfo.nick);
            }

            // Badges change only in live mode. Otherwise mlFlag and vipIcon are left untouched by
            // this bind.
            if (liveShow) {
                mlFlag.setVisibility(GenderAvatarRes.isOn(dynamicModel.uinfo.ml) ? View.VISIBLE : View.GONE);
                //vip/svip 标识
                if (GenderAvatarRes.isOn(dynamicModel.uinfo.svip)) {
                    vipIcon.setImageResource(R.drawable.page_svip_icon);
                    vipIcon.setVisibility(View.VISIBLE);
                } else {
                    if (GenderAvatarRes.isOn(dynamicModel.uinfo.vip)) {
                        vipIcon.setImageResource(R.drawable.page_vip_icon);
                        vipIcon.setVisibility(View.VISIBLE);
                    } else {
                        vipIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Set this before bindData so the badges are applied. The click handler and the attach hooks
     * read the value at their own time.
     */
    public void setLiveShow(boolean liveShow) {
        this.liveShow = liveShow;
    }


    public void setDynamicDeleteListener(DeleteListener listener) {
        deleteListener = listener;
    }

    public void setDynamicDislikeListener(DislikeListener listener) {
        dislikeListener = listener;
    }

    /**
     * The confirm button checks the role again when tapped. The author deletes through
     * deleteDynamic. A super manager who is not the author deletes through adminDeleteDynamic,
     * which also receives the author's uid. If both checks hold, the owner path wins.
     */
    private void showDeleteDialog(final String uid, final String dynamicId) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setTitle(R.string.delete_dynamic_title);
        builder.addPositiveButton(getResources().getString(R.string.delete_dynamic_msg),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOwner()) {
                            deleteByOwner(dynamicId);
                        } else if (isAdmin()) {
                            deleteByAdmin(uid, dynamicId);
                        }
                        dialog.dismiss();
                    }
                }, getResources().getColor(R.color.c_fe3303));
        builder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.build().show();
    }

    /**
     * Both outcomes reach deleteListener with the post id and a success flag. On failure a toast
     * shows the returned message, or the net_error string when that message is empty, but only if
     * a listener is set.
     */
    private void deleteByAdmin(String uid, final String dynamicId) {
        DynamicRepository.getInstance().adminDeleteDynamic(null, uid, dynamicId,
                new ResponseCallback<AdResponseModel>() {
                    @Override
                    public void onSuccess(String tag, AdResponseModel response) {
                        if (deleteListener != null) {
                            deleteListener.onDeleted(dynamicId, true);
                        }
                    }

                    @Override
                    public void onFailure(String tag, String code, String message) {
                        if (deleteListener != null) {
                            deleteListener.onDeleted(dynamicId, false);
                            ToastUtil.show(getContext(), TextUtils.isEmpty(message) ? getContext().getString(R.string.net_error) : message);
                        }
                    }
                });
    }

    /**
     * Handles callbacks the same way as deleteByAdmin, but calls the owner delete with only the
     * post id.
     */
    private void deleteByOwner(final String dynamicId) {
        DynamicRepository.getInstance().deleteDynamic(null, dynamicId,
                new ResponseCallback<AdResponseModel>() {
                    @Override
                    public void onSuccess(String tag, AdResponseModel response) {
                        if (deleteListener != null) {
                            deleteListener.onDeleted(dynamicId, true);
                        }
                    }

                    @Override
                    public void onFailure(String tag, String code, String message) {
                        if (deleteListener != null) {
                            deleteListener.onDeleted(dynamicId, false);
                            ToastUtil.show(getContext(), TextUtils.isEmpty(message) ? getContext().getString(R.string.net_error) : message);
                        }
                    }
                });
    }

    /**
     * Reads the current UserInfo from DataBus on every call, so it reflects the user at tap time.
     * The value must be non-null.
     */
    private boolean isAdmin() {
        UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
        return userInfo.isSuperManager();
    }

    /**
     * Compares the bound post's uid with the current user's uid. Both dynamicModel and its uid
     * must be non-null.
     */
    private boolean isOwner() {
        UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
        return dynamicModel.uid.equals(userInfo.uid);
    }

    /**
     * Offers the same choices as the footer's report menu. "Report user" passes type "0", "report
     * content" passes type "1", and "dislike" goes to dislikeListener.
     */
    private void showReportDialog(final String uid, final String dynamicId) {
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.addPositiveButton(getResources().getString(R.string.report_user),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.openReport(uid, "0");
                        dialog.dismiss();
                    }
                }, getResources().getColor(R.color.c_fe3303));
        builder.addNeutralButton(getResources().getString(R.string.report_content),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Router.openReport(uid, "1");
                        dialog.dismiss();
                    }
                }, getResources().getColor(R.color.c_fe3303));
        builder.addNegativeButton(getResources().getString(R.string.dislike),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != dislikeListener) {

                            // In the detail screen the listener receives onDislikeInDetail without
                            // an id. In any other host it receives the post id.
                            if(getContext() instanceof DynamicDetailActivity) {
                                dislikeListener.onDislikeInDetail();
                                dialog.dismiss();
                            }else {
                                dislikeListener.onDislike(dynamicId);
                            }
                        }
                        dialog.dismiss();
                    }
                }, getResources().getColor(R.color.c_fe3303));
        builder.setCancelButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.build().show();
    }

    /**
     * isDeleted is true after the delete call succeeds and false after it fails. The header shows
     * the failure toast itself.
     */
    public interface DeleteListener {
        void onDeleted(String dynamicId, boolean isDeleted);
    }

    public interface DislikeListener {
        void onDislikeInDetail();
        void onDislike(String dynamicId);
    }

    /**
     * Scales the avatar between 100% and 80% around its centre. Each direction takes 800 ms and
     * the animation reverses forever, so one full pulse lasts 1600 ms. The beat Lottie plays
     * alongside it.
     */
    private void startBeatAnimation(ImageView ivHeart) {
        if (beatAnim == null) {
            beatAnim = new ScaleAnimation(1f, 0.8f, 1f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            beatAnim.setRepeatMode(Animation.REVERSE);
            beatAnim.setRepeatCount(Animation.INFINITE);
            beatAnim.setDuration(800);
        }
        ivHeart.startAnimation(beatAnim);

        beatLottie.setVisibility(View.VISIBLE);
        beatLottie.playAnimation();
    }

    /**
     * Cancels the shared scale animation, then stops the beat Lottie and hides it.
     */
    private void stopBeatAnimation(ImageView ivHeart) {
        if (beatAnim != null) {
            beatAnim.cancel();
        }

        if (beatLottie != null) {
            beatLottie.cancelAnimation();
            beatLottie.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the pulse whenever the view leaves the window, for example when a list recycles it,
     * but only in live mode.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (avatarView != null && liveShow) {
            stopBeatAnimation(avatarView);
        }
    }

    /**
     * On every attach in live mode, the pulse is started or stopped from the bound post's
     * playstatus, so a reattached row matches its current model.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!liveShow) {
            return;
        }

        if (GenderAvatarRes.isOn(dynamicModel.uinfo.playstatus)) {
            startBeatAnimation(avatarView);
        } else {
            stopBeatAnimation(avatarView);
        }
    }
}
