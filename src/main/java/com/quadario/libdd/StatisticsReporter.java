/*
 * Builds statistics report URLs and sends them through ReportSender. Each report method tags a
 * parameter map with an event name, uid and device fields from DataBus and Build, and shared
 * parameters. It then passes the map to ReportUrl.build with the client or push endpoint. init
 * fills the ClientInfo store, which reportGooglePay uses in place of the network common
 * parameters.
 */
package com.quadario.libdd;

import android.content.Context;
import android.os.Build;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.NetConfig;
import com.quadario.libdd.model.ClientInfo;
import com.quadario.libdd.report.ReportSender;
import com.quadario.libdd.report.ReportUrl;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import com.quadario.chatlive.util.AppInfoUtil;

/**
 * 统计
 */
public class StatisticsReporter {
    private static StatisticsReporter instance;
    /**
     * Null until init runs; only reportGooglePay reads it.
     */
    private ClientInfo store;
    public String clientUrl = ReportUrl.BASE_URL + "/client.png?";
    public String pushUrl = ReportUrl.BASE_URL + "/push.png?";

    private StatisticsReporter() {

    }

    public static StatisticsReporter getInstance() {
        if (instance == null) {
            instance = new StatisticsReporter();
        }
        return instance;
    }

    public void init(Context context) {
        store = ClientInfo.create(AppInfoUtil.getVersionName(context), "");
    }


    public ClientInfo getStore() {
        return store;
    }

    /**
     * Writes into the caller's map, so the map must be mutable and keeps the added keys
     * afterwards. Common parameters are put last and override event or uid when keys repeat.
     */
    public void reportClick(Map<String, String> map) {
        map.put("event", "click");
        map.put("uid", DataBus.getInstance().getUid());
        map.putAll(NetConfig.getInstance().getCommonParams());
        String url = ReportUrl.build(clientUrl, map);
        ReportSender.send(url);
    }

    /**
     * uid is read again from DataBus on each report, so a user change shows up in the next one.
     */
    private void addDeviceInfo(Map<String, String> map) {
        map.put("uid", DataBus.getInstance().getUid());
        map.put("brand", Build.BRAND);
        map.put("model", Build.MODEL);
        map.put("osver", Build.VERSION.RELEASE);
    }

    public void reportApi(Map<String, String> map) {

        map.put("event", "api");
        addDeviceInfo(map);
        map.putAll(NetConfig.getInstance().getCommonParams());
        String url = ReportUrl.build(clientUrl, map);
        ReportSender.send(url);
    }

    public void reportStreamError(Map<String, String> map) {
        map.put("event", "streamerror");
        addDeviceInfo(map);
        map.putAll(NetConfig.getInstance().getCommonParams());
        String url = ReportUrl.build(clientUrl, map);
        ReportSender.send(url);
    }

    public void reportPk(String pkSocket, int pkstatus) {
        try {
            // If encoding throws, the unencoded value is sent as it is.
            pkSocket = URLEncoder.encode(pkSocket, "UTF8");
        } catch (Exception e) {
        }
        Map<String, String> map = new HashMap<>();
        map.put("event", "pk");
        map.put("pksocket", pkSocket);
        map.put("pkstatus", String.valueOf(pkstatus));
        addDeviceInfo(map);
        map.putAll(NetConfig.getInstance().getCommonParams());
        String url = ReportUrl.build(clientUrl, map);
        ReportSender.send(url);
    }


    /**
     * 谷歌支付统计
     */
    public void reportGooglePay(Map map) {
        map.put("event", "googlepay");
        addDeviceInfo(map);
        // Store fields replace event and device fields with the same key; a null store, when init
        // was never called, fails here.
        map.putAll(getStore().toMap());
        String url = ReportUrl.build(clientUrl, map);
        ReportSender.send(url);
    }

    /**
     * Push reports set no event key of their own and go to the push endpoint rather than the
     * client one.
     */
    public void reportPush(Map map) {
        addDeviceInfo(map);
        map.putAll(NetConfig.getInstance().getCommonParams());
        String url = ReportUrl.build(pushUrl, map);
        ReportSender.send(url);
    }

    /** A push click report (SplashActivity passes action and push_id). */
    public void report(Map map) {
        reportPush(map);
    }
}
