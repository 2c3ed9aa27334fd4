package com.quadario.main.discover.view.adapter;

import androidx.fragment.app.Fragment;

/**
 * One page of a pager of discover-style tabs: like {@link TabInfo}, {@code tag} is the text shown
 * on the tab and {@code title} the page's fixed name.
 */
public class DiscoverViewPageInfo extends TabInfo {

    public DiscoverViewPageInfo(String tag, String title, Fragment fragment) {
        super(tag, title, fragment);
    }
}
