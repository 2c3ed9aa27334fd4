/*
 * Loads one page of the user's fans for a voice-room invite list and posts it through the base
 * class's list LiveData, tagged with the LoadEvent that asked for it. On failure it posts an empty
 * model carrying that event and a numeric error code, then calls onLoadFailed.
 */
package com.quadario.chatlive.voiceroom.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;
import com.quadario.chatlive.biz2.service.fans.FansListService;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class InviteFansToVoiceRoomViewModel extends BaseListFragmentViewModel {

    private int pageSize = 20;

    public InviteFansToVoiceRoomViewModel(Application application) {
        super(application);
    }
    @Override
    public void loadData(int mPage, LoadEvent event) {
        // The first argument is null, and the page size comes from pageSize, which stays 20 in
        // this class.
        FansListService.getInstance().loadFans(null, mPage, pageSize, new ResponseCallback<FansModel>(){
            @Override
            public void onSuccess(String reqid, FansModel result) {
                result.event = event;
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String reqid, String errcode, String errmsg) {
                FansModel fansModel = new FansModel();
                fansModel.event = event;
                try {
                    // A null or non-numeric errcode throws here and becomes -1, so observers still
                    // get a model with the event attached.
                    fansModel.errCode = Integer.parseInt(errcode);
                }catch (Exception e){
                    fansModel.errCode = -1;
                }
                getListLiveData().setValue(fansModel);
                // This runs after setValue, so observers see the failed page model before the base
                // class's failure handling runs.
                onLoadFailed();
            }
        });
    }
}
