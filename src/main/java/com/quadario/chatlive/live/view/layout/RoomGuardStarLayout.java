/*
 * Shows the room's guard star as a round avatar, a guard flag icon and a count, with setup,
 * attach, detach and clicks handled by a GuardPresenter that receives this view as its
 * RoomGuardView. setGuardStar sets the full state from a GuardStarModel, setGuard applies an
 * incremental Guard update, and setUserInfo only reloads the avatar image. The avatar's visibility
 * doubles as the record of whether a guard is currently shown.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.chatlive.stream.R;

public class RoomGuardStarLayout extends RelativeLayout implements View.OnClickListener, RoomGuardView {

    private ImageView avatarView;
    private ImageView guardFlagView;
    private TextView guardNumText;
    private GuardPresenter guardPresenter;

    public RoomGuardStarLayout(@NonNull Context context) {
        this(context, null);
    }

    public RoomGuardStarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomGuardStarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @Override
    public void initView(Context context) {
        View.inflate(context, R.layout.layout_room_guard_star, this);
        avatarView = this.findViewById(R.id.iv_avatar);
        guardFlagView = this.findViewById(R.id.iv_guard_flag);
        guardNumText = this.findViewById(R.id.tv_guard_num);
        // Starts in the no-guard state with the non-guard flag, before any model arrives.
        guardFlagView.setImageResource(R.drawable.icon_room_non_guard);
        this.setOnClickListener(this);
        guardPresenter = new GuardPresenter(this);
        guardPresenter.init(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        guardPresenter.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        guardPresenter.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        guardPresenter.onClick(v);
    }

    @Override
    public void setGuardStar(GuardStarModel guardStarModel) {
        // No model or a zero count clears the text and hides the count and the avatar, which is
        // the state that setGuard checks for.
        if (guardStarModel == null || guardStarModel.data.number == 0) {
            guardNumText.setText("");
            guardNumText.setVisibility(GONE);
            avatarView.setVisibility(GONE);
            guardFlagView.setImageResource(R.drawable.icon_room_non_guard);
        } else {
            showGuard(guardStarModel.data.number, guardStarModel.data.star.uinfo.avatar, R.drawable.icon_room_guard_star);
        }
    }

    @Override
    public void setGuard(Guard guard) {
        // A hidden avatar means no guard is displayed yet, so the first update fills in the count,
        // avatar and flag; afterwards only the count changes and the existing avatar stays.
        if (avatarView.getVisibility() == View.GONE) {
            showGuard(guard.getNewnum(), guard.from.avatar, R.drawable.icon_room_guard_star);
        } else {
            guardNumText.setText(String.valueOf(guard.getNewnum()));
        }
    }

    @Override
    public void setUserInfo(ZjUnifoBean bean) {
        // Loads the avatar even while avatarView is hidden, so the image is already there when
        // showGuard makes it visible.
        loadAvatar(bean.avatar);
    }

    /**
     * The guard argument is a drawable resource id for the flag icon.
     */
    private void showGuard(int num, String avatar, int guard) {
        guardNumText.setVisibility(VISIBLE);
        guardNumText.setText(String.valueOf(num));
        avatarView.setVisibility(VISIBLE);
        loadAvatar(avatar);
        guardFlagView.setImageResource(guard);
    }

    /**
     * CenterCrop is applied before CircleCrop, so non-square images are first cropped to fill and
     * then cut to a circle.
     */
    private void loadAvatar(String avatar) {
        GlideImageLoader.with(getContext())
                .load(avatar)
                .transform(new CenterCrop(),
                        new com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .into(avatarView);
    }
}
