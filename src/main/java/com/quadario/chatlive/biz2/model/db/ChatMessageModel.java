/*
 * Wraps a list of Message under data; the list starts null.
 */
package com.quadario.chatlive.biz2.model.db;

import java.util.List;

public class ChatMessageModel {
    public List<Message> data;
}
