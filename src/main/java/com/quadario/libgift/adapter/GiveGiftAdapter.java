/*
 * Adapter for a gift grid built on BaseQuickAdapter, where each row shows a gift's price and icon
 * and a tap toggles a single selection. The checked flag lives on each ItemsBean, and
 * selectedPosition records which row holds it, so selecting another row unchecks the previous one.
 * Icons come from the config manager's gift entries through Glide, with a default drawable as
 * fallback. Each tap reports the chosen gift id and count to OnGiftSelectedListener and then
 * redraws every row.
 */
package com.quadario.libgift.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.libgift.R;
import com.quadario.libgift.anim.GiftAnimUtil;

import java.util.List;

public class GiveGiftAdapter extends BaseQuickAdapter<GiftModel.DataBean.ItemsBean, BaseViewHolder> {
    private Context context;
    private final GiftListModel giftListModel;
    /**
     * This is the same list reference passed to the superclass, so toggling checked flags here
     * changes the data the base adapter binds.
     */
    private List<GiftModel.DataBean.ItemsBean> gifts;
    /**
     * -1 means no gift is selected.
     */
    private int selectedPosition = -1;
    private OnGiftSelectedListener selectListener;

    public GiveGiftAdapter(Context context, List<GiftModel.DataBean.ItemsBean> gifts) {
        super(R.layout.pl_libgift_chat_gift_item_base, gifts);
        this.context = context;
        this.gifts = gifts;
        giftListModel = DataBus.getInstance().getConfigManager().getGiftListModel();
    }

    public interface OnGiftSelectedListener {
        void onGiftSelected(String giftId, int count);
    }


    private void loadGiftIcon(ImageView icon, String gifticon) {
        GiftAnimUtil.loadImage(gifticon, icon, null, null);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectListener(OnGiftSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, final GiftModel.DataBean.ItemsBean item) {
        // Rows are left unbound when the config gift list has no data.
        if (giftListModel.data == null) return;
        String giftId = item.getId();
        GiftListModel.DataBean giftEntity = DataBus.getInstance().getConfigManager().getGift(giftId);
        holder.addOnClickListener(new int[]{R.id.rl_gift_item});

        final ImageView giftIcon = (ImageView) holder.getView(R.id.img_gift);
        // Captured at bind time and used by the click handler below. This relies on
        // notifyDataSetChanged rebinding all rows after each change.
        final int position = holder.getLayoutPosition();
        holder.setText(R.id.gift_price, item.getPrice());
        // 绑定数据
        String giftIconUrl = DataBus.getInstance().getConfigManager().getIconUrl(giftId);
        // For a checked row, the icon is first set from the config entry. A non-empty URL from
        // getIconUrl is then loaded through GiftAnimUtil; without that URL, the entry icon or the
        // default is applied again.
        if (item.isChecked()) {
            holder.setVisible(R.id.select_bg, true);
            if (giftEntity != null && !TextUtils.isEmpty(giftEntity.icon)) {
                com.bumptech.glide.Glide.with(mContext).load(giftEntity.icon)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_gift_icon)
                                .error(R.drawable.default_gift_icon).centerCrop())
                        .into(giftIcon);
            } else {
                giftIcon.setImageResource(R.drawable.default_gift_icon);
            }
            if (!TextUtils.isEmpty(giftIconUrl)) {
                loadGiftIcon(giftIcon, giftIconUrl);
            } else {
                if (giftEntity != null && !TextUtils.isEmpty(giftEntity.icon)) {
                    com.bumptech.glide.Glide.with(mContext).load(giftEntity.icon)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.default_gift_icon)
                                    .error(R.drawable.default_gift_icon).centerCrop())
                            .into(giftIcon);
                } else {
                    giftIcon.setImageResource(R.drawable.default_gift_icon);
                }
            }
        } else {
            holder.setVisible(R.id.select_bg, false);
            if (giftEntity != null && !TextUtils.isEmpty(giftEntity.icon)) {
                com.bumptech.glide.Glide.with(mContext).load(giftEntity.icon)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.default_gift_icon)
                                .error(R.drawable.default_gift_icon).centerCrop())
                        .into(giftIcon);
            } else {
                giftIcon.setImageResource(R.drawable.default_gift_icon);
            }
        }
        holder.getView(R.id.rl_gift_item)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int giftNum = 0;
                        String giftId = "";
                        // Tapping the checked row clears the selection and reports an empty id
                        // with count 0.
                        if (item.isChecked()) {
                            gifts.get(position).setChecked(false);
                            selectedPosition = -1;
                        } else {
                            giftId = gifts.get(position).getId();
                            // The count is parsed from the price text, so the price must be a
                            // decimal integer string, or parseInt throws NumberFormatException.
                            giftNum = Integer.parseInt(gifts.get(position).getPrice());

                            gifts.get(position).setChecked(true);
                            // Unchecks the old row so at most one gift stays checked. For example,
                            // tapping row 4 while row 1 is selected leaves only row 4 checked and
                            // sets selectedPosition to 4.
                            if (selectedPosition != -1) {
                                gifts.get(selectedPosition).setChecked(false);
                            }
                            selectedPosition = position;
                        }
                        // selectListener must be set before the first tap, because it is called
                        // without a null check.
                        selectListener.onGiftSelected(giftId, giftNum);
                        notifyDataSetChanged();
                    }
                });
    }
}
