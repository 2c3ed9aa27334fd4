package com.quadario.chatlive.biz2.model.im;

/**
 * @ClassName UserMsgRecvOnline
 * @Description 批量查询用户在线状态回调
 */
public class UserMsgRecvOnline {
    /**
     * Sent as a string, so compare it with "1" rather than parsing it as an int.
     */
    public String online = "";//是否在线, 0: 不在线, 1: 在线
    public String uid = "";//用户id
}
