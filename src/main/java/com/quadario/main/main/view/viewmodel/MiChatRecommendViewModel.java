/*
 * Loads recommended honey-chat hosts from the recommend feed. Only entries with a honey-chat item
 * and user info are kept, and they are posted as a MiChatRecommendListModel tagged with the load
 * event. A batch counter picks which feed page is asked for, so each pull to refresh shows the
 * next page and goes back to the first after an empty one. A failure posts an empty list with a
 * numeric error code.
 */
package com.quadario.main.main.view.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.api.RecommendBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.user.MiChatRecommendListModel;
import com.quadario.chatlive.biz2.service.follow.FollowService;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Recommended honey-chat hosts to follow: the honey-chat entries of the recommend feed, one batch
 * per load (a refresh brings the next batch). {@link #submit(String)} follows one picked host.
 */
public class MiChatRecommendViewModel extends BaseListFragmentViewModel<MiChatRecommendListModel> {

    /**
     * Number of hosts asked for in each batch.
     */
    private static final int PAGE_SIZE = 30;
    /** The batch shown; a refresh moves on to the next one. */
    private int batch = 0;

    public MiChatRecommendViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        if (event == LoadEvent.EVENT_PULL_TO_REFRESH) {
            // Only pull to refresh advances the batch; other events reload the current one.
            batch++;
        }
        // The page asked for is batch plus one, so batch 0 asks for page 1; the page argument of
        // loadData is not used.
        RecommendBiz.getInstance().loadRecommend(null, batch + 1, PAGE_SIZE, new ResponseCallback<RecommendMergeListModel>() {
            @Override
            public void onSuccess(String requestTag, RecommendMergeListModel data) {
                MiChatRecommendListModel model = new MiChatRecommendListModel();
                model.event = event;
                model.data = new ArrayList<>();
                List<RecommendMergeListModel.DataBean.ItemsBean> items = data.getListData();
                if (items != null) {
                    for (RecommendMergeListModel.DataBean.ItemsBean item : items) {
                        if (item != null && item.ml != null && item.ml.uinfo != null) {
                            model.data.add(item.ml);
                        }
                    }
                }
                // Example: batch 2 asks for page 3; if that page is empty, batch becomes -1, the
                // next pull to refresh raises it to 0, and page 1 loads again. When batch is 0, an
                // empty page is posted as it is.
                if (model.data.isEmpty() && batch > 0) {
                    // Past the last batch: start again from the first.
                    batch = -1;
                }
                getListLiveData().setValue(model);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                MiChatRecommendListModel model = new MiChatRecommendListModel();
                model.event = event;
                model.data = new ArrayList<>();
                // An errorCode that is null or not a number becomes -1.
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }

    /** Follows one picked host. */
    public void submit(String uid) {
        // Sends the follow request for one uid. Both callbacks are empty, so the result does not
        // reach the screen.
        FollowService.getInstance().follow(null, uid, new ResponseCallback<FollowCommonModel>() {
            @Override
            public void onSuccess(String requestTag, FollowCommonModel data) {
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
            }
        });
    }
}
