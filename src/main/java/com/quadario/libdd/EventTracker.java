/*
 * Keeps one process-wide jump source string and attaches it, with the current uid, to events
 * handed to UmengStatistics.onEventMapNoUid. Call setFromSource before reportEvent for the source
 * to be included; until then it is the empty string.
 */
package com.quadario.libdd;

import android.content.Context;

import com.quadario.chatlive.databus.DataBus;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
    private volatile static EventTracker instance;
    /**
     * 跳转的来源
     */
    private static volatile String fromSource="";

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        // Double-checked locking: the volatile field lets the second null check see a fully built
        // instance.
        if (instance == null) {
            synchronized (EventTracker.class) {
                if (instance == null) {
                    instance = new EventTracker();
                }
            }
        }
        return instance;
    }

    public void setFromSource(String fromSource) {
        EventTracker.fromSource = fromSource;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void reportEvent(Context context,String id,Map<String,String> map){
        // Caller entries are added last, so a caller key named uid or fromSource replaces the
        // tracked value.
        Map<String,String> params = new HashMap<>(2);
        params.put("fromSource",getFromSource());
        params.put("uid", DataBus.getInstance().getUid());
        if(map != null){
            params.putAll(map);
        }
      UmengStatistics.getInstance().onEventMapNoUid(context,id,params);
    }
}
