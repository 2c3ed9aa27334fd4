/*
 * Shows a list of counts in a popup, one text row per count, placed directly above an anchor view;
 * tapping a row closes the popup and passes that count to the caller's function.
 */
package com.quadario.libgift.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Popup above the count button listing the counts a gift can be sent in; picking one hands it to
 * the callback and closes the popup.
 */
public class GiftPatchPopupWindow extends PopupWindow {

    private final Context context;

    public GiftPatchPopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, focusable and outside-touchable let a tap outside the popup or
        // the back key close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
    }

    public void show(View anchor, List<Integer> counts, final Function1<Integer, Unit> onPicked) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        // Rows keep the order of the list, and a duplicate value appears twice.
        for (final Integer count : counts) {
            TextView item = new TextView(context);
            item.setText(String.valueOf(count));
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed before the callback runs.
                    dismiss();
                    onPicked.invoke(count);
                }
            });
            list.addView(item);
        }
        setContentView(list);
        // The list is measured with no size limit so its height is known before showing. The y
        // offset then raises the popup by the anchor's height plus its own: an anchor of 40 px and
        // a list of 200 px give -240, which puts the popup's bottom on the anchor's top.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        showAsDropDown(anchor, 0, -anchor.getHeight() - list.getMeasuredHeight());
    }
}
