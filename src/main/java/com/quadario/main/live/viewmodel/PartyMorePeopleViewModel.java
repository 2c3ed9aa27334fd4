/*
 * Loads pages of party participants with a fixed page size of 20 and pushes each page into the
 * base list LiveData, tagged with its LoadEvent. A failure publishes an error model and then calls
 * onLoadFailed.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import com.quadario.chatlive.biz2.api.PartyMorePeopleBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class PartyMorePeopleViewModel extends BaseListFragmentViewModel<PartyMorePeopleListModel> {
    /**
     * Fixed at 20; unlike some of the other lists, it is not read from config.
     */
    private int pageSize = 20;

    public PartyMorePeopleViewModel(Application application) {
        super(application);
    }

    @Override
    public void loadData(int page, LoadEvent event) {
        PartyMorePeopleBiz.getInstance().loadPeople(null, page, pageSize, new ResponseCallback<PartyMorePeopleListModel>() {
            @Override
            public void onSuccess(String requestTag, PartyMorePeopleListModel data) {
                data.event = event;
                getListLiveData().setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {

                PartyMorePeopleListModel model = new PartyMorePeopleListModel();
                model.event = event;
                // Catches any exception. If the code does not parse, the stack trace is printed
                // and errCode keeps whatever value the new model starts with, rather than being
                // set to -1.
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                getListLiveData().setValue(model);
                onLoadFailed();

            }
        });
    }
}
