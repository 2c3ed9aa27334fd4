/*
 * Exposes its data list directly as the list data, with no unwrapping and no null check needed.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class RankModel extends BaseListModel<RankItemInfo> {
    public List<RankItemInfo> data;

    @Override
    public List<RankItemInfo> getListData() {
        return data;
    }
}
