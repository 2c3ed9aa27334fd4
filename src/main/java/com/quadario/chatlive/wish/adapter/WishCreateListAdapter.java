/*
 * Binds each wish entry to a row of the wish list. The entry's gift id is looked up in the shared
 * gift config to get the gift's icon and display name. The row also shows a rank label, the
 * current count against the target, and the repay text. Each row's close icon reports the gift id
 * and row position to the single listener set through setOnCloseListener. The listener field is
 * read only at click time, so it can be set before or after rows are bound.
 */
package com.quadario.chatlive.wish.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.stream.WishListModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.stream.R;

public final class WishCreateListAdapter extends BaseQuickAdapter<WishListModel.ItemBeans, BaseViewHolder> {
    /**
     * Used only for Glide loads and string lookups; when it is null the icon and rank label are
     * left unset.
     */
    private Context context;
    private OnCloseListener closeListener;

    /**
     * Callback for a row's close icon: giftId comes from the gift config entry rather than
     * straight from the wish item, and position is the adapter position captured when the row was
     * bound.
     */
    public interface OnCloseListener {
        public abstract void onCloseClick(String giftId, int position);
    }

    public final void setOnCloseListener(OnCloseListener mOnCloseListener) {
        this.closeListener = mOnCloseListener;
    }

    public WishCreateListAdapter(Context context) {
        // Every row inflates this one layout, so each view id fetched in convert has to exist in
        // it.
        super(R.layout.pl_stream_adapter_wish_list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WishListModel.ItemBeans item) {
        // All views are fetched up front, and each later step checks its own view for null, so a
        // missing view skips only that field.
        ImageView giftIcon = helper != null ? (ImageView) helper.getView(R.id.wishListAdapterGiftIcon) : null;
        TextView wishRankTxt = helper != null ? (TextView) helper.getView(R.id.wishListAdapterWishRankTxt) : null;
        TextView wishNameTxt = helper != null ? (TextView) helper.getView(R.id.wishListAdapterWishNameTxt) : null;
        TextView wishCurTxt = helper != null ? (TextView) helper.getView(R.id.wishListAdapterCurTxt) : null;
        TextView wishNumTxt = helper != null ? (TextView) helper.getView(R.id.wishListAdapterWishNumTxt) : null;
        TextView wishWayTxt = helper != null ? (TextView) helper.getView(R.id.wishListAdapterWishWayTxt) : null;
        ImageView wishCloseImg = helper != null ? (ImageView) helper.getView(R.id.wishListAdapterWishCloseImg) : null;
        // The icon, the name and the id sent to the close listener all come from this config
        // entry. A wish whose gift is not in the config shows no icon or name, and clicking its
        // close icon does nothing.
        final GiftListModel.DataBean giftbean = DataBus.getInstance().getConfigManager().getGift(item != null ? item.getGiftid() : null);
        Context context = this.context;
        if (context != null && giftIcon != null && giftbean != null) {
            Glide.with(context).load(giftbean.icon).into(giftIcon);
        }

        // Captured once at bind time and made final so the click listener can use it; a click
        // reports this value even if the row later moves without being rebound.
        final Integer position = helper != null ? Integer.valueOf(helper.getAdapterPosition()) : null;
        // Rank label by list position; every position past the second shows the third label
        if (position != null && position.intValue() == 0) {
            if (wishRankTxt != null) {
                Resources resources = this.context != null ? this.context.getResources() : null;
                wishRankTxt.setText(resources != null ? resources.getString(R.string.wish_list_wish_1) : null);
            }
        } else {
            if (position != null && 1 == position.intValue()) {
                if (wishRankTxt != null) {
                    Resources resources = this.context != null ? this.context.getResources() : null;
                    wishRankTxt.setText(resources != null ? resources.getString(R.string.wish_list_wish_2) : null);
                }
            } else {
                if (position != null && 3 == position.intValue()) {
                    if (wishRankTxt != null) {
                        Resources resources = this.context != null ? this.context.getResources() : null;
                        wishRankTxt.setText(resources != null ? resources.getString(R.string.wish_list_wish_3) : null);
                    }
                } else if (wishRankTxt != null) {
                    Resources resources = this.context != null ? this.context.getResources() : null;
                    wishRankTxt.setText(resources != null ? resources.getString(R.string.wish_list_wish_3) : null);
                }
            }
        }

        // The name is set only when the config entry exists; otherwise the view keeps whatever
        // text it already had.
        if (giftbean != null) {
            ConfigManager.GiftInfo info = DataBus.getInstance().getConfigManager().getGiftInfo(giftbean);
            if (wishNameTxt != null) {
                wishNameTxt.setText(info != null ? info.name : null);
            }
        }

        if (wishCurTxt != null) {
            // Current and target are split across two views, so for current 3 and number 10 the
            // row reads 3 beside /10. A null item would be appended as the text null.
            wishCurTxt.setText((new StringBuilder()).append("").append(item != null ? Integer.valueOf(item.getCurrent()) : null).toString());
        }

        if (wishNumTxt != null) {
            wishNumTxt.setText((new StringBuilder()).append("/").append(item != null ? Integer.valueOf(item.getNumber()) : null).toString());
        }

        if (wishWayTxt != null) {
            wishWayTxt.setText(item != null ? item.getRepay() : null);
        }

        if (wishCloseImg != null) {
            // A new listener replaces the previous one on each bind, so a recycled row never
            // reports an earlier item's gift.
            wishCloseImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Every value is checked before the call, so the listener is reached only with
                    // a resolved gift id and a bound position.
                    if (position != null) {
                        int pos = position.intValue();
                        if (giftbean != null) {
                            String giftId = giftbean.id;
                            if (giftId != null) {
                                OnCloseListener listener = WishCreateListAdapter.this.closeListener;
                                if (listener != null) {
                                    listener.onCloseClick(giftId, pos);
                                }
                            }
                        }
                    }

                }
            });
        }

    }
}
