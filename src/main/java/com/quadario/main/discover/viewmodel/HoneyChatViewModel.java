/*
 * Pages through the honey chat list filtered by a keyword, and loads filter options separately. A
 * loading flag tracks the request in flight. If refresh() is called during a load, the refresh is
 * held in refreshTask and run when that load's response arrives, and the older response is then
 * dropped instead of published. Filter options are published on filterLiveData, which is also
 * exposed as filterData.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.HoneyChatApi;
import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * 说明：密聊列表
 */
public class HoneyChatViewModel extends BaseListFragmentViewModel<HoneyChatModel> {
    /**
     * Sent with every list request. A change takes effect on the next load, not on one already
     * pending.
     */
    private String keyword = "";
    /**
     * The pending refresh, set by refresh() and cleared once it has run.
     */
    private Runnable refreshTask = null;
    /**
     * Set at the start of loadData and cleared at the end of its callbacks.
     */
    private boolean loading = false;
    public LiveData<HoneyChatFilterModel> filterData;
    public MutableLiveData<HoneyChatFilterModel> filterLiveData;

    public HoneyChatViewModel(Application application) {
        super(application);

        filterLiveData = new MutableLiveData<>();
        // The same object as filterLiveData, typed as LiveData so observers holding it cannot set
        // values.
        filterData = filterLiveData;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    /**
     * 说明：刷新列表；正在加载时延后到本次加载结束后执行
     */
    public void refresh() {
        // A second call before the pending task runs replaces it, so several refreshes during one
        // load collapse into one.
        refreshTask = new Runnable() {
            @Override
            public void run() {
                loadData(LoadEvent.EVENT_PULL_TO_REFRESH);
                refreshTask = null;
            }
        };
        // With no load in flight the refresh runs at once. Otherwise it waits for
        // consumePendingRefresh in the load callback.
        if (!loading) {
            refreshTask.run();
        }
    }

    /**
     * 说明：执行pending的刷新，返回值为true是表示有刷新任务
     */
    private boolean consumePendingRefresh() {
        // Returns true when the current response is stale. For example, calling refresh() during a
        // page 2 load sets refreshTask, so the page 2 response starts the refresh and is not
        // published.
        boolean result = refreshTask != null;
        if (refreshTask != null) {
            refreshTask.run();
        }
        return result;
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        loading = true;
        HoneyChatApi.getInstance().getHoneyChatList(null, page, keyword, new ResponseCallback<HoneyChatModel>() {
            @Override
            public void onSuccess(String code, HoneyChatModel model) {
                model.event = event;
                if (!consumePendingRefresh()) {
                    getListLiveData().setValue(model);
                }
                loading = false;
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                HoneyChatModel model = new HoneyChatModel();
                model.event = event;
                try {
                    // A non-numeric code is logged and stored as -1.
                    model.errCode = Integer.parseInt(errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                if (!consumePendingRefresh()) {
                    getListLiveData().setValue(model);
                }
                loading = false;
            }
        });
    }

    public void loadFilters() {
        HoneyChatApi.getInstance().getFilterOptions(null, new ResponseCallback<HoneyChatFilterModel>() {
            @Override
            public void onSuccess(String code, HoneyChatFilterModel honeyChatFilterModel) {
                // postValue can be called from any thread and delivers the value to observers on
                // the main thread.
                filterLiveData.postValue(honeyChatFilterModel);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
            }
        });
    }
}
