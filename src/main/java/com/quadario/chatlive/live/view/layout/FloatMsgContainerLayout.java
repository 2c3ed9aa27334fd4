/*
 * Lets the user pick a float message type from a paged grid and shows a count fetched for the
 * picked type. On construction it inflates its layout, requests the type list, and splits the
 * items into pages of PAGE_SIZE for a non-looping banner, each page a two-column RecyclerView. The
 * first page to bind with no selection yet selects its first item. After that, taps move the
 * selection. The selection is held in selectedMsg, selectedIndex and typeAdapter, which all pages
 * share. Each change, and each time the layout is made visible, refetches the count for
 * selectedMsg. getMsgID gives callers the selected id.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.ad.AdManager;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.stream.FloatMsgListBean;
import com.quadario.chatlive.biz2.model.stream.FloatMsgNumModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libgift.view.GiftDataHelper;
import com.quadario.libgift.widget.banner.BannerView;
import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libgift.widget.banner.holder.BannerHolderCreator;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;

import java.util.ArrayList;

public class FloatMsgContainerLayout extends LinearLayout {
    /**
     * Items per banner page; four fill two rows of the two-column grid.
     */
    public static final int PAGE_SIZE = 4;
    private BannerView banner;
    private BannerHolderCreator bannerAdapter;

    private TextView msgNumText;

    private CommonStatusView statusView;

    /**
     * Position of the selected item inside its own page's adapter, not in the whole list; -1 until
     * the first page binds.
     */
    private int selectedIndex = -1;
    /**
     * Adapter of the page that holds the selected item, so a tap on another page can clear the old
     * mark there.
     */
    private FloatMsgTypeAdapter typeAdapter;

    private FloatMsgListBean.DataBean.FloatMsgBean selectedMsg;//选择的浮动信息

    public FloatMsgContainerLayout(Context context) {
        this(context, null);
    }

    public FloatMsgContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatMsgContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.pl_libstream_layout_float_container, this);
        statusView = findViewById(R.id.status_layout);
        msgNumText = findViewById(R.id.tv_float_msg_num);
        banner = findViewById(R.id.vp_float_msg);
        // Tapping the error view retries the list request.
        statusView.setOnErrorClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                loadBannerData();
            }
        });
        // selectedMsg is still null at this point, so the getFloatMsgNum call below does nothing;
        // the first count is fetched when a page selects its first item.
        loadBannerData();
        getFloatMsgNum();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            getFloatMsgNum();
        }
    }

    private void getFloatMsgNum() {
        if (selectedMsg != null) {
            // Shows "0" while the request is in flight, and keeps it if the request fails.
            msgNumText.setText("0");
            // The selection at request time is captured, so a reply that arrives after the user
            // picked another type is dropped instead of overwriting the newer count.
            final FloatMsgListBean.DataBean.FloatMsgBean requestedMsg = selectedMsg;
            AdManager.getInstance().fetchFloatMsgNum(selectedMsg.id, null, new ResponseCallback<FloatMsgNumModel>() {
                @Override
                public void onSuccess(String url, FloatMsgNumModel response) {
                    if (requestedMsg != selectedMsg) {
                        return;
                    }
                    msgNumText.setText(response.data.current);
                }

                @Override
                public void onFailure(String url, String code, String msg) {

                }
            });
        }
    }

    private void loadBannerData() {
        AdManager.getInstance().fetchFloatMsgList(null, new ResponseCallback<FloatMsgListBean>() {
            @Override
            public void onSuccess(String url, FloatMsgListBean response) {
                setVpData(response);
            }

            @Override
            public void onFailure(String url, String code, String msg) {
                // Only a failed request shows the error view; a successful reply with no items
                // leaves the status view as it was.
                statusView.showError();
            }
        });
    }

    public String getMsgID() {
        // Before any item is selected, callers get an empty string rather than null.
        if (selectedMsg == null) return "";
        return selectedMsg.id;
    }

    private void setVpData(FloatMsgListBean response) {
        // response.data is read without a null check. An empty item list leaves the banner and
        // status view unchanged.
        if (response != null && response.data.items.size() > 0) {
            statusView.setVisibility(View.GONE);
            ArrayList<FloatMsgListBean.DataBean.FloatMsgBean> list = response.data.items;
            // Ceiling of size / PAGE_SIZE: for 9 items, 9 / 4 is 2 with a remainder, giving 3
            // pages.
            int pageCount = list.size() % PAGE_SIZE == 0 ? list.size() / PAGE_SIZE : list.size() / PAGE_SIZE + 1;
            int size = list.size();
            ArrayList<ArrayList<FloatMsgListBean.DataBean.FloatMsgBean>> bannerData = new ArrayList<>(pageCount);
            ArrayList<FloatMsgListBean.DataBean.FloatMsgBean> children = null;
            // A new page starts at every multiple of PAGE_SIZE and is added when it fills or at
            // the last item, so 9 items give pages of 4, 4 and 1.
            for (int i = 0; i < size; i++) {
                int index = i % PAGE_SIZE;
                if (index == 0) {
                    children = new ArrayList<>(PAGE_SIZE);
                }
                // index always equals the page's current size here, so this appends.
                children.add(index, list.get(i));
                if (((i + 1) % PAGE_SIZE) == 0 || i == size - 1) {
                    bannerData.add(children);
                }
            }

            // The holder creator is built once and reused on reloads; each createHolder call
            // returns a new page object.
            if (bannerAdapter == null) {
                bannerAdapter = new BannerHolderCreator() {
                    @Override
                    public Object createHolder() {
                        return createPage();
                    }

                    public FloatMsgBannerPage createPage() {
                        return new FloatMsgBannerPage();
                    }
                };
            }
            banner.setCanLoop(false);

            // Pages are replaced with the new data on every successful load.
            banner.setPages(bannerAdapter, bannerData);
            banner.setPageIndicator(R.drawable.pl_libgift_point_selected_gift, R.drawable.pl_libgift_point_common_gift);
        }
    }

    /**
     * One banner page: createView makes the RecyclerView, and updateUI fills it with up to
     * PAGE_SIZE items.
     */
    public class FloatMsgBannerPage implements BannerHolder<ArrayList<FloatMsgListBean.DataBean.FloatMsgBean>> {
        private RecyclerView recyclerView;
        FloatMsgTypeAdapter adapter;

        private GridLayoutManager layoutManager;

        @Override
        public View createView(Context context) {
            recyclerView = new RecyclerView(context);
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            return recyclerView;
        }

        @Override
        public void updateUI(Context context, int position, ArrayList<FloatMsgListBean.DataBean.FloatMsgBean> items) {
            // The layout manager and spacing decoration are created once per page, so rebinding a
            // page does not add the decoration again.
            if (layoutManager == null) {
                layoutManager = new GridLayoutManager(context, 2);
                recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, UiUtils.dp2px(getContext(), 13f), false));
            }


            // The adapter and its click listener are created on the page's first bind; the
            // listener keeps the items list from that bind.
            if (adapter == null) {
                adapter = new FloatMsgTypeAdapter();
                // Only the first page to bind while nothing is selected marks its item 0; pages
                // bound later start with nothing marked.
                if (selectedIndex == -1) {
                    selectedIndex = 0;
                    items.get(selectedIndex).isSelected = true;
                    selectedMsg = items.get(0);
                    typeAdapter = adapter;
                    // selectedMsg is now set, so this fetches the first count.
                    getFloatMsgNum();
                }
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // position is relative to this page, matching how selectedIndex is stored.
                        FloatMsgListBean.DataBean.FloatMsgBean msgBean = items.get(position);
                        if (selectedIndex >= 0) {
                            // Tapping the item that is already selected changes nothing apart from
                            // selectedIndex below.
                            if (selectedMsg.id != msgBean.id){
                                msgBean.isSelected = true;
                                selectedMsg.isSelected = false;
                                // Writes the unmarked bean back at its old position in the old
                                // page's data before that page redraws.
                                typeAdapter.getData().set(selectedIndex, selectedMsg);
                                typeAdapter.notifyDataSetChanged();
                                FloatMsgBannerPage.this.adapter.notifyDataSetChanged();
                                // This page now owns the selection, so later taps on any page
                                // unmark through this adapter.
                                typeAdapter = FloatMsgBannerPage.this.adapter;
                                selectedMsg = msgBean;
                                getFloatMsgNum();
                            }
                        }else {
                            msgBean.isSelected = true;
                            FloatMsgBannerPage.this.adapter.notifyDataSetChanged();
                            selectedMsg = msgBean;
                            typeAdapter = FloatMsgBannerPage.this.adapter;
                            getFloatMsgNum();
                        }
                        // Stored in both branches, so the next tap knows where the old selection
                        // sits in typeAdapter's data.
                        selectedIndex = position;
                    }
                });
            }


            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Items are set on every bind, so a reused page shows the data it was given this time.
            adapter.setNewData(items);
        }

    }

    /**
     * Draws one grid cell: the price line, the name, icon and style when the config has a gift
     * with the item's id, and the selection background and flag.
     */
    public class FloatMsgTypeAdapter extends BaseQuickAdapter<FloatMsgListBean.DataBean.FloatMsgBean, BaseViewHolder> {
        public FloatMsgTypeAdapter() {
            super(R.layout.pl_libstream_item_float);

        }

        @Override
        protected void convert(BaseViewHolder helper, FloatMsgListBean.DataBean.FloatMsgBean item) {
            View container = helper.getView(R.id.rl_container);
            TextView textView = helper.getView(R.id.tv_float_msg_type);
            ImageView selectView = helper.getView(R.id.iv_selected_flag);
            TextView tv_desc = helper.getView(R.id.tv_float_msg_desc);
            SimpleDraweeView iconView = helper.getView(R.id.iv_type);
            tv_desc.setText(FloatMsgContainerLayout.this.getContext().getString(R.string.float_msg_price, item.price));
            // The item id is looked up as a gift in the config. With no match, the name, icon and
            // type style keep whatever the reused row showed before.
            GiftListModel.DataBean dataBean = DataBus.getInstance().getConfigManager().getGift(item.id);
            if (dataBean != null) {
                // An sp value of "1" picks the qicai background and its text colour; any other
                // value uses the normal style.
                if ("1".equals(dataBean.sp)) {
                    textView.setTextColor(getResources().getColor(R.color.c_bg_float_msg_num));
                    textView.setBackgroundResource(R.drawable.bg_float_msg_type_qicai);
                } else {
                    textView.setBackgroundResource(R.drawable.bg_float_msg_type_normal);
                    textView.setTextColor(getResources().getColor(R.color.c_333333));
                }
                textView.setText(GiftDataHelper.getGiftName(item.id));
                ImageLoader.getInstance().load(iconView, R.dimen.dp_88, R.dimen.dp_33, dataBean.icon);
            }


            // Both branches set the background and the flag, so a reused row never keeps a stale
            // selection mark.
            if (item.isSelected) {
                container.setBackgroundResource(R.drawable.bg_item_float_msg_selected);
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
                container.setBackgroundResource(R.drawable.bg_item_float_msg_normal);
            }
        }
    }
}
