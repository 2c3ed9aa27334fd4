package com.quadario.libsetting.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.locale.LocaleManager;
import com.quadario.libsetting.R;

import java.util.List;

/**
 * Binds each LanguageItem to a row showing its name. The selection tick is shown only on the row
 * whose code equals the language LocaleManager currently reports.
 */
public class LanguageAdapter extends BaseQuickAdapter<LocaleManager.LanguageItem, BaseViewHolder> {

    private Context context;

    private List<LocaleManager.LanguageItem> languages;

    public LanguageAdapter(Context context, int layoutResId, List<LocaleManager.LanguageItem> data) {
        super(layoutResId, data);
        this.context = context;
        this.languages = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, LocaleManager.LanguageItem item) {
        helper.setText(R.id.tv_language_name, item.name);

        // Read again on every bind rather than cached, so rows that are rebound after a change
        // show the new selection. It must be non-null for equals to be called.
        String currentLanguage = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
        if (currentLanguage.equals(item.code)) {
            helper.setVisible(R.id.iv_language_select, true);
        } else {
            helper.setVisible(R.id.iv_language_select, false);
        }
    }
}
