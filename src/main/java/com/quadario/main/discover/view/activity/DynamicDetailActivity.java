/*
 * Shows the detail screen of one dynamic by reading its rcid from the launching intent and hosting
 * a comment-list fragment for it under a fixed title.
 */
package com.quadario.main.discover.view.activity;

import android.os.Bundle;

import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.DynamicCommentListFragment;

public class DynamicDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_dynamic_detail);
        // A missing extra yields null, which is passed on unchanged to the fragment.
        String rcid = getIntent().getStringExtra("dynamic_rcid");
        getTitleView().setText(R.string.dynamic_detail);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, DynamicCommentListFragment.newInstance(rcid))
                .commit();
    }
}
