/*
 * Holds the mutable per-room values a live-room activity fills in and passes to its view models;
 * roomType starts as "party" and liveSource as an empty string.
 */
package com.quadario.chatlive.base.utils;

import android.app.Application;

import com.quadario.chatlive.pk.PKManager;

/***
 *
 * 提供房间数据需要的一些过程参数 像 pkManager liveTag 等
 *
 */

public class LiveStreamParams {

    public PKManager pkManager;

    public String roomId;

    public String liveSource = "";

    public String roomType = "party";

    public String liveTag;

    public Application application;

    public String switchStreamer;

}
