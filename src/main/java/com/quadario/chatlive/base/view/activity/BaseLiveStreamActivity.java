/*
 * Base for live-room activities. It owns the LiveStreamParams handed to view models, fills in the
 * application and the streamer-switch setting on creation, and gives the IMSocketBase singleton a
 * new gift listener and a new template-message lookup in each onCreate. The lookup turns template
 * messages into display items by filling placeholder fields from the message. The gift listener
 * groups gifts by group id and recipient so that a combo is dispatched once after it stops
 * growing, using delayed tasks on the DataBus handler. setRoomId creates the PK manager on its
 * first call.
 */
package com.quadario.chatlive.base.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.TemplateMsg;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.gson.GsonHelper;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.chatlive.pk.PKManager;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libuikit.LanguageActivity;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.HashMap;

public class BaseLiveStreamActivity extends LanguageActivity {

    /**
     * One params object per activity; view models created through LiveViewModels receive this
     * object from getLiveStreamParams.
     */
    protected LiveStreamParams params = new LiveStreamParams();

    public LiveStreamParams getLiveStreamParams() {
        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params.application = getApplication();
        params.switchStreamer = StorageManager.getInstance().get(StorageKey.SWITCH_STREAMER);
        registerMessageHandler();
        registerGiftHandler();
    }

    protected void setRoomId(String roomId) {
        params.roomId = roomId;
        // The PK manager is created only once, with this same params object; later calls only
        // change roomId on it.
        if (params.pkManager == null) {
            params.pkManager = new PKManager(params);
        }
    }

