/*
 * Fills each row's tv_title with one line built from the record, so the layout given to the
 * constructor must contain that id.
 */
package com.quadario.chatlive.libcenter.myaccount.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.util.DateUtils2;

/**
 * One row per recharge record: the gold it gave, its price and its date.
 */
public class RechargeRecordAdapter extends BaseQuickAdapter<RechargeRecordModel.Record, BaseViewHolder> {

    public RechargeRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, RechargeRecordModel.Record item) {
        // For gold 500 and price 4.99 the line starts "+500  $4.99", followed by the time
        // formatted as yyyy-MM-dd.
        helper.setText(R.id.tv_title, "+" + item.gold + "  $" + item.price + "  " + DateUtils2.formatDate(item.time, "yyyy-MM-dd"));
    }
}
