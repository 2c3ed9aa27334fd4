package com.quadario.libsetting.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.libsetting.R;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.List;

/**
 * Shows each streamer's label and ticks only the row whose key equals the stored SWITCH_STREAMER
 * value.
 */
public class StreamAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {

    private Context context;

    private List<OptionItem> streams;

    public StreamAdapter(Context context, int layoutResId, List<OptionItem> data) {
        super(layoutResId, data);
        this.context = context;
        this.streams = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionItem item) {
        helper.setText(R.id.tv_language_name, item.label);

        String streamKey = StorageManager.getInstance().getString(StorageKey.SWITCH_STREAMER);
        // If the stored key matches no listed option, for example "ali" on Android Q or later
        // where only "st" is listed, no row is ticked.
        if (streamKey.equals(item.key)) {
            helper.setVisible(R.id.iv_language_select, true);
        } else {
            helper.setVisible(R.id.iv_language_select, false);
        }
    }
}
