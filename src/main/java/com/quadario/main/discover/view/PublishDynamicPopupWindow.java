/*
 * Shows a focusable popup holding the publish-dynamic layout, sized to wrap its content and opened
 * flush below an anchor view.
 */
package com.quadario.main.discover.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quadario.main.R;

public class PublishDynamicPopupWindow extends PopupWindow{

    private Context mContext;

    public PublishDynamicPopupWindow(Context ctx){
        // Must be set before initView, which inflates the layout with this context.
        mContext = ctx;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pl_libmain_publishdynamic_popwindow,null);
        setContentView(view);
        setOutsideTouchable(false);
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // Zero offsets put the popup's top-left corner at the anchor's bottom-left corner.
        super.showAsDropDown(anchor,0, 0);
    }
}
