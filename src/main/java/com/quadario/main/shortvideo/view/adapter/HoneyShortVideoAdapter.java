/*
 * Binds short-video feed items to pages that each stack a video layer, an element layer and a gift
 * layer, plus like, follow and gift buttons. The constructor subscribes to the view model's result
 * LiveData, scoped to the fragment. Each result is matched to items in mData by id or uid, updates
 * their flags, and calls notifyItemChanged with a payload string so convertItem rebinds only the
 * element or gift layer. A full bind (no payloads) binds both main layers and asks the view model
 * for follow and like status of items not yet queried. The observers then set the Requested flags,
 * which stop repeated queries on later binds. One gift dialog is shared by all items and
 * retargeted on each click.
 */
package com.quadario.main.shortvideo.view.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel.DataBean.ItemsBean;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libgift.view.dialog.ShortVideoGiftsDialog;
import com.quadario.main.R;
import com.quadario.main.shortvideo.CompositeOnPageChangeCallback;
import com.quadario.main.shortvideo.view.layout.HoneyShortVideoGiftLayout;
import com.quadario.main.shortvideo.view.layout.HoneyShortVideoItemElementLayerLayout;
import com.quadario.main.shortvideo.view.layout.HoneyShortVideoItemVideoLayerLayout;
import com.quadario.main.shortvideo.viewmodel.HoneyShortVideoViewModel;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Items live in mData from the base adapter; every lookup below scans it linearly, so positions
 * are only valid for the list as it stands when a result arrives.
 */
public final class HoneyShortVideoAdapter extends ShortVideoBaseQuickAdapter<ItemsBean, BaseViewHolder> {
    private final LifecycleOwner lifecycleOwner;
    private Fragment mFragment;
    private CompositeOnPageChangeCallback mCompositeOnPageChangeCallback;
    private HoneyShortVideoViewModel mShortVideoViewModel;
    /**
     * The two payload strings are passed as-is to notifyItemChanged and compared by identity in
     * convertItem, so the same field objects must be used on both sides.
     */
    private String updateElementPayload;
    private String updateGiftPayload;
    /**
     * One dialog built from the fragment's activity serves every item; convertItem only changes
     * its target before showing it.
     */
    private ShortVideoGiftsDialog giftDialog;

