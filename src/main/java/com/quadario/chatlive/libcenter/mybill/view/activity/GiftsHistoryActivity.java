/*
 * Hosts one gift-history fragment, picked by the "from" intent extra. "received" shows the
 * received-gifts fragment and title, "given" shows the given-gifts fragment and title, and any
 * other value leaves the container empty with no title set. Both fragments are created with
 * newInstance(1).
 */
package com.quadario.chatlive.libcenter.mybill.view.activity;

import android.os.Bundle;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsGivenFragment;
import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsReceivedFragment;
import com.quadario.libuikit.BaseActivity;

/**
 * 收到礼物 、送出的礼物页面
 */

public class GiftsHistoryActivity extends BaseActivity {
    String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_only_one_fragment);

        // Callers must pass the "from" extra. Without it, from becomes null and the equals call
        // below throws.
        from = getIntent().getStringExtra("from");
        if (from.equals("received")){
            setTitleText(getResources().getString(R.string.received_gift));
            // replace makes this fragment the only one in fl_fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, GiftsReceivedFragment.newInstance(1)).commit();
        }else if(from.equals("given")){
            setTitleText(getResources().getString(R.string.send_gift));
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, GiftsGivenFragment.newInstance(1)).commit();
        }
    }
}
