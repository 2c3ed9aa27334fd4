/*
 * Binds VipPriceModel entries into price rows showing a month label, a total price, a unit price,
 * an optional saving percentage, and a background that marks one chosen row. The selection is held
 * in two fields that updateSelection sets together before redrawing every row. convert compares
 * the stored position with each row's adapter position. Every view lookup and model read is
 * null-guarded, and a null holder is treated as position 3.
 */
package com.quadario.chatlive.libcenter.vip.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.pay.VipPriceModel;
import com.quadario.chatlive.libcenter.R;

public final class VipPriceAdapter extends BaseQuickAdapter<VipPriceModel, BaseViewHolder> {
    /**
     * The row to highlight; it only matters while selected is true.
     */
    private int selectedPosition;
    private boolean selected;

    public VipPriceAdapter() {
        super(R.layout.pl_libcenter_vip_price_adapter);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, VipPriceModel model) {
        // A null holder yields null views, so every later set call on them is skipped.
        LinearLayout vipPriceAdapterLayout = baseViewHolder != null ? baseViewHolder.getView(R.id.vipPriceAdapterLayout) : null;
        TextView vipPriceAdapterMonthTxt = baseViewHolder != null ? baseViewHolder.getView(R.id.vipPriceAdapterMonthTxt) : null;
        TextView vipPriceAdapterPriceTxt = baseViewHolder != null ? baseViewHolder.getView(R.id.vipPriceAdapterPriceTxt) : null;
        TextView vipPriceAdapterUnitTxt = baseViewHolder != null ? baseViewHolder.getView(R.id.vipPriceAdapterUnitTxt) : null;
        TextView vipPriceAdapterPercentTxt = baseViewHolder != null ? baseViewHolder.getView(R.id.vipPriceAdapterPercentTxt) : null;
        View vipPriceAdapterEmpty = baseViewHolder != null ? baseViewHolder.getView(R.id.vipPriceAdapterEmpty) : null;
        if (vipPriceAdapterMonthTxt != null) {
            vipPriceAdapterMonthTxt.setText(model != null ? model.getVipMonth() : null);
        }
        if (vipPriceAdapterPriceTxt != null) {
            vipPriceAdapterPriceTxt.setText(model != null ? model.getVipPrice() : null);
        }
        if (vipPriceAdapterUnitTxt != null) {
            vipPriceAdapterUnitTxt.setText(model != null ? model.getVipUnitPrice() : null);
        }
        // Only the first row can show the empty placeholder, and only when its unit price is null
        // or empty; every other position hides it. Because each branch sets the visibility, a
        // recycled row never keeps a stale state.
        if ((baseViewHolder != null ? baseViewHolder.getAdapterPosition() : 3) == 0) {
            if (TextUtils.isEmpty(model != null ? model.getVipUnitPrice() : null)) {
                if (vipPriceAdapterEmpty != null) {
                    vipPriceAdapterEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                if (vipPriceAdapterEmpty != null) {
                    vipPriceAdapterEmpty.setVisibility(View.GONE);
                }
            }
        } else if ((baseViewHolder != null ? baseViewHolder.getAdapterPosition() : 3) == 1) {
            if (vipPriceAdapterEmpty != null) {
                vipPriceAdapterEmpty.setVisibility(View.GONE);
            }
        } else if ((baseViewHolder != null ? baseViewHolder.getAdapterPosition() : 3) == 2) {
            if (vipPriceAdapterEmpty != null) {
                vipPriceAdapterEmpty.setVisibility(View.GONE);
            }
        } else if ((baseViewHolder != null ? baseViewHolder.getAdapterPosition() : 3) == 3) {
            if (vipPriceAdapterEmpty != null) {
                vipPriceAdapterEmpty.setVisibility(View.GONE);
            }
        } else {
            if (vipPriceAdapterEmpty != null) {
                vipPriceAdapterEmpty.setVisibility(View.GONE);
            }
        }
        // The percent label shows only when it has text; otherwise it becomes INVISIBLE rather
        // than GONE, so it keeps its space in the layout.
        if (!TextUtils.isEmpty(model != null ? model.getPercentSave() : null)) {
            if (vipPriceAdapterPercentTxt != null) {
                vipPriceAdapterPercentTxt.setText(model != null ? model.getPercentSave() : null);
            }
            if (vipPriceAdapterPercentTxt != null) {
                vipPriceAdapterPercentTxt.setVisibility(View.VISIBLE);
            }
        } else {
            if (vipPriceAdapterPercentTxt != null) {
                vipPriceAdapterPercentTxt.setVisibility(View.INVISIBLE);
            }
        }

        // A row is highlighted only when the flag is set and the position matches, so
        // updateSelection(2, false) leaves every row on the normal background.
        if (selected && selectedPosition == (baseViewHolder != null ? baseViewHolder.getAdapterPosition() : 3)) {
            if (vipPriceAdapterLayout != null) {
                vipPriceAdapterLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_pressed_bg);
            }
        } else {
            if (vipPriceAdapterLayout != null) {
                vipPriceAdapterLayout.setBackgroundResource(R.drawable.pl_libcenter_vip_price_normal_bg);
            }
        }
    }

    /**
     * The position and flag are stored together and all rows are rebound, so the previously
     * highlighted row returns to the normal background in the same pass.
     */
    public final void updateSelection(int position, boolean isSelected) {
        selectedPosition = position;
        selected = isSelected;
        this.notifyDataSetChanged();
    }
}
