/*
 * Turns app deep-link URIs into in-app navigation. handleDeepLink accepts only the app's own
 * scheme (from AppInfoUtil) or "bothlive", then hands the URI to dispatchDeepLink. That method
 * first checks the DataBus login state, then compares the host, ignoring case, against the host
 * constants. It reads the query parameters each host needs and calls the matching Router method.
 * getSubPageArgs turns the three home-tab hosts into a tab and sub-page index pair. Room links
 * also depend on the call state held by CallManager.
 */
package com.quadario.chatlive.databus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.BrowserUtil;
import com.quadario.chatlive.util.NumberUtils;


public class DeepLinkRouter {

    /**
     * Each host constant is compared with equalsIgnoreCase, so "openMessage" and "openmessage"
     * both reach the same branch; only the case-insensitive spelling matters when adding a host.
     */
    public static final String LIVE_LIST_SUB_PAGE_HOST = "openLiveListSubPage";

    public static final String SYSTEM_MSG_HOST = "openySystemMsgViewController";

    public static final String MESSAGE_HOST = "openmessage";

    public static final String PHONE_BIND_HOST = "openPhoneNumberBind";

    public static final String THIRD_PARTY_PAY_HOST = "open3rdpay";

    public static final String VIDEO_CALL_HOST = "openvideocall";

    public static final String VOICE_CALL_HOST = "openvoicecall";

    public static final String NOTIFICATION_GIFT_HOST = "openNotificationGift";

    public static final String LOTTERY_HOST = "openlottery";

    public static final String WEB_BROWSER_HOST = "openwebbrowser";

    public static final String APP_WEB_HOST = "openappweb";

    public static final String EDIT_COVER_HOST = "editcover";

    public static final String FEEDBACK_HOST = "openfeedback";

    /**
     * This is a URI scheme, not a host; it is accepted as a second scheme next to the one
     * AppInfoUtil.getSchema returns.
     */
    public static final String BOTH_LIVE_SCHEME = "bothlive";

    public static final String ROOM_HOST = "openroom";

    public static final String VOICE_ROOM_HOST = "openvoiceroom";

    public static final String MY_VIP_HOST = "openMyVip";

    public static final String MY_ACCOUNT_HOST = "openMyAccount";

    public static final String EDIT_USER_INFO_HOST = "openEditUserInfo";

    public static final String PUBLISH_TREND_HOST = "openpublishtrend";

    public static final String STREAM_ROOM_HOST = "openStreamRoom";

    public static final String GRADE_INFO_HOST = "openGradeInfo";

    public static final String CHAT_HOST = "openchat";

    public static final String USER_INFO_HOST = "openUserInfo";

    public static final String PERSON_CENTER_HOST = "openpersonCenter";

    public static final String MATCH_RESULT_HOST = "openmatchresult";

    public static final String RECOMMEND_SEARCH_HOST = "openRecommendSearch";

    public static final String DYNAMIC_DETAIL_HOST = "openDynamicDetail";

    public static final String ENCOUNTER_HOST = "openencounter";

    public static final String FRIEND_SEARCH_HOST = "openFriendSearch";

    public static final String FOUND_SUB_PAGE_HOST = "openFoundSubPage";

    public static final String DETAIL_COUNTRY_HOST = "opendetailcountry";

    public static final String LIVE_COUNTRY_HOST = "openlivecountry";

    public static final String LEADERBOARD_HOST = "openleaderboard";

    public static final String MY_INCOMING_HOST = "openMyInComing";

    public static final String MY_BILL_HOST = "openmybill";

    public static final String VISITOR_HOST = "openvisitor";

    public static final String FOLLOW_VIEW_HOST = "openFollowView";

    public static final String FANS_VIEW_HOST = "openFansView";


