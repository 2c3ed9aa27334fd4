package com.quadario.main.shortvideo.view.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 用于承接header
 *
 */
public abstract class ShortVideoBaseQuickAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public ShortVideoBaseQuickAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public ShortVideoBaseQuickAdapter(@Nullable List<T> data) {
        super(data);
    }

    public ShortVideoBaseQuickAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Every item bind goes through convertAt, with or without payloads. Subclasses therefore implement
     * convertItem rather than the two-argument hook.
     */
    @Override
    public void onBindViewHolder(@NonNull K holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position);
        int viewType = holder.getItemViewType();
        if (viewType != HEADER_VIEW && viewType != EMPTY_VIEW && viewType != LOADING_VIEW) {
            convertAt(holder, position, payloads);
        }
    }

    public void convertAt(K helper, int position, List<Object> payloads) {
        // the adapter position counts the header rows, the item index does not
        convertItem(helper, getItem(position - getHeaderLayoutCount()),payloads);
    }

    @Override
    protected void convert(K helper, T item) {}

    /**
     * Gets the payload list unchanged, so a subclass can apply partial updates when it is not
     * empty.
     */
    public abstract void convertItem(K helper, T item, List<Object> payloads);
}
