package com.quadario.chatlive.live.view.layout;

import android.content.Context;

import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;

/**
 * A room view that shows the host's guards; a GuardPresenter feeds it.
 */
public interface RoomGuardView {

    Context getContext();

    void initView(Context context);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    /** A guard bought in the room just now. */
    void setGuard(Guard guard);

    /** The host's guard summary, or null when it could not be loaded. */
    void setGuardStar(GuardStarModel guardStarModel);

    /** New user info of the top guardian. */
    void setUserInfo(ZjUnifoBean bean);
}
