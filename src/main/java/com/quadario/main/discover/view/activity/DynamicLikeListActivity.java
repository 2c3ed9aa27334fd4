/*
 * Opens a like list for one dynamic: start writes a URL and rcid into the intent, and onCreate
 * reads them back and hands both to a like-list fragment in the content container.
 */
package com.quadario.main.discover.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.discover.view.fragment.DynamicLikeListFragment;

public class DynamicLikeListActivity extends BaseActivity {
    /**
     * Both keys are shared by start and onCreate, so the extras written always match those read.
     */
    private static final String ARG_URL = "arg_url";
    private static final String ARG_RCID = "arg_rcid";

    public static void start(Context context, String url, String rcid) {
        // Ignore repeated taps in quick succession
        if (!ClickThrottle.canClick()) {
            // A throttled tap launches nothing and gives the caller no signal.
            return;
        }
        Intent intent = new Intent(context, DynamicLikeListActivity.class);
        intent.putExtra(ARG_URL, url);
        intent.putExtra(ARG_RCID, rcid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_dynamiclike_list);
        getTitleView().setText(R.string.dynamic_liked_title);

        Intent intent = getIntent();
        String rcid = intent.getStringExtra(ARG_RCID);
        String url = intent.getStringExtra(ARG_URL);

        // newInstance takes rcid before url, the reverse of start's parameter order.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, DynamicLikeListFragment.newInstance(rcid, url)).commit();
    }
}
