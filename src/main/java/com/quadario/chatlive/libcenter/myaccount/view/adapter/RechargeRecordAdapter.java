package com.quadario.chatlive.libcenter.myaccount.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;

/**
 * One row per recharge record.
 */
public class RechargeRecordAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    public RechargeRecordAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        TextView title = helper.getView(R.id.tv_title);
        if (title != null) {
            title.setText(String.valueOf(item));
        }
    }
}
