/*
 * Holds a tab's tag, title and Fragment in public, mutable fields.
 */
package com.quadario.main.discover.view.adapter;

import androidx.fragment.app.Fragment;

public class TabInfo {

    public String tag;

    public String title;

    public Fragment fragment;

    public TabInfo(String title, String tag, Fragment fragment) {
        this.tag = tag;
        this.title = title;
        this.fragment = fragment;
    }

    /**
     * The tag doubles as the title.
     */
    public TabInfo(String tag, Fragment fragment) {
        this.tag = tag;
        this.title = tag;
        this.fragment = fragment;
    }

}
