/*
 * Shows one country group in a vertical layout: a clickable header with the country's image and
 * name, above a two-column grid of hosts. Every constructor runs init, which inflates the layout,
 * looks up the views and sets up the grid once. bindCountryHostGroup can then be called
 * repeatedly. Each call wires the header to open SingleCountryHostListActivity for that country.
 * It also attaches a fresh MultiCountryHostInternalAdapter, and tapping a host opens that host's
 * live room by uid.
 */
package com.quadario.main.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.main.R;
import com.quadario.main.live.view.activity.SingleCountryHostListActivity;
import com.quadario.main.live.view.adapter.MultiCountryHostInternalAdapter;

public class MultiCountryItemGroupLayout extends LinearLayout {
    private RelativeLayout headerLayout;
    private SimpleDraweeView countryImage;
    private TextView countryNameView;
    private RecyclerView hostRecyclerView;

    public MultiCountryItemGroupLayout(Context context) {
        super(context);
        init();
    }

    public MultiCountryItemGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultiCountryItemGroupLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MultiCountryItemGroupLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        this.setOrientation(VERTICAL);
        inflate(getContext(), R.layout.zj_libmain_layout_item_multicountry_group, this);
        headerLayout = (RelativeLayout) this.findViewById(R.id.rl_header);
        countryImage = (SimpleDraweeView) this.findViewById(R.id.iv_country);
        countryNameView = (TextView) this.findViewById(R.id.tv_country_name);
        hostRecyclerView = (RecyclerView) this.findViewById(R.id.recyclerview);
        // The grid and its decoration are set up once here rather than in bind, so rebinding never
        // stacks extra decorations.
        hostRecyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        hostRecyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, false));
    }

    public void bindCountryHostGroup(final MultiCountryHostListModel.DataBean.CountryHostGroupBean group) {
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // group is captured at bind time, so the header always opens the country from the
                // latest bind: its country name and ctcode.
                SingleCountryHostListActivity.start(getContext(), group.country, group.ctcode);
            }
        });
        countryNameView.setText(group.country);
        ImageLoader.getInstance().load(countryImage, R.dimen.dp_31, R.dimen.dp_49, group.img);
        // A new adapter is created on every bind, which replaces the old adapter together with its
        // click listener.
        MultiCountryHostInternalAdapter adapter = new MultiCountryHostInternalAdapter(R.layout.zj_libmain_layout_item_with_pk_state);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up in group.items at click time; the position indexes the
                // same list that was passed to setNewData.
                Router.openLiveRoom(group.items.get(position).uid, "", "9");
            }
        });
        hostRecyclerView.setAdapter(adapter);
        // When items is null the adapter is left without data, so the grid shows nothing and no
        // item can be clicked.
        if (group.items != null) {
            adapter.setNewData(group.items);
        }
    }
}
