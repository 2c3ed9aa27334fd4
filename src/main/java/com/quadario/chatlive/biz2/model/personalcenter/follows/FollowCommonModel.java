/*
 * Pairs a boolean data result, read through isData, with reqUserId, which starts as an empty
 * string.
 */
package com.quadario.chatlive.biz2.model.personalcenter.follows;

import com.quadario.chatlive.net2.AdResponseModel;

public class FollowCommonModel extends AdResponseModel {
    public String reqUserId = "";
    public boolean data;

    public boolean isData() {
        return data;
    }
}
