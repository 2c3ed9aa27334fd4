/*
 * Wraps a single boolean result, returned by isData and false by default.
 */
package com.quadario.chatlive.biz2.model.personalcenter.watchhistory;

import com.quadario.chatlive.net2.AdResponseModel;

public class ClearWatchHistoryModel extends AdResponseModel {
    public boolean data;

    public boolean isData() {
        return data;
    }
}
