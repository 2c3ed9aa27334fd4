/*
 * Region pager: each position makes a new HoneyChatFragment for that region name, which is also
 * the page title, and only the current page's fragment is resumed.
 */
package com.quadario.main.discover.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.quadario.main.discover.view.fragment.HoneyChatFragment;

import java.util.List;

/**
 * Pages of the region tab: one honey-chat list per region; the region names are the page titles.
 */
public class RegionFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<String> regions;

    public RegionFragmentAdapter(FragmentManager manager, List<String> regions) {
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is held as given, and getCount reads its size on each call.
        this.regions = regions;
    }

    @Override
    public Fragment getItem(int position) {
        return HoneyChatFragment.newInstance(regions.get(position));
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return regions == null ? 0 : regions.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return regions.get(position);
    }
}
