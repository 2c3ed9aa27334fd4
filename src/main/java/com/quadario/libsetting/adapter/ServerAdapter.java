package com.quadario.libsetting.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.libsetting.R;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.List;

/**
 * Shows each OptionItem's label and ticks rows according to the stored IS_DEBUG_ENV flag. When the
 * flag is true, only the "debug" row is ticked. When it is false, every row except "debug" is
 * ticked.
 */
public class ServerAdapter extends BaseQuickAdapter<OptionItem, BaseViewHolder> {

    private Context context;

    private List<OptionItem> servers;

    public ServerAdapter(Context context, int layoutResId, List<OptionItem> data) {
        super(layoutResId, data);
        this.context = context;
        this.servers = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionItem item) {
        helper.setText(R.id.tv_language_name, item.label);
        // The flag is read on every bind. Example: with the flag false, "release" is ticked and
        // "debug" is not. With the flag true, the reverse.
        if (StorageManager.getInstance().getBoolean(StorageKey.IS_DEBUG_ENV)) {
            if (item.key.equals("debug")) {
                helper.setVisible(R.id.iv_language_select, true);
            } else {
                helper.setVisible(R.id.iv_language_select, false);
            }
        } else {
            if (item.key.equals("debug")) {
                helper.setVisible(R.id.iv_language_select, false);
            } else {
                helper.setVisible(R.id.iv_language_select, true);
            }
        }
    }
}
