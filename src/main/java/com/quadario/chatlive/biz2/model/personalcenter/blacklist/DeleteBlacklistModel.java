/*
 * Pairs a boolean data result, read through isData, with reqUserId, which defaults to empty.
 */
package com.quadario.chatlive.biz2.model.personalcenter.blacklist;

import com.quadario.chatlive.net2.AdResponseModel;

public class DeleteBlacklistModel extends AdResponseModel {
    public String reqUserId = "";
    public boolean data;

    public boolean isData() {
        return data;
    }
}
