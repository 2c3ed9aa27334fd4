/*
 * Single entry point for live-page view models. Classes derived from BaseViewModel are built by
 * LiveStreamViewModelFactory with the hosting activity's LiveStreamParams, while any other class
 * goes through the default provider. The params come from one of four known activity types, so a
 * BaseViewModel request from any other activity fails.
 */
package com.quadario.chatlive.base.utils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.party.view.activity.TestPartyActivity;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;

/***
 *
 * 直播页面的 ViewModel 通过该方法获取
 *
 */

public class LiveViewModels {

    public static <T extends ViewModel> T getViewModel(FragmentActivity activity, Class<T> modelClass) {
        if (BaseViewModel.class.isAssignableFrom(modelClass)) {
            // ViewModelProviders caches per activity, so the factory runs only the first time a
            // class is requested; later calls return the cached instance without reading params
            // again.
            return ViewModelProviders.of(activity,
                    new LiveStreamViewModelFactory(getStreamParams(activity))).get(modelClass);
        } else {
            // No factory is passed here, so these classes need a constructor the default provider
            // can use.
            return ViewModelProviders.of(activity).get(modelClass);
        }
    }

    private static LiveStreamParams getStreamParams(FragmentActivity activity) {
        LiveStreamParams params;
        if (activity instanceof StreamActivity) {
            params = ((StreamActivity) activity).getLiveStreamParams();
        } else if (activity instanceof LiveRoomActivity) {
            params = ((LiveRoomActivity) activity).getLiveStreamParams();
        } else if (activity instanceof TestPartyActivity) {
            params = ((TestPartyActivity) activity).getLiveStreamParams();
        }else if(activity instanceof VoiceRoomActivity) {
            params = ((VoiceRoomActivity) activity).getLiveStreamParams();
        } else {
            // Reached for an activity outside the four listed types, for example a plain
            // FragmentActivity asking for a BaseViewModel subclass.
            throw new IllegalArgumentException("activity is error!");
        }
        return params;
    }
}
