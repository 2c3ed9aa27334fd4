package com.quadario.libgift.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the gift panels: a themed dialog whose content is {@link #getLayoutId()} and whose
 * window animates with {@link #getAnimationStyle()}. The subclass calls {@link #initDialog()}
 * from its constructor once its own fields are set.
 */
public abstract class BaseGiftDialog extends Dialog {

    protected Context context;

    public BaseGiftDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        setContentView(getLayoutId());
        Window window = getWindow();
        if (window != null && getAnimationStyle() != 0) {
            window.setWindowAnimations(getAnimationStyle());
        }
    }

    public abstract int getLayoutId();

    public abstract int getAnimationStyle();

    public abstract void initDialog();

    public abstract void initData();

    public abstract boolean isEnabled();
}
