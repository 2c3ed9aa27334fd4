/*
 * Shows voice room tags as text chips; only one of them is selected at a time. On each bind a chip
 * gets the selected drawable and colour if its position is in the inherited selected-position set,
 * and the normal ones otherwise. Its label is the tag's multi-language name, resolved with the
 * language value held by the locale manager when the bind happens. A tap stores the item, makes
 * that position the only selected one, redraws all rows and logs an event. No callback is fired,
 * so the owner reads the choice through getSelectItem.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.MultiLanguageModel;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.locale.LocaleManager;
import com.quadario.chatlive.stream.R;
import com.quadario.libdd.FirebaseStatistics;

import androidx.core.content.ContextCompat;

public final class TagAdapter extends BaseAdapter<ClientConfModel.VoiceTagBean.ItemsBean> {
    private ClientConfModel.VoiceTagBean.ItemsBean selectItem;

    public TagAdapter(int layoutResId) {
        super(layoutResId);
    }

    public final void setSelectItem(ClientConfModel.VoiceTagBean.ItemsBean selectItem) {
        this.selectItem = selectItem;
    }

    public final ClientConfModel.VoiceTagBean.ItemsBean getSelectItem() {
        return this.selectItem;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final ClientConfModel.VoiceTagBean.ItemsBean item) {
        TextView text = (TextView) helper.getView(R.id.text);
        // Background and text colour are both set in each branch, so a recycled chip never keeps
        // the other state's style.
        if (getSelectedPositions().contains(Integer.valueOf(helper.getLayoutPosition()))) {
            text.setBackgroundResource(R.drawable.bg_voice_room_tag_select);
            text.setTextColor(ContextCompat.getColor(text.getContext(), R.color.c_voice_room_tag_select));
        } else {
            text.setBackgroundResource(R.drawable.bg_voice_room_tag);
            text.setTextColor(ContextCompat.getColor(text.getContext(), R.color.c_voice_room_tag_normal));
        }
        MultiLanguageModel name = item.getName();
        LocaleManager localeManager = DataBus.getInstance().getLocaleManager();
        // The language is read once per bind; after a language change a chip shows the new text
        // only when it is rebound.
        LiveData<String> language = localeManager.getLanguage();
        text.setText(name.getText(language.getValue()));
        text.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                // Only the clicked position stays selected
                TagAdapter.this.setSelectItem(item);
                TagAdapter.this.getSelectedPositions().clear();
                // The position is taken when the click happens, not when the row was bound, so the
                // stored index follows the row after list changes.
                TagAdapter.this.getSelectedPositions().add(Integer.valueOf(helper.getLayoutPosition()));
                // Rebinding every row turns the chip that was selected before back to the normal
                // style.
                TagAdapter.this.notifyDataSetChanged();
                FirebaseStatistics.onEvent("clickRoomLabel");
            }
        });
    }
}
