/*
 * Shows privilege icons in a list where each VipPrivilegeItem supplies a string resource for the
 * label and a drawable resource for the icon. The caller picks the row layout through the
 * constructor.
 */
package com.quadario.chatlive.libcenter.vip.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.model.VipPrivilegeItem;

import java.util.List;

/**
 * 特权图标
 */
public class VipPrivilegeIconAdapter extends BaseQuickAdapter<VipPrivilegeItem, BaseViewHolder> {

    private Context context;

    public VipPrivilegeIconAdapter(Context context, int layoutResId, List<VipPrivilegeItem> data) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, VipPrivilegeItem item) {
        // The Context kept from the constructor resolves the string id, and the icon is set as a
        // background, so it fills the view.
        helper.setText(R.id.tv_vip_text, context.getString(item.getTextResId()));
        helper.setBackgroundRes(R.id.iv_vip_icon, item.getIconResId());
    }
}
