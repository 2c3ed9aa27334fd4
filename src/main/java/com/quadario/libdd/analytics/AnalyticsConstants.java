/*
 * Holds the string names used for third-party analytics. The nested Param class lists the keys for
 * user properties and event parameters, and the nested Event class lists the event names. Nothing
 * here runs or keeps state. Every field is a static final String set from a literal, so each is a
 * compile-time constant that Java copies into any class that reads it, and such a class must be
 * recompiled before it picks up a changed value. The outer class and both nested classes each
 * expose one INSTANCE made through a private constructor.
 */
package com.quadario.libdd.analytics;

/**
 * Analytics 常量类，用来描述三方统计的常量字段
 */
public final class AnalyticsConstants {
    /**
     * The private constructor makes this the only outer-class object the code creates. It has no
     * instance fields, so it serves only as a reference through which the nested classes can be
     * reached.
     */
    public static final AnalyticsConstants INSTANCE = new AnalyticsConstants();

    /**
     * Private so that no other class can create more instances besides INSTANCE.
     */
    private AnalyticsConstants() {
    }

    /**
     * 三方统计的事件参数
     */
    public static final class Param {
        /**
         * Param's single instance. All of Param's keys are static, so callers can use
         * Param.KEY_UID directly without going through this object.
         */
        public static final Param INSTANCE = new Param();

        /**
         * Private for the same reason as the outer constructor: INSTANCE stays the only Param
         * object made here.
         */
        private Param() {
        }

        //用户属性
        public static final String CURRENCY = "currency";//货币单位
        /**
         * Like CURRENCY above it, these user-property keys are lowercase snake_case, while most
         * event-parameter keys further down are camelCase. Each string is used exactly as written,
         * so changing its case makes a different key.
         */
        public static final String LANGUAGE = "language";//语言
        public static final String COUNTRY = "country";//地区
        public static final String TIMEZONE = "timezone";//手机端时区
        public static final String SCREEN_NAME = "screen_name";//屏幕名称
        /**
         * The last user-property key. The event-parameter keys start after it.
         */
        public static final String HOME_TAB_TYPE = "home_tab_type";//首页tab埋点
       //事件参数
        public static final String KEY_FROMSOURCE = "fromSource";//来源信息
        public static final String KEY_THIRDID = "thirdID";//第三方的ID
        public static final String KEY_INVITEUSERID = "inviteUserID";//被邀请人用户ID
        /**
         * Holds the same string as KEY_TARGET_ID, "targetUserID", so both constants name one key.
         * If one of them is edited and the other is not, readers of the two constants start
         * sending different keys.
         */
        public static final String KEY_TARGETUSERID = "targetUserID";//被关注/屏蔽/举报用户的ID
        public static final String KEY_GOLDS = "golds";//钻个数
        public static final String KEY_GENDERFILTER = "genderFilter";//性别筛选
        /**
         * KEY_MINAGEFILTER and KEY_MAXAGEFILTER are separate keys for the two ends of the age
         * filter. Nothing here checks that the minimum is not above the maximum.
         */
        public static final String KEY_MINAGEFILTER = "minAgeFilter";//最小年纪
        public static final String KEY_MAXAGEFILTER = "maxAgeFilter";//最大年龄
        /**
         * Along with KEY_GENDERFILTER, KEY_ONLYVIP and the two age keys, this names one filter
         * field. The existing comment on Event.KEY_FILTERUSERS calls that event 筛选, or filter.
         */
        public static final String KEY_COUNTRYFILTER = "countryFilter";//国家筛选
        public static final String KEY_ONLYVIP = "onlyVIP";//是否是VIP筛选
        public static final String KEY_MOMENTID = "momentID";//动态ID
        public static final String KEY_UID = "uid";//用户uid
        /**
         * A plain key name. The text of the reason is up to whatever code passes it.
         */
        public static final String KEY_FAIL_REASON = "failReason";//失败原因

