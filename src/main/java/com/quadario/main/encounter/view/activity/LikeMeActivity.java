/*
 * Hosts LikeMeFragment under the "like me" title; start() stores the caller's fromType in the
 * Intent and onCreate passes it to the fragment's factory.
 */
package com.quadario.main.encounter.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.main.encounter.view.fragment.LikeMeFragment;

public class LikeMeActivity extends BaseActivity {
    public static void start(Context context, String fromType) {
        Intent intent = new Intent(context, LikeMeActivity.class);
        intent.putExtra("fromType", fromType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_mymatch);
        getTitleView().setText(R.string.like_me);
        String fromType = getIntent().getStringExtra("fromType");
        // replace() into R.id.content runs on every onCreate, recreation included, so a new
        // fragment takes the place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, LikeMeFragment.newInstance(fromType)).commit();
    }
}
