/*
 * Loads pages of a ranking fixed at construction by rank type and period. Every page goes to the
 * base list LiveData, and results for the initial load, a retry, or a pull to refresh are also
 * sent to rankResult. A next-page load reaches only the list LiveData, so rankResult always
 * reflects the first page or its failure.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.api.LiveRankBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class VoiceRoomRankListViewModel extends BaseListFragmentViewModel<LiveRankListModel> {

    //榜单类型
    private String rankType;
    //榜单周期
    private String rankPeriod;

    public VoiceRoomRankListViewModel(Application application, String rankType, String rankPeriod) {
        super(application);
        this.rankType = rankType;
        this.rankPeriod = rankPeriod;
    }

    /**
     * Only first-page outcomes are written here. Successes are written after the list update and
     * failures before it, so observers of both streams see them in that order.
     */
    public MutableLiveData<LiveRankListModel> rankResult = new MutableLiveData<>();

    @Override
    public void loadData(int page, LoadEvent event) {

        LiveRankBiz.getInstance().loadRank(null, page, rankType, rankPeriod, new ResponseCallback<LiveRankListModel>() {
            @Override
            public void onSuccess(String requestTag, LiveRankListModel data) {
                // The event is attached before either LiveData is updated, so both observers
                // receive the tagged model.
                data.event = event;
                getListLiveData().setValue(data);
                // 初始化和下拉刷新时把第1页数据另外发给rankResult
                if (event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY || event == LoadEvent.EVENT_PULL_TO_REFRESH) {
                    rankResult.setValue(data);
                }
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {

                LiveRankListModel model = new LiveRankListModel();
                // The error model is tagged with the event so that the first-page check further
                // down and the list observer both see it.
                model.event = event;

                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }

                // 初始化和下拉刷新时把错误结果另外发给rankResult
                if (event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY || event == LoadEvent.EVENT_PULL_TO_REFRESH) {
                    rankResult.setValue(model);
                }

                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }
}
