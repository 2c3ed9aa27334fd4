package com.quadario.chatlive.databus.livedata;

import com.quadario.chatlive.databus.event.EventBus;

/**
 * The bus name some screens use; it shares its channels with EventBus, so an event sent on one
 * reaches the observers of the same channel on the other.
 */
public class LiveDataBus extends EventBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    public static LiveDataBus getInstance() {
        return INSTANCE;
    }
}
