/*
 * Opens a screen that consists only of a SearchUserAndWatchHistoryFragment, which
 * BaseNewFragmentActivity obtains through createFragment. start() launches it with no extras.
 */
package com.quadario.main.live.view.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quadario.libuikit.BaseNewFragmentActivity;
import com.quadario.main.live.view.fragment.SearchUserAndWatchHistoryFragment;

public class SearchUserAndHistoryActivity extends BaseNewFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchUserAndHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Fragment createFragment() {
        // Each call builds a new fragment with no arguments.
        return new SearchUserAndWatchHistoryFragment();
    }

}
