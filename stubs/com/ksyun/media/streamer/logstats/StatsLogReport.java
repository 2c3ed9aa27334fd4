// Stand-in for the KSYun streamer SDK (logstats.StatsLogReport), written from the app's callers.
package com.ksyun.media.streamer.logstats;

public class StatsLogReport {
    public interface OnLogEventListener {
        void onLogEvent(StringBuilder singleLogContent);
    }
}
