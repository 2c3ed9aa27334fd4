/*
 * Backs a guardian section for one user with three independent requests. loadGuardStar and
 * loadGuardInfo each fill their own LiveData, and loadData fetches paged guardian lists into the
 * base class's list LiveData. All three use the userId fixed at construction, and none reads
 * another's result, so they can be called in any order.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.guard.GuardianApi;
import com.quadario.chatlive.biz2.guard.GuardianListApi;
import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.biz2.model.guard.GuardianListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * 个人中心守护vm
 * 加载守护星级、守护信息和守护榜单
 */
public class PersonalGuardianViewModel extends BaseListFragmentViewModel<GuardianListModel> {

    private String userId;
    /**
     * Written only by loadGuardStar; guardInfoState below is written only by loadGuardInfo.
     */
    public MutableLiveData<GuardStarModel> guardStarState = new MutableLiveData<>();
    public MutableLiveData<GuardInfoModel> guardInfoState = new MutableLiveData<>();

    public PersonalGuardianViewModel(Application application, String accountId) {
        super(application);
        this.userId = accountId;
    }

    /**
     * 加载星级
     */
    public void loadGuardStar(){
        GuardianApi.getInstance().loadGuardStar(null,userId, new ResponseCallback<GuardStarModel>() {
            @Override
            public void onSuccess(String requestId, GuardStarModel result) {
                guardStarState.setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                GuardStarModel model = new GuardStarModel();
                try {
                    // Unlike loadData, the model is set only inside the try. If errorCode is not a
                    // number or is null, parseInt throws, the trace is printed and guardStarState
                    // keeps its previous value.
                    model.errCode = Integer.parseInt(errorCode);
                    model.errMsg = errorMessage;
                    guardStarState.setValue(model);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载守护信息
     */
    public void loadGuardInfo(){
        GuardianApi.getInstance().loadGuardInfo(null, userId, new ResponseCallback<GuardInfoModel>() {
            @Override
            public void onSuccess(String requestId, GuardInfoModel result) {
                guardInfoState.setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                GuardInfoModel model = new GuardInfoModel();
                try {
                    // Same rule as the star request: "2001" sets a model with errCode 2001 and the
                    // message, while a non-numeric code sets nothing.
                    model.errCode = Integer.parseInt(errorCode);
                    model.errMsg = errorMessage;
                    guardInfoState.setValue(model);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载守护榜单数据
     */
    @Override
    public void loadData(int page, LoadEvent event) {
        // page is passed straight through; this method neither tracks nor advances it.
        GuardianListApi.getInstance().loadGuardianList(null, userId, page, new ResponseCallback<GuardianListModel>() {
            @Override
            public void onSuccess(String requestId, GuardianListModel result) {
                // The LoadEvent is attached so the observer can match this page to the load that
                // requested it.
                result.event = event;
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                GuardianListModel model = new GuardianListModel();
                model.event = event;
                try {
                    // Here a bad code never stops the update: it becomes -1, and the model is
                    // still published before onLoadFailed.
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                getListLiveData().setValue(model);
                onLoadFailed();
            }
        });
    }
}