    public HoneyShortVideoAdapter(int layoutID, Fragment fragment, CompositeOnPageChangeCallback compositeOnPageChangeCallback, HoneyShortVideoViewModel shortVideoViewModel, LifecycleOwner lifecycleOwner) {
        super(layoutID, null);
        this.lifecycleOwner = lifecycleOwner;
        this.mFragment = fragment;
        this.mCompositeOnPageChangeCallback = compositeOnPageChangeCallback;
        this.mShortVideoViewModel = shortVideoViewModel;
        this.updateElementPayload = "update_element";
        this.updateGiftPayload = "update_gift";
        this.giftDialog = new ShortVideoGiftsDialog(this.mFragment.getActivity());
        // The response map is keyed by uid, but only its first entry is read; any further entries
        // in the same response are ignored.
        this.mShortVideoViewModel.checkFollowResult.observe(this.mFragment, new Observer<CheckFollowResponse>() {
            @Override
            public void onChanged(CheckFollowResponse response) {
                // Only the first entry of the response is applied
                Iterator<Map.Entry<String, Boolean>> iterator = response.data.entrySet().iterator();
                String uid;
                boolean followed;
                if (iterator.hasNext()) {
                    Map.Entry<String, Boolean> entry = iterator.next();
                    uid = entry.getKey();
                    followed = entry.getValue();
                } else {
                    uid = "";
                    followed = false;
                }
                // With no items loaded there is nothing to mark, so the result is dropped.
                if (mData.isEmpty()) {
                    return;
                }
                // The same author can appear on several pages, so every matching position is
                // updated, e.g. an author at positions 2 and 5 gets both refreshed.
                List<Integer> positions = collectPositionsByUid(uid);
                int size = positions.size();
                for (int i = 0; i < size; i++) {
                    mData.get(positions.get(i)).isFollowed = followed;
                    // Marking the check as done keeps convertItem from calling checkFollow again
                    // for these items when they are rebound.
                    mData.get(positions.get(i)).isFollowRequested = true;
                    notifyItemChanged(positions.get(i), updateElementPayload);
                }
            }
        });
        // Result of the follow button. model.tag is matched against item uids; on a non-zero
        // errCode nothing changes and no toast is shown.
        this.mShortVideoViewModel.followStatusResult.observe(this.mFragment, new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel model) {
                if (model.errCode == 0) {
                    ToastUtil.show(mContext, R.string.follow_success_toast);
                    List<Integer> positions = collectPositionsByUid(model.tag);
                    int size = positions.size();
                    for (int i = 0; i < size; i++) {
                        mData.get(positions.get(i)).isFollowed = true;
                        mData.get(positions.get(i)).isFollowRequested = true;
                        notifyItemChanged(positions.get(i), updateElementPayload);
                    }
                }
            }
        });
        // Result of the initial like-status query from convertItem. Only the first item whose id
        // equals reqUserId is updated, and isLikeRequested stops the query from repeating.
        this.mShortVideoViewModel.queuedFollowResult.observe(this.mFragment, new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(FollowCommonModel model) {
                Pair<Boolean, Integer> result = findPositionById(model.reqUserId);
                if (result.getFirst()) {
                    ItemsBean bean = mData.get(result.getSecond());
                    bean.isLiked = model.isData();
                    mData.get(result.getSecond()).isLikeRequested = true;
                    notifyItemChanged(result.getSecond(), updateElementPayload);
                }
            }
        });
        // Result of a like request: the item counts as liked and its like count rises only when
        // errCode is 0; on failure isLiked becomes false.
        this.mShortVideoViewModel.followResult.observe(this.mFragment, new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(FollowCommonModel model) {
                Pair<Boolean, Integer> result = findPositionById(model.reqUserId);
                if (result.getFirst()) {
                    mData.get(result.getSecond()).isLiked = model.errCode == 0;
                    mData.get(result.getSecond()).isLikeRequested = true;
                    if (model.errCode == 0) {
                        mData.get(result.getSecond()).likeNumIncrease();
                    }
                    notifyItemChanged(result.getSecond(), updateElementPayload);
                }
            }
        });
        // Result of an unlike request: isLiked stays true when errCode is non-zero, and the count
        // drops only on success.
        this.mShortVideoViewModel.unfollowResult.observe(this.mFragment, new Observer<FollowCommonModel>() {
            @Override
            public void onChanged(FollowCommonModel model) {
                Pair<Boolean, Integer> result = findPositionById(model.reqUserId);
                if (result.getFirst()) {
                    mData.get(result.getSecond()).isLiked = model.errCode != 0;
                    mData.get(result.getSecond()).isLikeRequested = true;
                    if (model.errCode == 0) {
                        mData.get(result.getSecond()).likeNumDecrease();
                    }
                    notifyItemChanged(result.getSecond(), updateElementPayload);
                }
            }
        });
        // After a gift is sent, the item whose id equals the model's tag gets the gift id appended
        // to its gifts queue. The gift payload then makes convertItem rebind just the gift layer.
        this.giftDialog.setOnGiftSentListener(new ShortVideoGiftsDialog.OnGiftSentListener() {
            @Override
            public final void onGiftSent(SendGiftModel sendGiftModel) {
                Pair<Boolean, Integer> result = findPositionById(sendGiftModel.tag);
                if (result.getFirst()) {
                    ConcurrentLinkedQueue<String> gifts = mData.get(result.getSecond()).gifts;
                    gifts.offer(sendGiftModel.getData().getGiftRet().getGiftId());
                    notifyItemChanged(result.getSecond(), updateGiftPayload);
                }
            }
        });
    }

    public final Fragment getMFragment() {
        return this.mFragment;
    }

    /**
     * Observers registered in the constructor stay tied to the fragment passed there; setting a
     * new fragment only changes what later binds use.
     */
    public final void setMFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public final void setMCompositeOnPageChangeCallback(CompositeOnPageChangeCallback callback) {
        this.mCompositeOnPageChangeCallback = callback;
    }

    public final CompositeOnPageChangeCallback getMCompositeOnPageChangeCallback() {
        return this.mCompositeOnPageChangeCallback;
    }

    public final HoneyShortVideoViewModel getMShortVideoViewModel() {
        return this.mShortVideoViewModel;
    }

    public final void setMShortVideoViewModel(HoneyShortVideoViewModel viewModel) {
        this.mShortVideoViewModel = viewModel;
    }

    /**
     * A replacement dialog does not get the gift-sent listener that the constructor attached to
     * the first one.
     */
    public final void setGiftDialog(ShortVideoGiftsDialog dialog) {
        this.giftDialog = dialog;
    }

    public final ShortVideoGiftsDialog getGiftDialog() {
        return this.giftDialog;
    }

    @Override
    public void convertItem(BaseViewHolder helper, final ItemsBean item, List<Object> payloads) {
        HoneyShortVideoItemElementLayerLayout elementLayer = (HoneyShortVideoItemElementLayerLayout) helper.getView(R.id.shortvideo_element);
        HoneyShortVideoItemVideoLayerLayout videoLayer = (HoneyShortVideoItemVideoLayerLayout) helper.getView(R.id.shortvideolayer);
        HoneyShortVideoGiftLayout honeyShortVideoGiftLayout = (HoneyShortVideoGiftLayout) helper.getView(R.id.shortvideo_gift);
        final ImageView ivLike = (ImageView) helper.getView(R.id.iv_like);
        ImageView ivFollow = (ImageView) helper.getView(R.id.iv_follow);
        final LottieAnimationView lottieLike = (LottieAnimationView) helper.getView(R.id.lottie_like);
        ImageView ivSendGift = (ImageView) helper.getView(R.id.iv_send_gift);
        if (item != null) {
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clicks within 800 ms of the previous accepted click are ignored, which keeps
                    // overlapping like and unlike requests from being sent.
                    if (ClickThrottle.canClick(800L)) {
                        // Unliking: the icon switches at once and plays a 300 ms squash (scale 1.1
                        // to 0.6 to 1.0). The unlike request is sent when the animation ends, and
                        // Android also calls onAnimationEnd after a cancel.
                        if (item.isLiked) {
                            ObjectAnimator scaleX = ObjectAnimator.ofFloat(ivLike, "scaleX", new float[]{1.1F, 0.6F, 1.0F});
                            ObjectAnimator scaleY = ObjectAnimator.ofFloat(ivLike, "scaleY", new float[]{1.1F, 0.6F, 1.0F});
                            AnimatorSet set = new AnimatorSet();
                            set.play(scaleX).with(scaleY);
                            set.setDuration(300L);
                            set.start();
                            ivLike.setImageResource(R.drawable.icon_shortvideo_unlike);
                            set.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationEnd(Animator animator) {
                                    HoneyShortVideoAdapter.this.getMShortVideoViewModel().unfollow(item.id);
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {
                                }

                                @Override
                                public void onAnimationStart(Animator animator) {
                                }
                            });
                        } else {
                            // Swap the static icon for the like animation, then send the like
                            ivLike.setVisibility(View.INVISIBLE);
                            lottieLike.playAnimation();
                            lottieLike.setVisibility(View.VISIBLE);
                            // The like request waits 900 ms so the Lottie animation can play
                            // first. The result arrives through followResult, which rebinds the
                            // element layer.
                            lottieLike.postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    FirebaseStatistics.logEvent("clickfeedgood");
                                    HoneyShortVideoViewModel model = HoneyShortVideoAdapter.this.getMShortVideoViewModel();
                                    ItemsBean bean = item;
                                    model.follow(bean != null ? bean.id : null);
                                }
                            }, 900L);
                        }
                    }
                }
            });
            ivFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Follow is keyed by the author's uid, not the video id; success comes back
                    // through followStatusResult.
                    HoneyShortVideoAdapter.this.getMShortVideoViewModel().addFollow(item.uid);
                    Map<String, String> map = new HashMap<>();
                    map.put("fromSource", "12");
                    map.put("targetUserID", item.uid);
                    FirebaseStatistics.logEventWithParams("follow", "", map);
                }
            });
            ivSendGift.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The target is set on every click, so it is updated even when the dialog is
                    // already open and show is skipped.
                    HoneyShortVideoAdapter.this.getGiftDialog().setGiftTarget(item.uid, item.id);
                    if (!HoneyShortVideoAdapter.this.getGiftDialog().isShowing()) {
                        FirebaseStatistics.logEvent("ClickFeedGift");
                        HoneyShortVideoAdapter.this.getGiftDialog().show();
                    }
                }
            });
        }
        // Only the first payload is examined. Any payload other than the gift one rebinds the
        // element layer, and the video layer is never rebound on a partial refresh.
        if (payloads.size() > 0) {
            if (item != null) {
                // Partial refresh: the payload tells which layer to update
                if (payloads.get(0) == this.updateGiftPayload) {
                    honeyShortVideoGiftLayout.bindGifts(this.mFragment, item);
                } else {
                    elementLayer.bindData(this.mFragment, item);
                }
            }
        } else if (item != null) {
            elementLayer.bindData(this.mFragment, item);
            videoLayer.bindData(this.mFragment, this.mShortVideoViewModel, helper, item, this.mCompositeOnPageChangeCallback);
            // Status is queried only when unknown; an item already marked followed, or already
            // queried, triggers no request.
            if (!item.isFollowRequested && !item.isFollowed) {
                this.mShortVideoViewModel.checkFollow(item.uid);
            }
            // Same rule for likes: queueFollow(item.id) runs once per item until
            // queuedFollowResult sets isLikeRequested.
            if (!item.isLikeRequested && !item.isLiked) {
                this.mShortVideoViewModel.queueFollow(item.id);
            }
        }
    }

    /**
     * Returns every index whose uid equals the given one, in ascending order; the comparison is
     * null-safe, and an empty list means no match.
     */
    private final List<Integer> collectPositionsByUid(String uid) {
        List<Integer> positions = new ArrayList();
        if (this.mData.isEmpty()) {
            return positions;
        }
        int i = 0;
        int size = this.mData.size();
        while (i < size) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.mData.get(i).uid, uid)) {
                positions.add(Integer.valueOf(i));
            }
            i++;
        }
        return positions;
    }

    /**
     * Returns (true, index) for the first item whose id matches, or (false, -1) when the list is
     * empty or nothing matches. Callers check the first value before using the index.
     */
    private final Pair<Boolean, Integer> findPositionById(String id) {
        if (this.mData.isEmpty()) {
            return new Pair(Boolean.valueOf(false), Integer.valueOf(-1));
        }
        int i = 0;
        int size = this.mData.size();
        while (i < size) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.mData.get(i).id, id)) {
                return new Pair(Boolean.valueOf(true), Integer.valueOf(i));
            }
            i++;
        }
        return new Pair(Boolean.valueOf(false), Integer.valueOf(-1));
    }

    /**
     * Same search as findPositionById but on uid, stopping at the first match, unlike
     * collectPositionsByUid which gathers all of them.
     */
    private final Pair<Boolean, Integer> findPositionByUid(String uid) {
        if (this.mData.isEmpty()) {
            return new Pair(Boolean.valueOf(false), Integer.valueOf(-1));
        }
        int i = 0;
        int size = this.mData.size();
        while (i < size) {
            if (kotlin.jvm.internal.Intrinsics.areEqual(this.mData.get(i).uid, uid)) {
                return new Pair(Boolean.valueOf(true), Integer.valueOf(i));
            }
            i++;
        }
        return new Pair(Boolean.valueOf(false), Integer.valueOf(-1));
    }
}
