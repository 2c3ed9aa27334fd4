/*
 * Shows a host list titled with a fixed country-list string by placing
 * MultiCountryHostListFragment into the content container of a layout it shares with
 * SingleCountryHostListActivity.
 */
package com.quadario.main.live.view.activity;

import android.os.Bundle;

import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.live.view.fragment.MultiCountryHostListFragment;

/**
 * 展示多国家主播列表页面
 */

public class MultiCountryHostListActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_mymatch);
        getTitleView().setText(getResources().getString(R.string.find_country_title));
        // replace swaps out whatever the container holds, so this fragment ends up as the
        // container's only content.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, MultiCountryHostListFragment.newInstance())
                .commit();

    }
}
