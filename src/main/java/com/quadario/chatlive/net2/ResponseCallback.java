package com.quadario.chatlive.net2;

/**
 * Result of one API request, delivered on the main thread. reqId is the request's id; on failure
 * errCode is the server's error code (or the HTTP / network failure code) and errMsg its message.
 */
public interface ResponseCallback<T> {

    void onSuccess(String reqId, T model);

    void onFailure(String reqId, String errCode, String errMsg);
}
