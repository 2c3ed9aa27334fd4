package com.quadario.chatlive.net2;

import androidx.lifecycle.MutableLiveData;

/**
 * Posts the result of a call request as an ApiResponse into the given LiveData; with no LiveData
 * the result is dropped.
 */
public class CallResultCallback<T> implements ResponseCallback<T> {

    private final MutableLiveData<ApiResponse<T>> result;

    public CallResultCallback(MutableLiveData<ApiResponse<T>> result) {
        this.result = result;
    }

    @Override
    public void onSuccess(String reqId, T model) {
        if (result != null) {
            result.setValue(ApiResponse.success(model));
        }
    }

    @Override
    public void onFailure(String reqId, String errCode, String errMsg) {
        if (result != null) {
            result.setValue(ApiResponse.<T>failure(errCode, errMsg));
        }
    }
}
