package com.quadario.chatlive.base.view.tab;

/**
 * A request to open the message input of a room: type says what for (1 a plain message, 4 a
 * reply to a user), content is the text to start with (may be null).
 */
public class SendEvent {
    public final int type;
    public final String content;

    public SendEvent(int type, String content) {
        this.type = type;
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }
}
