package com.quadario.main.message.view.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager for the chat list that survives the inconsistency errors RecyclerView
 * throws when the messages change between a notify and the next layout pass.
 */
public class TryLinearLayoutManager extends LinearLayoutManager {

    public TryLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("TryLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
