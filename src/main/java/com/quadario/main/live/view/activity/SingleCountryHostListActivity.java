/*
 * Lists the hosts of one country. start() puts a title and a country code into the intent, and
 * onCreate reads them back under the same private keys. onCreate then shows the title and passes
 * the code to SingleCountryHostListFragment in the content container.
 */
package com.quadario.main.live.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.SingleCountryHostListFragment;

/**
 * 展示单个国家主播列表页面
 */

public class SingleCountryHostListActivity extends BaseActivity {

    /**
     * Both extra keys are private, so within this class only start() supplies them; launching the
     * activity any other way leaves the title and the code null.
     */
    private static final String extraTitle = "atg_title";

    private static final String extraCtCode = "atg_ctcode";

    public static void start(Context context, String title, String ctCode) {
        Intent intent = new Intent(context, SingleCountryHostListActivity.class);
        intent.putExtra(extraTitle, title);
        intent.putExtra(extraCtCode, ctCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_mymatch);
        // getStringExtra returns null for a missing extra, and that null goes on to the title view
        // and to the fragment unchanged.
        String title = getIntent().getStringExtra(extraTitle);
        String ctCode = getIntent().getStringExtra(extraCtCode);
        getTitleView().setText(title);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, SingleCountryHostListFragment.newInstance(ctCode))
                .commit();

    }
}
