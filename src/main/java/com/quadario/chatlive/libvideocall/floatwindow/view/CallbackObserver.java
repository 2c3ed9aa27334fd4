/*
 * Adapts a Kotlin one-argument function to a LiveData Observer, handing each changed value
 * straight to the wrapped function.
 */
package com.quadario.chatlive.libvideocall.floatwindow.view;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

final class CallbackObserver implements Observer {
    private final Function1 callback;

    CallbackObserver(Function1 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object value) {
        callback.invoke(value);
    }
}
