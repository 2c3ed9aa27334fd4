/*
 * Response for a single post, where data wraps one DynamicModel, the same post type the list pages
 * use.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.discover.DynamicListModel.DataBean.DynamicModel;
import com.quadario.chatlive.net2.AdResponseModel;

public class DynamicDetailModel extends AdResponseModel {
    /**
     * Null when the response has no data, so check it before calling getDynamicModel.
     */
    public DynamicDetailModel.DataBean data;

    public static class DataBean {
        public DynamicListModel.DataBean.DynamicModel dynamicModel;

        public DynamicListModel.DataBean.DynamicModel getDynamicModel() {
            return dynamicModel;
        }
    }
}
