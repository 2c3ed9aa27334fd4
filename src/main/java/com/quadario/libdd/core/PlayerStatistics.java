package com.quadario.libdd.core;

import android.os.Handler;
import android.os.Looper;

import com.quadario.libdd.StatisticsReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Player quality reports for live rooms: once started, every minute it collects the provider's
 * figures and sends them with the stream info through StatisticsReporter; events and buffering
 * are sent as they happen.
 */
public class PlayerStatistics {

    private static final long INTERVAL_MS = 60_000L;

    public interface ParamsProvider {
        Map getStatisticsParams();
    }

    public interface StatisticsProvider {
        Map collectStatistics();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ParamsProvider paramsProvider;
    private StatisticsProvider statisticsProvider;
    private String streamUrl = "";
    private String serverAddress = "";
    private String roomId = "";
    private String hostId = "";

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            reportEvent("play", "tick");
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public void setParamsProvider(ParamsProvider provider) {
        this.paramsProvider = provider;
    }

    public void setStatisticsProvider(StatisticsProvider provider) {
        this.statisticsProvider = provider;
    }

    public void setStreamUrl(String url) {
        this.streamUrl = url == null ? "" : url;
    }

    public void setServerAddress(String address) {
        this.serverAddress = address == null ? "" : address;
    }

    public void setPlayInfo(String roomId, String hostId, String serverAddress, String url) {
        this.roomId = roomId == null ? "" : roomId;
        this.hostId = hostId == null ? "" : hostId;
        setServerAddress(serverAddress);
        setStreamUrl(url);
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, INTERVAL_MS);
    }

    public void reportBuffering(String count, String duration) {
        Map<String, String> map = base("buffering");
        map.put("count", count);
        map.put("duration", duration);
        StatisticsReporter.getInstance().reportStreamError(map);
    }

    @SuppressWarnings("unchecked")
    public void reportEvent(String type, String value) {
        Map<String, String> map = base(type);
        map.put("value", value);
        Map extra = paramsProvider != null ? paramsProvider.getStatisticsParams()
                : statisticsProvider != null ? statisticsProvider.collectStatistics() : null;
        if (extra != null) {
            for (Object o : extra.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                map.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
            }
        }
        StatisticsReporter.getInstance().reportStreamError(map);
    }

    private Map<String, String> base(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("url", streamUrl);
        map.put("server", serverAddress);
        map.put("roomid", roomId);
        map.put("hostid", hostId);
        return map;
    }

    public void onDestroy() {
        handler.removeCallbacks(tick);
        paramsProvider = null;
        statisticsProvider = null;
    }
}
