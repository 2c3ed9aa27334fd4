package com.quadario.libsetting.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.libsetting.R;
import com.quadario.libsetting.adapter.OptionItem;
import com.quadario.libsetting.adapter.ServerAdapter;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers two fixed server choices keyed "debug" and "release". Tapping one stores the IS_DEBUG_ENV
 * flag and closes the screen. ServerAdapter reads the same flag to decide which row shows the
 * selection tick. The layout and view ids are borrowed from the language screen.
 */
public class SettingSwitchServerActivity extends BaseSettingActivity {

    private RecyclerView recyclerView;

    private ServerAdapter adapter;

    private List<OptionItem> servers;

    @Override
    protected int getLayoutId() {
        // Reuses the language screen's layout, which is why the list view id below is rv_language.
        return R.layout.pl_libsetting_activity_language;
    }

    @Override
    protected void initViews() {
        setTitleText(getResources().getString(R.string.center_set));


        recyclerView = (RecyclerView)findViewById(R.id.rv_language);

        List<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem("debug", "测试环境"));
        options.add(new OptionItem("release", "正式环境"));
        servers = options;

        adapter = new ServerAdapter(this, R.layout.pl_libsetting_item_language, servers);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the key "debug" stores true. Any other key, here "release", stores false.
                String isDebugEnv = servers.get(position).key;
                if (isDebugEnv.equals("debug")) {
                    StorageManager.getInstance().putBoolean(StorageKey.IS_DEBUG_ENV, true);
                } else {
                    StorageManager.getInstance().putBoolean(StorageKey.IS_DEBUG_ENV, false);
                }
                // The screen only stores the flag and closes. Nothing in this screen restarts or
                // reconnects the app.
                finish();
            }
        });
    }
}
