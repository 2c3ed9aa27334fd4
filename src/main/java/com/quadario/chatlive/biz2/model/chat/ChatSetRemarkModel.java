/*
 * Response for setting a chat remark, with only AdResponseModel's shared fields.
 */
package com.quadario.chatlive.biz2.model.chat;

import com.quadario.chatlive.net2.AdResponseModel;

public class ChatSetRemarkModel extends AdResponseModel {
}
