/*
 * Keeps its own copy of the seats and rebuilds it each time the room view model posts a new seat
 * array; the adapter then redraws every cell from that copy. Each cell is a plain item layout made
 * per holder, so all drawing of a seat happens in its bindData.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean;
import com.quadario.chatlive.voiceroom.viewmodel.VoiceRoomViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The seats of a voice room, four to a row: one VoiceRoomMItemLayoutInternal a seat, bound from the
 * room's seat list (entry 0 is the host, shown in the host view, so the grid starts at entry 1).
 * The context must be the room's FragmentActivity.
 */
public class VoiceRoomMLayout extends RecyclerView {

    /**
     * Filled only by the observer below; the adapter reads it for both the count and each bound
     * seat.
     */
    private final List<VoiceRoomMBean> seats = new ArrayList<>();

    public VoiceRoomMLayout(Context context) {
        this(context, null);
    }

    public VoiceRoomMLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new GridLayoutManager(context, 4));
        setAdapter(new Adapter<ViewHolder>() {
            @NonNull
            @Override
            public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass around
                // each seat view.
                return new ViewHolder(new VoiceRoomMItemLayoutInternal(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
                ((VoiceRoomMItemLayoutInternal) holder.itemView).bindData(seats.get(position), new ArrayList<Object>());
            }

            @Override
            public int getItemCount() {
                return seats.size();
            }
        });
        // In edit mode no view model is looked up, so the grid shows no seats.
        if (isInEditMode()) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) context;
        LiveViewModels.getViewModel(activity, VoiceRoomViewModel.class).getLiveUsers().observe(activity, new Observer<VoiceRoomMBean[]>() {
            @Override
            public void onChanged(VoiceRoomMBean[] users) {
                // Example: an array of nine entries leaves eight seats here (entries 1 to 8); null
                // or a single entry leaves none.
                seats.clear();
                if (users != null && users.length > 1) {
                    seats.addAll(Arrays.asList(users).subList(1, users.length));
                }
                // Rebinds every cell, since the list is replaced as a whole rather than item by
                // item.
                getAdapter().notifyDataSetChanged();
            }
        });
    }
}
