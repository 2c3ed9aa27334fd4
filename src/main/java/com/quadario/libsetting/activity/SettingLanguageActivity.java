/*
 * Lists the languages LocaleManager provides in a RecyclerView. Tapping one stores its code and
 * restarts the app so the new locale takes effect. The same list instance backs both the adapter
 * and the click handler, so a clicked position maps straight to its item.
 */
package com.quadario.libsetting.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.locale.LocaleManager;
import com.quadario.chatlive.router.Router;
import com.quadario.libsetting.R;
import com.quadario.libsetting.adapter.LanguageAdapter;

import java.util.List;

public class SettingLanguageActivity extends BaseSettingActivity {

    private RecyclerView recyclerView;

    private LanguageAdapter adapter;

    private List<LocaleManager.LanguageItem> languages;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libsetting_activity_language;
    }

    @Override
    protected void initViews() {
        setTitleText(getResources().getString(R.string.set_language));

        recyclerView = (RecyclerView)findViewById(R.id.rv_language);

        // Kept in a field so that the click handler can turn an adapter position back into the
        // item the adapter was given.
        languages = DataBus.getInstance().getLocaleManager().getLanguages();

        adapter = new LanguageAdapter(this, R.layout.pl_libsetting_item_language, languages);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String key = languages.get(position).code;
                // The language is stored before the restart so that the relaunched app starts with
                // the new value.
                DataBus.getInstance().getLocaleManager().setLanguage(key);
                Router.restartApp();
            }
        });
    }
}
