/*
 * Hosts MyMatchFragment under the "my match" title, using the same layout and content container as
 * the like-me screen; replace() puts the fragment in place of whatever R.id.content already holds.
 */
package com.quadario.main.encounter.view.activity;

import android.os.Bundle;

import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.encounter.view.fragment.MyMatchFragment;

public class MyMatchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_mymatch);
        getTitleView().setText(R.string.my_match);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, MyMatchFragment.newInstance()).commit();
    }
}