    /**
     * Returns false for a null URI, a missing scheme or host, or a scheme that matches neither
     * accepted scheme; otherwise it returns whatever dispatchDeepLink returns. A false result does
     * not mean nothing happened, because most hosts open a screen and still return false.
     */
    public static boolean handleDeepLink(Context context, Uri uri) {
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return false;
        }
        if ((uri.getScheme().equalsIgnoreCase(AppInfoUtil.getSchema()) || uri.getScheme().equalsIgnoreCase(BOTH_LIVE_SCHEME))) {
            //跳转处理
            return dispatchDeepLink(context, uri);
        }
        return false;
    }

    // Returns true only for the login redirect and the room, voice room and VIP pages.
    private static boolean dispatchDeepLink(Context context, Uri uri) {
        // The login check runs before any host matching, so every link, even one with an unknown
        // host, is stored as a string under "appurl" and sends the user to login while logged out.
        if (!DataBus.getInstance().isLoggedIn()) {
            DataBus.getInstance().set("appurl", uri.toString());
            Router.openLogin();
            return true;
        }
        if (uri.getHost().equalsIgnoreCase(ROOM_HOST)) {
            String hostId = uri.getQueryParameter("hostid");
            // The live room opens only when hostid is non-empty and callState holds 0; in any
            // other case nothing opens and the method falls through to return false.
            if (!TextUtils.isEmpty(hostId) && CallManager.getInstance().callState.get() == 0) {
                Router.openLiveRoom(hostId, "", "999");
                return true;
            }
        } else if (uri.getHost().equalsIgnoreCase(VOICE_ROOM_HOST)) {
            String hostId = uri.getQueryParameter("hostid");
            if (!TextUtils.isEmpty(hostId)) {
                Router.openVoiceRoom(hostId, "999");
                return true;
            }
        } else if (uri.getHost().equalsIgnoreCase(MY_VIP_HOST)) {
            String type = uri.getQueryParameter("isSvip");
            // Only the exact value "1" selects VIP page type 1; a missing, empty or other value
            // such as "true" gives type 0. This branch returns true even when the parameter is
            // absent.
            if ("1".equals(type)) {
                Router.openVipPage(1, "22");
            } else {
                Router.openVipPage(0, "22");
            }
            return true;
        } else if (uri.getHost().equalsIgnoreCase(MY_ACCOUNT_HOST)) {
            Router.openMyAccount("0");
        } else if (uri.getHost().equalsIgnoreCase(EDIT_USER_INFO_HOST)) {
            Router.openEditProfile();
        } else if (uri.getHost().equalsIgnoreCase(PUBLISH_TREND_HOST)) {
            Router.openPublishTrend();
        } else if (uri.getHost().equalsIgnoreCase(STREAM_ROOM_HOST)) {
            Router.openCreateLive(null);
        } else if (uri.getHost().equalsIgnoreCase(GRADE_INFO_HOST)) {
            Router.openGradeDetail();
        } else if (uri.getHost().equalsIgnoreCase(CHAT_HOST)) {
            // Only uid is required; userName, userIcon and gender are passed on as they are, and
            // each may be null when absent from the query.
            String uid = uri.getQueryParameter("uid");
            String userName = uri.getQueryParameter("userName");
            String userIcon = uri.getQueryParameter("userIcon");
            String gender = uri.getQueryParameter("gender");
            if (!TextUtils.isEmpty(uid))
                Router.openChat(uid, userName, userIcon, gender, 0, false);
        } else if (uri.getHost().equalsIgnoreCase(USER_INFO_HOST)) {
            String userId = uri.getQueryParameter("userId");
            if (!TextUtils.isEmpty(userId)) {
                Router.openProfile(userId);
            }
        } else if (uri.getHost().equalsIgnoreCase(MATCH_RESULT_HOST)) {
            Router.openMyMatch();
        } else if (uri.getHost().equalsIgnoreCase(RECOMMEND_SEARCH_HOST)) {
            Router.openSearch();
        } else if (uri.getHost().equalsIgnoreCase(DYNAMIC_DETAIL_HOST)) {
            String dynamicId = uri.getQueryParameter("dynamicId");
            if (!TextUtils.isEmpty(dynamicId)) {
                Router.openDynamicDetail(dynamicId);
            }
        } else if (uri.getHost().equalsIgnoreCase(ENCOUNTER_HOST)) {
            // The three sub-page hosts share one path through getSubPageArgs, which checks the
            // host again; for example, openFoundSubPage?subPageIndex=3 gives openHomeTab(0, 3),
            // and openencounter gives openHomeTab(-1, 0).
            int[] args = getSubPageArgs(uri);
            Router.openHomeTab(args[0], args[1]);
        } else if (uri.getHost().equalsIgnoreCase(FOUND_SUB_PAGE_HOST)) {
            int[] args = getSubPageArgs(uri);
            Router.openHomeTab(args[0], args[1]);
        } else if (uri.getHost().equalsIgnoreCase(LIVE_LIST_SUB_PAGE_HOST)) {
            int[] args = getSubPageArgs(uri);
            Router.openHomeTab(args[0], args[1]);
        } else if (uri.getHost().equalsIgnoreCase(FRIEND_SEARCH_HOST)) {
            Router.openFriendSearch();
        } else if (uri.getHost().equalsIgnoreCase(PERSON_CENTER_HOST)) {
            Router.openProfile(DataBus.getInstance().getUid());
        } else if (uri.getHost().equalsIgnoreCase(DETAIL_COUNTRY_HOST)) {
            String title = uri.getQueryParameter("title");
            String countryId = uri.getQueryParameter("countryID");
            // Both title and countryID must be non-empty; if either one is missing, nothing opens.
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(countryId)) {
                Router.openCountryDetail(title, countryId);
            }
        } else if (uri.getHost().equalsIgnoreCase(LIVE_COUNTRY_HOST)) {
            Router.openLiveCountry();
        } else if (uri.getHost().equalsIgnoreCase(NOTIFICATION_GIFT_HOST)) {
            Router.openNotificationGift();
        } else if (uri.getHost().equalsIgnoreCase(LEADERBOARD_HOST)) {
            Router.openLeaderboard();
        } else if (uri.getHost().equalsIgnoreCase(MY_INCOMING_HOST)) {
            Router.openMyIncoming();
        } else if (uri.getHost().equalsIgnoreCase(MY_BILL_HOST)) {
            Router.openMyBill();
        } else if (uri.getHost().equalsIgnoreCase(VISITOR_HOST)) {
            Router.openUserList("visitor");
        } else if (uri.getHost().equalsIgnoreCase(FOLLOW_VIEW_HOST)) {
            Router.openUserList("follow");
        } else if (uri.getHost().equalsIgnoreCase(FANS_VIEW_HOST)) {
            Router.openUserList("fans");
        } else if (uri.getHost().equalsIgnoreCase(SYSTEM_MSG_HOST)) {
            Router.openSystemMessage();
        } else if (uri.getHost().equalsIgnoreCase(MESSAGE_HOST)) {
            // Unlike the sub-page hosts, this opens home tab 2, sub-page 0 directly without going
            // through getSubPageArgs.
            Router.openHomeTab(2, 0);
        } else if (uri.getHost().equalsIgnoreCase(PHONE_BIND_HOST)) {
            Router.openBindPhone(5, "");
        } else if (uri.getHost().equalsIgnoreCase(THIRD_PARTY_PAY_HOST)) {
            Router.open3rdPay();
        } else if (uri.getHost().equalsIgnoreCase(FEEDBACK_HOST)) {
            Router.openFeedback();
        } else if (uri.getHost().equalsIgnoreCase(WEB_BROWSER_HOST)) {
            String url = uri.getQueryParameter("url");
            String common = uri.getQueryParameter("addcommonparam");
            // A missing or empty addcommonparam counts as "0", so only an explicit "1" adds the
            // common parameters.
            if (TextUtils.isEmpty(common))
                common = "0";
            if (!TextUtils.isEmpty(url)) {
                // Any exception from adding parameters or from BrowserUtil.open is swallowed, so a
                // bad URL opens nothing and the method still returns false.
                try {
                    if (common.equals("1")) {
                        url = ActionRouter.addCommonParams(url);
                    }
                    BrowserUtil.open(context, url);
                } catch (Exception ignored) {

                }
            }
        } else if (uri.getHost().equalsIgnoreCase(APP_WEB_HOST)) {
            String url = uri.getQueryParameter("url");
            String addCommonParam = uri.getQueryParameter("addcommonparam");
            if (TextUtils.isEmpty(addCommonParam))
                addCommonParam = "0";
            // Unlike openwebbrowser, this branch opens the URL only when UrlConstants.isOwnHost
            // accepts it. The common-parameter flag is passed to Router.openWebPage as a boolean
            // instead of being applied here.
            if (!TextUtils.isEmpty(url) && UrlConstants.isOwnHost(url)) {
                try {
                    Router.openWebPage(url, addCommonParam.equals("1"));
                } catch (Exception ignore) {

                }
            }
        } else if (uri.getHost().equalsIgnoreCase(EDIT_COVER_HOST)) {
            Router.openEditCover(true, "1");
        } else if (uri.getHost().equalsIgnoreCase(VIDEO_CALL_HOST)) {
            String anchorId = uri.getQueryParameter("uid");
            String anchorNick = uri.getQueryParameter("nick");
            String anchorIcon = uri.getQueryParameter("avatar");
            String freeTimeStr = uri.getQueryParameter("freetime");
            String freeTimes = uri.getQueryParameter("free_times");
            String video = uri.getQueryParameter("video");

            String vipStr = uri.getQueryParameter("vip");

            String svipStr = uri.getQueryParameter("svip");
            String levelStr = uri.getQueryParameter("level");
            String isNewStr = uri.getQueryParameter("isnew");

            // Only uid, nick, avatar and freetime are required. free_times and video may be
            // absent. vip, svip and isnew default to 0 and level defaults to -1 through
            // parseIntOr; for example, "vip=abc" gives 0.
            if (!TextUtils.isEmpty(anchorId) && !TextUtils.isEmpty(anchorNick) &&
                    !TextUtils.isEmpty(anchorIcon) && !TextUtils.isEmpty(freeTimeStr)) {
                Router.openVideoCall(anchorId, anchorNick, anchorIcon, "", false, NumberUtils.parse(freeTimeStr),
                        NumberUtils.parse(freeTimes), false, video, parseIntOr(vipStr, 0), parseIntOr(svipStr, 0),
                        parseIntOr(levelStr, -1), parseIntOr(isNewStr, 0));
            }
        } else if (uri.getHost().equalsIgnoreCase(VOICE_CALL_HOST)) {
            String anchorId = uri.getQueryParameter("uid");
            String anchorNick = uri.getQueryParameter("nick");
            String anchorIcon = uri.getQueryParameter("avatar");
            String freeTimeStr = uri.getQueryParameter("freetime");
            String freeTimes = uri.getQueryParameter("free_times");
            String video = uri.getQueryParameter("video");

            String vipStr = uri.getQueryParameter("vip");
            String svipStr = uri.getQueryParameter("svip");
            String levelStr = uri.getQueryParameter("level");
            String isNewStr = uri.getQueryParameter("isnew");

            // This uses the same required parameters and defaults as the video call branch, but
            // calls Router.openVoiceCall.
            if (!TextUtils.isEmpty(anchorId) && !TextUtils.isEmpty(anchorNick) &&
                    !TextUtils.isEmpty(anchorIcon) && !TextUtils.isEmpty(freeTimeStr)) {
                Router.openVoiceCall(anchorId, anchorNick, anchorIcon, "", false, NumberUtils.parse(freeTimeStr),
                        NumberUtils.parse(freeTimes), false, video, parseIntOr(vipStr, 0), parseIntOr(svipStr, 0),
                        parseIntOr(levelStr, -1), parseIntOr(isNewStr, 0));
            }
        } else if (uri.getHost().equalsIgnoreCase(LOTTERY_HOST)) {
            // No query parameters are read; the branch only posts a null value on the
            // "open_slot_dialog" channel of the EventBus.
            EventBus.getInstance().with("open_slot_dialog").setValue(null);
        }
        // Every branch that did not return earlier ends here, including the ones that opened a
        // screen and any unknown host, which does nothing.
        return false;
    }


    /**
     * Integer.parseInt throws NumberFormatException for null, empty, non-numeric and out-of-range
     * text, so each of these returns the fallback: a null level gives -1, and "99999999999" for
     * vip gives 0.
     */
    private static int parseIntOr(String value, int or) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return or;
        }
    }

    /**
     * Returns {tab, subPage}. A null URI, a null host or any host other than the three sub-page
     * hosts leaves the defaults of {-1, -1}.
     */
    public static int[] getSubPageArgs(Uri uri) {
        int[] args = new int[]{-1, -1};
        if (uri == null || uri.getHost() == null) return args;
        if (uri.getHost().equalsIgnoreCase(ENCOUNTER_HOST)) {
            // The encounter host always maps to tab -1, sub-page 0, and ignores any query
            // parameters.
            args[0] = -1;
            args[1] = 0;
        } else if (uri.getHost().equalsIgnoreCase(FOUND_SUB_PAGE_HOST)) {
            args[0] = 0;
            try {
                // Integer.valueOf throws for a missing or non-numeric subPageIndex, and the catch
                // turns that into 0. Negative numbers pass through unchanged, so "-2" gives
                // sub-page -2.
                args[1] = Integer.valueOf(uri.getQueryParameter("subPageIndex"));
            } catch (Exception ignored) {
                args[1] = 0;
            }
        } else if (uri.getHost().equalsIgnoreCase(LIVE_LIST_SUB_PAGE_HOST)) {
            // The live list host uses tab 1 and follows the same subPageIndex rules as the found
            // sub-page host above.
            args[0] = 1;
            try {
                args[1] = Integer.valueOf(uri.getQueryParameter("subPageIndex"));
            } catch (Exception ignored) {
                args[1] = 0;
            }
        }
        return args;
    }
}
