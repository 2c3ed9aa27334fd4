package com.quadario.chatlive.share;

import android.content.Context;
import android.content.Intent;

import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.log.AppLog;

/**
 * The third-party (Huawei) payment channel. That store is not reachable from this build, so a
 * started payment never completes and its result is always reported as unpaid.
 */
public class ShareHelper {
    private static final String TAG = "ShareHelper";
    private Context context;

    public ShareHelper build() {
        return this;
    }

    public ShareHelper create() {
        return this;
    }

    public ShareHelper getInstance() {
        return this;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void attach(Context context) {
        setContext(context);
    }

    public void init(Context context) {
        setContext(context);
    }

    public void share() {
        AppLog.info(TAG, "third-party pay channel unavailable");
    }

    public void start() {
        share();
    }

    public void load() {
        share();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).setValue(new PayEvent("huawei", false));
    }
}
