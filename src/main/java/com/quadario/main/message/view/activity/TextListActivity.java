package com.quadario.main.message.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quadario.libuikit.BaseActivity;

/**
 * A titled screen listing lines of text, newest first, with an empty text when there are none.
 */
abstract class TextListActivity extends BaseActivity {

    private LinearLayout list;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setContentView(scroll);
        emptyText = line(getString(emptyTextRes()));
        list.addView(emptyText);
    }

    protected abstract int emptyTextRes();

    protected void addLine(String text) {
        emptyText.setVisibility(android.view.View.GONE);
        list.addView(line(text), 0);
    }

    private TextView line(String text) {
        TextView view = new TextView(this);
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setTextColor(Color.DKGRAY);
        view.setText(text);
        return view;
    }
}
