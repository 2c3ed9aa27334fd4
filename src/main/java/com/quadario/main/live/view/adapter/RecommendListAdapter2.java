/*
 * Drives a mixed recommend grid where each item's type chooses both its layout and its span. Type
 * 1 is an ad cell taking 2 spans, and types 2 to 4 are room cells taking 1 span each, sharing one
 * layout and one binder. Type 0 uses a placeholder layout and is never bound.
 */
package com.quadario.main.live.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.main.R;
import com.quadario.main.live.view.layout.RecommendAdItemLayout;
import com.quadario.main.live.view.layout.RecommendRoomOrMLItemLayout;

/**
 * 推荐列表
 */
public class RecommendListAdapter2 extends BaseMultiItemQuickAdapter<RecommendMergeListModel.DataBean.ItemsBean, BaseViewHolder> {

    private Fragment fragment;

    public RecommendListAdapter2(Fragment fragment) {
        // Starts with no data. The Fragment is kept only to be passed to each room cell's bind
        // call.
        super(null);
        this.fragment = fragment;
        addItemType(0, R.layout.layout_item_unknown);
        addItemType(1, R.layout.layout_item_recommend_ad);
        addItemType(2, R.layout.layout_item_recommend_room_ml);
        addItemType(3, R.layout.layout_item_recommend_room_ml);
        addItemType(4, R.layout.layout_item_recommend_room_ml);
        setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Type 0 and any type not registered above return a span size of 0. For example,
                // two room cells take 1 span each, while one ad cell takes 2.
                switch (getItemViewType(position)) {
                    case 0:
                        return 0;
                    case 1:
                        return 2;
                    case 2:
                    case 3:
                    case 4:
                        return 1;
                    default:
                        return 0;
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendMergeListModel.DataBean.ItemsBean item) {
        int itemType = item.getItemType();
        // Only types 1 to 4 are bound, so type 0 cells keep their placeholder layout untouched. Ad
        // cells hand the banner's items list to the ad layout.
        switch (itemType) {
            case 1:
                ((RecommendAdItemLayout) helper.getView(R.id.ad_layout)).setAds(item.banner.items);
                break;
            case 2:
            case 3:
            case 4:
                ((RecommendRoomOrMLItemLayout) helper.getView(R.id.room_ml_layout)).bind(fragment, item);
                break;
        }

    }
}
