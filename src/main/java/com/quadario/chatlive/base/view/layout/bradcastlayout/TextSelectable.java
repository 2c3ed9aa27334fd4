package com.quadario.chatlive.base.view.layout.bradcastlayout;

/**
 * A broadcast banner whose text can be selected (so a long text scrolls) and cleared.
 */
public interface TextSelectable {

    void setTextSelected(boolean selected);

    void reset();
}
