/*
 * Binds each prize of one spin into a single text line of the form "name xtimes", so an item named
 * Rose with times 3 shows "Rose x3". The line is written into the row's text view as found or
 * created by SlotRowText.
 */
package com.quadario.chatlive.slot.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;

import java.util.List;

/**
 * The prizes of one slot spin, shown in the award dialog.
 */
public class SlotGetAwardDialogAdapter extends BaseQuickAdapter<SlotDoPrizeModel.Item, BaseViewHolder> {

    public SlotGetAwardDialogAdapter(Context context, int layoutResId, List<SlotDoPrizeModel.Item> data) {
        super(layoutResId, data);
        // The super constructor used takes no context, so the library's protected mContext field
        // is set here by hand.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SlotDoPrizeModel.Item item) {
        TextView text = SlotRowText.of(helper.itemView);
        // A null comes back only when the row view is neither a TextView nor a ViewGroup; in that
        // case the row stays blank.
        if (text != null) {
            text.setText(item.name + " x" + item.times);
        }
    }
}
