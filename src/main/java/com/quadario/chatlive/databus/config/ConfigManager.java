package com.quadario.chatlive.databus.config;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.config.ConfigApi;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.config.MsgConfigModel;
import com.quadario.chatlive.biz2.model.config.RCConfigModel;
import com.quadario.chatlive.biz2.model.config.VoiceRoomBgModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.myinfo.HobbyConfigModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;
import com.quadario.libgift.viewmodel.GiftListViewModel;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's server-side configuration as last received: client switches, app settings, the gift
 * catalogue and the hobby list. Until a configuration has been received every part reads as its
 * empty default, and getConfig().isLoaded() is false; configLoaded fires when one arrives.
 */
public class ConfigManager {

    /** Display data of one gift. */
    public static class GiftInfo {
        public String id = "";
        public String name = "";
        public String icon = "";
    }

    /** App settings from the server. */
    public static class AppConfig {
        public int picUploadMinWidth = 0;
        public int picUploadMinWidthAvatar = 0;
        public boolean blVideoEditSdk;
        public boolean enableBlStreamerPk;
        public boolean streamerStBeautyEnable;
        public boolean enableKeepOnlineService;
        /** Discover shows its region tab; men are invited to honey chats. */
        public boolean regionEnabled;
        public boolean honeyChatInviteEnabled;
        public boolean loaded;
        public LiveConfig liveConfig = new LiveConfig();
        /** The hobbies a user can pick (MyHobbyDialog); null keeps the ones there. */
        public HobbyConfigModel hobbyConfig;

        public boolean isBlVideoEditSdk() {
            return blVideoEditSdk;
        }

        public boolean isEnableBlStreamerPk() {
            return enableBlStreamerPk;
        }

        public boolean is_streamer_st_beauty_enable() {
            return streamerStBeautyEnable;
        }

        public boolean isEnableKeepOnlineService() {
            return enableKeepOnlineService;
        }

        public boolean isLoaded() {
            return loaded;
        }
    }

    /** The server's answer to the app settings request. */
    public static class AppConfigModel extends AdResponseModel {
        public AppConfig data;
    }

    /** Live list settings. */
    public static class LiveConfig {
        public int livepagenum = 20;
    }

    public final EventLiveData<Void> configLoaded = new EventLiveData<>();

    private ClientConfModel clientConfig = new ClientConfModel();
    private AppConfig config = new AppConfig();
    private HobbyConfigModel hobbyConfig = new HobbyConfigModel();
    private GiftListModel giftListModel = new GiftListModel();
    private final Map<String, GiftListModel.DataBean> gifts = new LinkedHashMap<>();
    private MsgConfigModel msgConfig = new MsgConfigModel();
    private final MutableLiveData<RCConfigModel> rcConfig = new MutableLiveData<>();
    private String giftDir = "";

    public ConfigManager() {
        clientConfig.errCode = -1;
        clientConfig.errMsg = "not loaded";
        clientConfig.data = new ClientConfModel.DataBean();
        clientConfig.data.friendTabBean = new ClientConfModel.FriendTabBean();
        clientConfig.data.voicetag = new ClientConfModel.VoiceTagBean();
        clientConfig.data.otherpayswitch = new ClientConfModel.DataBean.GameswitchBean();
        clientConfig.data.callswitch = new ClientConfModel.DataBean.GameswitchBean();
        clientConfig.data.videocallswitch = new ClientConfModel.DataBean.GameswitchBean();
        clientConfig.data.priceconfig = new ClientConfModel.DataBean.GameswitchBean();
        clientConfig.data.displayconfig = new ClientConfModel.DataBean.GameswitchBean();
        clientConfig.data.videoctcode = new ClientConfModel.DataBean.VideoCtCode();
        msgConfig.data = new HashMap<>();
    }

