/*
 * Builds two horizontal lists stacked top to bottom and fills them from the constructor: tags at
 * once from the cached client configuration, backgrounds only when the configuration manager's
 * request answers. Each adapter holds both the chosen item and its set of selected positions. The
 * two getters read the chosen item back from the adapters, so a caller asking before the
 * background answer arrives gets whatever the background adapter held until then.
 */
package com.quadario.chatlive.voiceroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.config.VoiceRoomBgModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The voice room part of the go-live screen: the user picks a room tag and a background. The tags
 * come from the client configuration, the backgrounds from the configured background list; the
 * first of each is preselected.
 */
public class ViewRoomStartLiveLayout extends LinearLayout {

    private final TagAdapter tagAdapter;
    private final BgAdapter bgAdapter;

    public ViewRoomStartLiveLayout(Context context) {
        this(context, null);
    }

    public ViewRoomStartLiveLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewRoomStartLiveLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        tagAdapter = new TagAdapter(R.layout.layout_item_voiceroom_tag);
        bgAdapter = new BgAdapter(R.layout.layout_item_voiceroom_change_bg, new Function1<VoiceRoomBgModel.DataBean.ItemsBean, Unit>() {
            @Override
            public Unit invoke(VoiceRoomBgModel.DataBean.ItemsBean item) {
                return Unit.INSTANCE;
            }
        });
        // The order of the addView calls is the order on screen: tags above backgrounds.
        addView(createList(context, tagAdapter));
        addView(createList(context, bgAdapter));
        loadTags();
        loadBackgrounds();
    }

    private RecyclerView createList(Context context, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        list.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return list;
    }

    private void loadTags() {
        ClientConfModel config = DataBus.getInstance().getConfigManager().getClientConfig();
        // Any missing level of the configuration, or an empty tag list, leaves the tag list empty
        // and nothing selected by this method.
        if (config == null || config.data == null || config.data.voicetag == null || config.data.voicetag.items == null
                || config.data.voicetag.items.isEmpty()) {
            return;
        }
        tagAdapter.setNewData(config.data.voicetag.items);
        // The first tag is chosen in two places: as the adapter's selected item, which
        // getTagSelect returns, and as position 0 in the adapter's selected set.
        tagAdapter.setSelectItem(config.data.voicetag.items.get(0));
        tagAdapter.getSelectedPositions().add(0);
        // A full refresh, so every row redraws with the new data and selection.
        tagAdapter.notifyDataSetChanged();
    }

    private void loadBackgrounds() {
        DataBus.getInstance().getConfigManager().getVoiceRoomBackgrounds(new ResponseCallback<VoiceRoomBgModel>() {
            @Override
            public void onSuccess(String reqId, VoiceRoomBgModel model) {
                // An answer without items leaves the list and its selection as they were; a failed
                // request does the same, since onFailure does nothing.
                if (model.data == null || model.data.items == null || model.data.items.isEmpty()) {
                    return;
                }
                bgAdapter.setNewData(model.data.items);
                bgAdapter.setSelectItem(model.data.items.get(0));
                // Cleared first so that only position 0 stays selected, whatever was marked
                // before.
                bgAdapter.getSelectedPositions().clear();
                bgAdapter.getSelectedPositions().add(0);
                bgAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    public ClientConfModel.VoiceTagBean.ItemsBean getTagSelect() {
        return tagAdapter.getSelectItem();
    }

    public VoiceRoomBgModel.DataBean.ItemsBean getBgSelect() {
        return bgAdapter.getSelectItem();
    }
}
