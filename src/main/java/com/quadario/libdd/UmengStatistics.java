/*
 * Holds tracking entry points behind a lazily created singleton. The two methods ending in AndUid
 * add the current uid from DataBus to the given map, creating one when it is null. They then write
 * the event id, plus the value for onEventValueAndUid, to the error log under the tag
 * ZjUmengStatistics.
 */
package com.quadario.libdd;

import android.content.Context;
import android.util.Log;

import com.quadario.chatlive.databus.DataBus;

import java.util.HashMap;
import java.util.Map;

public class UmengStatistics {

    private static UmengStatistics instance;

    public static UmengStatistics getInstance() {
        if (instance == null) {
            instance = new UmengStatistics();
        }
        return instance;
    }


    public void onPageStart(Context context, String pageName) {
    }

    public void onPause(Context context) {

    }

    public void onResume(Context context) {

    }

    public void onEventLabel(Context context, String id, String eventLabe) {


    }

    public void onEventMapNoUid(Context context, String id, Map<String,String> map) {

    }

    public void onEventAndUid(Context context, String id, Map<String,String> map){
        // When the caller passes a map, it is changed in place and keeps the uid key afterwards.
        if(map == null){
            map = new HashMap<> (  );
        }
        map.put ( "uid", DataBus.getInstance ().getUid() );
        Log.e("ZjUmengStatistics", "onEventAndUid: "+id );
    }


    public void onEventValueAndUid(Context context, String id, Map<String,String> map,int value){
        if(map == null){
            map = new HashMap<>(  );
        }
        map.put ( "uid", DataBus.getInstance ().getUid() );
        Log.e("ZjUmengStatistics", "onEventValueAndUid: "+id+" duration:"+value);

    }

}
