/*
 * Builds the user's own live-room screen in code: a vertical column showing the room id, taken
 * from the DataBus uid, above a button that opens StreamActivity to start streaming.
 */
package com.quadario.chatlive.libcenter.mylive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.libuikit.BaseActivity;

/**
 * The user's own live room: its id and the way to go live.
 */
public class MyLiveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16dp is converted to pixels by screen density and truncated; at density 2.75 this gives
        // 44 px, used as the same padding on all four sides.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView roomId = new TextView(this);
        // The uid is formatted into the my_room_id string resource.
        roomId.setText(getString(R.string.my_room_id, DataBus.getInstance().getUid()));
        root.addView(roomId);
        Button goLive = new Button(this);
        goLive.setText(R.string.go_live);
        goLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyLiveActivity.this, StreamActivity.class));
            }
        });
        root.addView(goLive);
        setContentView(root);
    }
}