        /**
         * Declared apart from the user-activity keys above it. Param.VOICE_ROOM_GIFT_SEND_OBJECT
         * and the other voice-room keys are grouped further down.
         */
        public static final String KEY_ROOM_ID = "roomID";//房间ID


        //时长参数
        public static final String KEY_WATCH_DURATION = "watchDuration";// 观看时长


        //VIP会员支付params
        public static final String VIP_TYPE = "vipType";//VIP类型
        /**
         * In the VIP payment group, several values repeat the coin-payment group. VIP_TYPE_PAY and
         * KEY_GOLD_TYPE_PAY are both "payType", and VIP_TYPE_PRODUCT and KEY_GOLD_PRODUCT are both
         * "productId".
         */
        public static final String VIP_TYPE_TIME = "timeType";//vip购买类型
        public static final String VIP_TYPE_PAY = "payType";//支付类型
        public static final String VIP_TYPE_PRODUCT = "productId";//商品id
        /**
         * Equal to CURRENCY and KEY_GOLD_CURRENCY, all "currency". Because these are compile-time
         * constants, a Java switch cannot hold two of them as separate case labels, since that
         * would be a duplicate label.
         */
        public static final String VIP_TYPE_CURRENCY = "currency";//货币单位
        /**
         * The same string, "price", as KEY_GOLD_PRICE. A VIP price and a coin price are therefore
         * told apart by the event they travel with, not by the key.
         */
        public static final String VIP_TYPE_PRICE = "price";//价格


        //coin payment
        public static final String KEY_GOLD_TYPE_PAY = "payType";//充值方式
        /**
         * The existing comment says 充值金额, top-up amount, but the key string is "coinType". The
         * value placed under it is chosen by the caller.
         */
        public static final String KEY_GOLD_COINS = "coinType";//充值金额
        public static final String KEY_GOLD_PRODUCT = "productId";//商品id


        /**
         * The third constant whose value is "currency". It is kept as its own name so that
         * coin-payment code reads within its own group.
         */
        public static final String KEY_GOLD_CURRENCY = "currency";//货币单位
        public static final String KEY_GOLD_PRICE = "price";//价格


        /**
         * The second name for "targetUserID". Its existing comment describes the user who receives
         * an invitation, while KEY_TARGETUSERID's comment describes a followed, blocked or
         * reported user.
         */
        public static final String KEY_TARGET_ID = "targetUserID";//接收邀请用户ID
        /**
         * Identical in value to KEY_CALLDURATION. Either constant produces the key "callDuration".
         */
        public static final String KEY_CALL_DURATION = "callDuration";//通话时长


        public static final String KEY_USD_REVENUE = "usdRevenue";
        public static final String BL_VIDEO_EDIT_STATE = "state";

        //评价参数
        public static final String KEY_EVALUATENUMBER = "Evaluatenumber";//评价弹窗评分
        /**
         * The duplicate of KEY_CALL_DURATION, declared in the evaluation group.
         */
        public static final String KEY_CALLDURATION = "callDuration";
        //发送消息类型
        public static final String KEY_MESSAGE_TYPE = "messagetype";
        public static final String KEY_VISIT_ID = "visitID";//来访者UID

        public static final String KEY_GIFTTYPEID = "gifttYpeID";//礼物id参数

        /**
         * Like KEY_EVALUATENUMBER, this value starts with a capital letter. The string is used
         * verbatim, so "interestnumber" would be a different key.
         */
        public static final String INTEREST_NUMBER = "Interestnumber";

        public static final String GAME_TYPE ="gameType";



        /********语音房相关参数*************/
        //角色参数
        public static final String ROLE_TYPE ="roleType";

        /**
         * This and INVITE_TYPE belong to the voice-room parameter block that is marked off by the
         * starred comments around it.
         */
        public static final String EFFECT_TYPE ="effectType";//音效类型

        /**
         * The voice-room block ends after this key. The gift keys below it carry their own
         * comments.
         */
        public static final String INVITE_TYPE="inviteType";//邀请类型

        /********语音房相关参数*************/


