/*
 * Same post list, but headers turn on the live indicator animation.
 */
package com.quadario.main.discover.view.adapter;

public class DynamicListAdapterWithLiveAnimation extends DynamicListAdapter{

    @Override
    protected boolean isLiveAnimated() {
        return true;
    }
}
