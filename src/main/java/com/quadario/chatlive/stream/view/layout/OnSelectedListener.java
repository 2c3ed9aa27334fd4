/*
 * Callback that reports a selection as an integer index.
 */
package com.quadario.chatlive.stream.view.layout;

public interface OnSelectedListener {
    public void onSelected(int index);
}