        public static final String VOICE_ROOM_GIFT_SEND_ALL = "sendAll";//是否所有人

        /**
         * Sent with Param.VOICE_ROOM_GIFT_SEND_ALL ("sendAll"). Event also declares a
         * VOICE_ROOM_GIFT_SEND_ALL, with the different value "sendGiftsAll", so the qualifying
         * class decides which string a reference gets.
         */
        public static final String VOICE_ROOM_GIFT_SEND_OBJECT = "giftReceiver";//礼物接收人


    }

    /**
     * 三方统计的事件Event，如果有多种不同的参数指向同一个含义，则也需要在这里增加多个定义
     */
    public static final class Event {
        /**
         * Event's single instance, made by its private constructor. Like Param, its fields are
         * static and need no instance.
         */
        public static final Event INSTANCE = new Event();

        private Event() {
        }

        //事件的分类
        public static final String SEARCH = "search";//搜索按钮
        /**
         * The generic category names are lowercase snake_case. The specific event names that
         * follow are mostly camelCase, with some exceptions noted below.
         */
        public static final String SIGN_UP = "sign_up";//注册
        public static final String LOGIN = "login";//登陆
        public static final String SHARE = "share";//分享按钮
        public static final String CLICK = "click";//点击事件
        //注册事件
        public static final String KEY_ENTERMAINLOGINPAGE = "enterMainLoginPage";//进入主登陆页
        /**
         * The registration and login events follow the screens in the order given by their
         * comments: main login page, sign-up button, phone page, verification code, completion,
         * then success. The constants themselves enforce no order.
         */
        public static final String KEY_CLICKSIGNUPBUTTON = "clickSignUpButton";//点击 邮箱/第三方的注册按钮
        public static final String KEY_PHONESIGNORLOGINPAGENEXTBTNCLICK = "phoneSignOrLoginPageNextBtnClick";//电话号码登陆/注册页点击下一步
        public static final String KEY_RECEIVEVERIFICATIONCODENEXTBTNCLICK = "receiveVerificationCodeNextBtnClick";//输入验证码界面点击下一步
        public static final String KEY_CLICKPHONEREGISTRATIONCOMPLETIONBTN = "clickPhoneRegistrationCompletionBtn";//点击手机注册完成页面的完成按钮
        public static final String KEY_COMPLETEBINDINGPHONE = "completeBindingPhone";//完成绑定手机号码
        public static final String KEY_SIGNUPSUCCEED = "signUpSucceed";//注册成功
        /**
         * Separate from LOGIN ("login") above. The two strings are different event names.
         */
        public static final String KEY_LOGINSUCCESSFUL = "loginSuccessful";//登陆成功
        //匹配
        public static final String KEY_ENTERSPARKPAGE = "enterSparkPage";
        public static final String KEY_SPARKMATCHLIKE = "sparkMatchLike";
        public static final String KEY_SPARKMATCHUNLIKE = "sparkMatchUnlike";
        public static final String KEY_SPARKMATCHSUCCEED = "sparkMatchSucceed";
        public static final String KEY_ENTERMYMATCHPAGE = "enterMyMatchPage";
        public static final String KEY_ENTERMYPHOTO = "enterMyPhoto";
        //用户行为
        public static final String KEY_ENTERTARGETPROFILEPAGE = "enterTargetProfilePage";
        /**
         * Param.KEY_TARGETUSERID is documented as the ID of a followed, blocked or reported user,
         * which matches these four events.
         */
        public static final String KEY_FOLLOW = "follow";
        public static final String KEY_UNFOLLOW = "unfollow";
        public static final String KEY_BLOCK = "block";
        public static final String KEY_REPORT = "report";
        //聊天
        public static final String KEY_ENTERCHATPAGE = "enterChatPage";
        public static final String KEY_RECEIVECHATMESSAGE = "receiveChatMessage";
        public static final String KEY_SENDCHATMESSAGE = "sendChatMessage";
        //打招呼
        public static final String KEY_SAYHI = "sayHi";//用户 - 打招呼
        /**
         * Same value, "sayHiFail", as CHAT_SAY_HELLO_FAIL, so either name logs one event.
         */
        public static final String KEY_SAYHIFAIL = "sayHiFail";//打招呼失败
        //礼物
        public static final String KEY_SENDGIFTS = "sendGifts";//给主播赠送礼物成功
        //社交页面事件
        public static final String KEY_ENTERSOCIALIZEPAGE = "enterSocializePage";//进入溜页面
        public static final String KEY_ENTERMOMENTSPAGE = "enterMomentsPage";//进入动态页面
        public static final String KEY_ENTERSECRETCHATPAGE = "enterSecretChatPage";//进入密友页面
        public static final String KEY_ENTERFILTERUSERSPAGE = "enterFilterUsersPage";//进入筛选页面
        public static final String KEY_FILTERUSERS = "filterUsers";//筛选
        public static final String KEY_POSTMOMENT = "postMoment";//发布动态成功
        public static final String KEY_LIKEMOMENT = "likeMoment";//点赞动态
        public static final String KEY_COMMENTMOMENT = "commentMoment";//评论动态
        //直播列表页
        public static final String KEY_ENTERFOLLOWPAGE = "enterFollowPage";//进入正在直播页面
        public static final String KEY_ENTERRECOMMENDPAGE = "enterRecommendPage";//进入推荐页面
        /**
         * Its comment says entering the voice room, as does ENTER_GROUP_CHATROOM's. The values
         * differ ("enterGroupChatPage" and "enterGroupChatRoom"), so the two are recorded as
         * distinct events.
         */
        public static final String KEY_ENTERGROUPCHATPAGE = "enterGroupChatPage";//进入语音房
        public static final String KEY_ENTERDISCOVERPAGE = "enterDiscoverPage";//进入发现页面
        //消息列表页
        public static final String KEY_ENTERMESSAGELISTPAGE = "enterMessageListPage";//进入消息列表页
        public static final String KEY_ENTERNOTIFICATIONSPAGE = "enterNotificationsPage";//进入通知列表页面
        public static final String KEY_ENTERGIFTSNOTICEPAGE = "enterGiftsNoticePage";//进入礼物列表页
        public static final String KEY_ENTERLIKESNOTICEPAGE = "enterLikesNoticePage";//进入点赞列表页
        public static final String KEY_ENTERCOMMENTSNOTICEPAGE = "enterCommentsNoticePage";//进入评论列表页
        public static final String KEY_ENTERVISTORSNOTICEPAGE = "enterVistorsNoticePage";//进入最近来访列表页
        public static final String KEY_ENTEROFFICIALNOTICEPAGE = "enterOfficialNoticePage";//进入官方通知列表页
        /**
         * The last of the message-list entry events. Each list page has its own event name rather
         * than a shared event with a page parameter.
         */
        public static final String KEY_ENTERCLOSEFRIENDSPAGE = "enterCloseFriendsPage";//进入密友列表页
        //我的页面事件
        public static final String KEY_ENTERMYPROFILEPAGE = "enterMyProfilePage";//进入我的页面
        public static final String KEY_ENTEREDITHOMEPAGE = "enterEditHomePage";//进入编辑主页面
        public static final String KEY_ENTERINVITEFRIENDSPAGE = "enterInviteFriendsPage";//进入邀请朋友页面
        /**
         * A click event among the "enter page" events of the My page group. Its name ends in
         * Click, not Page.
         */
        public static final String KEY_VIPMEMBERCARDCLICK = "vipMemberCardClick";//点击我的页面中的vip会员卡区域
        /*开播页面*/
        public static final String KEY_LIVE_LIST_PUSH_ICON_CLICK = "liveListPushIconClick";//直播列表中开播按钮的点击量
        /**
         * The go-live pre-page has separate start and close events, so the outcome is told by
         * which name is logged.
         */
        public static final String KEY_LIVE_PEND_PAGE_START_BTN_CLICK = "livePendPageStartBtnClick";//直播预准备页面中点击开始直播
        public static final String KEY_LIVE_PEND_PAGE_CLOSE_BTN_CLICK = "livePendPageCloseBtnClick";//直播预准备页面中点击关闭按钮
        public static final String KEY_LIVE_PUSH_PAGE_FAIL = "livePushPageFail";//直播推流异常退出
        /*看播页面*/
        public static final String KEY_ENTER_LIVE_ROOM_PAGE = "enterLiveRoomPage";//进入直播间
        /**
         * Leaving on purpose and leaving abnormally (LIVE_ROOM_PAGE_FAIL) use different names. The
         * comments say the first is an active leave.
         */
        public static final String KEY_LEAVE_LIVE_ROOM_PAGE = "leaveLiveRoomPage";// 主动离开直播间
        public static final String KEY_LIVE_ROOM_PAGE_FAIL = "liveRoomPageFail"; //直播间异常退出
        /*曝光事件*/
        public static final String KEY_SHOWEXPOSURETRIALEND = "showExposureTrialEnd";    //V特权试用结束后的界面弹出次数
        public static final String KEY_ENTER_LIKEMEPAGE = "enterLikeMePage";//进入喜欢我的页面
        public static final String KEY_SHOWLIKEMEPOPUP = "showLikeMePopup";//喜欢我的弹窗
        /**
         * The payment events cover the coin and VIP flows. Their strings mix cases, for example
         * "coinPaymentDetailPage" and "vippaymentDetailPayBtnClick", and each is kept exactly as
         * written.
         */
        public static final String COIN_PAYMENT_DETAIL_PAGE_PRICE_BTN = "coinPaymentDetailPagePriceBtnClick"; //充值详情页 点击金币
        public static final String VIP_PAYMENT_GUIDE_PAY_BTN = "vippaymentGuidePayBtnClick";// 曝光接口vip支付
        public static final String VIP_PAYMENT_DETAIL_PAY_BTN = "vippaymentDetailPayBtnClick";//vip支付详情页点击支付按钮
        public static final String VIP_PAYMENT_DETAIL_PAY_SUCCESS = "vippaymentDetailPaySucceed";//vip支付成功
        public static final String COIN_PAYMENT_INTERFACE_CLICK = "coinPaymentInterfaceClick";//充值接口点击立即支付
        public static final String COIN_PAYMENT_METHOD_SELECT = "coinPaymentMethodSelect";//充值方式弹窗选择支付
        public static final String COIN_PAYMENT_DETAIL_PAGE = "coinPaymentDetailPage";//充值详情页
        public static final String COIN_PAYMENT_DETAIL_PAY_SUC = "coinPaymentDetailPaySucceed"; //充值成功
        /**
         * The second constant for "sayHiFail", alongside KEY_SAYHIFAIL.
         */
        public static final String CHAT_SAY_HELLO_FAIL = "sayHiFail";//打招呼失败

