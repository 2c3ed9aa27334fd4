/*
 * Binds the lucky-player ranking into numbered text rows and forwards a tap on a row to an
 * optional listener with that row's item. The rank is computed from the row's position, so it
 * follows list order rather than any field of the item.
 */
package com.quadario.chatlive.slot.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyUserRankListModel;

import java.util.List;

/**
 * The ranking of lucky slot players; a tap on a row reports that player.
 */
public class SlotLuckyUserDialogAdapter extends BaseQuickAdapter<SlotLuckyUserRankListModel.Item, BaseViewHolder> {

    /**
     * Implemented by the dialog that hosts the list to react when a ranked player is tapped.
     */
    public interface ItemClickListener {
        void onItemClick(SlotLuckyUserRankListModel.Item item);
    }

    private ItemClickListener itemClickListener;

    public SlotLuckyUserDialogAdapter(Context context, int layoutResId, List<SlotLuckyUserRankListModel.Item> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final SlotLuckyUserRankListModel.Item item) {
        TextView text = SlotRowText.of(helper.itemView);
        if (text != null) {
            // Header views take layout positions too, so they are subtracted before the one-based
            // rank is formed: with one header, the first player sits at layout position 1 and
            // shows "1. nick".
            text.setText((helper.getLayoutPosition() - getHeaderLayoutCount() + 1) + ". " + item.nick);
        }
        // Set again on every bind so a recycled row always reports the item it currently shows.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on a row do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });
    }
}
