package com.quadario.libsocket.api;

/**
 * Result of a frame sent on a room channel: onMessage with the frame once it is sent, onError when
 * it could not be (reconnect is 1 while the socket is reconnecting).
 */
public interface ChannelCallback {

    void onMessage(String message);

    void onError(int reconnect, String msg);
}
