/*
 * Paged list of PublishInfo entries; data starts as an empty list, so getListData returns an empty
 * list rather than null until data is replaced.
 */
package com.quadario.chatlive.biz2.model.encounter;

import com.quadario.chatlive.biz2.model.discover.PublishInfo;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.ArrayList;
import java.util.List;

public class VideoListModel extends BaseListModel<PublishInfo> {
    public List<PublishInfo> data = new ArrayList<>();

    @Override
    public List<PublishInfo> getListData() {
        return data;
    }
}
