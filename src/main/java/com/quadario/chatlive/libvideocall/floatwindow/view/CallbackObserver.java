package com.quadario.chatlive.libvideocall.floatwindow.view;

import androidx.lifecycle.Observer;

import d.l.a.b_2;
import d.y;

@y(a = 3, b = {1, 1, 15}, c = {1, 0, 3})
final class CallbackObserver implements Observer {
    private final b_2 callback;

    CallbackObserver(b_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onChanged(Object obj) {
        // Every observed value, null included, is handed unchanged to the callback.
        callback.a(obj);
    }
}
