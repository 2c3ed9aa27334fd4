/*
 * A banner carousel of room activities, fed by the room info in LiveControllerViewModel. Each
 * constructor fetches the view model, finds the indicator container, and then observes room info
 * with the activity as lifecycle owner. Each non-empty activity list replaces the pages and
 * disables looping. It hides the indicator when there is a single item and starts auto-turning
 * every 5000 ms. Each page is an ActlistBannerItem image that routes the item's action when
 * tapped.
 */
package com.quadario.chatlive.live.view.layout;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.stream.ActlistBean;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libgift.widget.banner.holder.BannerHolderCreator;

public class LiveBanner extends BannerView<ActlistBean> {

    /**
     * setPages uses this creator to build one new ActlistBannerItem per holder it needs.
     */
    public BannerHolderCreator adapter = new BannerHolderCreator() {
        @Override
        public Object createHolder() {
            return new ActlistBannerItem();
        }
    };

    public LiveBanner(Context context) {
        this(context, null);
    }

    public LiveBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        // The order matters: the observer set up by observeData uses both viewModel and pointView,
        // so those must be assigned first.
        super(context, attrs, defStyleAttr);
        bindViewModel(context);
        initPoints(context);
        observeData(context);
    }

    /**
     * This constructor repeats the same three setup steps in the same order as the three-argument
     * one.
     */
    public LiveBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        bindViewModel(context);
        initPoints(context);
        observeData(context);
    }

    @Override
    public int getResLayout() {
        // This layout must contain ll_point, because initPoints looks it up after inflation.
        return R.layout.pl_stream_view_banner;
    }

    /**
     * Each holder caches a single ImageView, so repeated createView calls return the same
     * instance.
     */
    public class ActlistBannerItem implements BannerHolder<ActlistBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            if (imageView == null) {
                imageView = new ImageView(context);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                imageView.setLayoutParams(layoutParams);
            }
            return imageView;
        }

        @Override
        public void updateUI(final Context context, int position, final ActlistBean item) {
            // A null item returns early, leaving the previous image and click listener in place.
            if (item == null) {
                return;
            }

            // The same default drawable covers both the loading and the failed state, and the
            // image is center-cropped to fill the page.
            Glide.with(context).load(item.img).apply(new RequestOptions().centerCrop().placeholder(R.drawable.icon_default_dynamic)
                    .error(R.drawable.icon_default_dynamic))
                    .into(imageView);
            // The listener is cleared when either field is empty, so a reused view does not keep a
            // previous item's action.
            if (TextUtils.isEmpty(item.act) || TextUtils.isEmpty(item.act_val)) {
                imageView.setOnClickListener(null);
            } else {
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An "appurl" action whose value contains "openStreamRoom" is routed and
                        // then finishes the current activity. This needs the banner's context to
                        // be an Activity. Every other action is only routed.
                        if (!TextUtils.isEmpty(item.act) && !TextUtils.isEmpty(item.act_val)
                                && item.act.equals("appurl") && item.act_val.contains("openStreamRoom")) {
                            ActionRouter.route(context, item.act, item.act_val);
                            ((Activity)LiveBanner.this.getContext()).finish();
                        } else {
                            ActionRouter.route(context, item.act, item.act_val);
                        }

                    }
                });
            }
        }
    }

    private void observeData(final Context context) {
        viewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(RoomInfoModel roomInfoModel) {
                onRoomInfo(roomInfoModel);
            }

            public void onRoomInfo(RoomInfoModel roomInfoModel) {
                // Missing or empty data returns early, so the banner keeps whatever pages it
                // already shows.
                if (roomInfoModel == null || roomInfoModel.data == null ||
                        roomInfoModel.data.actlist == null || roomInfoModel.data.actlist.size() <= 0) {
                    return;
                }
                setCanLoop(false);
                setPages(adapter, roomInfoModel.data.actlist);
                setPageIndicator(com.quadario.libgift.R.drawable.pl_libgift_room_gifts_selected_dot, com.quadario.libgift.R.drawable.pl_libgift_room_gifts_normal_dot);
                // A single item gets INVISIBLE rather than GONE, so the indicator still keeps its
                // layout space.
                if (roomInfoModel.data.actlist.size() == 1) {
                    pointView.setVisibility(INVISIBLE);
                } else {
                    pointView.setVisibility(VISIBLE);
                }
                // The argument is the interval between automatic page turns: 5000, i.e. five
                // seconds in milliseconds.
                startTurning(5000);
            }
        });
    }

    private void bindViewModel(Context context) {
        // The view model comes from the hosting activity, so the cast fails unless the context is
        // a FragmentActivity.
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    }

    private void initPoints(Context context) {
        pointView = findViewById(R.id.ll_point);
    }

    private LiveControllerViewModel viewModel;
    private View pointView;
}
