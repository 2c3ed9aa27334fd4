package com.quadario.storage;

// 有默认值的属性key
public enum StorageKey {
    /**
     * KeyValueStore uses these constants by ordinal. Adding or reordering constants changes their
     * ordinals, but that map is rebuilt from these ordinals each time, so it stays consistent.
     * Every constant needs a default in exactly one KeyValueStore init method, or its typed getter
     * throws.
     */
    LANGUAGE, // 语言
    BL_USERINFO,
    BL_MYINFO,
    BEAUTY_RED,
    BEAUTY_WHITE,
    BEAUTY_SMOOTH,
    FILTER_POSITION,
    STREAM_WIDTH,
    STREAM_HEIGHT,
    STREAM_BITRATE,
    STREAM_FPS,
    SEARCH_HISTORY, // 搜索历史记录
    MARK_INSTALL_FIRST, // 是否首次安装
    KEY_DAY_TIME, // 当前保存的活动时间
    PUSH_TOKEN, // 默认FCMToken（firebase）
    USERINFOPAGE_3RD_REGISTER, // 用户信息页是否为第三方注册
    MEETPAGE, // 引导首页相遇页面
    THIRDID, // 第三方渠道号（googleplay渠道推广）
    SHARE_VK_FIRST, // 分享VK提示只出现一次
    LASTTIMEISLOGINED, // 是否自动登录软件，否为重新登入过
    NAVISERVER, // HDSDK navi地址
    FILESERVER, // HDSDK 上传地址
    MARK_GETBACK_FLAG, // 回流用户唤起直播间页面标识。false表示未跳转到直播间
    MARK_SUPERLOVE_FLAG,
    MARK_ENCOUNTER_SWITCH_PIC_FLAG, // 听视切换页面
    CENTER_TIPS, // 个人中心tips
    VIDEO_DYNAMIC_TIP,
    /**
     * Defaults to "hd".
     */
    VIDEO_QUALITY, // 视频质量hd low
    LIVE_TRANSLATE_TIP, // 直播翻译
    LIVE_MSG_TRANSLATE_TIP, // 直播间消息翻译
    SAY_HELLO_GUIDE, // 一键打招呼
    MARK_HOST_GUIDE_INVITATION, // 主播导流引导连线（连线排队）
    MARK_HOST_MORE_SET, // 主播直播间的跟多
    MARK_PARTY_MEMBER_GUIDE,
    MARK_PARTY_APPLY_GUIDE,
    START_STREAM_GUIDE, // 开播引导
    /**
     * Defaults to "live".
     */
    START_STREAM_TYPE, // 开播方式，直播live 相遇love
    FORCE_OPEN_3RD_PAY,
    NEW_TASK_LIVING,
    MARK_VIDEO_SPEECH_TIP,
    MARK_VOICE_SPEECH_TIP,
    AGREE_PRIVACY,
    FIRST_START_APP, // 首次打开应用
    DISCOVER_FRIEND_DIALOG, // 朋友弹框提示
    DISCOVER_DYNAMIC_DIALOG, // 发现
    DISCOVER_HONEY_DIALOG, // 蜜语
    EXPOSURE_START_TIME, // 曝光开播时间
    EXPOSURE_MULTIPLE, // 主播曝光倍数
    EXPOSURE_LIKE_COUNT, // 爆观点赞
    EXPOSURE_WIN_RATE, // 爆款 - 胜率
    SWITCH_STREAMER, // 切换推流器
    HAS_SET_SWITCH_STREAMER,
    HAS_SHOW_FREE_LIANMAI, // 有没有展示过免费连麦ICON
    SHORT_VIDEO_SELECTED_COUNTRY, // 短视频选择的国家
    HAS_ENTER_MYCOVER, // 是否进入过封面图页面
    /**
     * Defaults to true, unlike the other boolean keys.
     */
    IS_DEBUG_ENV, // 标记是否是测试环境
    MINE_TIP_VERSION, // 标记去更新个头像教程
    CENTER_BUTTON_VERSION, // 标记去中心呼吸按钮
    CENTER_NEW_FANS_TIME, // 获取最新的粉丝更新时间
    MARK_START_BROADCAST_GUIDE,//新用户首页开播指引
    MARK_DISCOVER_PUBLISH_DYNAMIC_GUIDE,//发现页发表好友动态浮层引导
    VOICE_ROOM_LIST_GUIDE,
    VOICE_ROOM_LIST_TAB_GUIDE,
    START_VOICE_ROOM_GUIDE,
    VOICE_ROOM_GIFT_GUIDE,
    START_VOICE_ROOM_OWNER_GUIDE,
    START_VOICE_ROOM_MEMBER_GUIDE;
}