    /**
     * Asks the server for the client switches (with the room message templates), the app
     * settings and the gift catalogue (which names the gifts others send). The settings mark the
     * config as loaded and fire configLoaded; a failed request keeps what was there.
     */
    public void load() {
        ConfigApi.getInstance().loadClientConfig(new ResponseCallback<ClientConfModel>() {
            @Override
            public void onSuccess(String reqId, ClientConfModel model) {
                if (model.data != null) {
                    clientConfig = model;
                    msgConfig.data = model.data.msgconfig != null ? model.data.msgconfig : new HashMap<>();
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
        ConfigApi.getInstance().loadAppConfig(new ResponseCallback<AppConfigModel>() {
            @Override
            public void onSuccess(String reqId, AppConfigModel model) {
                if (model.data != null) {
                    config = model.data;
                    config.loaded = true;
                    if (config.hobbyConfig != null) {
                        hobbyConfig = config.hobbyConfig;
                    }
                    configLoaded.post();
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
        GiftListViewModel.requestGiftList("", "", new ResponseCallback<GiftModel>() {
            @Override
            public void onSuccess(String reqId, GiftModel model) {
                if (model.data != null && model.data.items != null) {
                    putGifts(model.data.items);
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    public ClientConfModel getClientConfig() {
        return clientConfig;
    }

    public ClientConfModel.DataBean.VideoCtCode getVideoCtCode() {
        return clientConfig.data.videoctcode;
    }

    public AppConfig getConfig() {
        return config;
    }

    public MsgConfigModel getMsgConfig() {
        return msgConfig;
    }

    public LiveConfig getLiveConfig() {
        return config.liveConfig;
    }

    public ClientConfModel.DataBean.GameswitchBean getPriceConfig() {
        return clientConfig.data.priceconfig;
    }

    public ClientConfModel.DataBean.GameswitchBean getDisplayConfig() {
        return clientConfig.data.displayconfig;
    }

    public HobbyConfigModel getHobbyConfig() {
        return hobbyConfig;
    }

    public LiveData<RCConfigModel> getRCConfig() {
        return rcConfig;
    }

    /** The remote config has been fetched: screens waiting for it (the splash) go on. */
    public void onRemoteConfigFetched() {
        rcConfig.postValue(new RCConfigModel());
    }

    public boolean isCallEnabled() {
        return clientConfig.data.callswitch.status == 1;
    }

    public boolean isVideoCallEnabled() {
        return clientConfig.data.videocallswitch.status == 1;
    }

    public boolean isRegionEnabled() {
        return config.regionEnabled;
    }

    public boolean isHoneyChatInviteEnabled() {
        return config.honeyChatInviteEnabled;
    }

    public GiftListModel getGiftListModel() {
        return giftListModel;
    }

    /** Keeps the gifts a scene's list answered in the catalogue (id, name, price, icon), so the grids can bind them. */
    public void putGifts(List<com.quadario.chatlive.biz2.model.gift.GiftModel.DataBean.ItemsBean> items) {
        for (com.quadario.chatlive.biz2.model.gift.GiftModel.DataBean.ItemsBean item : items) {
            GiftListModel.DataBean gift = gifts.get(item.getId());
            if (gift == null) {
                gift = new GiftListModel.DataBean();
                gift.id = item.getId();
                gifts.put(gift.id, gift);
            }
            gift.name = item.name;
            gift.price = item.getPrice();
            gift.icon = item.icon;
            gift.comboexpire = item.comboexpire;
            if (giftListModel.data == null) {
                giftListModel.data = gift;
            }
        }
    }

    /** The gift with this id, or null when the catalogue has none. */
    public GiftListModel.DataBean getGift(String id) {
        return id == null ? null : gifts.get(id);
    }

    public GiftInfo getGiftInfo(String id) {
        return getGiftInfo(getGift(id));
    }

    public GiftInfo getGiftInfo(GiftListModel.DataBean gift) {
        GiftInfo info = new GiftInfo();
        if (gift != null) {
            info.id = gift.id;
            info.name = gift.name;
            info.icon = gift.icon;
        }
        return info;
    }

    /** Icon URL of the gift (or car) with this id, "" when unknown. */
    public String getIconUrl(String id) {
        GiftListModel.DataBean gift = getGift(id);
        return gift == null ? "" : gift.icon;
    }

    /** Local file of the gift's downloaded animation, "" when it is not on the device. */
    public String getGiftFilePath(String id) {
        if (id == null || giftDir.isEmpty()) {
            return "";
        }
        File file = new File(giftDir, id);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /** Medal art is not shipped: every medal shows as the plain medal placeholder. */
    public Drawable getMedalDrawable(String medal) {
        return ContextCompat.getDrawable(DataBus.getInstance().getAppContext(), R.drawable.icon_medal);
    }

    /** The backgrounds a voice room can have, from the server. */
    public void getVoiceRoomBackgrounds(ResponseCallback<VoiceRoomBgModel> callback) {
        ConfigApi.getInstance().loadVoiceRoomBackgrounds(callback);
    }
}
