package com.quadario.libsocket.api;

import com.quadario.chatlive.biz2.model.im.IMTokenModel;

/**
 * The IM connection. login connects with the session token; the send methods put one frame on the
 * connection and report through the callback whether it went out.
 */
public interface IMSocket {

    void init(String userId, boolean keepAlive, String taluoId, String receiver);

    void login(String token, IMTokenModel tokenModel, IMCallback callback);

    void signOut();

    /** Sends text to a channel. */
    void sendMessage(String channel, String text, IMCallback callback);

    /** Joins the room channel of roomId as userId. */
    void sendCommand(String userId, String roomId, IMCallback callback);

    /** Leaves the room channel of roomId. */
    void sendQuery(String roomId, IMCallback callback);

    /** Sends a ready-made frame on a room channel. */
    void subscribe(String channel, String frame, ChannelCallback callback);

    void leaveChannel(String channel);

    /** Whether IM can be used at all; an implementation that cannot run reports false. */
    default boolean isAvailable() {
        return true;
    }
}
