/*
 * Binds a single-choice list of filter strings. Each row shows ALL_LABEL as it is and shows any
 * other string as a country name from CountryNameUtil. selectedPosition marks the highlighted row
 * and starts at the first one. Tapping a row moves the highlight and reports the choice to the
 * listener, with ALL_LABEL reported as an empty string.
 */
package com.quadario.main.discover.view.layout;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.util.CountryNameUtil;
import com.quadario.libgift.adapter.BaseRecyclerAdapter;
import com.quadario.libgift.adapter.RecyclerViewHolder;
import com.quadario.main.R;

import java.util.List;

class HoneyChatFilterAdapter extends BaseRecyclerAdapter<String> {

    private int selectedPosition = 0;
    private HoneyChatFilterView.HoneyChatFilterClickListener listener;

    HoneyChatFilterAdapter(RecyclerView recyclerView, List<String> list) {
        super(recyclerView, list);
    }

    public void setOnItemClickListener(HoneyChatFilterView.HoneyChatFilterClickListener listener) {
        this.listener = listener;
    }
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.zj_libmain_adapter_honey_chat_filter;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final String s, final int position, int viewType) {
        TextView name = (TextView) holder.findView(R.id.name);
        name.setSelected(position == selectedPosition);
        name.setText(HoneyChatFilterView.ALL_LABEL.equals(s) ? s : CountryNameUtil.getCountryName(name.getContext(), s));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row is rebound after this, so the old highlight clears and only the tapped
                // position binds as selected.
                selectedPosition = position;
                notifyDataSetChanged();

                if (null != listener) {
                    // If no listener is set, the highlight still moves but nothing is reported.
                    listener.onFilterClick(HoneyChatFilterView.ALL_LABEL.equals(s) ? "" : s);
                }
            }
        });
    }
}
