/*
 * Adapter that fills a list of greeting items, one row per item built from the greet item layout.
 */
package com.quadario.chatlive.live.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.stream.R;

public class LiveGreetAdapter extends BaseQuickAdapter<RoomTempActionInfo.HelloMsg.ItemsBean, BaseViewHolder> {
    public LiveGreetAdapter() {
        super(R.layout.pl_live_layout_greet_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, RoomTempActionInfo.HelloMsg.ItemsBean itemsBean) {
        // Each row shows the item's en text in tv_greet.
        holder.setText(R.id.tv_greet, itemsBean.en);
    }
}
