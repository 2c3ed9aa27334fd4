/*
 * Connects the report screen to ReportApi: submitReport forwards its five arguments plus an empty
 * final string, and the callback publishes either the returned model to reportResult or the error
 * text to errorMessage for observers.
 */
package com.quadario.main.report.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.api.ReportApi;
import com.quadario.chatlive.biz2.model.report.ReportModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class ReportViewModel extends AndroidViewModel {
    public MutableLiveData<ReportModel> reportResult = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();

    public ReportViewModel(Application application) {
        super(application);
    }

    /**
     * Each result overwrites the previous LiveData value, so observers only see the latest
     * outcome.
     */
    public void submitReport(String targetUserId, String reportType, String reportFrom, String reportContent, String isShow) {
        ReportApi.getInstance().report(targetUserId, reportType, reportFrom, reportContent, isShow, "", new ResponseCallback<ReportModel>() {
            @Override
            public void onSuccess(String code, ReportModel model) {
                reportResult.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errorMsg) {
                errorMessage.setValue(errorMsg);
            }
        });
    }
}
