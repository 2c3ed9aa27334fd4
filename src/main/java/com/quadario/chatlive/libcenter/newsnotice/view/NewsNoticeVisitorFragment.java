/*
 * Shows the user's page visitors by reusing the fans list fragment and swapping only its view
 * model. createViewModel returns a VisitorViewModel whose loadData fetches one page from the
 * /user/visitors endpoint and posts it to the inherited list LiveData.
 */
package com.quadario.chatlive.libcenter.newsnotice.view;

import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.fragment.FansFragment;
import com.quadario.chatlive.libcenter.visitorfollowfans.viewmodel.FansViewModel;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The people who visited the user's page. Rows look and act like the fans list (follow back,
 * open profile); only the list comes from the visitors endpoint.
 */
public class NewsNoticeVisitorFragment extends FansFragment {

    public static NewsNoticeVisitorFragment newInstance() {
        NewsNoticeVisitorFragment fragment = new NewsNoticeVisitorFragment();
        // An empty Bundle, so getArguments returns non-null for code that reads it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected FansViewModel createViewModel() {
        // Scoped to the hosting activity, so fragments of that activity asking for
        // VisitorViewModel share one instance and its loaded list.
        return ViewModelProviders.of(getActivity()).get(VisitorViewModel.class);
    }

    interface VisitorServer {
        @GET("/user/visitors")
        Call<FansModel> loadVisitors(@Query("page") int page, @Query("pagesize") int pageSize);
    }

    /**
     * Public and static so the view-model provider can create it by reflection.
     */
    public static class VisitorViewModel extends FansViewModel {

        public VisitorViewModel(Application application) {
            super(application);
        }

        @Override
        public void loadData(final int page, final LoadEvent loadEvent) {
            // Each call requests 20 rows of the given page.
            RequestUtilsKt.newNetworks(null, new ResponseCallback<FansModel>() {
                @Override
                public void onSuccess(String traceId, FansModel result) {
                    // Tags the result with the load that asked for it, so the observer can tell
                    // which load it answers.
                    result.event = loadEvent;
                    getListLiveData().setValue(result);
                }

                @Override
                public void onFailure(String traceId, String code, String msg) {
                    // An empty model with errCode -1 is still posted, tagged with the same event,
                    // before onLoadFailed, so observers hear of the failure too.
                    FansModel result = new FansModel();
                    result.event = loadEvent;
                    result.errCode = -1;
                    getListLiveData().setValue(result);
                    onLoadFailed();
                }
            }, "10502", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(VisitorServer.class).loadVisitors(page, 20));
        }
    }
}
