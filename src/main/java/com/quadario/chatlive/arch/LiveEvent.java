package com.quadario.chatlive.arch;

/**
 * Event LiveData of the player screens: post sets a value from any thread, call / postCall an
 * empty one; observe delivers the current value too, as LiveData does.
 */
public class LiveEvent<T> extends EventLiveData<T> {

    public void postCall() {
        post(null);
    }
}
