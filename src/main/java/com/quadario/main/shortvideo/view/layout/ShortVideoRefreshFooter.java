/*
 * Load-more footer for the short-video list: a ClassicsFooter that stays fixed behind the content
 * and takes its end-of-list text from app resources.
 */
package com.quadario.main.shortvideo.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.quadario.main.R;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

/**
 * 刷新 Footer
 */
public final class ShortVideoRefreshFooter extends ClassicsFooter {
    public ShortVideoRefreshFooter(Context context) {
        this(context, null, 0);
    }

    public ShortVideoRefreshFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoRefreshFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FixedBehind keeps the footer in place behind the content while the list is pulled.
        setSpinnerStyle(SpinnerStyle.FixedBehind);
        // The text is written to a static field through the class name, so it is shared by every
        // ClassicsFooter and rewritten each time one of these footers is built.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = context.getString(R.string.brv_load_end);
    }

}
