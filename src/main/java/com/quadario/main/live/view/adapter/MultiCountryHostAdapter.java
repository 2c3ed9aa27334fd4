package com.quadario.main.live.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.main.live.view.layout.MultiCountryItemGroupLayout;

/**
 * Multi-country host list: one row per country group, each drawn by a
 * {@link MultiCountryItemGroupLayout} in the row layout.
 */
public class MultiCountryHostAdapter extends BaseQuickAdapter<MultiCountryHostListModel.DataBean.CountryHostGroupBean, BaseViewHolder> {

    public MultiCountryHostAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiCountryHostListModel.DataBean.CountryHostGroupBean item) {
        MultiCountryItemGroupLayout groupLayout = findGroupLayout(helper.getConvertView());
        if (groupLayout != null) {
            groupLayout.bindCountryHostGroup(item);
        }
    }

    /** The group layout is the row itself or the first one inside it. */
    private static MultiCountryItemGroupLayout findGroupLayout(View view) {
        if (view instanceof MultiCountryItemGroupLayout) {
            return (MultiCountryItemGroupLayout) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                MultiCountryItemGroupLayout found = findGroupLayout(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
