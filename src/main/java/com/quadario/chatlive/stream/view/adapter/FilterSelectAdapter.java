/*
 * Lists the camera filters as selectable tiles, each showing the name from FILTER_NAMES and the
 * icon from FILTER_ICONS at the same index. The adapter tracks one selected position. A tap
 * unselects the previously selected tile directly through the RecyclerView passed in, marks the
 * tapped tile and reports its index to the listener. setSelected changes the selection from
 * outside and redraws all tiles.
 */
package com.quadario.chatlive.stream.view.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.FilterItemView;

public class FilterSelectAdapter extends RecyclerView.Adapter {
    /**
     * Its length sets the item count, and each name must stay at the same index as its icon in
     * FILTER_ICONS.
     */
    public static final String[] FILTER_NAMES = new String[]{
            "Original",
            "Soft",
            "Whiten",
            "Illusion",
            "Denoise",
            "Smooth",
            "Fashion",
            "Fresh",
            "Beautiful",
            "Sweet",
            "Nostalgia ",
            "Blues",
            "Concrete",
            "Sakura",
            "Crimson",
            "Rosy",
            "Sunny",
            "Ruddy",
            "Sunshine",
            "Nature",
            "Lover",
            "Graceful",
            "Amaro",
            "Autumn",
            "Warm",
            "Dusk",
            "Cold",
            "Ink",
            "Elegant",
            "Serenity",
            "Rise",
            "Girly",
            "Toaster",
            "Pearl",
            "Dew",
    };

    /**
     * Must keep the same length and order as FILTER_NAMES, because bindHolder indexes both arrays
     * with the position modulo this length.
     */
    private static final int FILTER_ICONS[] = new int[]{
            R.drawable.original,
            R.drawable.soft,
            R.drawable.whiten,
            R.drawable.illusion,
            R.drawable.denoise,
            R.drawable.smooth,
            R.drawable.fashion,
            R.drawable.fresh,
            R.drawable.beautiful,
            R.drawable.sweet,
            R.drawable.nostalgia,
            R.drawable.blues,
            R.drawable.concrete,
            R.drawable.sakura,
            R.drawable.crimson,
            R.drawable.rosy,
            R.drawable.sunny,
            R.drawable.ruddy,
            R.drawable.sunshine,
            R.drawable.nature,
            R.drawable.lover,
            R.drawable.graceful,
            R.drawable.amaro,
            R.drawable.autumn,
            R.drawable.warm,
            R.drawable.dusk,
            R.drawable.cold,
            R.drawable.ink,
            R.drawable.elegant,
            R.drawable.serenity,
            R.drawable.rise,
            R.drawable.girly,
            R.drawable.toaster,
            R.drawable.pearl,
            R.drawable.dew,
    };

    OnFilterSelectListener listener;

    /**
     * -1 means nothing is selected, so no tile shows as selected until a tap or a call to
     * setSelected.
     */
    private int selectedPosition = -1;

    /**
     * The RecyclerView is kept so that a tap can find the holder of the previously selected tile.
     */
    public FilterSelectAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public FilterViewHolder createHolder(ViewGroup parent, int type) {
        // The inflated root view must be a FilterItemView, since the holder casts it directly.
        View view = View.inflate(parent.getContext(), R.layout.pl_stream_layout_filter_item_view, null);

        return new FilterViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((FilterViewHolder) viewHolder, i);
    }

    public void bindHolder(FilterViewHolder holder, int position) {

        // Every bind sets the selected or unselected state explicitly, because a recycled holder
        // may still show the state of another tile.
        if (selectedPosition == position) {
            holder.filterItem.select();
        } else {
            holder.filterItem.unselect();
        }
        // With 35 names and 35 icons, the modulo leaves positions 0 to 34 unchanged; for example,
        // position 12 shows Concrete with its matching icon.
        holder.filterItem.setItemText(FILTER_NAMES[position % FILTER_ICONS.length]);
        holder.filterItem.setItemIcon(FILTER_ICONS[position % FILTER_ICONS.length]);
        holder.filterItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the previous tile is unselected here. If that tile is off screen,
                // findViewHolderForAdapterPosition returns null, and the tile picks up its
                // unselected state when it is next bound.
                if (selectedPosition != position) {
                    FilterSelectAdapter.FilterViewHolder preHolder = (FilterSelectAdapter.FilterViewHolder)
                            recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                    if (preHolder != null) {
                        preHolder.filterItem.unselect();
                    }
                }
                // Tapping the tile that is already selected still reselects it and notifies the
                // listener again.
                selectedPosition = position;
                holder.filterItem.select();
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return FILTER_NAMES.length;
    }

    public void setListener(OnFilterSelectListener listener) {
        this.listener = listener;
    }

    public void setSelected(int position) {
        selectedPosition = position;
        // Redraws every tile so that both the old and the new selection show their correct state.
        notifyDataSetChanged();
    }

    class FilterViewHolder extends RecyclerView.ViewHolder {

        FilterItemView filterItem;

        FilterViewHolder(View itemView) {

            super(itemView);
            filterItem = (FilterItemView) itemView;

        }

    }

    RecyclerView recyclerView;

    public interface OnFilterSelectListener {
        public void onSelected(int index);
    }
}
