/*
 * List response whose data holds MlBean items from RecommendMergeListModel. getListData hands that
 * list to BaseListModel unchanged, so it returns null while data is unset.
 */
package com.quadario.chatlive.biz2.model.user;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import java.util.List;

public class MiChatRecommendListModel extends BaseListModel<RecommendMergeListModel.DataBean.ItemsBean.MlBean> {
    public List<RecommendMergeListModel.DataBean.ItemsBean.MlBean> data;

    @Override
    public List<RecommendMergeListModel.DataBean.ItemsBean.MlBean> getListData() {
        return data;
    }
}
