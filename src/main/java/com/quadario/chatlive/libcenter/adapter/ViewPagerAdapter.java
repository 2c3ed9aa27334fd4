/*
 * Creates each page's fragment by class name from the FragmentPagerItem list and takes page titles
 * from the same list. Only the visible fragment is resumed.
 */
package com.quadario.chatlive.libcenter.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Builds each page's fragment from its FragmentPagerItem.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final Context context;
    private final List<FragmentPagerItem> items;

    public ViewPagerAdapter(FragmentManager fm, Context context, List<FragmentPagerItem> items) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        FragmentPagerItem item = items.get(position);
        // The arguments are copied into a new Bundle, so each created fragment owns its own and
        // never shares the item's Bundle.
        Bundle args = item.getArgs() == null ? null : new Bundle(item.getArgs());
        return Fragment.instantiate(context, item.getFragmentClass().getName(), args);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return items.get(position).getTitle();
    }
}
