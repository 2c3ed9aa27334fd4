/*
 * Builds a horizontal, divider-separated filter strip whose first entry is always a synthetic ALL
 * tab of TYPE_ALL, followed by the items passed to setData. Every constructor runs init, which
 * adds the ALL tab before building the FriendFilterAdapter over the items list, so the adapter and
 * setOnFilterClickListener can be used right after construction. setData rebuilds that list in
 * place and then calls notifyDataSetChanged.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.MultiLanguageModel;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.main.R;

import java.util.ArrayList;
import java.util.List;
import com.quadario.chatlive.util.UiUtils;

public class FriendFilterView extends RecyclerView {
    public static String ALL_LABEL = "ALL";
    private FriendFilterAdapter adapter;
    private List<ClientConfModel.FriendTabBean.ItemsBean> items = new ArrayList<>();

    public FriendFilterView(Context context) {
        super(context);
        init();
    }

    public FriendFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FriendFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnFilterClickListener(FriendFilterClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }


    private void init() {
        setBackgroundResource(R.color.white);
        // Both paddings are the UiUtils.dp2px value of 8, applied on all four sides.
        int paddingHorizontal = UiUtils.dp2px(getContext(), 8.0f);
        int paddingVertical = UiUtils.dp2px(getContext(), 8.0f);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        addAllTab();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_honey_chat_filter));
        addItemDecoration(dividerItemDecoration);
        adapter = new FriendFilterAdapter(this, items);
        setAdapter(adapter);
    }

    public void setData(List<ClientConfModel.FriendTabBean.ItemsBean> items) {
        // Clearing and then re-adding keeps the ALL tab at index 0; null input leaves only ALL,
        // and duplicates are kept as given.
        this.items.clear();
        addAllTab();
        if (items != null) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();
    }

    private void addAllTab() {
        // Only the en field of the new MultiLanguageModel is filled in for the ALL tab.
        ClientConfModel.FriendTabBean.ItemsBean itemsBean = new ClientConfModel.FriendTabBean.ItemsBean();
        itemsBean.setName(new MultiLanguageModel());
        itemsBean.getName().en = ALL_LABEL;
        itemsBean.setType(ClientConfModel.FriendTabBean.ItemsBean.TYPE_ALL);
        items.add(itemsBean);
    }

    /**
     * Passed on to the adapter by setOnFilterClickListener; its argument is one ItemsBean entry.
     */
    public interface FriendFilterClickListener {
        void onFilterClick(ClientConfModel.FriendTabBean.ItemsBean filter);
    }
}
