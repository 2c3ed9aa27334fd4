package com.quadario.chatlive.net2;

import android.text.TextUtils;

import com.quadario.chatlive.databus.DataBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters every API request and report carries: the session token and the user id of the
 * signed-in user. A value that is not known yet is left out.
 */
public class NetConfig {

    public static final String PARAM_TOKEN = "token";
    public static final String PARAM_UID = "uid";
    public static final String PARAM_REQ_ID = "reqid";

    private static final NetConfig INSTANCE = new NetConfig();

    public static NetConfig getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        DataBus dataBus = DataBus.getInstance();
        if (!TextUtils.isEmpty(dataBus.getToken())) {
            params.put(PARAM_TOKEN, dataBus.getToken());
        }
        if (!TextUtils.isEmpty(dataBus.getUid())) {
            params.put(PARAM_UID, dataBus.getUid());
        }
        return params;
    }
}