        /*推荐好友邀请*/
        public static final String KEY_RECEIVE_RECOMMEND_FRIENDS_POP = "ReceiveRecommendFriendsPop";//收到推荐好友邀请
        /**
         * Answering, starting and ending a call get separate video and voice names. Param offers
         * "callDuration" under two constants for call length.
         */
        public static final String KEY_CALL_ANSWER_VIDEO = "AnswerVideoCall";//收到视频邀请接听成功打点
        public static final String KEY_CALL_ANSWER_VOICE = "AnswerVoiceCall";// 收到语音邀请接听成功打点
        public static final String KEY_CALL_START_VIDEO = "startVideoCall";// 点击发起视频按钮, 并对方接听成功
        public static final String KEY_CALL_START_VOICE = "startVoiceCall";// 点击发送语音按钮, 并对方接听成功
        public static final String KEY_CALL_END_VIDEO = "endVideoCall";// 结束视频通话打点
        public static final String KEY_CALL_END_VOICE = "endVoiceCall";// 结束语音通话打点

        /**
         * This value begins "vipPayment", while the VIP button and success events begin
         * "vippayment". The prefixes differ in case, so matching the two groups by a shared prefix
         * would need a case-insensitive comparison.
         */
        public static final String VIP_PAYMENT_DETAIL_PAGE = "vipPaymentDetailPage";//vip支付详情页面

