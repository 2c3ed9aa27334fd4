/*
 * Generic RecyclerView adapter that keeps its rows in a list, inflates each row from getLayoutId
 * and passes each position to the subclass's bindItem. onCreateViewHolder and onBindViewHolder
 * route through createHolder and bindHolder, so subclasses implement only the two abstract
 * methods. The add, set and remove methods change the list first and then send the matching notify
 * call. An optional empty view is swapped with the RecyclerView by updateEmptyState. Click
 * listeners must be set before holders are created, because they are attached only inside
 * createHolder.
 */
package com.quadario.libgift.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * A null constructor argument becomes an empty ArrayList. Otherwise the caller's list is used
     * directly, so outside changes to it show up here without any notification.
     */
    protected List<T> items;
    private View emptyView;
    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public BaseRecyclerAdapter(RecyclerView recyclerView) {
        this(recyclerView, null);
    }

    public BaseRecyclerAdapter(RecyclerView recyclerView, List<T> items) {
        super();
        this.items = items == null ? new ArrayList<T>(0) : items;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindHolder((RecyclerViewHolder) holder, position);
    }

    public RecyclerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates with the app context from DataBus rather than the parent's context. Attach is
        // false so that RecyclerView adds the view itself.
        final RecyclerViewHolder holder = new RecyclerViewHolder(ScreenUtils.inflate(DataBus.getInstance().getAppContext(), getLayoutId(viewType), parent, false));
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at click time rather than captured at creation, so
                    // a recycled holder reports the row it currently shows.
                    itemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder.itemView, holder.getLayoutPosition());
                    // Returning true consumes the long press, so the plain click listener does not
                    // also fire.
                    return true;
                }
            });
        }
        return holder;
    }

    public void bindHolder(RecyclerViewHolder holder, int position) {
        // Out-of-range positions still reach bindItem, with a null item, so subclasses must handle
        // null.
        if (position >= 0 && position < items.size()) {
            bindItem(holder, items.get(position), position, getItemViewType(position));
        } else {
            bindItem(holder, null, position, getItemViewType(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    /**
     * Shows the empty view and hides the RecyclerView when the list has no items, and does the
     * reverse otherwise; null views are skipped. Only setEmptyView, removeItem and setItems call
     * it, so the add methods leave visibility as it was.
     */
    private void updateEmptyState() {
        boolean isEmptyList = getItems() == null || getItems().isEmpty();
        if (isEmptyList) {
            if (emptyView != null)
                emptyView.setVisibility(View.VISIBLE);
            if (recyclerView != null)
                recyclerView.setVisibility(View.GONE);
        } else {
            if (emptyView != null)
                emptyView.setVisibility(View.GONE);
            if (recyclerView != null)
                recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public void addItem(int index, T item) {
        if (item == null)
            return;
        // The bound excludes an index equal to size, so appending at the end has to go through
        // addItem(T).
        if (index < 0 || index >= items.size())
            return;
        this.items.add(index, item);
        notifyItemInserted(index);
    }

    public void addItem(T item) {
        if (item == null)
            return;
        this.items.add(item);
        // The new item sits at size - 1. For example, adding to three items notifies position 3.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(int index, List<T> items) {
        if (items == null || items.isEmpty())
            return;
        if (index < 0 || index >= this.items.size())
            return;
        this.items.addAll(index, items);
        notifyItemRangeInserted(index, items.size());
    }

    public void addItems(List<T> items) {
        if (items == null || items.isEmpty())
            return;
        this.items.addAll(items);
        // The inserted range starts at the old size. For example, 5 existing items plus 2 new ones
        // give size 7, so the range starts at 5 with count 2.
        notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public void setItem(int index, T item) {
        if (!isValidPosition(index)) {
            return;
        }
        if (item == null) {
            return;
        }
        this.items.set(index, item);
        notifyItemChanged(index);
    }

    public void removeItem(int index) {
        if (!isValidPosition(index)) {
            return;
        }
        this.items.remove(index);
        notifyItemRemoved(index);
        updateEmptyState();
    }

    private boolean isValidPosition(int index) {
        return !(index < 0 || index >= items.size());
    }

    public void setItems(List<T> items) {
        // Null or empty input clears the current list in place instead of replacing the field. A
        // non-empty list is adopted by reference.
        if (items == null || items.isEmpty()) {
            this.items.clear();
        } else {
            this.items = items;
        }
        notifyDataSetChanged();
        updateEmptyState();
    }

    public List<T> getItems() {
        return items;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void bindItem(RecyclerViewHolder holder, T item, int position, int itemViewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

}
