/*
 * Shows incoming call gifts in a small gift area and moves that area vertically when another
 * component reports a layout height. Gift events arrive through a socket-level callback that is
 * subscribed on attach and unsubscribed on detach. Each event first has its combo count reconciled
 * against a short history keyed by group id, then goes to a SmallGiftController built over the
 * inflated container. Margin changes come from an activity-scoped GiftListViewModel, so the
 * context must be a FragmentActivity that is also a BaseVideoCallActivity containing a view with
 * id video_gift_view.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.view.BaseVideoCallActivity;
import com.quadario.libgift.controller.GiftController;
import com.quadario.libgift.display.SmallGiftController;
import com.quadario.libgift.viewmodel.GiftListViewModel;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.Iterator;
import java.util.LinkedList;

public class VideoGiftView extends LinearLayout {

    private LinearLayout giftContainer;
    private GiftController giftController;
    private Context context;
    /**
     * 新增礼物观察者
     */
    private Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift roomGift) {

            if (!TextUtils.isEmpty(roomGift.group_id)) {
                // The trim happens before the lookup and add, so the history peaks at 101 entries:
                // at 101 the oldest is dropped to give 100, and a new group brings it back to 101.
                // The oldest is dropped even when the incoming group is already recorded.
                if (recentGifts.size() > 100) {
                    recentGifts.removeFirst();
                }
                GroupCombo gc = findCombo(recentGifts, roomGift.group_id);
                if (gc != null) {
                    // Keeps the highest combo seen per group. A recorded 5 followed by an incoming
                    // 3 shows the gift as combo 5, while an incoming 7 raises the record to 7.
                    if (roomGift.combo > gc.combo) {
                        gc.combo = roomGift.combo;
                    } else {
                        roomGift.combo = gc.combo;
                    }
                } else {
                    recentGifts.add(new GroupCombo(roomGift.group_id, roomGift.combo));
                }
            }
            giftController.showGift(roomGift, context);

        }
    };
    private GiftListViewModel giftListViewModel;
    /**
     * Top margin the gift view had before the first height event; it is restored whenever a height
     * of zero or less arrives.
     */
    private int defaultTopMargin = 0;
    private boolean defaultTopMarginRecorded = false;

    /**
     * One remembered group id and the highest combo count seen for it.
     */
    class GroupCombo {
        GroupCombo(String gid, int combo) {
            this.groupId = gid;
            this.combo = combo;
        }

        String groupId;
        int combo;
    }


    private LinkedList<GroupCombo> recentGifts = new LinkedList<>();

    /**
     * Scans from oldest to newest and returns the first entry with a matching group id, or null.
     * Stored ids are non-null because only ids that pass the TextUtils.isEmpty check are added.
     */
    private GroupCombo findCombo(LinkedList<GroupCombo> recentGifts, String groupId) {
        Iterator<GroupCombo> gc = recentGifts.iterator();
        for (; gc.hasNext(); ) {
            GroupCombo g = gc.next();
            if (g.groupId.equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    public VideoGiftView(Context context) {
        this(context, null);
    }

    public VideoGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Activity-scoped, so this view shares the GiftListViewModel instance with other views in
        // the same activity. A context that is not a FragmentActivity throws ClassCastException
        // here.
        giftListViewModel = ViewModelProviders.of((FragmentActivity) context).get(GiftListViewModel.class);
        // Views are inflated before the controller is created because the controller is built over
        // giftContainer.
        initViews(context);
        initGiftController();

    }

    private void initGiftController() {
        giftController = new SmallGiftController(giftContainer);
        // The observer is bound to the host activity, so the context must also be a
        // LifecycleOwner.
        giftListViewModel.giftLayoutHeight.observeChanges((LifecycleOwner) getContext(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer eventLayoutHeight) {
                View layoutVideo = ((BaseVideoCallActivity) getContext()).findViewById(R.id.video_gift_view);

                //首次记录默认的上边距
                if (!defaultTopMarginRecorded) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutVideo.getLayoutParams();
                    defaultTopMargin = marginLayoutParams.topMargin;
                    defaultTopMarginRecorded = true;
                }

                if (eventLayoutHeight > 0) {
                    //上边距为事件高度减去礼物控件本身的高度
                    int localLayoutHeight = layoutVideo.getHeight();
                    // Top margin equals the event height minus this view's own height. For
                    // example, an event of 600 with a view 200 tall gives 400. Before layout
                    // getHeight returns 0, so the margin then equals the full event height.
                    int resultLayoutHeight = eventLayoutHeight - localLayoutHeight;
                    applyLayoutParams(layoutVideo, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, resultLayoutHeight);
                } else {
                    applyLayoutParams(layoutVideo, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, defaultTopMargin);
                }
            }
        });

    }

    private void initViews(Context context) {
        inflate(context, R.layout.pl_video_layout_small_gift, this);
        giftContainer = findViewById(R.id.ll_show_gift);
    }

    @Override
    protected void onDetachedFromWindow() {
        IMSocketBase.getInstance().userCallbacks.callCallbacks.callGiftCallback.removeObserver(giftObserver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IMSocketBase.getInstance().userCallbacks.callCallbacks.callGiftCallback.addObserver(giftObserver);

    }

    /**
     * 设置当前直播间的房主id
     * @param hostUid
     */
    public void setHostId(String hostUid) {
        giftController.setHostId(hostUid);
    }

    /**
     * Edits the existing MarginLayoutParams and sets them back so a new layout pass is requested.
     * The view's params must be MarginLayoutParams.
     */
    private void applyLayoutParams(View view, int width, int height, int marginTop) {
        MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
        params.topMargin = marginTop;
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }
}
