/*
 * Hosts the voice-room blacklist fragment in a frame container that is built in code, with no
 * layout file.
 */
package com.quadario.chatlive.libcenter.blacklist;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomBlackListFragment;
import com.quadario.libuikit.BaseActivity;

/**
 * The user's blacklist: the blocked users, each of which can be removed.
 */
public class BlacklistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The id lets the transaction find the container and lets a restored fragment go back into
        // it.
        container.setId(R.id.fl_fragment);
        setContentView(container);
        // Only on a first start, because after recreation the restored fragment is already
        // present.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_fragment, VoiceRoomBlackListFragment.Companion.newInstance()).commit();
        }
    }
}
