/*
 * Keeps the inherited room title layout in step with the live room's info: whenever
 * LiveControllerViewModel publishes a RoomInfoModel, its room title is passed to setTitel. Setup
 * is split across the base class's init and initContent hooks, and the observer needs the view
 * model that initContent stores.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.layout.RoomTitleLayout;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;

public class RoomTitleView extends RoomTitleLayout {
    private LiveControllerViewModel liveControllerViewModel;

    public RoomTitleView(Context context) {
        super(context);
    }

    public RoomTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        // bindMarquee reads liveControllerViewModel, which is assigned in initContent, so it must
        // run after that assignment.
        super.init(context);
        bindMarquee(context);
    }


    @Override
    public void initContent(Context context) {
        this.liveControllerViewModel = LiveViewModels.getViewModel((FragmentActivity) context, LiveControllerViewModel.class);
    }

    private void bindMarquee(Context context) {
        // The context serves as the LifecycleOwner, so updates stop with the activity's lifecycle;
        // this cast and the FragmentActivity cast above both need an activity context.
        this.liveControllerViewModel.getRoomInfo().observe((LifecycleOwner) context, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(@Nullable RoomInfoModel roomInfoModel) {
                  handleRoomInfo(roomInfoModel);
            }

            public void handleRoomInfo(RoomInfoModel roomInfoModel){
                // Any null level in the chain skips the update and leaves the previous title
                // showing.
                if (roomInfoModel != null && roomInfoModel.data != null && roomInfoModel.data.roominfo != null) {
                    setTitel(roomInfoModel.data.roominfo.title);
                }
            }
        });
    }
}