        /*小视频剪辑页面*/
        public static final String BL_VIDEO_EDIT = "blVideoEdit";//进入小视频剪辑页面
        /**
         * Param.BL_VIDEO_EDIT_STATE shares the BL_VIDEO prefix with this group. Its value is the
         * generic "state".
         */
        public static final String BL_VIDEO_TRIM = "blVideoTrim"; //小视频修剪点击次数

        /*游戏*/
        public static final String LIVE_BUTTON_GAME = "live_button_game"; //直播页游戏区icon点击
        /**
         * This group uses lowercase snake_case for the game and fast-pay values.
         * CLICKLIVEROOMPUBLIC and the later constants return to mixed camelCase.
         */
        public static final String LIVE_TAB_GAME = "live_tab_game"; //游戏列表页点击次数
        public static final String FASTPAY_BUTTON_BANNER = "fastpay_button_banner"; //点击闪充banner
        public static final String CLICKLIVEROOMPUBLIC = "clickLiveRoomPublic"; //进入直播间，点击公屏
        public static final String OUTEVALUATEPOPUP = "outevaluatePopup";//评价弹窗
        /**
         * A capital E starts this value, while OUTEVALUATEPOPUP's value starts lowercase. The
         * casing is part of each name.
         */
        public static final String EVALUATEPOPUPSUCCEED = "EvaluatePopupSucceed";// 完成评价
        public static final String CLICKFEEDGOOD = "clickfeedgood"; //点击评价请点赞
        public static final String CLICKFEEDREFRESHBTN = "clickfeedRefreshBtn";//点击feed流的换一批按钮
        public static final String ENTERFEEDPAGE = "enterfeedPage"; //进入feed页

