/*
 * Provides the layout for a user's video list as a BaseStatusFragment. newInstance stores the user
 * id under the "uid" argument key, while loadData, initView and onEmptyHook do nothing and
 * createStatusView returns null, so no status view is supplied.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.main.R;

public class PersonalVideoListFragment extends BaseStatusFragment {
    public static PersonalVideoListFragment newInstance(String uid) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        PersonalVideoListFragment fragment = new PersonalVideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onEmptyHook() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected StatusView createStatusView() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_personal_videolist;
    }

    @Override
    public void initView(View view) {

    }
}
