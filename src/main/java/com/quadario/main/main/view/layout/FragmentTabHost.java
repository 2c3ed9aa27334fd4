package com.quadario.main.main.view.layout;

import android.content.Context;
import android.util.AttributeSet;

/** The main screen's tab host: a tab host whose tabs are fragments (androidx FragmentTabHost). */
public class FragmentTabHost extends androidx.fragment.app.FragmentTabHost {

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