        public static final String ENTERFEEDCOUNTRYPAGE = "enterfeedcountryPage";//进入feed页的国家地区
        public static final String CLICKFEEDSIGNUPBTN = "clickfeedSignUpBtn";//点击注册按钮
        //守护购买页
        public static final String PURCHASEGUARD = "purchaseGuard";//购买守护成功
        public static final String ENTERMYALBUM = "enterMyalbum";//进入我的相册页面
        public static final String CLICKEUPLOADVIDEO = "ClickeUploadvideo";//点击上传视频
        public static final String SUBMITVIDEOREVIEW = "Submitvideoreview";//提交视频审核
        public static final String CLICKEDELETEVIDEO = "ClickeDeletevideo";//点击删除视频
        public static final String CLICKESWITCHALBUM = "Clickeswitchalbum";//点击切换相册
        public static final String CLICKEUPLOADPHOTO = "ClickeUploadPhoto";//点击上传照片
        public static final String ENTERDATAPAGE = "enterDatapage";//进入资料页
        public static final String ENTERVIDEOTAB = "enterVideoTab"; //进入视频tab
        public static final String ENTERVIDEOTABLIST = "enterVideoTabList"; //进入视频tab列表
        public static final String CLICKESETCOVER = "ClickeSetCover"; //点击设置封面
        public static final String INVITATION_VIDEO_PUP = "InvitationVideoPup"; //视频邀请弹窗
        /**
         * The close event's value is the popup event's value with "close" appended, a pattern
         * KEY_FIRST_RECHARGE_CLOSE repeats.
         */
        public static final String INVITATION_VIDEO_PUP_CLOSE = "InvitationVideoPupclose"; //关闭视频邀请弹窗
        public static final String ENTER_MESSAGE_LIST_STATE = "enterMessageListstate";
        public static final String KEY_CONVERSATION_BUTTON = "ClickConversationButton";//会话页
        /**
         * Both first-recharge constants carry the same existing comment. The value
         * "FirstcoinPaymentInterfaceClick" marks showing, and the "close" suffix marks closing.
         */
        public static final String KEY_FIRST_RECHARGE_SHOW = "FirstcoinPaymentInterfaceClick"; //首充
        public static final String KEY_FIRST_RECHARGE_CLOSE = "FirstcoinPaymentInterfaceClickclose"; //首充
        public static final String ENTERNEFUNCTIONPAGE = "enternefunctionpage";//次功能页
        public static final String ENTERFANSLISTPAGE = "enterfanslistpage";//粉丝列表页
        public static final String KEY_CLICKCLOSEGIFTPUP = "ClickCloseGiftpup";//关闭礼物弹窗
        public static final String KEY_GIFTGIVESUCCEED = "GiftGiveSucceed";//礼物赠送成功
        public static final String KEY_CLICKCLOSECAMERA = "ClickCloseCamera";//拍照页
        public static final String KEY_INTERESTPOPUPSUCCEED = "InterestPopupSucceed";//新增兴趣设定成功
        public static final String KEY_CLICKINTERESTPUP = "ClickInterestPup";//兴趣弹窗设定
        public static final String KEY_CLOSEINTERESTPUP = "CloseInterestPup";//关闭兴趣弹窗
        /**
         * The constant is named ENTER_AREA, but its value is "enterRegionPage". Code should go by
         * the value when matching logged events.
         */
        public static final String ENTER_AREA = "enterRegionPage";//地区页
        public static final String KEY_CLICK_CHAT_MORE = "ClickMorePupButton";//更多选项
        public static final String KEY_CLICKFEEDGIFT = "ClickFeedGift";//feed礼物
        public static final String KEY_LIVEROOMGREET = "liveRoomGreet";//直播间打招呼按钮
        public static final String KEY_LIVEROOMGREETCLOSE = "liveRoomGreetClose";//直播间关闭打招呼按钮
        public static final String LIVE_ROOM_GAME = "liveRoomGame";//直播间游戏点击按钮

