/*
 * Status strip on the stream screen that shows upload speed, publish state and socket state. It
 * starts GONE with placeholder text. One bitrate observer is shared by the stream, PK and party
 * bitrate sources: whichever emits last sets the speed text, and any emission marks publishing as
 * successful. Socket join-success and error events rewrite the socket line, and an error also
 * sends an analytics event. Each controller visibilityEvent true shows the strip. Each false
 * pushes it down to a 180px top margin and hides only the two state lines, without hiding the
 * whole view. All observers are bound to the activity's lifecycle.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.libdd.UmengStatistics;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.HashMap;

public class NetworkSpeedView extends RelativeLayout {
    private StreamViewModel streamViewModel;
    private PKViewModel pkViewModel;
    private ControllerViewModel controllerViewModel;
    // 显示网速 发流状态 等数据
    private TextView speedText, socketStateText, publishStateText;
    private PartyLiveViewModel partyLiveViewModel;
    private IMViewModel imViewModel;

    public NetworkSpeedView(Context context) {
        this(context, null);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkSpeedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be a FragmentActivity, and later it is also cast to LifecycleOwner for
        // every observer.
        final FragmentActivity activity = (FragmentActivity) context;
        streamViewModel = LiveViewModels.getViewModel(activity, StreamViewModel.class);
        pkViewModel = LiveViewModels.getViewModel(activity, PKViewModel.class);
        controllerViewModel = LiveViewModels.getViewModel(activity, ControllerViewModel.class);
        partyLiveViewModel = LiveViewModels.getViewModel(activity, PartyLiveViewModel.class);
        imViewModel = LiveViewModels.getViewModel(activity,IMViewModel.class);
        initViews(context);
        observeState(context);
    }

    private void initViews(Context context) {
        inflate(getContext(), R.layout.pl_stream_layout_network_speed_view, this);
        // The strip starts hidden. Only a true visibilityEvent makes it visible.
        setVisibility(GONE);
        publishStateText = findViewById(R.id.tv_host_room_publish_state);
        socketStateText = findViewById(R.id.tv_host_room_socket_state);
        speedText = findViewById(R.id.tv_host_room_net_speed);
        publishStateText.setText(getResources().getString(R.string.publish_state_disconnect));
        speedText.setTextColor(getResources().getColor(R.color.white));
        speedText.setShadowLayer(1,1,1,getResources().getColor(R.color.c_cccccc));
        // The placeholder speed text reads 0 KB/s, followed by the streamer suffix.
        speedText.setText(getResources().getString(R.string.publish_net_speed) + "0 KB/s" + getStreamer());
        socketStateText.setText(String.format(getResources().getString(R.string.socket_state_connect_format),getResources().getString(R.string.socket_state_connecting)));

    }

    /**
     * Builds a suffix from the stored streamer switch. With "st" it returns "(1)", or "(11)" while
     * PK is running, and in debug builds it adds the draw and send FPS. With "ali" it returns
     * "(2)", and any other value gives "".
     */
    private String getStreamer() {
        String is_pk = "";
        if(pkViewModel.isPkRunning()){
            is_pk = "1";
        }
        if (StorageManager.getInstance().getString(StorageKey.SWITCH_STREAMER).equals("st"))
            if (AppLog.isDebug()){
                return "(1"+is_pk+")drawFPS="+streamViewModel.getDrawFps()+",sendFPS="+streamViewModel.getSendFps();
            }else {
                return "(1"+is_pk+")";
            }
        else if (StorageManager.getInstance().getString(StorageKey.SWITCH_STREAMER).equals("ali"))
            return "(2)";
        else
            return "";
    }

    private void observeState(Context context) {
        // One instance serves three sources, so the displayed value is simply the most recent
        // emission from any of them.
        Observer<Integer> bitrateObserver = new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                updateSpeed(integer);
            }

            public void updateSpeed(Integer bitrate){
                // The threshold is inclusive: a bitrate of 50 turns the text red, while 51
                // restores the white text with its light shadow.
                if (bitrate <= 50) {
                    speedText.setTextColor(getResources().getColor(R.color.c_fc3838));
                    speedText.setShadowLayer(1,1,1,getResources().getColor(R.color.c_ff4c83));
                } else {
                    speedText.setTextColor(getResources().getColor(R.color.white));
                    speedText.setShadowLayer(1,1,1,getResources().getColor(R.color.c_cccccc));
                }
                // For example, a bitrate of 120 with streamer "st", no PK and a release build
                // gives the speed label followed by "120 KB/s(1)".
                speedText.setText(getResources().getString(R.string.publish_net_speed) + bitrate + " KB/s" + getStreamer());
                // Any bitrate emission switches the publish line from disconnected to success.
                // Nothing shown here switches it back.
                publishStateText.setText(getResources().getString(R.string.publish_state_success));
            }
        };
        streamViewModel.getBitrate().observe((LifecycleOwner) context, bitrateObserver);
        pkViewModel.pkBitrate.observe((LifecycleOwner) context,bitrateObserver);
        partyLiveViewModel.bitrateEvent.observe((LifecycleOwner) context,bitrateObserver);
        imViewModel.joinSuccess.observe((LifecycleOwner) context, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                onConnected(aVoid);
            }

            public void onConnected(Void v){
                socketStateText.setText(String.format(getResources().getString(R.string.socket_state_connect_format),getResources().getString(R.string.publish_state_normal)));
            }
        });
        imViewModel.socketError.observe((LifecycleOwner) context, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onSocketError(s);
            }

            public void onSocketError(String errorMsg){
                socketStateText.setText(String.format(getResources().getString(R.string.socket_state_connect_format),getResources().getString(R.string.publish_state_disconnect)));
                HashMap<String,String> hashMap = new HashMap<String, String>();
                hashMap.put("chatFail","1");
                // Records the socket failure as a livePushPage event with chatFail set to 1.
                UmengStatistics.getInstance().onEventAndUid(getContext(),"livePushPage",hashMap);
            }
        });
        controllerViewModel.visibilityEvent.observe((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isVisible) {
                applyVisibility(isVisible);
            }

            public void applyVisibility(Boolean isVisible){
                if (isVisible) {
                    setVisibility(VISIBLE);
                } else {
                    // The parent must supply MarginLayoutParams, or the cast fails. The 180 is
                    // used as raw pixels, and setLayoutParams triggers the relayout.
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
                    layoutParams.topMargin = 180;
                    setLayoutParams(layoutParams);
                    // Hides only the two state lines and leaves the speed line showing. Nothing in
                    // this view makes them visible again.
                    publishStateText.setVisibility(GONE);
                    socketStateText.setVisibility(GONE);
                }
            }
        });
    }
}
