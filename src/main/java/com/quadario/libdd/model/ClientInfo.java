package com.quadario.libdd.model;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/** Client fields sent with statistics reports. */
public class ClientInfo {

    private final String version;
    private final String channel;

    private ClientInfo(String version, String channel) {
        this.version = version == null ? "" : version;
        this.channel = channel == null ? "" : channel;
    }

    public static ClientInfo create(String version, String channel) {
        return new ClientInfo(version, channel);
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("ver", version);
        map.put("channel", channel);
        map.put("os", "android");
        map.put("osver", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        return map;
    }
}
