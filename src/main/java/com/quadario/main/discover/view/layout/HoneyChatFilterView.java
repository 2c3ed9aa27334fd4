/*
 * Builds a horizontal, divider-separated filter strip of plain strings whose first entry is always
 * ALL. Every constructor runs init, which adds ALL before building the HoneyChatFilterAdapter over
 * the items list, so setOnFilterClickListener works right after construction.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;

public class HoneyChatFilterView extends RecyclerView {
    private HoneyChatFilterAdapter adapter;
    private List<String> items = new ArrayList<>();

    /**
     * Public and not final, so reassigning it changes the label that later setData calls insert.
     */
    public static String ALL_LABEL = "ALL";

    public HoneyChatFilterView(Context context) {
        super(context);
        init();
    }


    public HoneyChatFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HoneyChatFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnFilterClickListener(HoneyChatFilterClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    private void init() {
        items.add(ALL_LABEL);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_honey_chat_filter));
        addItemDecoration(dividerItemDecoration);
        adapter = new HoneyChatFilterAdapter(this, items);
        setAdapter(adapter);
    }

    public void setData(List<String> items) {
        // Rebuilds the list in place with ALL first; null input leaves only ALL, and a string
        // equal to ALL in the input appears as a second entry.
        this.items.clear();
        this.items.add(ALL_LABEL);
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Passed on to the adapter by setOnFilterClickListener; its argument is one String entry.
     */
    public interface HoneyChatFilterClickListener {
        void onFilterClick(String filter);
    }
}
