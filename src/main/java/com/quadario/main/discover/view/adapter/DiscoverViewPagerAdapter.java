/*
 * Supplies fragments and tab titles to a ViewPager from a list of TabInfo entries, each with a
 * fragment, a title and a tag. A null list or an out-of-range position gives a null fragment, an
 * empty title or zero pages.
 */
package com.quadario.main.discover.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class DiscoverViewPagerAdapter extends FragmentPagerAdapter {

    /**
     * This is the caller's list itself, not a copy.
     */
    private List<? extends TabInfo> pages;

    public DiscoverViewPagerAdapter(FragmentManager fm, List<TabInfo> pages) {
        super(fm);
        this.pages = pages;
    }

    public DiscoverViewPagerAdapter(FragmentManager fm, List<? extends TabInfo> pages, int behavior) {
        super(fm, behavior);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        if(null != pages && pages.size()>position){
            return pages.get(position).fragment;
        }
        return null;
    }

    @Override
    public int getCount() {
        if (null != pages){
            return pages.size();
        }
        return 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        if(null != pages && pages.size()>position){
            return pages.get(position).title;
        }
        return "";
    }

    /**
     * Compares tags ignoring case and returns the first matching index. It returns -1 when the
     * list is null, empty or has no match; for tags "Hot", "New", a search for "new" gives 1.
     */
    public int findPositionByTag(String tag) {
        if (pages != null && !pages.isEmpty()) {
            for (int i = 0;i < getCount();i++) {
                if(pages.get(i).tag.equalsIgnoreCase(tag)) {
                    return i;
                }
            }
        }
        return -1;
    }
}
