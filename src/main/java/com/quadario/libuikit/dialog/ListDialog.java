/*
 * Builds its list in onCreate from the rows that ItemSelector makes for the selected code. It
 * wraps the caller's listener so that a reported selection first closes the dialog and then passes
 * the view and code on. The window is then stretched to full width and pinned to the bottom. The
 * builder only holds the context, listener and selected code until build.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;

import com.quadario.libuikit.popup.ItemSelector;

/**
 * A bottom dialog listing the languages with the selected one marked; a tap reports the tapped
 * language code and closes it.
 */
public class ListDialog extends AppCompatDialog {

    private final ItemSelector.OnItemSelectListener listener;
    private final String selected;

    ListDialog(Context context, ItemSelector.OnItemSelectListener listener, String selected) {
        super(context);
        this.listener = listener;
        this.selected = selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so it comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (View row : ItemSelector.rows(getContext(), selected, new ItemSelector.OnItemSelectListener() {
            @Override
            public void onItemSelect(View view, String item) {
                // The dialog is dismissed before the listener is called, so the listener runs with
                // it already closing; a null listener just closes it.
                dismiss();
                if (listener != null) {
                    listener.onItemSelect(view, item);
                }
            }
        })) {
            list.addView(row);
        }
        setContentView(list);
        Window window = getWindow();
        if (window != null) {
            // The attributes are changed after setContentView and written back with setAttributes
            // so the window applies them.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private ItemSelector.OnItemSelectListener listener;
        /**
         * Stays null if setSelectedItem is never called, and is passed on to ItemSelector.rows as
         * is.
         */
        private String selected;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnItemSelectListener(ItemSelector.OnItemSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setSelectedItem(String selected) {
            this.selected = selected;
            return this;
        }

        public ListDialog build() {
            return new ListDialog(context, listener, selected);
        }
    }
}
