/*
 * Loads the profile info for the uid given at construction and publishes it on personalInfo. A
 * failed request becomes an empty PersonalCenterInfo with errCode set, so observers handle a
 * single type.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.usercenter.PersonalInfoApi;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * 加载用户基本信息和备注信息vm
 */
public class PersonalCenterInfoViewModel extends AndroidViewModel {

    /**
     * Fixed per ViewModel, so repeated loadInfo calls refetch the same user.
     */
    private String userId;
    public MutableLiveData<PersonalCenterInfo> personalInfo = new MutableLiveData<>();

    public PersonalCenterInfoViewModel(Application application,String uid) {
        super(application);
        this.userId = uid;
    }

    public void loadInfo(){
        PersonalInfoApi.getInstance().loadPersonalInfo(null,userId,new ResponseCallback<PersonalCenterInfo>() {
            @Override
            public void onSuccess(String requestId, PersonalCenterInfo result) {
                personalInfo.setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                PersonalCenterInfo bean = new PersonalCenterInfo();
                try {
                    // errMsg is assigned only after the code parses: "404" gives errCode 404 with
                    // the message, while a non-numeric code gives -1 and this method does not set
                    // errMsg.
                    bean.errCode = Integer.valueOf(errorCode);
                    bean.errMsg = errorMessage;
                }catch (Exception e){
                    bean.errCode = -1;
                }
                personalInfo.setValue(bean);
            }
        });
    }
}
