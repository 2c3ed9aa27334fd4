/*
 * Adapts up to three Kotlin function values into one ResponseCallback, so Kotlin callers can pass
 * lambdas. The callback forwards each success or failure to the matching function and then runs
 * the completion function after it, on either result.
 */
package com.quadario.chatlive.callback;

import com.quadario.chatlive.net2.ResponseCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Builds a ResponseCallback from lambdas. The last two arguments are the Kotlin default-argument
 * mask and marker; onComplete, when given, runs after either result.
 */
public final class ResponseCallbacks {

    private ResponseCallbacks() {
    }

    /**
     * Any of the three functions may be null and is then skipped; mask and marker are accepted but
     * never read.
     */
    public static <T> ResponseCallback<T> create(final Function2<? super String, ? super T, Unit> onSuccess,
                                                 final Function3<? super String, ? super String, ? super String, Unit> onFailure,
                                                 final Function0<Unit> onComplete, int mask, Object marker) {
        return new ResponseCallback<T>() {
            @Override
            public void onSuccess(String reqId, T model) {
                if (onSuccess != null) {
                    onSuccess.invoke(reqId, model);
                }
                // onComplete runs second, so it sees whatever the success handler did; with both
                // functions null the callback does nothing.
                if (onComplete != null) {
                    onComplete.invoke();
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                if (onFailure != null) {
                    onFailure.invoke(reqId, errCode, errMsg);
                }
                if (onComplete != null) {
                    onComplete.invoke();
                }
            }
        };
    }
}
