/*
 * Holds the route strings that screens, dialogs and fragments across the app are addressed by,
 * grouped by feature, with a short note on each. Every field in an interface is implicitly public,
 * static and final, and each one here is set from a string literal. That makes each a compile-time
 * constant that Java copies into every class that reads it, so after a value changes, every module
 * using it must be recompiled or it keeps the old string.
 */
package com.quadario.chatlive.router.path;

/**
 * 描述：全局公共路由地址
 */
public interface RoutePaths {

    /**
     * Every value starts with a slash followed by at least two segments. The first segment groups
     * related destinations, such as both_live_gift, both_live_steam, both_live_center and
     * both_live_main here.
     */
    String SendGiftPath = "/both_live_gift/sendgift_activity";                      //--送礼

    String StreamPath = "/both_live_steam/stream_activity";                         //--直播间

    String LiveRoomPath = "/both_live_steam/live_room_activity";                    //--直播房间

    String MyBillPath = "/both_live_center/mybill_activity";                        //--我的账单

    String EditProfilePath = "/both_live_center/edit_profile_activity";             //--资料编辑

    String NotifyTipPath = "/both_live_center/notify_tip_activity";                 //--礼物中奖

    String SvipUpgradePath = "/both_live_center/svip_upgrade_activity";             //--升级Svip

    String VipUpgradePath = "/both_live_center/vip_upgrade_activity";               //--升级Vip

    String EditDetailPath = "/both_live_center/edit_detail_activity";               //--资料编辑二级页

    String WebViewPath = "/both_live_main/WebView_activity";                        //--内嵌H5 URL页面

    String HalfScreenWebViewPath = "/both_live_main/halfscreen_WebView_activity";   //--半屏内嵌H5页

    String SearchHostPath = "/both_live_main/search_host_activity";                 //--搜索主播

    String MultiCountryHostListPath = "/both_live_main/multi_country_host_list_activity";           //--主播列表切换国家

    String SingleCountryHostListPath = "/both_live_main/single_country_host_list_activity";         //--某个国家的主播列表

    String RankListPath = "/both_live_main/rank_list_activity";                     //--排行榜

    String SystemMessagePath = "/both_live_main/system_message_activity";           //--系统消息

    String SystemNewsNoticePath = "/both_live_main/system_news_notice";             //--托管消息声音

    String MyLivePath = "/both_live_center/mylive_activity";                        //--主播直播入口

    String VisitorFollowFansPath = "/both_live_center/visitorfollowfans_activity";  //--观众关注粉丝

    String EditorCoverPath = "/both_live_main/editorcover_activity";                //--主播封面编辑

    String MessageVideoPath = "/both_live_chatlive_video/messagevideo_activity";    //--视频小视频选择发送

    String SelectContactsPath = "/both_live_chatlive/select_contacts";              //--选择联系人


    /**
     * 1V1视频通话模块
     */

    String VoiceSendPath = "/videocall/activity/voice_send_activity";               //--1V1语音通话-主叫

    /**
     * Voice and video calls each have a caller (send) path and a callee (receive) path, all under
     * the three-segment /videocall/activity prefix rather than a single group segment.
     */
    String VoiceReceivePath = "/videocall/activity/voice_reveive_activity";         //--1V1语音通话-被叫

    /**
     * The _1 suffix is part of the value, so a literal written without it would not equal
     * VideoSendPath or VideoReceivePath.
     */
    String VideoSendPath = "/videocall/activity/video_send_activity_1";             //--1V1视频通话-主叫

    String VideoReceivePath = "/videocall/activity/video_reveive_activity_1";       //--1V1视频通话-被叫

    /**
     * Only the video call has a separate end destination in this interface; there is no matching
     * voice constant.
     */
    String VideoEndPath = "/videocall/activity/video_end_activity";                 //--1V1视频通话-结束

    String MainPath = "/both_live_main/main";                                       //--首页

    /**
     * ChangePhoneFlowPath (change_phone) and ChangePhonePath further down (change_phone_activity)
     * are different strings in the same both_live_login group, despite their similar names.
     */
    String LoginPwdPath = "/both_live_login/login_pwd";                             //--账号密码登录或注册

    String RegisterOrForgetPwdPath = "/both_live_login/register_or_forget_pwd";     //--注册或忘记密码

    String LoginSmsCodePath = "/both_live_login/login_sms_code";                    //--短信验证码登录或注册

    String ChangePhoneFlowPath = "/both_live_login/change_phone";                   //--更换手机号

    String CheckPhonePath = "/both_live_login/check_phone";                         //--绑定手机号验证旧手机号

    /**
     * FeedbackPath uses the group bothlive_setting, while SettingPath at the end uses
     * both_live_setting; the two group names are different strings.
     */
    String FeedbackPath = "/bothlive_setting/feedback";                             //--意见反馈

    String FirstRechargeBagPath = "/bothlive/first_recharge_bag";                   //--首充包

    String MichatRecommendPath = "/bothlive_michat/michat_recommend";               //--首充包为空展示推荐首充小店

    String VoiceRoomPath = "/both_live_steam/voice_room";                           //--语音房

    String VoiceRoomRankListPath = "/both_live_main/voice_room_rank_list_activity"; //--语音房排行版

    /**
     * LuckyTurnplateDialogPath is under both_live_stream, not the both_live_steam group used by
     * StreamPath and VoiceRoomPath, so it does not share their prefix.
     */
    String LuckyTurnplateDialogPath = "/both_live_stream/lucky_turnplate_dialog";   //--幸运转盘

    String ReportUserPath = "/both_live_main/activity/report_user_activity";        //--举报页面

    String TaskCenterPath = "/both_live_main/task_center_activity";                 //--任务中心

