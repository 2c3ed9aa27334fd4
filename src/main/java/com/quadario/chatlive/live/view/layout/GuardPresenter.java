/*
 * Ties a RoomGuardView to the room it sits in. init takes the room id from a
 * BaseLiveStreamActivity and observes OpenGuardViewModel's guard summary for the activity's
 * lifetime. onAttachedToWindow and onDetachedFromWindow add and remove observers on the socket
 * room state for that id, so live guard and user-info pushes reach the view only while it is
 * attached. init has to run before the attach call, or the id is still empty and nothing is
 * observed.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.libsocket.api.IMSocketBase;

/**
 * Feeds a RoomGuardView with the guard state of the room's host: the loaded guard summary, and
 * the guards bought and top-guardian changes announced in the room while the view is attached.
 * A tap opens the host's guard page.
 */
public class GuardPresenter {

    private final RoomGuardView view;
    /**
     * Stays empty until init finds a room id, and every method other than init does nothing while
     * it is empty.
     */
    private String hostId = "";

    /**
     * Held in fields so onDetachedFromWindow can remove the very instances onAttachedToWindow
     * added; a new anonymous observer would not match.
     */
    private final Observer<Guard> guardObserver = new Observer<Guard>() {
        @Override
        public void onChanged(Guard guard) {
            // A null push is skipped, so the view keeps the last guard it was given.
            if (guard != null) {
                view.setGuard(guard);
            }
        }
    };

    private final Observer<ZjUnifoBean> userInfoObserver = new Observer<ZjUnifoBean>() {
        @Override
        public void onChanged(ZjUnifoBean bean) {
            if (bean != null) {
                view.setUserInfo(bean);
            }
        }
    };

    public GuardPresenter(RoomGuardView view) {
        this.view = view;
    }

    public void init(Context context) {
        if (context instanceof BaseLiveStreamActivity) {
            // The room id from the stream params serves as the host id for the socket room state
            // and the guard page.
            String id = ((BaseLiveStreamActivity) context).getLiveStreamParams().roomId;
            hostId = id == null ? "" : id;
        }
        if (context instanceof FragmentActivity) {
            OpenGuardViewModel viewModel = LiveViewModels.getViewModel((FragmentActivity) context, OpenGuardViewModel.class);
            // Observed with the activity as owner, so LiveData drops this observer when the
            // activity is destroyed.
            viewModel.guardStar.observe((LifecycleOwner) context, new Observer<GuardStarModel>() {
                @Override
                public void onChanged(GuardStarModel model) {
                    // Only a summary with errCode 0 and a data body is passed on; anything else
                    // reaches the view as null, meaning it could not be loaded.
                    view.setGuardStar(model != null && model.errCode == 0 && model.data != null ? model : null);
                }
            });
        }
    }

    public void onAttachedToWindow() {
        if (hostId.isEmpty()) {
            return;
        }
        IMSocketBase.RoomCallbacks room = IMSocketBase.getInstance().getRoomState(hostId);
        // observeForever is not tied to any lifecycle, so each of these must be matched by
        // removeObserver in onDetachedFromWindow, or the room state keeps a reference to the view.
        room.guardCallback.observeForever(guardObserver);
        room.unifoCallback.observeForever(userInfoObserver);
    }

    public void onDetachedFromWindow() {
        if (hostId.isEmpty()) {
            return;
        }
        IMSocketBase.RoomCallbacks room = IMSocketBase.getInstance().getRoomState(hostId);
        room.guardCallback.removeObserver(guardObserver);
        room.unifoCallback.removeObserver(userInfoObserver);
    }

    public void onClick(View v) {
        if (hostId.isEmpty()) {
            return;
        }
        // The second argument is 1 when the signed-in user is the host and 0 otherwise.
        Router.openGuardPage(hostId, hostId.equals(DataBus.getInstance().getUid()) ? 1 : 0);
    }
}
