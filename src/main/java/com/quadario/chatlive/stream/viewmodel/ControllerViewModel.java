/*
 * Holds the stream screen's host-side state and one-off events. Host info and city are fetched
 * from the host API and kept in live data. A main-thread handler reloads them every minute while
 * the model lives, and onCleared stops that loop. The beauty panel and the controls exchange
 * visibility through events. Several public fields are aliases of one object, so different callers
 * can observe it under their own name.
 */
package com.quadario.chatlive.stream.viewmodel;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.arch.LiveCallback;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.view.tab.SendEvent;
import com.quadario.chatlive.base.viewmodel.BaseControllerViewModel;
import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.biz2.model.stream.StreamHostCityModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.view.result.ActivityResult;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The host's controls in the stream screen: host info and city, the cover photos picked, which
 * panels show, and the screen's one-off events.
 */
public class ControllerViewModel extends BaseControllerViewModel {
    private static final long REFRESH_MS = 60_000L;

    /**
     * Both names refer to the inherited activityResults event, so a post through one is seen by
     * observers of the other.
     */
    public final EventLiveData<ActivityResult> activityResult = activityResults;
    public final EventLiveData<ActivityResult> activityResultEvent = activityResults;
    public final LiveCallback<Void> backEvent = new LiveCallback<>();
    public final EventLiveData<Boolean> beautyDismissEvent = new EventLiveData<>();
    public final MutableLiveData<Boolean> clearEvent = new MutableLiveData<>();
    public final EventLiveData<Boolean> clearMode = new EventLiveData<>();
    public final EventLiveData<Boolean> controllerVisible = new EventLiveData<>();
    public final EventLiveData<Void> endLiveEvent = new EventLiveData<>();
    public final EventLiveData<String> noticeEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> popupVisible = new EventLiveData<>();
    public final EventLiveData<SendEvent> sendEvent = new EventLiveData<>();
    public final EventLiveData<Boolean> showControls = new EventLiveData<>();
    public final EventLiveData<String> toastMessage = new EventLiveData<>();
    public final EventLiveData<Boolean> toolsVisible = new EventLiveData<>();
    /** Whether the controls are shown; the same state under the names callers use. */
    public final MutableLiveData<Boolean> visibility = new MutableLiveData<>(true);
    /**
     * The same object as visibility, not a copy.
     */
    public final MutableLiveData<Boolean> visibilityEvent = visibility;

    private final MutableLiveData<StreamHostCityModel> hostCity = new MutableLiveData<>();
    private final EventLiveData<Boolean> showBeautyEvent = new EventLiveData<>();
    private final List<String> photos = new ArrayList<>();
    /**
     * Bound to the main looper, so the refresh runnable always runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean beautyShowing;

    public static class HostInfoModel extends AdResponseModel {
        public HostInfo data;
    }

    interface HostServer {
        @GET("/live/hostinfo")
        Call<HostInfoModel> loadHostInfo();

        @GET("/live/hostcity")
        Call<StreamHostCityModel> loadHostCity();
    }

    /**
     * Reschedules itself after each load, giving one load every REFRESH_MS (60 s) until its
     * callbacks are removed.
     */
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            loadHostInfo();
            handler.postDelayed(this, REFRESH_MS);
        }
    };

    public ControllerViewModel(LiveStreamParams params) {
        super(params);
    }

    public MutableLiveData<HostInfo> getHostInfo() {
        return hostInfo;
    }

    public MutableLiveData<StreamHostCityModel> getHostCity() {
        return hostCity;
    }

    public MutableLiveData<Boolean> getVisibleState() {
        return visibility;
    }

    public EventLiveData<Boolean> getShowBeautyEvent() {
        return showBeautyEvent;
    }

    /** The room is the host's own, so its uid is the host's. */
    public String getRoomUid() {
        return getUserId();
    }

    /**
     * Issues two independent requests. Only a host info failure is reported, through errorMessage.
     * A city failure is dropped, and the last city stays.
     */
    public void loadHostInfo() {
        RequestUtilsKt.newNetworks(null, new ResponseCallback<HostInfoModel>() {
            @Override
            public void onSuccess(String reqId, HostInfoModel model) {
                // A reply without data keeps the previous host info.
                if (model.data != null) {
                    hostInfo.setValue(model.data);
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                errorMessage.post(errMsg);
            }
        }, "10701", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(HostServer.class).loadHostInfo());
        RequestUtilsKt.newNetworks(null, new ResponseCallback<StreamHostCityModel>() {
            @Override
            public void onSuccess(String reqId, StreamHostCityModel model) {
                hostCity.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        }, "10702", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(HostServer.class).loadHostCity());
    }

    /** Reloads the host info every minute until the screen goes. */
    public void startRefresh() {
        // Clearing any pending run first keeps a single chain, however often this is called. The
        // first reload comes after 60 s, not at once.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, REFRESH_MS);
    }

    public void addPhoto(String path) {
        photos.add(path);
    }

    /** The host acknowledged a server message; it goes on as a notice. */
    public void confirm(String message) {
        noticeEvent.post(message);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setBeautyShowing(boolean showing) {
        // The controls are hidden while the beauty panel shows and shown again when it closes.
        beautyShowing = showing;
        controllerVisible.post(!showing);
    }

    public void showBeautyPanel(boolean show) {
        showBeautyEvent.post(show);
    }

    public void toggleBeauty(boolean show) {
        // Asks for a change only when the requested state differs from the last one reported
        // through setBeautyShowing, so the panel must keep beautyShowing current.
        if (beautyShowing != show) {
            showBeautyPanel(show);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removing everything with a null token stops the refresh chain, so it cannot outlive the
        // model.
        handler.removeCallbacksAndMessages(null);
    }
}
