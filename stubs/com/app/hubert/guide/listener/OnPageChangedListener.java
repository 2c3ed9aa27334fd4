// Stand-in for NewbieGuide (listener.OnPageChangedListener), written from the app's callers.
package com.app.hubert.guide.listener;

public interface OnPageChangedListener {
    void onPageChanged(int page);
}
