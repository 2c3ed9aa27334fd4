/*
 * Starts a live or voice room on the server through Retrofit form posts. For a live, it also feeds
 * the returned push address into the bound stream view and starts sending. The view must be bound
 * first with bindStreamView. Every other call forwards to that view and does nothing while none is
 * bound or after releaseStream clears it. The view reports camera, failure and speed back through
 * the two listener interfaces, which become log lines, streamFail events and the bitrate value.
 * Results reach the screen as one-shot events, while liveResult, liveId, startTime and streaming
 * hold the state the getters read.
 */
package com.quadario.chatlive.stream.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.BaseStreamView;
import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.viewmodel.BaseViewModel;
import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.stream.StartStreamModel;
import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.pk.PKManager;
import com.quadario.chatlive.stream.StreamListeners;

import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The host's stream: starts the live (or voice room) on the server, then drives the bound
 * stream view (push url, beauty, encoder settings) and reports its state.
 */
public class StreamViewModel extends BaseViewModel implements StreamListeners.StreamStateListener,
        StreamListeners.StreamNetworkSpeedListener {
    private static final String TAG = "StreamViewModel";

    public final EventLiveData<Void> captureCoverEvent = new EventLiveData<>();
    public final EventLiveData<String> coverPath = new EventLiveData<>();
    public final EventLiveData<String> errorEvent = new EventLiveData<>();
    /**
     * Holds the last successful start response; getStreamInfo hands it out only while streaming is
     * true.
     */
    public final AtomicReference<StartStreamModel> liveResult = new AtomicReference<>();
    public final EventLiveData<Void> photoClickEvent = new EventLiveData<>();
    public final MutableLiveData<Void> reloadEvent = new MutableLiveData<>();
    public final EventLiveData<Void> remoteClose = new EventLiveData<>();
    public final EventLiveData<Void> roomTypeEvent = new EventLiveData<>();
    public final EventLiveData<String> screenshotEvent = new EventLiveData<>();
    public final EventLiveData<Void> startedEvent = new EventLiveData<>();
    public final EventLiveData<StartStreamModel> startStreamEvent = new EventLiveData<>();
    public final EventLiveData<StartVoiceRoomModel> startVoiceRoomEvent = new EventLiveData<>();
    public final EventLiveData<String> streamFail = new EventLiveData<>();
    public final EventLiveData<Void> streamStarted = new EventLiveData<>();
    public final EventLiveData<Void> streamStateEvent = new EventLiveData<>();
    public final EventLiveData<Integer> toastRes = new EventLiveData<>();
    public final MutableLiveData<Boolean> visibleEvent = new MutableLiveData<>();

    /**
     * Starts at 0 so observers read a number before the first speed report arrives.
     */
    private final MutableLiveData<Integer> bitrate = new MutableLiveData<>(0);
    private BaseStreamView streamView;
    /**
     * Empty until a start succeeds, and stays empty when that response carries no data block.
     */
    private String liveId = "";
    private long startTime;
    private boolean streaming;

    /**
     * Retrofit calls, both sent as form-encoded POSTs; each request is created from this interface
     * inside the factory lambda passed to the network helper.
     */
    interface StreamServer {
        @FormUrlEncoded
        @POST("/live/start")
        Call<StartStreamModel> startLive(@Field("ctcode") String ctcode, @Field("country") String country,
                                         @Field("place") String place, @Field("title") String title,
                                         @Field("photo") String photo, @Field("type") String type);

        @FormUrlEncoded
        @POST("/voiceroom/start")
        Call<StartVoiceRoomModel> startVoiceRoom(@Field("tag") String tag, @Field("bg") String bg);
    }

    public StreamViewModel(LiveStreamParams params) {
        super(params);
    }

    public void log(String message) {
        AppLog.info(TAG, message);
    }

    /**
     * Registers this object for the view's state and speed callbacks. Bind before startLive
     * succeeds, or the push address is never set and startStream returns without sending.
     */
    public void bindStreamView(BaseStreamView view) {
        streamView = view;
        view.setStreamStateListener(this);
        view.setStreamNetworkSpeedListener(this);
    }

    public void startLive(String ctcode, String country, String place, String title, String photo, final String type) {
        RequestUtilsKt.newNetworks(null, new ResponseCallback<StartStreamModel>() {
            @Override
            public void onSuccess(String reqId, StartStreamModel model) {
                // Stored before any event is posted, so code reacting to those events can already
                // read it.
                liveResult.set(model);
                // A missing data block leaves the id empty instead of failing on null.
                liveId = model.data != null ? model.data.channelid : "";
                // The room is of the type started (live or party); the screen's tools follow it.
                setAnchorId(type);
                roomTypeEvent.post();
                startedEvent.post();
                startStreamEvent.post(model);
                // The server has opened the room: push to the address it gave (a party room sends
                // through its RTC channel instead, so its stream view gets no address).
                if (streamView != null && model.data != null && !"party".equals(type)) {
                    streamView.setPushUrl(model.data.pushurl);
                }
                // Runs even when no address was set, as for a party room; startStream itself
                // returns early when no view is bound.
                startStream();
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // Only the message reaches the screen; the error code is dropped.
                errorEvent.post(errMsg);
            }
        }, "10801", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(StreamServer.class).startLive(ctcode, country, place, title, photo, type));
    }

    /**
     * Only reports the server's answer; unlike startLive it sets no state and starts no stream.
     */
    public void startVoiceRoom(final String tag, final String bg) {
        RequestUtilsKt.newNetworks(null, new ResponseCallback<StartVoiceRoomModel>() {
            @Override
            public void onSuccess(String reqId, StartVoiceRoomModel model) {
                startVoiceRoomEvent.post(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                errorEvent.post(errMsg);
            }
        }, "10802", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(StreamServer.class).startVoiceRoom(tag, bg));
    }

    public void prepareStream() {
        if (streamView != null) {
            streamView.startPreview();
        }
    }

    public void restartPreview() {
        if (streamView != null) {
            // Stops the view's stream before its preview starts again; unlike stopStream,
            // streaming and streamStateEvent are left untouched.
            streamView.stopStream();
            streamView.startPreview();
        }
    }

    public void startStream() {
        if (streamView == null) {
            return;
        }
        streamView.startStream();
        // Set only after the view was told to start, so with no view nothing is marked as
        // streaming and no events post.
        streaming = true;
        // Wall-clock start time in milliseconds, read back through getStartTime.
        startTime = System.currentTimeMillis();
        streamStarted.post();
        streamStateEvent.post();
    }

    public void stopStream() {
        if (streamView != null) {
            streamView.stopStream();
        }
        // Cleared even with no view bound, so getStreamInfo returns null after any stop.
        streaming = false;
        streamStateEvent.post();
    }

    public void pauseStream(boolean keepAlive) {
        if (streamView == null) {
            return;
        }
        // The keep-alive is started before pushing pauses; resumeStream stops it again before
        // pushing resumes.
        if (keepAlive) {
            streamView.startKeepAlive();
        }
        streamView.pausePush();
    }

    public void resumeStream() {
        if (streamView == null) {
            return;
        }
        // Called on every resume, whether or not pauseStream started a keep-alive.
        streamView.stopKeepAlive();
        streamView.resumePush();
    }

    public void releaseStream() {
        if (streamView != null) {
            streamView.release();
            // Dropping the view makes every later call a no-op until bindStreamView is called
            // again.
            streamView = null;
        }
        streaming = false;
    }

    /** Screen sharing is not offered by any streamer here. */
    public void startScreenShare() {
        toastRes.post(com.quadario.chatlive.stream.R.string.no_support_warning);
    }

    public void setBeautySmooth(float value) {
        // Each setBeauty name forwards to its matching set...Level method, so both names reach the
        // view the same way.
        setSmoothLevel(value);
    }

    public void setBeautyWhite(float value) {
        setWhiteLevel(value);
    }

    public void setBeautyRed(float value) {
        setRedLevel(value);
    }

    public void setSmoothLevel(float value) {
        if (streamView != null) {
            streamView.setBeautySmooth(value);
        }
    }

    public void setWhiteLevel(float value) {
        if (streamView != null) {
            streamView.setBeautyWhite(value);
        }
    }

    public void setRedLevel(float value) {
        if (streamView != null) {
            streamView.setBeautyRed(value);
        }
    }

    public void setBigEyeLevel(float value) {
        if (streamView != null) {
            streamView.setBeautyLargeEye(value);
        }
    }

    public void setThinFaceLevel(float value) {
        if (streamView != null) {
            streamView.setBeautyShrinkFace(value);
        }
    }

    public void setShortFaceLevel(float value) {
        if (streamView != null) {
            streamView.setBeautyShrinkJaw(value);
        }
    }

    public void setFilter(int type) {
        if (streamView != null) {
            streamView.setBeautyFilter(type);
        }
    }

    public void setFilterPosition(int position) {
        // The list position is passed on unchanged as the filter type.
        setFilter(position);
    }

    public void setFps(int fps) {
        // Zero or negative values are ignored and never reach the view; the same rule holds for
        // the bitrate and resolution setters below.
        if (streamView != null && fps > 0) {
            streamView.setFps(fps);
        }
    }

    public void setBitrate(int value) {
        if (streamView != null && value > 0) {
            streamView.setBitrate(value);
        }
    }

    public void setResolution(int width, int height) {
        // Both sides must be positive; a 0 x 720 request is dropped whole.
        if (streamView != null && width > 0 && height > 0) {
            streamView.setResolution(width, height);
        }
    }

    public MutableLiveData<Integer> getBitrate() {
        return bitrate;
    }

    public float getDrawFps() {
        // Reads 0 while no view is bound; the same holds for getSendFps.
        return streamView == null ? 0 : streamView.getDrawFrameRate();
    }

    public float getSendFps() {
        return streamView == null ? 0 : streamView.getSendFrameRate();
    }

    public String getLiveId() {
        return liveId;
    }

    public long getStartTime() {
        return startTime;
    }

    /** The stream being sent, or null before it starts. */
    public StartStreamModel getStreamInfo() {
        // Between a successful start and startStream, and after stopStream or releaseStream, this
        // is null even though liveResult still holds the response.
        return streaming ? liveResult.get() : null;
    }

    public PKManager getRoomState() {
        // These three getters return the same getEventBus() object under different names.
        return getEventBus();
    }

    public PKManager getStreamEvents() {
        return getEventBus();
    }

    public PKManager getLiveRoomModel() {
        return getEventBus();
    }

    @Override
    public void onCameraReady() {
        log("camera ready");
    }

    @Override
    public void onPreviewStarted() {
        log("preview started");
    }

    @Override
    public void onStreamError() {
        // Both failure callbacks post to streamFail with a fixed text that tells them apart;
        // streaming is not changed.
        streamFail.post("stream error");
    }

    @Override
    public void onStreamFailed() {
        streamFail.post("stream failed");
    }

    @Override
    public void onNetworkSpeed(int kBytesPerSecond) {
        // postValue, unlike setValue, may be called from any thread, so the view can report from
        // off the main thread.
        bitrate.postValue(kBytesPerSecond);
    }
}
