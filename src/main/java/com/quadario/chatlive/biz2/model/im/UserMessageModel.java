/*
 * Response model whose data is a single stored Message record.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.db.Message;
import com.quadario.chatlive.net2.AdResponseModel;

public class UserMessageModel extends AdResponseModel {
    public Message data;
}
