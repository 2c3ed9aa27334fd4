/*
 * Stores the LiveStreamParams given at construction and exposes its fields through accessor
 * methods. Each getter reads the field its body names: getUserId returns roomId, getRoomId returns
 * liveSource, getAnchorId returns roomType, getStreamId returns liveTag, getLiveTitle returns
 * switchStreamer and getEventBus returns pkManager. Setters write back into that same object, so
 * any other code holding the instance sees the change. A null args makes every accessor throw.
 */
package com.quadario.chatlive.base.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.pk.PKManager;

public class BaseViewModel extends ViewModel {

    private LiveStreamParams args;

    public BaseViewModel(LiveStreamParams args) {
        this.args = args;
    }

    public String getUserId() {
        return args.roomId;
    }
    public Application getApplication(){
        return args.application;
    }
    public PKManager getEventBus(){
        return args.pkManager;
    }
    public String getRoomId() {
        return args.liveSource;
    }

    public void setRoomId(String roomId) {
        args.liveSource = roomId;
    }

    public String getAnchorId() {
        return args.roomType;
    }

    public void setAnchorId(String anchorId) {
        args.roomType = anchorId;
    }

    public String getStreamId() {
        return args.liveTag;
    }

    public void setStreamId(String streamId) {
        args.liveTag = streamId;
    }

    public void setLiveTitle(String liveTitle) {
        args.switchStreamer = liveTitle;
    }

    public String getLiveTitle() {
        return args.switchStreamer;
    }
}
