/*
 * Shows the gifts of a scene in a four-column grid and keeps track of the selected one. loadGifts
 * requests the list using the scene and host set beforehand, hands the items to the config
 * manager, replaces the grid's content and clears the selection. When the adapter reports a
 * selection change, the view reads the adapter's selected position, maps it back to the gift list
 * and passes the result, which may be null, to the item listener. The list object is given to the
 * adapter once and only ever cleared and refilled in place, so both always see the same items.
 */
package com.quadario.libgift.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libgift.adapter.GiveGiftAdapter;
import com.quadario.libgift.viewmodel.GiftListViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Grid of the gifts offered in a scene for a host. Tapping a gift selects it (tapping it again
 * clears the selection); {@link #selectedGift} and {@link #selectedPosition} follow, and the item
 * listener hears of each change. {@link #targetObservable} tells its observers which user the
 * panel was opened for.
 */
public class GiftLayoutView extends FrameLayout {

    public interface GiftItemClickListener {
        void onGiftItemClick(GiftModel.DataBean.ItemsBean item);
    }

    /** Observable whose notifyObservers always reaches the observers. */
    public static class TargetObservable extends Observable {
        @Override
        public void notifyObservers(Object arg) {
            // java.util.Observable skips notifyObservers unless the changed flag is set, so
            // setting it here makes every call reach the observers.
            setChanged();
            super.notifyObservers(arg);
        }
    }

    /**
     * Null when nothing is selected; the panel's send and count buttons read it.
     */
    public GiftModel.DataBean.ItemsBean selectedGift;
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    public final TargetObservable targetObservable = new TargetObservable();

    private final List<GiftModel.DataBean.ItemsBean> gifts = new ArrayList<>();
    private final GiveGiftAdapter adapter;
    private GiftItemClickListener itemClickListener;
    private String hostId = "";
    private String typePosition = "";

    public GiftLayoutView(Context context) {
        this(context, null);
    }

    public GiftLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RecyclerView recyclerView = new RecyclerView(context);
        // Four gifts per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new GiveGiftAdapter(context, gifts);
        adapter.setSelectListener(new GiveGiftAdapter.OnGiftSelectedListener() {
            @Override
            public void onGiftSelected(String giftId, int count) {
                selectedPosition = adapter.getSelectedPosition();
                // The position is checked against the list, so an out-of-range value such as -1
                // after a deselect gives null instead of an exception.
                selectedGift = selectedPosition >= 0 && selectedPosition < gifts.size() ? gifts.get(selectedPosition) : null;
                if (itemClickListener != null) {
                    itemClickListener.onGiftItemClick(selectedGift);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setHostId(String hostId) {
        // A null host is stored as an empty string, so the request never receives null.
        this.hostId = hostId == null ? "" : hostId;
    }

    /** The scene whose gifts are listed ("live", "voiceroom", "michat", ...). */
    public void setTypePosition(String typePosition) {
        this.typePosition = typePosition == null ? "" : typePosition;
    }

    public void setOnGiftItemClickListener(GiftItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Asks the server for the scene's gifts and shows them, with nothing selected. */
    public void loadGifts() {
        // Uses the scene and host set when this is called, so set them first.
        GiftListViewModel.requestGiftList(typePosition, hostId, new ResponseCallback<GiftModel>() {
            @Override
            public void onSuccess(String reqId, GiftModel model) {
                gifts.clear();
                if (model.data != null && model.data.items != null) {
                    // Each successful load also hands the items to the config manager.
                    DataBus.getInstance().getConfigManager().putGifts(model.data.items);
                    for (GiftModel.DataBean.ItemsBean item : model.data.items) {
                        // Any checked flag the items carry is cleared, so the new grid starts with
                        // no item marked.
                        item.setChecked(false);
                        gifts.add(item);
                    }
                }
                // The selection is reset without calling the item listener, so the listener is not
                // told about this reset.
                selectedGift = null;
                selectedPosition = -1;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // The grid keeps what it showed before; the toast uses the error message, or the
                // error code when the message is null.
                ToastUtil.show(getContext(), errMsg == null ? errCode : errMsg);
            }
        });
    }
}