        /*绑定手机号事件*/
        public static final String BIND_PHONE = "bindPhone";//弹窗
        public static final String BIND_PHONE_CLOSE = "bindPhoneClose";//点击关闭

        /*直播间布局*/
        public static final String CLICK_LIVE_OPTION = "clickLiveOption";    //直播间点击选项卡
        /**
         * The three option-tab events in the live-room layout group all start with "click", as
         * does the rest of this group.
         */
        public static final String CLICK_PARTY_OPTION = "clickPartyOption";  //直播间点击语音房
        public static final String CLICK_VOICE_OPTION = "clickVoiceOption";  //直播间点击音源

        public static final String CLICK_ROOM_LABEL = "clickRoomLabel";  //房间标识
        public static final String CLICK_ROOM_BACKGROUND = "clickRoomBackground";  //背景动效
        public static final String CLICK_GROUP_ROOM_NOTICE = "clickGroupRoomNotice";  //房间公告
        /**
         * CLICK_EDIT_NOTIC opens the editor, and CLICK_EDIT_NOTICOK and CLICK_EDIT_NOTIC_CLOSE
         * record the two ways it ends. The constants do not tie them together.
         */
        public static final String CLICK_EDIT_NOTIC = "clickEditNotic";  //编辑公告
        public static final String CLICK_EDIT_NOTICOK = "clickEditNoticOK"; //点击公告内确定
        public static final String CLICK_EDIT_NOTIC_CLOSE = "clickEditNoticClose";  //点击公告内关闭
        /**
         * Kicking out is two events: the first click, then the confirm inside the dialog
         * (CLICK_CONFIRM_KICK).
         */
        public static final String CLICK_KICK_OUT_ROOM = "clickKickoutRoom";  //点击踢出房间
        public static final String CLICK_CONFIRM_KICK = "clickConfirmKick"; //点击踢出房间弹窗内确定
        public static final String CLICK_MORE_BLOCK_LIST = "clickMoreBlockList";  //点击更多黑名单
        public static final String CLICK_REMOVE_BLOCK_LIST = "clickRemoveBlockList"; //点击解除黑名单
        public static final String CLICK_MULTI_LIST = "clickMultiList"; //点击多选列表
        public static final String CLICK_CLOSE_VOICEROOM = "clickCloseVoiceRoom";  //点击关闭语音房
        /**
         * A click on a free seat and the voice-link invite chosen in its dialog are separate
         * events.
         */
        public static final String CLICK_FREE_SEAT = "clickFreeSeat";  //点击空闲麦位
        public static final String CLICK_VOICE_LINK_INVITE = "clickVoiceLinkInvite"; //点击空闲麦位弹窗内语聊邀请选项
        /**
         * Locking and unlocking a seat use two names rather than one event with a state parameter.
         */
        public static final String CLICK_LOCK_SEAT = "clickLockSeat";  //点击锁麦
        public static final String CLICK_UNLOCK_SEAT = "clickUnlockSeat";  //点击解锁麦位
        public static final String CLICK_CLOSE_MICROPHONE = "clickCloseMicrophone"; //点击关麦
        public static final String CLICK_MUTE_BUTTON = "clickMuteButton";  //点击禁言按钮
        public static final String CLICK_GROUP_ROOM_MORE = "clickGroupRoomMore";  //点击更多按钮
        public static final String CLICK_ROOM_BG_OPTION = "clickRoomBGoption";  //房间壁纸选项卡
        public static final String CLICK_CHANGE_BG = "clickChangeBG"; //更换背景
        public static final String CLICK_PLAYER_BUTTON = "clickPlayerButton";  //点击播放器按钮


