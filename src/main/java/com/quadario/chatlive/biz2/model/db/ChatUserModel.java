/*
 * List model whose untyped data list getListData returns as is, or null when unset.
 */
package com.quadario.chatlive.biz2.model.db;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class ChatUserModel extends BaseListModel<Object> {
    public List<Object> data;

    @Override
    public List<Object> getListData() {
        return data;
    }
}
