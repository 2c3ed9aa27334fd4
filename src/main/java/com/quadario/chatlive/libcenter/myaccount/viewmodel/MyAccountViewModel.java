/*
 * Loads the account balance from MyInfoService and publishes it in balance. A failure is also
 * published, as a new model with only errCode set, so observers handle both outcomes from the same
 * LiveData.
 */
package com.quadario.chatlive.libcenter.myaccount.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.biz2.myinfo.MyInfoService;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * 我的账户
 */

public class MyAccountViewModel extends AndroidViewModel {

    public MutableLiveData<MyInfoBalanceModel> balance = new MutableLiveData<>();

    public MyAccountViewModel(Application application) {
        super(application);
    }

    public void loadBalance() {
        MyInfoService.getInstance().getBalance(null, new ResponseCallback<MyInfoBalanceModel>() {
            @Override
            public void onSuccess(String cmd, MyInfoBalanceModel response) {
                balance.setValue(response);
            }

            @Override
            public void onFailure(String cmd, String errCode, String errMsg) {
                // A fresh model holds only the error code; the balance fields stay at their
                // defaults.
                MyInfoBalanceModel balanceModel = new MyInfoBalanceModel();
                try {
                    balanceModel.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    // A non-numeric code, such as "timeout", becomes -1, so every failure still
                    // results in a posted value.
                    balanceModel.errCode = -1;
                }
                balance.setValue(balanceModel);
            }
        });
    }
}
