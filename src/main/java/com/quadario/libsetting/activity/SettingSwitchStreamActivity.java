/*
 * Offers a list of streamer choices and stores the tapped key under SWITCH_STREAMER, also marking
 * HAS_SET_SWITCH_STREAMER as true, then closes. The "ali" option is added only below Android Q
 * (API 29). StreamAdapter ticks the row whose key matches the stored value.
 */
package com.quadario.libsetting.activity;

import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.libsetting.R;
import com.quadario.libsetting.adapter.OptionItem;
import com.quadario.libsetting.adapter.StreamAdapter;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;

public class SettingSwitchStreamActivity extends BaseSettingActivity {

    private RecyclerView recyclerView;

    private StreamAdapter adapter;

    private List<OptionItem> streams;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libsetting_activity_language;
    }

    @Override
    protected void initViews() {
        setTitleText(getResources().getString(R.string.center_set));

        recyclerView = (RecyclerView)findViewById(R.id.rv_language);

        List<OptionItem> options = new ArrayList<>();
        options.add(new OptionItem("st", "Streamer 1 (st)"));
        // On Android Q and later the list holds only "st", so the screen shows a single row.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            options.add(new OptionItem("ali", "Streamer 2 (ali)"));
        }
        streams = options;

        adapter = new StreamAdapter(this, R.layout.pl_libsetting_item_language, streams);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String streamKey = streams.get(position).key;
                // Both values are written on every tap. The second records that a choice was made
                // explicitly, whatever key was chosen.
                StorageManager.getInstance().putString(StorageKey.SWITCH_STREAMER, streamKey);
                StorageManager.getInstance().putBoolean(StorageKey.HAS_SET_SWITCH_STREAMER, true);
                finish();
            }
        });
    }
}
