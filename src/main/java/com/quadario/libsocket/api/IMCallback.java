package com.quadario.libsocket.api;

/**
 * Result of one IM request.
 */
public interface IMCallback {

    void onSuccess();

    void onFailure(String code, String msg);
}
