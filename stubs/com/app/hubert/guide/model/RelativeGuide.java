// Stand-in for NewbieGuide (model.RelativeGuide), written from the app's callers: a layout placed beside a highlight, on the side
// given by gravity (Gravity.LEFT / TOP / RIGHT / BOTTOM), padding away from it and shifted by offset along
// that side (x for TOP / BOTTOM, y for LEFT / RIGHT).
package com.app.hubert.guide.model;

import androidx.annotation.LayoutRes;

public class RelativeGuide {
    @LayoutRes
    public final int layout;
    public final int gravity;
    public final int padding;
    public final int offset;

    public RelativeGuide(@LayoutRes int layout, int gravity) {
        this(layout, gravity, 0, 0);
    }

    public RelativeGuide(@LayoutRes int layout, int gravity, int padding) {
        this(layout, gravity, padding, 0);
    }

    public RelativeGuide(@LayoutRes int layout, int gravity, int padding, int offset) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
        this.offset = offset;
    }
}
