package com.quadario.main.encounter.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.quadario.chatlive.biz2.model.encounter.CoverInfo;
import com.quadario.main.encounter.view.adapter.EditorEncounterCoverAdapter;

import java.util.List;

/**
 * Drag to reorder the cover photo grid: only slots that hold a photo (a file or an uploaded one)
 * can be picked up, and they only trade places with other such slots, so empty slots stay at the
 * end.
 */
public class UploadPicItemDragAndSwipeCallback extends ItemDragAndSwipeCallback {

    private final EditorEncounterCoverAdapter adapter;

    public UploadPicItemDragAndSwipeCallback(EditorEncounterCoverAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (!hasPhoto(viewHolder)) {
            return makeMovementFlags(0, 0);
        }
        return super.getMovementFlags(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        return hasPhoto(target) && super.onMove(recyclerView, source, target);
    }

    private boolean hasPhoto(RecyclerView.ViewHolder holder) {
        int position = adapter.getViewHolderPosition(holder);
        List<CoverInfo> data = adapter.getData();
        if (position < 0 || position >= data.size()) {
            return false;
        }
        CoverInfo cover = data.get(position);
        return cover != null && (!TextUtils.isEmpty(cover.ossPath) || !TextUtils.isEmpty(cover.filePath));
    }
}
