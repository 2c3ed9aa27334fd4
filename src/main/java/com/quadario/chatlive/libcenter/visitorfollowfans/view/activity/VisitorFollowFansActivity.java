/*
 * Hosts one fragment, chosen by the "type" intent extra, for the visitors, follows or fans list,
 * and sets the matching title.
 */
package com.quadario.chatlive.libcenter.visitorfollowfans.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.newsnotice.view.NewsNoticeVisitorFragment;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.fragment.FansFragment;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.fragment.FollowsFragment;
import com.quadario.libuikit.BaseActivity;

public class VisitorFollowFansActivity extends BaseActivity {
    private String pageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libcenter_activity_only_one_fragment);
        Intent intent = getIntent();
        // Callers must pass a non-null "type" extra, since equals is called on it directly.
        pageType = intent.getStringExtra("type");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Any value other than the three below leaves fl_fragment empty and the title unchanged.
        if (pageType.equals("visitor")) {
            setTitleText(getResources().getString(R.string.my_visitor));
            // replace removes whatever fragment already sits in the container, so re-running
            // onCreate swaps in a fresh fragment instead of stacking a second one.
            transaction.replace(R.id.fl_fragment, NewsNoticeVisitorFragment.newInstance()).commit();

        } else if (pageType.equals("follow")) {
            setTitleText(getResources().getString(R.string.center_my_follow));
            transaction.replace(R.id.fl_fragment, FollowsFragment.newInstance()).commit();
        } else if (pageType.equals("fans")) {
            setTitleText(getResources().getString(R.string.center_fans));
            transaction.replace(R.id.fl_fragment, FansFragment.newInstance()).commit();
        }


    }


}
