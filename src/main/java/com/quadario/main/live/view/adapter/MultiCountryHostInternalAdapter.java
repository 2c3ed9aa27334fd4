package com.quadario.main.live.view.adapter;

/**
 * Host grid inside one country group of the multi-country list. The hosts of a group are the same
 * rows as the single-country list and bind the same way.
 */
public class MultiCountryHostInternalAdapter extends SingleCountryHostListAdapter {

    public MultiCountryHostInternalAdapter(int layoutResId) {
        super(layoutResId);
    }
}
