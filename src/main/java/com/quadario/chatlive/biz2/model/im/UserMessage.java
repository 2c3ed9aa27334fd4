/*
 * Bundles a user, a message, an integer status and an arbitrary extra object, plus an optional
 * code and text. Three constructors build it.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.biz2.model.login.UserInfo;

public class UserMessage {
    public int status;
    public UserInfo user;
    public Message message;
    public Object extra;
    /**
     * code and msg start empty, so the no-argument and four-argument constructors leave them as
     * empty strings rather than null.
     */
    public String code = "";
    public String msg = "";

    public UserMessage() {
    }

    public UserMessage(UserInfo user, Message message, int status, Object extra) {
        this.user = user;
        this.message = message;
        this.status = status;
        this.extra = extra;
    }

    /**
     * Delegates to the four-argument constructor first, then overwrites code and msg; passing null
     * here leaves them null.
     */
    public UserMessage(UserInfo user, Message message, int status, Object extra, String code, String msg) {
        this(user, message, status, extra);
        this.code = code;
        this.msg = msg;
    }
}
