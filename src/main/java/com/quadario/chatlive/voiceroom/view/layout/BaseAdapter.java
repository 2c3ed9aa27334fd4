package com.quadario.chatlive.voiceroom.view.layout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * List adapter of the voice room pickers that remembers which positions are selected. Subclasses
 * decide how a selected row looks and when the selection changes.
 */
public abstract class BaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    private final Set<Integer> selectedPositions = new HashSet<>();

    public BaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public final Set<Integer> getSelectedPositions() {
        return selectedPositions;
    }
}
