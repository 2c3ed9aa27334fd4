/*
 * Activity titled with the intimacy-friend string that places a new IntimacyFriendListFragment
 * into its fl_fragment container during onCreate; the fragment handles all list loading and
 * display.
 */
package com.quadario.chatlive.intimacy.view.activity;

import android.os.Bundle;

import com.quadario.chatlive.intimacy.view.fragment.IntimacyFriendListFragment;
import com.quadario.chatlive.stream.R;
import com.quadario.libuikit.BaseActivity;

public class IntimacyFriendListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libstream_activity_intimacy_friend_list);
        setTitleText(getResources().getString(R.string.news_intimacy_friend));
        {
            showFriendListFragment();
        }
    }

    /**
     * Uses replace, so any fragment already in fl_fragment is swapped out rather than stacked.
     */
    private void showFriendListFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, IntimacyFriendListFragment.newInstance()).commit();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
