/*
 * Lists the gifts that can be picked for a wish. Each item's id is looked up in the shared gift
 * config to load its icon, with a default icon shown while loading or on error, and to show its
 * price. Only the row whose adapter position equals curPos is highlighted. Callers move the
 * highlight with updateStatus, which redraws every row.
 */
package com.quadario.chatlive.wish.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.stream.R;

public final class WishGiftListAdapter extends BaseQuickAdapter<GiftModel.DataBean.ItemsBean, BaseViewHolder> {
    private Context context;
    private String giftId;
    /**
     * Selected row position; as an int field it starts at 0, so the first row is highlighted until
     * updateStatus is called.
     */
    private int curPos;

    @Override
    protected void convert(BaseViewHolder helper, GiftModel.DataBean.ItemsBean item) {
        RelativeLayout giftLayout = helper != null ? (RelativeLayout) helper.getView(R.id.wishGiftAdapterLayout) : null;
        ImageView giftImg = helper != null ? (ImageView) helper.getView(R.id.wishGiftAdapterGiftImg) : null;
        TextView giftNameTxt = helper != null ? (TextView) helper.getView(R.id.wishGiftAdapterGiftMoneyTxt) : null;
        GiftListModel.DataBean giftBean = DataBus.getInstance().getConfigManager().getGift(item != null ? item.getId() : null);
        Context context = this.context;
        if (context != null && giftImg != null && giftBean != null) {
            Glide.with(context).load(giftBean.icon).placeholder(R.drawable.default_gift_icon)
                    .error(R.drawable.default_gift_icon).into(giftImg);
        }

        if (giftBean != null && giftNameTxt != null) {
            // This text view receives the configured price string of the gift.
            giftNameTxt.setText(giftBean.price);
        }

        Integer position = helper != null ? Integer.valueOf(helper.getAdapterPosition()) : null;
        // Both branches set a background so a recycled row drops an earlier highlight; with curPos
        // 2, row 2 gets wish_gift_item_bg and every other row goes transparent.
        if (position != null && this.curPos == position.intValue()) {
            if (giftLayout != null) {
                giftLayout.setBackgroundResource(R.drawable.wish_gift_item_bg);
            }
        } else if (giftLayout != null) {
            giftLayout.setBackgroundResource(R.color.transparent);
        }

    }

    /**
     * notifyDataSetChanged rebinds all rows, so the old and the new selection are both redrawn.
     */
    public final void updateStatus(int position) {
        this.curPos = position;
        this.notifyDataSetChanged();
    }

    public WishGiftListAdapter(Context context) {
        super(R.layout.pl_stream_adapter_wish_gift_list);
        this.giftId = "";
        this.context = context;
    }
}
