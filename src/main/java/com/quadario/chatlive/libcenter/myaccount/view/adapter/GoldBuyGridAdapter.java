/*
 * Binds gold packages into grid cells that show coins, bonus and price, and marks the cell at
 * selectedPosition as selected. Taps go to a BuyGoldClickListener or, when none is set, to the
 * base adapter's item click listener. The selection is set from outside through updateView.
 */
package com.quadario.chatlive.libcenter.myaccount.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.bean.PayBean;

import java.util.List;

/**
 * Grid of gold packages; one cell is highlighted as the selected package.
 */
public class GoldBuyGridAdapter extends BaseQuickAdapter<PayBean, BaseViewHolder> {
    /**
     * -1 means no cell is selected, since no adapter position equals it.
     */
    private int selectedPosition = -1;
    private BuyGoldClickListener buyGoldClickListener;

    public interface BuyGoldClickListener {
        void onBuyGoldClickListener(int position);
    }

    public GoldBuyGridAdapter(List<PayBean> data) {
        super(R.layout.pl_libcenter_pay_item, data);
    }

    public void setBuyGoldClickListener(BuyGoldClickListener listener) {
        this.buyGoldClickListener = listener;
    }

    public void updateView(int position) {
        selectedPosition = position;
        // Rebinds every cell, so the old selection is cleared and the new one drawn.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, PayBean item) {
        // Each count uses the first field when it is positive. With goldCount 0, coinType 100,
        // giveCount 0 and bonusCoins 20, the cell shows "100 + 20"; with a bonus of 0 it shows
        // just "100".
        int coins = item.getGoldCount() > 0 ? item.getGoldCount() : item.getCoinType();
        int bonus = item.getGiveCount() > 0 ? item.getGiveCount() : item.getBonusCoins();
        TextView num = helper.getView(R.id.tv_num);
        if (num != null) {
            num.setText(bonus > 0 ? coins + " + " + bonus : String.valueOf(coins));
        }
        TextView price = helper.getView(R.id.tv_price);
        if (price != null) {
            price.setText(item.getCurrencySymbol() + item.getPrice());
        }
        helper.itemView.setSelected(helper.getAdapterPosition() == selectedPosition);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not bind time, so it stays right after items
                // move.
                int position = helper.getAdapterPosition();
                if (buyGoldClickListener != null) {
                    buyGoldClickListener.onBuyGoldClickListener(position);
                } else if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(GoldBuyGridAdapter.this, v, position);
                }
            }
        });
    }
}
