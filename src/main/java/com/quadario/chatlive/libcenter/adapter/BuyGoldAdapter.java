/*
 * Binds each PayBean to a package row and registers the pay button as a child click, so the
 * purchase is handled by the adapter's item-child click listener.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.bean.PayBean;

import java.util.List;

/**
 * Rows of gold packages: coins (plus bonus), price, and a pay button.
 */
public class BuyGoldAdapter extends BaseQuickAdapter<PayBean, BaseViewHolder> {

    public BuyGoldAdapter(int layoutResId, List<PayBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayBean item) {
        TextView coins = helper.getView(R.id.tv_num);
        if (coins != null) {
            // With a bonus the row reads coin type plus bonus, so 100 and 20 show "100 + 20".
            // Without a bonus it shows just "100".
            coins.setText(item.getBonusCoins() > 0 ? item.getCoinType() + " + " + item.getBonusCoins() : String.valueOf(item.getCoinType()));
        }
        TextView price = helper.getView(R.id.tv_price);
        if (price != null) {
            // The symbol is placed directly before the price, e.g. "$" and 4.99 give "$4.99".
            price.setText(item.getCurrencySymbol() + item.getPrice());
        }
        helper.addOnClickListener(R.id.btn_pay);
    }
}
