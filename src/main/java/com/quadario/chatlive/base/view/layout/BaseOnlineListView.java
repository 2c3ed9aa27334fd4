/*
 * Keeps a horizontal row of viewer avatars in step with one room's enter and leave events. The
 * constructor builds the RecyclerView and adapter, then calls initViewModel, where subclasses set
 * hostViewModel or viewModel. On attach, the room id is read from that view model's user id and
 * two observers are added to the room's callbacks. Each observer turns the event's sender into an
 * OnlineInfo and adds it to or removes it from the adapter. Detach removes both observers from the
 * room id saved at attach.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.im.RoomEnter;
import com.quadario.chatlive.biz2.model.stream.OnlineInfo;
import com.quadario.chatlive.stream.view.adapter.OnlineListAdapter;
import com.quadario.libsocket.api.IMSocketBase;

/**
 * The viewers in the room, as a row of avatars: users are added when they enter and removed
 * when they leave. Subclasses set the room's view model in initViewModel (hostViewModel or
 * viewModel); its user id is the room.
 */
public abstract class BaseOnlineListView extends FrameLayout {

    protected OnlineListAdapter adapter;
    protected BaseControllerViewModel hostViewModel;
    protected BaseControllerViewModel viewModel;
    private String roomId;

    private final Observer<RoomEnter> enterObserver = new Observer<RoomEnter>() {
        @Override
        public void onChanged(RoomEnter enter) {
            OnlineInfo info = toOnlineInfo(enter);
            if (info != null) {
                adapter.addOnline(info);
            }
        }
    };

    private final Observer<RoomEnter> leaveObserver = new Observer<RoomEnter>() {
        @Override
        public void onChanged(RoomEnter leave) {
            OnlineInfo info = toOnlineInfo(leave);
            if (info != null) {
                adapter.removeOnline(info);
            }
        }
    };

    public BaseOnlineListView(Context context) {
        this(context, null);
    }

    public BaseOnlineListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseOnlineListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RecyclerView recyclerView = new RecyclerView(context);
        // The row is horizontal and not reversed, so items run in adapter order.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new OnlineListAdapter();
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This runs inside the constructor after adapter is built, so an override runs before any
        // subclass field initialiser or subclass constructor body.
        initViewModel(context);
    }

    public void initViewModel(Context context) {
    }

    /**
     * viewModel wins when both are set; when neither is set the result is null and attach observes
     * nothing.
     */
    private BaseControllerViewModel roomViewModel() {
        return viewModel != null ? viewModel : hostViewModel;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BaseControllerViewModel model = roomViewModel();
        // roomId is kept so that detach removes the observers from the same room, even if the view
        // model's user id changes in the meantime.
        roomId = model != null ? model.getUserId() : null;
        if (roomId != null) {
            IMSocketBase.RoomCallbacks room = IMSocketBase.getInstance().getRoomState(roomId);
            room.enterCallback.addObserver(enterObserver);
            room.leaveCallback.addObserver(leaveObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null roomId means attach added nothing, so there is nothing to remove.
        if (roomId != null) {
            IMSocketBase.RoomCallbacks room = IMSocketBase.getInstance().getRoomState(roomId);
            room.enterCallback.removeObserver(enterObserver);
            room.leaveCallback.removeObserver(leaveObserver);
        }
        super.onDetachedFromWindow();
    }

    private static OnlineInfo toOnlineInfo(RoomEnter message) {
        // A message with no sender gives null, which both observers skip.
        if (message == null || message.from == null) {
            return null;
        }
        BaseRoomMessage.RoomUser user = message.from;
        OnlineInfo info = new OnlineInfo();
        // Only these six sender fields are copied, and each event makes a fresh object, so
        // OnlineListAdapter decides how removeOnline finds the entry to drop.
        info.uid = user.uid;
        info.avatar = user.avatar;
        info.level = user.level;
        info.vip = user.vip;
        info.svip = user.svip;
        info.blauth = user.blauth;
        return info;
    }
}
