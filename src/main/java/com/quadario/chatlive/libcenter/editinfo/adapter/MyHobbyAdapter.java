/*
 * Binds each hobby row from its model. The name goes into the title, and the selected flag both
 * marks the title selected and shows or hides the check mark.
 */
package com.quadario.chatlive.libcenter.editinfo.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.myinfo.HobbyConfigModel;
import com.quadario.chatlive.libcenter.R;

/**
 * Hobby rows: the hobby's name and a mark when it is selected.
 */
public class MyHobbyAdapter extends BaseQuickAdapter<HobbyConfigModel.HobbyModel, BaseViewHolder> {

    public MyHobbyAdapter() {
        super(R.layout.layout_hobby);
    }

    @Override
    protected void convert(BaseViewHolder helper, HobbyConfigModel.HobbyModel item) {
        TextView title = helper.getView(R.id.tv_hobby_title);
        // Each view is checked for null, so a row layout without the title or the mark still binds
        // the other.
        if (title != null) {
            title.setText(item.name);
            title.setSelected(item.selected);
        }
        View mark = helper.getView(R.id.iv_selected);
        if (mark != null) {
            mark.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        }
    }
}
