// Stand-in for SmartRefreshLayout 1.x (constant.SpinnerStyle), written from the app's callers: how a header or footer moves with the pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /** moves with the content */
    Translate,
    /** stays in place behind the content, which slides away to reveal it */
    FixedBehind
}
