/*
 * Single-choice list of friend filter tabs. Each row shows the tab name in the current locale
 * language, and the row at selectedPosition is drawn selected. A tap moves the selection, redraws
 * every row and reports the tapped item to an optional listener. The first item starts out
 * selected.
 */
package com.quadario.main.discover.view.layout;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.libgift.adapter.BaseRecyclerAdapter;
import com.quadario.libgift.adapter.RecyclerViewHolder;
import com.quadario.main.R;

import java.util.List;

class FriendFilterAdapter extends BaseRecyclerAdapter<ClientConfModel.FriendTabBean.ItemsBean> {
    private int selectedPosition = 0;

    FriendFilterAdapter(RecyclerView mRecyclerView, List<ClientConfModel.FriendTabBean.ItemsBean> mDatas) {
        super(mRecyclerView, mDatas);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.zj_libmain_adapter_honey_chat_filter;
    }

    private FriendFilterView.FriendFilterClickListener listener;

    public void setOnItemClickListener(FriendFilterView.FriendFilterClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ClientConfModel.FriendTabBean.ItemsBean data,
                         final int position, int viewType) {

        final TextView textView = holder.findView(R.id.name);
        // Selection is shown through the TextView's selected state, so after each rebind only the
        // row whose position matches is highlighted.
        textView.setSelected(position == selectedPosition);
        textView.setText(data.getName().getText(DataBus.getInstance().getLocaleManager().getLanguage().getValue()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position is the value captured when the row was bound. notifyDataSetChanged
                // rebinds all rows so that the previously selected row loses its highlight.
                selectedPosition = position;
                notifyDataSetChanged();
                // With no listener set, a tap only moves the highlight.
                if (listener != null) {
                    listener.onFilterClick(data);
                }
            }
        });
    }
}
