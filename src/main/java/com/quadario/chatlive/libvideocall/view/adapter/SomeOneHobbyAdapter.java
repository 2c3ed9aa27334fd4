/*
 * Builds every row as a single TextView in getItemView instead of inflating a layout, and convert
 * only writes the hobby name into it.
 */
package com.quadario.chatlive.libvideocall.view.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.myinfo.HobbyConfigModel;

/**
 * The hobbies of the other party of a call, one row each, tinted by that user's gender
 * (1 male, else female).
 */
public class SomeOneHobbyAdapter extends BaseQuickAdapter<HobbyConfigModel.HobbyModel, BaseViewHolder> {

    private final int gender;

    public SomeOneHobbyAdapter(Integer gender) {
        // Layout id 0 is never inflated because getItemView is overridden to build the row.
        super(0);
        // A null gender becomes 0, which falls in the non-male color branch.
        this.gender = gender == null ? 0 : gender;
    }

    @Override
    protected View getItemView(int layoutResId, ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        // 8dp on the sides and half that top and bottom: at density 3 that is 24 px and 12 px.
        view.setPadding(padding, padding / 2, padding, padding / 2);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        view.setTextColor(gender == 1 ? Color.parseColor("#4A90E2") : Color.parseColor("#FF5C8A"));
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    protected void convert(BaseViewHolder helper, HobbyConfigModel.HobbyModel item) {
        ((TextView) helper.itemView).setText(item.name);
    }
}
