/*
 * Loads the friend list for the selected tab page by page, and manages the banner shown above it.
 * The tab type chooses the endpoint: no tab or "all" loads the full list, tag loads by the tab's
 * value, new loads new friends, and any other type fails at once with code -2. Banners from a
 * first page of the full list are cached in bannerList, by loadData or by loadBanner, and copied
 * into the first page of the other tabs so they show the same banner. Failures go through
 * loadError, which publishes an error model and notifies the base class.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.FriendApi;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.ArrayList;
import java.util.List;

public class FriendListViewModel extends BaseListFragmentViewModel<FriendUserListModel> {

    /**
     * Set by the caller before loading. null is treated like the "all" tab, and the tab type is
     * lowercased before each comparison.
     */
    public ClientConfModel.FriendTabBean.ItemsBean selectedTab = null;
    /**
     * Banner cache, refilled from a first-page load of the full list and reused for the other
     * tabs.
     */
    public List<FriendUserListModel.BannerBean> bannerList = new ArrayList<>();
    /**
     * Fed only by loadBanner, and separate from the paged list LiveData.
     */
    public MutableLiveData<FriendUserListModel> friendList = new MutableLiveData<>();

    public FriendListViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, LoadEvent event) {
        ResponseCallback<FriendUserListModel> responseCallback = new ResponseCallback<FriendUserListModel>() {
            // Captures the tab when the request is made, so switching tabs while it is pending
            // does not change how its response is handled.
            final ClientConfModel.FriendTabBean.ItemsBean selectedTab = FriendListViewModel.this.selectedTab;

            @Override
            public void onSuccess(String code, FriendUserListModel model) {
                model.event = event;
                //缓存banner
                if (event != LoadEvent.EVENT_LOAD_MORE && (selectedTab == null || ClientConfModel.FriendTabBean.ItemsBean.TYPE_ALL.equals(selectedTab.getType().toLowerCase()))) {
                    bannerList.clear();
                    bannerList.addAll(model.getBannerList());
                }
                // On the other tabs, the first page's banner items are replaced with the cached
                // ones. If the response has no banner or no item list, nothing is copied.
                if (selectedTab != null && event != LoadEvent.EVENT_LOAD_MORE
                        && !(ClientConfModel.FriendTabBean.ItemsBean.TYPE_ALL.equals(selectedTab.getType().toLowerCase()))) {
                    //当不是“全部”时，显示第一页banner
                    if (model.data.banner != null && model.data.banner.items != null) {
                        model.data.banner.items.clear();
                        model.data.banner.items.addAll(bannerList);
                    }
                }
                getListLiveData().setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                loadError(errorCode, event);
            }
        };
        FriendApi friendApi = FriendApi.getInstance();
        // The selected tab is read again here, so the request and its callback see the same tab.
        if (selectedTab == null || ClientConfModel.FriendTabBean.ItemsBean.TYPE_ALL.equals(selectedTab.getType().toLowerCase())) {
            friendApi.getFriendList(null, page, responseCallback);
        } else if (ClientConfModel.FriendTabBean.ItemsBean.TYPE_TAGML.equals(selectedTab.getType().toLowerCase())) {
            friendApi.getFriendListByTag(null, selectedTab.getVal(), page, responseCallback);
        } else if (ClientConfModel.FriendTabBean.ItemsBean.TYPE_NEWML.equals(selectedTab.getType().toLowerCase())) {
            friendApi.getNewFriendList(null, page, responseCallback);
        } else {
            // For an unknown tab type no request is made, and the error is published synchronously
            // with code -2.
            loadError("-2", event);
        }
    }

    /**
     * Publishes an empty model with the event and the parsed code (-1 if not numeric), then calls
     * onLoadFailed.
     */
    private void loadError(String errorCode, LoadEvent event) {
        FriendUserListModel model = new FriendUserListModel();
        model.event = event;
        try {
            model.errCode = Integer.valueOf(errorCode);
        } catch (NumberFormatException e) {
            model.errCode = -1;
        }
        getListLiveData().setValue(model);
        onLoadFailed();
    }

    /**
     * Requests page 1 of the full list whatever tab is selected, publishes it on friendList and
     * refreshes the banner cache. Failures are ignored.
     */
    public void loadBanner() {
        //加载第一页取banner
        FriendApi.getInstance().getFriendList(null, 1, new ResponseCallback<FriendUserListModel>() {
            @Override
            public void onSuccess(String code, FriendUserListModel model) {
                friendList.setValue(model);
                bannerList.clear();
                bannerList.addAll(model.getBannerList());
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
            }
        });
    }
}