        /*音效事件定义*/
        public static final String CLICK_SOUND_EFFCETS = "clickSoundEffcets";  //点击音效

        /**
         * These profile-card, mic and invite events sit outside the starred section headings and
         * have only their inline comments.
         */
        public static final String CLICK_VISIT_PROFILE_CARD = "clickVisitProfileCard";   //点击资料卡内头像进入主页
        public static final String CLICK_CLOSEOHTER_PHONE = "clickCloseOhterPhone";   //点击关闭他人麦克风
        public static final String CLICK_CLOSE_LINK = "clickCloseLink";  //点击关闭连麦
        public static final String CLICK_GROUPROOM_INVITE = "clickGroupRoomInvite";  //语音房点击邀请按钮
        public static final String CLICK_INVITE = "clickInvite";  //点击邀请
        /*群聊相关事件*/
        public static final String ENTER_GROUP_CHATROOM = "enterGroupChatRoom";   //进入语音房
        /**
         * Joining and disconnecting the group call are a pair of separate names in the group-chat
         * section.
         */
        public static final String JION_GROUPCHAT = "JionGroupChat";   //加入电话群聊
        public static final String DISCONNECT_GROUPCHAT = "DisconnectGroupChat";   //断开电话群聊
        public static final String GROUPCHAT_ROOM_GAME = "GroupChatRoomGame";   //群聊房游戏相关


        /**
         * Shares its name with Param.VOICE_ROOM_GIFT_SEND_ALL but holds "sendGiftsAll". A static
         * import of both classes' members would make the short name ambiguous.
         */
        public static final String VOICE_ROOM_GIFT_SEND_ALL = "sendGiftsAll";//赠送全麦礼物成功

        /*连麦游戏*/
        public static final String MULTI_PERSON_ROOM = "multiPersonRoom";
        /**
         * The linked-mic game events carry no further notes. As elsewhere in Event, the constants
         * only name events and enforce no order among start, join, go, minimise and end.
         */
        public static final String CLICK_START_GAME = "clickStartGame";
        public static final String SELECT_JION_AS_GAMER = "selectJionAsGamer";
        public static final String CLICK_JION_GAME = "clickJionGame";
        public static final String CLICK_CONFIRM_JION_GAME = "clickConfirmJionGame";
        public static final String CLICK_GAME_GO = "clickGameGo";
        public static final String CLICK_GAME_TO_MIN = "clickGameToMin";
        public static final String CLICK_END_GAME = "clickEndGame";

    }
}
