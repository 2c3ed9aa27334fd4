/*
 * Binds each of the user's past slot prizes into one text line of the form "name xtimes", such as
 * "Rose x3". The text view is found or added by SlotRowText, so any row layout works.
 */
package com.quadario.chatlive.slot.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.slot.SlotPrizeRecordModel;

import java.util.List;

/**
 * The user's past slot prizes, one row each.
 */
public class SlotPrizeRecordDialogAdapter extends BaseQuickAdapter<SlotPrizeRecordModel.Item, BaseViewHolder> {

    public SlotPrizeRecordDialogAdapter(Context context, int layoutResId, List<SlotPrizeRecordModel.Item> data) {
        super(layoutResId, data);
        // The super constructor used takes no context, so the library's protected mContext field
        // is assigned here.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SlotPrizeRecordModel.Item item) {
        TextView text = SlotRowText.of(helper.itemView);
        // Stays blank when the row view is neither a TextView nor a ViewGroup, since no text view
        // can be found or added.
        if (text != null) {
            text.setText(item.name + " x" + item.times);
        }
    }
}
