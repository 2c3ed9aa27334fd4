// Stand-in for PLDroidPlayer (com.pili.pldroid.player.AVOptions): named player options.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Object> options = new HashMap<>();

    public void setInteger(String name, int value) {
        options.put(name, value);
    }

    public int getInteger(String name, int defaultValue) {
        Object value = options.get(name);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }
}
