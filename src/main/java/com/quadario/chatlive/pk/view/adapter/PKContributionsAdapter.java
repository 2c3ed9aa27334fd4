/*
 * Binds each contribution item to a row: its place in the list as the rank, the giver's nick, and
 * the avatar loaded with Glide. A tap on the row hands the item to the listener set through
 * setOnUserClickListener.
 */
package com.quadario.chatlive.pk.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.stream.R;

import java.util.List;

/**
 * Rows of a PK's top givers: rank, avatar and name. Tapping a row reports its user.
 */
public class PKContributionsAdapter extends BaseQuickAdapter<PKContributionsModel.Item, BaseViewHolder> {
    private final Context context;
    private OnUserClickListener onUserClickListener;

    public interface OnUserClickListener {
        void onUserClick(PKContributionsModel.Item item);
    }

    public PKContributionsAdapter(Context context, int layoutResId, List<PKContributionsModel.Item> data) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.onUserClickListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PKContributionsModel.Item item) {
        TextView rank = helper.getView(R.id.tv_rank);
        if (rank != null) {
            // The rank is the row's adapter position plus one, so the first row reads 1.
            rank.setText(String.valueOf(helper.getAdapterPosition() + 1));
        }
        TextView name = helper.getView(R.id.tv_name);
        // Views missing from the layout and items without uinfo are skipped, and the name and
        // avatar are then left as they are.
        if (name != null && item.uinfo != null) {
            name.setText(item.uinfo.nick);
        }
        ImageView avatar = helper.getView(R.id.iv_avatar);
        if (avatar != null && item.uinfo != null) {
            Glide.with(context).load(item.uinfo.avatar).into(avatar);
        }
        // The listener field is read on each tap, not at bind time, so a listener set after
        // binding still applies; with none set, taps do nothing.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUserClickListener != null) {
                    onUserClickListener.onUserClick(item);
                }
            }
        });
    }
}
