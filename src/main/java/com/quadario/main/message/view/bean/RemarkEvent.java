package com.quadario.main.message.view.bean;

/**
 * Posted on "update_remark" when the note name of a chat friend changes: the chat title and the
 * conversation list show the remark, or the nickname when the remark is empty.
 */
public class RemarkEvent {
    private final String uid;
    private final String nickname;
    private final String remark;

    public RemarkEvent(String uid, String nickname, String remark) {
        this.uid = uid;
        this.nickname = nickname;
        this.remark = remark;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }
}
