/*
 * Adds only reqUserId, an empty string by default, to AdResponseModel.
 */
package com.quadario.chatlive.biz2.model.personalcenter.watchhistory;

import com.quadario.chatlive.net2.AdResponseModel;

public class DeleteWatchHistoryModel extends AdResponseModel {
    public String reqUserId = "";
}
