package com.quadario.chatlive.base.view.adapter;

import android.app.Application;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quadario.chatlive.base.view.tab.TabInfo;

import java.util.List;

/**
 * The rank pages: one fragment per tab, made from the tab's class and arguments. The tab list is
 * the caller's, so after it changes notifyDataSetChanged makes the pages anew.
 */
public class RandingPagerAdapter extends FragmentStatePagerAdapter {

    private final Application application;
    private final List<TabInfo> tabs;

    public RandingPagerAdapter(FragmentManager fm, Application application, List<TabInfo> tabs) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.application = application;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo tab = tabs.get(position);
        return Fragment.instantiate(application, tab.fragmentClass.getName(), tab.args);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }
}
