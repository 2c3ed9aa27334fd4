/*
 * Holds two events for the encounter guide: resetGuide fires guideState with no payload, and
 * selectBean emits the chosen EncounterBean on selectedBean.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;

public class EncounterGuideViewModel extends AndroidViewModel {

    /**
     * Declared as a raw type because it carries no value; resetGuide triggers it through call().
     */
    public EventLiveData guideState;
    public EventLiveData<EncounterModel.EncounterBean> selectedBean;

    public EncounterGuideViewModel(Application application) {
        super(application);
        guideState = new EventLiveData();
        selectedBean = new EventLiveData<>();
    }

    public void resetGuide() {
        guideState.call();
    }

    public void selectBean(EncounterModel.EncounterBean bean) {
        selectedBean.send(bean);
    }

}
