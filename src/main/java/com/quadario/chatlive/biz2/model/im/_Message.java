package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.db.Message;

/**
 * One chat message as the IM server returns it after a send; same fields as the stored message.
 */
public class _Message extends Message {
}
