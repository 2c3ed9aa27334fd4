/*
 * Lists the available filters in a horizontal RecyclerView and highlights the position stored last
 * time. Each selection stores the new position and applies it through StreamViewModel, looked up
 * on the host activity. Unlike the beauty panel, this path has no PK or party branch.
 */
package com.quadario.chatlive.stream.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.adapter.FilterSelectAdapter;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

/**
 * 滤镜效果fragment
 */
public class FilterSettingFragment extends Fragment {

    StreamViewModel streamViewModel;

    public static FilterSettingFragment newInstance() {
        return new FilterSettingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched on the activity so the filter reaches the same StreamViewModel the live room
        // screen uses.
        streamViewModel = LiveViewModels.getViewModel(getActivity(), StreamViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pl_stream_fragment_filter_setting, container, false);
        initRecyclerView(view);
        return view;
    }

    private void initRecyclerView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.rv_filter_list);
        // Horizontal and not reversed, so entries run from the left in adapter order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        FilterSelectAdapter adapter = new FilterSelectAdapter(recyclerView);
        adapter.setListener(new FilterSelectAdapter.OnFilterSelectListener() {
            @Override
            public void onSelected(final int position) {
                // The adapter index is stored before it is applied, so the choice is restored the
                // next time this panel is built.
                StorageManager.getInstance().put(StorageKey.FILTER_POSITION, position);
                streamViewModel.setFilter(position);
            }
        });
        recyclerView.setAdapter(adapter);
        // Restores the stored position only after the listener is set and the adapter is attached
        // to the list.
        adapter.setSelected(StorageManager.getInstance().getInt(StorageKey.FILTER_POSITION));
    }

}