    String LevelUpPath = "/both_live_main/level_up_activity";                       //--等级提升

    String TrimPath = "/both_live_video/trim";                                      //--录制视频

    /**
     * TrimPath and TrimV2sPath carry the same note but are separate strings, as are EditVideoPath
     * and EditVideoV2Path below, so each pair addresses two destinations.
     */
    String TrimV2sPath = "/both_live_video/trim_v2s";                               //--录制视频

    String EditVideoPath = "/both_live_video/edit";                                 //--编辑视频

    String EditVideoV2Path = "/both_live_video/edit_v2";                            //--编辑视频

    String BlockedPath = "/both_live_steam/blocked_activity";                       //--风控拉黑
    String TestRtcPath = "/both_live_steam/test_rtc_activity";                      //--rtc网络检测
    String PartyListPath = "/both_live_main/party_list";                            //--App下载列表
    /**
     * Several paths in this block (pay, open, guard, intimacy, buy) have no both_live_ module
     * prefix and use plain segment names of two or three parts.
     */
    String Open3rdPayPath = "/pay/open3rdpay";                                      //--第三方支付
    String OpenGuardPath = "/open/guard";                                           //--开通守护
    String GuardAngelListPath = "/guard/angel/list";                                //--守护天使列表
    String IntimacyListPath = "/intimacy/list";                                     //--亲密度排行榜
    String PrivateAlbumPath = "/both_live_main/private_album";                      //--私密相册列表页
    String PrivateAlbumUploadPath = "/both_live_main/private_album_upload";         //--私密相册上传页
    String IntimacyFriendListPath = "/intimacy/friend/list";                        //--亲密度好友列表
    String IntimacyAnimationPath = "/both_live_main/intimacy_animation_activity";   //--亲密度动画
    String IntimacyTaskListPath = "/intimacy/task/list";                            //--亲密度任务列表
    String BuyGoldDialogPath = "/buy/gold/dialog";                                  //--余额付款弹窗

    String SomeoneLikeYouPath = "/both_live_main/someone_like_you";                        //--有人喜欢你
    String ExposureEndPath = "/both_live_main/exposure_end_activity";               //--曝光结束页
    String SplashPath = "/both_live_main/splash";                               //--启动页

    /**
     *  底部tab
     */
    String EncounterFragmentPath = "/both_live_main/encounter_fragment"; //相遇
    /**
     * The tab constants end in _fragment, while ChatMessagePath in the same block ends in
     * _activity; all of them sit in the both_live_main group.
     */
    String DiscoverFragmentPath = "/both_live_main/discover_fragment"; //发现
    String MessageFragmentPath = "/both_live_main/message_fragment";    //消息
    String ChatMessagePath = "/both_live_main/chatmessage_activity";    //聊天详情页
    String LiveFragmentPath = "/both_live_main/live_fragment";          //Live
    String MineFragmentPath = "/both_live_main/mine_fragment";          //我的

    /**
     *  登录注册
     */
    String GradePath = "/both_live_center/grade_activity";                              //-- 升级主页

    /**
     * LoginPath (login) and LoginPwdPath above (login_pwd) are different strings in the
     * both_live_login group.
     */
    String LoginPath = "/both_live_login/login";                                        //-- 登录主页

    String AccountSafePath = "/both_live_login/account_safe";                           //-- 账户安全

    String RegisterAuthEditPath = "/both_live_login/register_auth_edit";                //--  注册填写个人信息页

    String PhoneLoginRegisterPath = "/both_live_login/phone_login_register";            //--  手机号登录/注册页

    String BindingPhonePath = "/both_live_login/binding_phone_activity";                //--  绑定手机号页

    String BindingPhoneOauthPath = "/both_live_login/binding_phone_oauth_activity";     //--  绑定手机号页面第三方登录

    String ChangePhonePath = "/both_live_login/change_phone_activity";                  //--  换绑手机号页面

    /**
     * 首页
     */

    String MyMatchPath = "/both_live_main/my_match_activity";          //匹配记录

    String PersonalCenterPath = "/both_live_main/personal_center_activity";          //个人中心

    String PictureBrowserPath = "/both_live_main/picture_browser_activity";          //画廊页

    String DynamicDetailPath = "/both_live_main/dynamic_detail_activity";          //动态详情页

    String DynamicPublishPath = "/both_live_main/dynamic_publish_activity";          //发布动态

    String SearchFriendPath = "/both_live_main/search_friend_activity";          //查找联系人
    /**
     * 我的模块
     */

    String VipPrivilegePath = "/both_live_center/vip_privilege_activity";                      //--  会员特权页

    /**
     * CenterFragmentPath is in both_live_center, while MineFragmentPath, also noted as the mine
     * tab, is in both_live_main; they do not share a value.
     */
    String CenterFragmentPath = "/both_live_center/center_fragment";                            //--  我的tab页

    String MyAccountPath = "/both_live_center/my_account_activity";                            //--  我的账号页


    /**
     * 充值
     */

    String VtcPayPath = "/both_live_pay/vtc_Activity";               //--livestreamPage-Activity 充值页(VTC)

    /**
     * The three payment paths share the both_live_pay group and differ only in their last segment,
     * which ends in _Activity with a capital A as part of the value.
     */
    String DokyPayPath = "/both_live_pay/dokypay_Activity";           //--livestreamPage-Activity 充值页(DokyPay)

    String PayPalPath = "/both_live_pay/pay_pal_Activity";           //--livestreamPage-Activity 充值页(PayPal)

    /**
     * SettingPath is the only constant in the both_live_setting group.
     */
    String SettingPath = "/both_live_setting/setting_activity";                                 //--设置
}
