/*
 * Response whose data maps String keys to Boolean values; data stays null until set.
 */
package com.quadario.chatlive.biz2.model.user;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.HashMap;

public class CheckFollowResponse extends AdResponseModel {
    public HashMap<String, Boolean> data;
}