    protected String getRoomId() {
        return params.roomId;
    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    protected void onRoomEvent(String event) {

    }

    private void registerMessageHandler() {
        IMSocketBase.getInstance().setConfigLookup(new TemplateMsgParser());
    }

    private void registerGiftHandler() {
        IMSocketBase.getInstance().setRoomGiftListener(new GiftComboHandler());
    }

    /**
     * Gifts with an empty group id, or whose gift id has no config entry, are not dispatched at
     * all here. Gifts whose config has no combo window are dispatched at once. Other gifts are
     * grouped per key (group id followed by recipient uid) in a ComboState. A send task fires
     * comboexpire+1 seconds after the latest higher combo count, and a removal task forgets the
     * key comboexpire+5 seconds after the latest gift.
     */
    private static class GiftComboHandler implements IMSocketBase.RoomGiftListener {

        /**
         * finished becomes true once the grouped dispatch has happened; lastGift holds the gift
         * with the highest combo count seen so far.
         */
        private static class ComboState {
            long lastTime;
            boolean finished = false;
            RoomGift lastGift;
            String sessionId;
            Runnable timeoutTask;
            Runnable sendTask;

            public ComboState(RoomGift lastGift, String sessionId, Runnable sendTask) {
                this.lastGift = lastGift;
                this.sessionId = sessionId;
                this.sendTask = sendTask;
            }
        }

        // key: groupId + uid
        private HashMap<String, ComboState> combos = new HashMap<>();

        @Override
        public void onRoomGift(String sessionId, RoomGift gift) {
            if (TextUtils.isEmpty(gift.group_id)) {
                return;
            }
            GiftListModel.DataBean data = DataBus.getInstance().getConfigManager().getGift(gift.giftid);
            if (data == null) {
                return;
            }
            // A comboexpire of zero or less means no grouping for this gift.
            if (data.comboexpire <= 0) {
                IMSocketBase.getInstance().getRoomState(sessionId).dispatcher.dispatch(gift);
            } else {
                ComboState combo = combos.get(gift.group_id + gift.to.uid);
                if (combo != null) {
                    //存在
                    combo.lastTime = System.currentTimeMillis();
                    /***
                     * 删除原来的删除任务 设置一新的删除任务
                     */
                    DataBus.getInstance().getHandler().removeCallbacks(combo.timeoutTask);
                    // Restarts the forget timer on every gift: with comboexpire 3 the entry now
                    // lives until 8 seconds after this gift.
                    combo.timeoutTask = new RemoveComboTask(gift.group_id + gift.to.uid);
                    DataBus.getInstance().getHandler().postDelayed(combo.timeoutTask, (5 + data.comboexpire) * 1000);

                    // After the grouped send, each later gift for this key is dispatched as it
                    // arrives, while the forget timer keeps sliding.
                    if (combo.finished) {
                        combo.lastGift = gift;
                        //发送
                        IMSocketBase.getInstance().getRoomState(combo.sessionId).dispatcher.dispatch(combo.lastGift);
                    } else if (gift.combo > combo.lastGift.combo) {
                        // Only a higher combo count replaces lastGift and restarts the send timer;
                        // an unfinished combo ignores a gift with an equal or lower count.
                        combo.lastGift = gift;
                        /***
                         * 将原来的发送任务删除
                         */
                        DataBus.getInstance().getHandler().removeCallbacks(combo.sendTask);
                        combo.sendTask = new ComboSendTask(gift.group_id + gift.to.uid);
                        // With comboexpire 3 the send fires 4 seconds after the last increase. The
                        // removal fires at least 8 seconds after it, so the send task still finds
                        // the entry.
                        DataBus.getInstance().getHandler().postDelayed(combo.sendTask, (1 + data.comboexpire) * 1000);
                    }
                } else {
                    // First gift for this key: it becomes lastGift and both delayed tasks count
                    // from now.
                    ComboSendTask sendTask = new ComboSendTask(gift.group_id + gift.to.uid);
                    combo = new ComboState(gift, sessionId, sendTask);
                    combo.lastTime = System.currentTimeMillis();
                    //设置删除任务
                    combo.timeoutTask = new RemoveComboTask(gift.group_id + gift.to.uid);
                    DataBus.getInstance().getHandler().postDelayed(combo.timeoutTask, (5 + data.comboexpire) * 1000);
                    DataBus.getInstance().getHandler().postDelayed(sendTask, (1 + data.comboexpire) * 1000);
                    combos.put(gift.group_id + gift.to.uid, combo);
                }
            }
        }

        private class ComboSendTask implements Runnable {
            String key;

            ComboSendTask(String key) {
                this.key = key;
            }

            @Override
            public void run() {
                AppLog.debug("combo", "CheckGiftCombo:", new Object[0]);
                // Looks the entry up by key when the delay ends, so it dispatches whatever
                // lastGift holds at that moment.
                GiftComboHandler.ComboState combo = GiftComboHandler.this.combos.get(key);
                if (combo != null) {
                    if (combo.finished) {
                        //发送
                        IMSocketBase.getInstance().getRoomState(combo.sessionId).dispatcher.dispatch(combo.lastGift);
                    } else {
                        // Before the single grouped dispatch, count is set to the highest combo
                        // reached, so a run that ended at combo 7 is sent with count 7.
                        combo.lastGift.count = combo.lastGift.combo;
                        //发送
                        IMSocketBase.getInstance().getRoomState(combo.sessionId).dispatcher.dispatch(combo.lastGift);
                        combo.finished = true;
                    }
                }
            }
        }

        private class RemoveComboTask implements Runnable {
            String key;

            RemoveComboTask(String key) {
                this.key = key;
            }

            @Override
            public void run() {
                // Removing the entry makes the next gift for this key start a new combo with fresh
                // timers.
                GiftComboHandler.this.combos.remove(key);
                AppLog.debug("combo", "CheckTimeoutCombo:" +key + "|" + GiftComboHandler.this.combos.size(), new Object[0]);
            }
        }
    }


    /**
     * Turns a raw template message into a display item. The templateid field picks a config entry,
     * and getItem chooses a variant using the current user id. Each field with staticX 0 treats
     * its value as a key into the message and is replaced by that message value, or by an empty
     * string when the key is absent. Returns null and logs the raw JSON if any step finds nothing.
     */
    public static class TemplateMsgParser implements IMSocketBase.ConfigLookup {
        @Override
        public MsgConfigModel.Item lookupMsgConfig(String jsonString) {
            TemplateMsg msg = GsonHelper.getInstance().fromJson(jsonString, TemplateMsg.class);
            if (msg != null) {
                String templateid = msg.get("templateid");
                if (templateid != null) {
                    MsgConfigModel.Value value =
                            DataBus.getInstance().getConfigManager()
                                    .getMsgConfig().data.get(templateid);
                    if (value != null) {
                        MsgConfigModel.Item item = value.getItem(DataBus.getInstance()
                                .getUserIdLiveData()
                                .getValue());
                        if (item != null) {
                            // Filled on a copy, so the config keeps its keys for the next message.
                            item = GsonHelper.getInstance().fromJson(GsonHelper.getInstance().getGson().toJson(item), MsgConfigModel.Item.class);
                            /***
                             * 非静态数据通过id 替换成数据
                             */
                            for (int i = 0; i < item.body.dataX.size(); i++) {
                                MsgConfigModel.Item.BodyBean.DataBean data = item.body.dataX.get(i);
                                // For example, a placeholder whose value is "k" takes
                                // msg.get("k"), and it becomes "" if the message has no "k".
                                if (data.staticX == 0) {
                                    data.value = msg.get(data.value);
                                    if (data.value == null) {
                                        data.value = "";
                                    }
                                }
                            }
                            return item;
                        }
                    }
                }
            }
            // Reached whenever no item is produced: null parse result, no templateid, unknown
            // template, or no variant for the current user.
            AppLogger.warn("templatemsg", jsonString);
            return null;
        }
    }
}
