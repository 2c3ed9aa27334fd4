/*
 * Lists wish amount choices as strings and marks the chosen one. A row shows its selection image
 * only when its adapter position equals curPos. updateStatus changes that position and rebinds
 * every row, which hides the old mark and shows the new one.
 */
package com.quadario.chatlive.wish.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.stream.R;

public final class WishGiftNumListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private Context context;
    private OnCloseListener closeListener;
    /**
     * Starts at 0, so the first choice is marked before any updateStatus call.
     */
    private int curPos;

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView selectImg = helper != null ? (ImageView) helper.getView(R.id.wishGiftNumAdapterImg) : null;
        TextView numTxt = helper != null ? (TextView) helper.getView(R.id.wishGiftNumAdapterTxt) : null;
        if (numTxt != null) {
            numTxt.setText(item);
        }

        Integer position = helper != null ? Integer.valueOf(helper.getAdapterPosition()) : null;
        if (position != null && position.intValue() == this.curPos) {
            if (selectImg != null) {
                selectImg.setVisibility(View.VISIBLE);
            }
        } else if (selectImg != null) {
            // INVISIBLE keeps the image's space so the row layout does not shift.
            selectImg.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * For example, calling updateStatus(2) while position 0 is marked hides the image on row 0 and
     * shows it on row 2 once the rows rebind.
     */
    public final void updateStatus(int position) {
        this.curPos = position;
        this.notifyDataSetChanged();
    }

    public final void setOnCloseListener(OnCloseListener mOnCloseListener) {
        this.closeListener = mOnCloseListener;
    }

    public WishGiftNumListAdapter(Context context) {
        super(R.layout.pl_stream_adapter_wish_gift_num_list);
        this.context = context;
    }

    /**
     * Callback that receives only a gift id; it is stored through setOnCloseListener.
     */
    public interface OnCloseListener {
        public abstract void onCloseClick(String giftId);
    }
}
