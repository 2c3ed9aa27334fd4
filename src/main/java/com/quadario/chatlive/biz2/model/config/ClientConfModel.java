/*
 * Client configuration returned by the server and mapped by Gson. data groups the feature
 * switches, the tab and voice-tag lists with multilingual names, the short-video country codes and
 * the room message templates. Every switch-like field shares one type that holds a single int
 * status.
 */
package com.quadario.chatlive.biz2.model.config;

import com.google.gson.annotations.SerializedName;
import com.quadario.chatlive.biz2.model.MultiLanguageModel;
import com.quadario.chatlive.net2.AdResponseModel;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClientConfModel extends AdResponseModel {
    public ClientConfModel.DataBean data;

    public ClientConfModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Gson fills each field from the JSON key of the same name unless a SerializedName says
         * otherwise, and a missing key leaves an object field null.
         */
        public ClientConfModel.DataBean.GameswitchBean gameswitch;
        public ClientConfModel.DataBean.MlswtichBean mlswtich;
        /**
         * Typed with the top-level FriendTabBean rather than a DataBean member, and read from the
         * JSON key friendTabBean.
         */
        public ClientConfModel.FriendTabBean friendTabBean;
        public ClientConfModel.DataBean.GameswitchBean otherpayswitch;
        /**
         * The JSON key is voiceTag with a capital T, and it is read into the lowercase field
         * voicetag.
         */
        @SerializedName("voiceTag")
        public ClientConfModel.VoiceTagBean voicetag;
        /** Calls, and video calls, are offered while their status is 1. */
        public ClientConfModel.DataBean.GameswitchBean callswitch;
        public ClientConfModel.DataBean.GameswitchBean videocallswitch;
        /** Status 1 hides the VIP total prices: in the upgrade dialogs (price) and on the VIP page (display). */
        public ClientConfModel.DataBean.GameswitchBean priceconfig;
        public ClientConfModel.DataBean.GameswitchBean displayconfig;
        /** The short-video areas: the country codes offered and the default one. */
        public ClientConfModel.DataBean.VideoCtCode videoctcode;
        /** The room message templates by template id. */
        public Map<String, MsgConfigModel.Value> msgconfig;

        public ClientConfModel.VoiceTagBean getVoiceTag() {
            return voicetag;
        }

        /**
         * Shared by gameswitch, otherpayswitch, callswitch, videocallswitch, priceconfig and
         * displayconfig; status is 0 until the JSON sets it.
         */
        public static class GameswitchBean {
            public int status;
        }

        public static class MlswtichBean {
            public int homeTimes;
        }

        /**
         * def and items start empty, so a response missing either key still gives a non-null
         * string and list.
         */
        public static class VideoCtCode {
            public String def = "";
            public List<String> items = new ArrayList<>();
        }
    }

    public static class FriendTabBean {
        public List<ClientConfModel.FriendTabBean.ItemsBean> items;

        /**
         * Serializable so an item can be Java-serialized; its name is a MultiLanguageModel, which
         * is Serializable too.
         */
        public static class ItemsBean implements Serializable {
            /**
             * Values that type is compared against; type itself starts empty.
             */
            public static final String TYPE_ALL = "all";
            public static final String TYPE_NEWML = "newml";
            public static final String TYPE_TAGML = "tagml";
            public MultiLanguageModel name;
            public String type = "";
            public String val = "";

            public void setName(MultiLanguageModel name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }

            public MultiLanguageModel getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public String getVal() {
                return val;
            }
        }
    }

    public static class VoiceTagBean {
        public List<ClientConfModel.VoiceTagBean.ItemsBean> items;

        public static class ItemsBean {
            public MultiLanguageModel name;
            public String value = "";

            public MultiLanguageModel getName() {
                return name;
            }

            public String getValue() {
                return value;
            }
        }
    }
}
