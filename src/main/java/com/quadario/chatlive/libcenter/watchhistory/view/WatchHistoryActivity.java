/*
 * Hosts the watch-history screen: a titled toolbar whose action text clears the whole history, and
 * a single container that holds the list fragment. The activity and the fragment both fetch the
 * view model scoped to this activity, so they share one instance, and a clear started here reaches
 * the fragment through that model's clearResult.
 */
package com.quadario.chatlive.libcenter.watchhistory.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.watchhistory.view.fragment.WatchHistoryFragment;
import com.quadario.chatlive.libcenter.watchhistory.viewmodel.WatchHistoryFragmentViewModel;
import com.quadario.libuikit.BaseActivity;

public class WatchHistoryActivity extends BaseActivity {
    private WatchHistoryFragmentViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_only_one_fragment);

        TextView clearTv = getActionTextView();
        clearTv.setText(getResources().getString(R.string.clear));
        // Scoped to this activity, so it is the same instance the fragment gets from
        // getActivity().
        viewModel = ViewModelProviders.of(this).get(WatchHistoryFragmentViewModel.class);
        //clear all
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the current user's uid from the shared user-info holder, so getValue()
                // must already hold a user when the button is tapped.
                viewModel.clearWatchHistory(DataBus.getInstance().getUserInfo().getValue().uid);
            }
        });

        setTitleText(getResources().getString(R.string.watchedlive_title));

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, WatchHistoryFragment.newInstance())
                .commit();
    }
}
