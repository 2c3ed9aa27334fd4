package com.quadario.chatlive.libcenter.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A pager page: its title, the fragment class that shows it and that fragment's arguments.
 */
public class FragmentPagerItem {
    private final String title;
    private final Class<? extends Fragment> fragmentClass;
    private final Bundle args;

    public FragmentPagerItem(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public String getTitle() {
        return title;
    }

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public Bundle getArgs() {
        return args;
    }
}
