// Stand-in for the app's HTTP API server (part of standin.ApiServer): gives every answer the JSON
// shape of the model the app parses it into, with the values taken from the server's own records.
package standin;

import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Shapes {

    /** The model each path is read into (~ = com.quadario.chatlive.biz2.model., @ = com.quadario.chatlive.). */
    private static final String MODELS = """
            /album/list ~user.PrivateAlbumRepModel
            /album/remove ~BooleanStateModel
            /album/state ~BooleanStateModel
            /album/update ~BooleanStateModel
            /album/upload ~BooleanStateModel
            /blacklist/add ~personalcenter.blacklist.DeleteBlacklistModel
            /blacklist/check ~personalcenter.blacklist.DeleteBlacklistModel
            /blacklist/list ~personalcenter.blacklist.BlacklistModel
            /blacklist/remove ~personalcenter.blacklist.DeleteBlacklistModel
            /common/appconfig @databus.config.ConfigManager$AppConfigModel
            /common/clientconf ~config.ClientConfModel
            /common/invitead ~im.InviteConfigureModel
            /common/trans ~translate.TranslateResponse
            /common/update ~config.UpdateModel
            /cover/delete ~encounter.SimpleResponseModel
            /cover/set ~encounter.SimpleResponseModel
            /cover/updatevideo ~encounter.SimpleResponseModel
            /cover/videos ~encounter.VideoListModel
            /discover/countrylist ~live.SingleCountryHostListModel
            /discover/header ~live.LiveDiscoverHeaderModel
            /discover/list ~live.LiveDiscoverListModel
            /discover/multicountry ~live.MultiCountryHostListModel
            /dot/list ~im.RedDotListModel
            /dynamic/comment ~discover.DynamicCommentResponse
            /dynamic/commentlist ~discover.DynamicCommentListModel
            /dynamic/delcomment ~discover.DynamicCommnetDeleteResponse
            /dynamic/detail ~discover.DynamicDetailModel
            /dynamic/like ~discover.DynamicLikedResponse
            /dynamic/likelist ~discover.DynamicLikedListModel
            /dynamic/list ~discover.DynamicListModel
            /dynamic/userlist ~discover.DynamicListModel
            /encounter/bothlike ~encounter.UserListModel
            /encounter/covers ~encounter.EncounterCoverListModel
            /encounter/like ~encounter.DoLikeResponse
            /encounter/likeme ~encounter.UserListModel
            /encounter/list ~encounter.EncounterModel
            /feedback/add ~personalcenter.feedback.FeedbackModel
            /floatmsg/list ~stream.FloatMsgListBean
            /floatmsg/num ~stream.FloatMsgNumModel
            /friend/list ~discover.FriendUserListModel
            /friend/new ~discover.FriendUserListModel
            /friend/tag ~discover.FriendUserListModel
            /game/play ~BooleanStateModel
            /gift/list ~gift.GiftModel
            /gift/records @libcenter.mybill.view.fragment.GiftsReceivedFragment$GiftRecordModel
            /gift/send ~gift.SendGiftModel
            /guard/info ~live.UserCardGuardModel
            /guard/list ~guard.GuardianListModel
            /guard/star ~guard.GuardStarModel
            /history/clear ~personalcenter.watchhistory.ClearWatchHistoryModel
            /history/delete ~personalcenter.watchhistory.DeleteWatchHistoryModel
            /history/list ~personalcenter.watchhistory.WatchHistoryModel
            /intimacy/friends ~personalcenter.qmd.CloseFriendListModel
            /intimacy/info ~im.IntimacyInfoModel
            /intimacy/task ~im.IntimacyTaskModel
            /intimacy/userfriends ~personalcenter.qmd.CloseFriendListModel
            /linkv/gettoken ~linkv.LinkvTokenModel
            /live/endinfo ~stream.EndStreamModel
            /live/follow ~live.MyFollowModel
            /live/hostcity ~stream.StreamHostCityModel
            /live/hostinfo @stream.viewmodel.ControllerViewModel$HostInfoModel
            /live/recommend ~live.RecommendMergeListModel
            /live/start ~stream.StartStreamModel
            /live/tempaction ~im.pk.RoomTempActionInfo
            /login/smslogin @databus.login.HomeNavigator$SmsLoginModel
            /manage/delavatar ~user.EditProfileModel
            /manage/liveban ~live.ClosureLiveRoomModel
            /message/sendusermsg ~videocall.CallSendMsgResponseModel
            /michat/apply ~videocall.VideoCallInfo
            /michat/chatinfo ~videocall.CallDetailModel
            /michat/filter ~discover.HoneyChatFilterModel
            /michat/getapplymsg ~videocall.ApplyMsg
            /michat/getinfo ~videocall.VideoCallInfo
            /michat/list ~discover.HoneyChatModel
            /michat/recommend ~discover.HoneyChatModel
            /party/morepeople ~live.PartyMorePeopleListModel
            /party/operate ~BooleanStateModel
            /pay/firstrecharge ~balance.FirstRechargeBagModel
            /pay/googleorder ~pay.PayGetGoogleOrderModel
            /pay/googleverify ~pay.VerifyGoogleOrderModel
            /pay/products ~pay.PayAllProductModel
            /pay/records ~pay.RechargeRecordModel
            /permission/addmanager ~live.HostManagerModel
            /permission/delforbid ~live.ForbidSpeakModel
            /permission/delmanager ~live.HostManagerModel
            /permission/forbidspeak ~live.ForbidSpeakModel
            /permission/roomlist ~im.AdminListModel
            /pk/accept ~pk.PkCommonModel
            /pk/cancel ~pk.PkCommonModel
            /pk/contributions ~pk.PKContributionsModel
            /pk/finish ~pk.PkCommonModel
            /pk/refuse ~pk.PkCommonModel
            /pk/start ~pk.PkCommonModel
            /pmsg/chatlist ~im.ChatListModel
            /pmsg/msglist ~im.MsgListModel
            /pmsg/onlinestatus ~im.OnlineStatusModel
            /pmsg/searchcontact ~live.SelectContactsModel
            /pmsg/sendemoji ~im.UserMessageModel
            /pmsg/sendgift ~im.SendGiftRetModel
            /pmsg/sendhello ~im.UserMessageModel
            /pmsg/sendimg ~im.UserMessageModel
            /pmsg/sendtext ~im.UserMessageModel
            /pmsg/sendvideo ~im.UserMessageModel
            /pmsg/sharehost ~im.ShareHostModel
            /pmsg/trans ~im.TransModel
            /rank/list ~stream.RankModel
            /rank/live ~live.LiveRankListModel
            /report/add ~report.ReportModel
            /room/info ~stream.RoomInfoModel
            /room/share ~im.RquestShareModel
            /room/sysmsg ~stream.RoomSystemMsgModel
            /room/tempaction ~im.pk.RoomTempActionInfo
            /room/trans ~translate.RoomTranslateResponse
            /room/userinfo ~im.RoomUserInfo
            /slot/doprize ~slot.SlotDoPrizeModel
            /slot/luckyrank ~slot.SlotLuckyUserRankListModel
            /slot/prizerecord ~slot.SlotPrizeRecordModel
            /task/sign ~task.SignInfoModel
            /task/signinfo ~task.SignInfoModel
            /turnplate/close ~turnplate.TurnPlateCloseModel
            /turnplate/eliminate ~turnplate.TurnPlateEliminateModel
            /turnplate/funstatus ~turnplate.RoomFunStatusModel
            /turnplate/init ~turnplate.TurnPlateInitModel
            /turnplate/join ~turnplate.TurnPlateJoinModel
            /turnplate/start ~turnplate.TurnPlateStartModel
            /ucenter/balance ~myinfo.MyInfoBalanceModel
            /ucenter/cardinfo ~live.UserCardModel
            /ucenter/info ~user.PersonalCenterInfo
            /user/balance ~balance.BalanceModel
            /user/bindphone ~BooleanStateModel
            /user/center ~personalcenter.PersonalCenterModel
            /user/changephone ~BooleanStateModel
            /user/checkfollow ~user.CheckFollowResponse
            /user/checksms ~BooleanStateModel
            /user/editprofile ~user.EditProfileModel
            /user/fans ~personalcenter.fans.FansModel
            /user/followdel ~live.FollowResponseModel
            /user/follows ~personalcenter.follows.FollowsModel
            /user/hobby @libvideocall.viewmodel.SomeOneHobbyViewModel$HobbyTagsModel
            /user/liteinfo ~myinfo.LiteInfoModel
            /user/myinfo ~myinfo.MyInfoDetailModel
            /user/newfans @libcenter.center.viewmodel.CenterViewModel$NewFansModel
            /user/newfollowadd ~personalcenter.follows.FollowCommonModel
            /user/pswlogin com.quadario.liblogin.SessionModel
            /user/regedit ~BooleanStateModel
            /user/search ~discover.SearchUserListModel
            /user/sendsms ~BooleanStateModel
            /user/setavatar ~user.EditProfileModel
            /user/setmark ~chat.ChatSetRemarkModel
            /user/setpsw com.quadario.liblogin.SessionModel
            /user/settags ~encounter.SimpleResponseModel
            /user/thirdlogin com.quadario.liblogin.SessionModel
            /user/token ~im.IMTokenModel
            /user/uploadavatar ~user.EditProfileModel
            /user/visitors ~personalcenter.fans.FansModel
            /video/list ~shortvideo.HoneyShortVideoModel
            /video/userlist ~shortvideo.HoneyShortVideoModel
            /voiceroom/bgimg ~voiceroom.VoiceRoomChangeBgModel
            /voiceroom/bglist ~config.VoiceRoomBgModel
            /voiceroom/controlmic ~BooleanStateModel
            /voiceroom/exleave ~BooleanStateModel
            /voiceroom/finish ~voiceroom.VoiceRoomFinishModel
            /voiceroom/hostsuccess ~BooleanStateModel
            /voiceroom/info ~stream.VoiceRoomInfoModel
            /voiceroom/inviteenter ~voiceroom.VoiceRoomInviteModel
            /voiceroom/invitelive ~BooleanStateModel
            /voiceroom/joinlive ~BooleanStateModel
            /voiceroom/kickout ~BooleanStateModel
            /voiceroom/leavelive ~BooleanStateModel
            /voiceroom/list ~vocieroom.VoiceRoomListModel
            /voiceroom/locklive ~BooleanStateModel
            /voiceroom/notice ~voiceroom.VoiceRoomInviteModel
            /voiceroom/responseinvite ~BooleanStateModel
            /voiceroom/start ~stream.StartVoiceRoomModel
            /voiceroom/users @biz2.voiceroom.VoiceRoomUserBeanListModel
            /wish/list ~live.WishListModel
            /wish/remove ~BooleanStateModel
            /wish/set ~stream.WishListSetModel
            /michat/appraise ~videocall.HostEvaluationResultModel
            /static/chatappraise.json ~videocall.HostEvaluationModel
            /sns/oauth2/access_token ~login.LoginWxConfigModel
            /sns/userinfo ~login.LoginWxUinfoModel
            """;

    private static final String DEFAULT_MODEL = "com.quadario.chatlive.net2.AdResponseModel";
    /** Object fields that a user record fills with itself when it has no entry of that name. */
    private static final Set<String> SELF = Set.of("uinfo", "unifo", "user", "userinfo", "hostinfo", "from");
    private static final Map<String, String> MODEL_BY_PATH = new HashMap<>();

    static {
        for (String line : MODELS.split("\n")) {
            String[] p = line.trim().split(" ");
            if (p.length == 2) {
                MODEL_BY_PATH.put(p[0], p[1].replace("~", "com.quadario.chatlive.biz2.model.")
                        .replace("@", "com.quadario.chatlive."));
            }
        }
    }

    /** Rows of a list page: they go into the first list of the model (inside data if it has one). */
    static final class Rows {
        final List<?> items;
        /** Other fields of the object that holds the list. */
        final Map<?, ?> beside;

        Rows(List<?> items, Map<?, ?> beside) {
            this.items = items;
            this.beside = beside;
        }
    }

    private Shapes() {
    }

    /** The model class the app reads the answer of a path into, or null when it can't be loaded. */
    static Class<?> modelFor(String path) {
        return load(MODEL_BY_PATH.getOrDefault(path, DEFAULT_MODEL));
    }

    static Class<?> load(String name) {
        try {
            return Class.forName(name, false, Shapes.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /**
     * Converts a value (records are maps, lists, strings, numbers, booleans) to the JSON tree of the
     * given type: only the fields the type has, scalars converted, lists always present, and the
     * envelope's data object always present.
     */
    static Object conform(Object v, Type type, int depth) {
        Class<?> raw = raw(type);
        if (raw == null || raw == Object.class) {
            return v instanceof Rows ? ((Rows) v).items : v;
        }
        if (v instanceof Rows && !isList(raw) && !isModel(raw)) {
            return null;
        }
        if (raw == String.class || raw == CharSequence.class) {
            return v == null || v instanceof Map || v instanceof List ? null : String.valueOf(v);
        }
        if (raw == boolean.class || raw == Boolean.class) {
            if (v instanceof Boolean) return v;
            if (v instanceof Map || v instanceof List) return true;
            if (v instanceof Number) return ((Number) v).doubleValue() != 0;
            return v instanceof String ? "1".equals(v) || "true".equals(v) : null;
        }
        if (raw.isPrimitive() || Number.class.isAssignableFrom(raw)) {
            if (v instanceof Number) return v;
            if (v instanceof Boolean) return (Boolean) v ? 1 : 0;
            if (v instanceof String) {
                try {
                    double d = Double.parseDouble((String) v);
                    return d == Math.rint(d) ? (Object) (long) d : (Object) d;
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return null;
        }
        if (raw.isEnum()) {
            return v == null ? null : String.valueOf(v);
        }
        if (isList(raw)) {
            Type element = raw.isArray() ? raw.getComponentType()
                    : type instanceof GenericArrayType ? ((GenericArrayType) type).getGenericComponentType() : arg(type, 0);
            List<?> source = v instanceof Rows ? ((Rows) v).items : v instanceof List ? (List<?>) v : List.of();
            List<Object> out = new ArrayList<>();
            for (Object item : source) {
                Object c = conform(item, element, depth + 1);
                if (c != null) out.add(c);
            }
            return out;
        }
        if (Map.class.isAssignableFrom(raw)) {
            Map<String, Object> out = new LinkedHashMap<>();
            if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    out.put(String.valueOf(e.getKey()), conform(e.getValue(), arg(type, 1), depth + 1));
                }
            }
            return out;
        }
        if (!isModel(raw) || depth > 8) {
            return null;
        }
        Rows rows = v instanceof Rows ? (Rows) v : null;
        Map<?, ?> record = v instanceof Map ? (Map<?, ?>) v : rows != null ? rows.beside : Map.of();
        List<Field> fields = fields(raw);
        Field rowsField = rows == null ? null : rowsTarget(fields);
        Object defaults = instance(raw);
        Map<String, Object> out = new LinkedHashMap<>();
        for (Field f : fields) {
            String name = name(f);
            Object value = f == rowsField ? rows : lookup(record, f);
            if (value == null && record.get("uid") != null && depth < 4 && SELF.contains(name) && isModel(f.getType())) {
                value = record;
            }
            Object c;
            if (value != null) {
                c = conform(value, f.getGenericType(), depth + 1);
            } else if (isList(f.getType()) || Map.class.isAssignableFrom(f.getType())) {
                c = conform(null, f.getGenericType(), depth + 1);
            } else if (f.getType() == String.class) {
                c = read(f, defaults) == null ? "" : null;
            } else if (depth == 0 && name.equals("data") && isModel(f.getType())) {
                c = conform(Map.of(), f.getGenericType(), depth + 1);
            } else {
                c = null;
            }
            if (c != null) out.put(name, c);
        }
        return out;
    }

    private static Field rowsTarget(List<Field> fields) {
        for (Field f : fields) {
            if (name(f).equals("data") && (isModel(f.getType()) || isList(f.getType()))) return f;
        }
        for (Field f : fields) {
            if (isList(f.getType())) return f;
        }
        return null;
    }

    private static Object lookup(Map<?, ?> record, Field f) {
        SerializedName sn = f.getAnnotation(SerializedName.class);
        if (sn != null) {
            Object v = record.get(sn.value());
            for (int i = 0; v == null && i < sn.alternate().length; i++) v = record.get(sn.alternate()[i]);
            if (v != null) return v;
        }
        return record.get(f.getName());
    }

    private static String name(Field f) {
        SerializedName sn = f.getAnnotation(SerializedName.class);
        return sn != null ? sn.value() : f.getName();
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> out = new ArrayList<>();
        for (Class<?> c = cls; c != null && isModel(c); c = c.getSuperclass()) {
            List<Field> own = new ArrayList<>();
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic()) own.add(f);
            }
            out.addAll(0, own);
        }
        return out;
    }

    private static Object instance(Class<?> cls) {
        try {
            java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Throwable e) {
            return null;
        }
    }

    private static Object read(Field f, Object instance) {
        if (instance == null) return null;
        try {
            f.setAccessible(true);
            return f.get(instance);
        } catch (Throwable e) {
            return null;
        }
    }

    private static boolean isList(Class<?> c) {
        return c.isArray() || Collection.class.isAssignableFrom(c);
    }

    private static boolean isModel(Class<?> c) {
        String n = c.getName();
        return !c.isPrimitive() && !c.isArray() && !c.isInterface() && !n.startsWith("java.") && !n.startsWith("android.")
                && !n.startsWith("kotlin.") && !n.startsWith("androidx.");
    }

    private static Class<?> raw(Type t) {
        if (t instanceof Class) return (Class<?>) t;
        if (t instanceof ParameterizedType) return raw(((ParameterizedType) t).getRawType());
        if (t instanceof GenericArrayType) return Object[].class;
        return null;
    }

    private static Type arg(Type t, int i) {
        return t instanceof ParameterizedType && ((ParameterizedType) t).getActualTypeArguments().length > i
                ? ((ParameterizedType) t).getActualTypeArguments()[i] : Object.class;
    }
}
