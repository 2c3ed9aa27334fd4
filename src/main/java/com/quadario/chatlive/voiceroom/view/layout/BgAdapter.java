/*
 * Shows room background choices as image rows and keeps one of them selected. Each bind loads the
 * item's image and shows the border and check icon only when the row's position is in the
 * inherited selected-position set. A tap does four things in order: it stores the item, makes that
 * position the only selected one, redraws every row, and then hands the item to the changeBg
 * callback given at construction. The highlighted row comes from the position set, while
 * getSelectItem reads the separate selectItem field, so the two can differ if setSelectItem is
 * called on its own.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.config.VoiceRoomBgModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libdd.FirebaseStatistics;

import kotlin.Unit;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class BgAdapter extends BaseAdapter<VoiceRoomBgModel.DataBean.ItemsBean> {
    private VoiceRoomBgModel.DataBean.ItemsBean selectItem;

    /**
     * Receives the tapped background after the selection state has been updated; its return value
     * is ignored.
     */
    private final kotlin.jvm.functions.Function1<VoiceRoomBgModel.DataBean.ItemsBean, Unit> changeBg;

    public final kotlin.jvm.functions.Function1<VoiceRoomBgModel.DataBean.ItemsBean, Unit> getChangeBg() {
        return this.changeBg;
    }

    public BgAdapter(int layoutResId, kotlin.jvm.functions.Function1<? super VoiceRoomBgModel.DataBean.ItemsBean, Unit> changeBg) {
        super(layoutResId);
        // The cast narrows the wildcard so invoke can be called with an ItemsBean; a function that
        // accepts a supertype still accepts it.
        this.changeBg = (kotlin.jvm.functions.Function1<VoiceRoomBgModel.DataBean.ItemsBean, Unit>) changeBg;
    }

    /**
     * Only replaces the stored item; which row shows the border is decided by
     * getSelectedPositions, not by this field.
     */
    public final void setSelectItem(VoiceRoomBgModel.DataBean.ItemsBean selectItem) {
        this.selectItem = selectItem;
    }

    public final VoiceRoomBgModel.DataBean.ItemsBean getSelectItem() {
        return this.selectItem;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final VoiceRoomBgModel.DataBean.ItemsBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.imageView);
        ImageView selectBorder = (ImageView) helper.getView(R.id.selectBorder);
        ImageView selectIcon = (ImageView) helper.getView(R.id.selectIcon);
        // Both branches must run on every bind because holders are recycled. Otherwise a reused
        // row keeps the border of an earlier position.
        if (getSelectedPositions().contains(Integer.valueOf(helper.getLayoutPosition()))) {
            selectBorder.setVisibility(View.VISIBLE);
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectBorder.setVisibility(View.GONE);
            selectIcon.setVisibility(View.GONE);
        }
        GlideImageLoader.load(imageView, item.getImgurl());
        // A new listener is attached on every bind, and the position is read when the click
        // happens, so it matches the row's current place in the list.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                // Only the clicked position stays selected
                BgAdapter.this.setSelectItem(item);
                BgAdapter.this.getSelectedPositions().clear();
                BgAdapter.this.getSelectedPositions().add(Integer.valueOf(helper.getLayoutPosition()));
                // A full refresh rebinds every row, so the row selected before loses its border
                // and icon.
                BgAdapter.this.notifyDataSetChanged();
                // Invoked after setSelectItem, so the callback sees the newly tapped item even if
                // it calls getSelectItem itself.
                BgAdapter.this.getChangeBg().invoke(BgAdapter.this.getSelectItem());
                FirebaseStatistics.onEvent("clickRoomBackground");
            }
        });
    }
}
