/*
 * Serves a fixed list of fragments as pages in list order; only the current page is resumed, and
 * the others stop at started.
 */
package com.quadario.chatlive.voiceroom.view.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the voice room invite tabs, one fragment a page.
 */
public class VoiceRoomPageAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public VoiceRoomPageAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so getItem, which would fail on it, is not called.
        return fragments == null ? 0 : fragments.size();
    }
}
