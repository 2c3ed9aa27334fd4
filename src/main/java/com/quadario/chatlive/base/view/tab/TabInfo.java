/*
 * Describes one pager tab: the title, the fragment class to create with its argument bundle, and a
 * position that stays -1 unless the four-argument constructor sets it.
 */
package com.quadario.chatlive.base.view.tab;

import android.os.Bundle;

public class TabInfo {
    public final String title;
    public int position = -1;
    public final Class<?> fragmentClass;
    public final Bundle args;

    public TabInfo(String title, int position, Class<?> fragmentClass, Bundle args) {
        this.title = title;
        this.position = position;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }

    public TabInfo(String title,  Class<?> fragmentClass, Bundle args) {
        this.title = title;
        this.fragmentClass = fragmentClass;
        this.args = args;
    }
}
