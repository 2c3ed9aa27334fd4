/*
 * Holds three LiveData streams for the call-end screen: the call summary, the host rating options,
 * and the result of posting a rating, each filled by a request method that calls a biz singleton.
 * On failure, the summary and posting requests post a stand-alone model carrying errCode and
 * errMsg, so observers check errCode; a failed options load posts nothing.
 */
package com.quadario.chatlive.libvideocall.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;
import com.quadario.chatlive.biz2.model.videocall.HostEvaluationModel;
import com.quadario.chatlive.biz2.model.videocall.HostEvaluationResultModel;
import com.quadario.chatlive.biz2.videocall.CallDetailBiz;
import com.quadario.chatlive.biz2.videocall.HostEvaluationBiz;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * The summary of an ended call and the rating of the host.
 */
public class CallDetailViewModel extends ViewModel {

    /** The ended call's summary; an error result is posted too. */
    public final MutableLiveData<CallDetailModel> callDetailLiveData = new MutableLiveData<>();

    private final MutableLiveData<HostEvaluationModel> hostEvaluationLiveData = new MutableLiveData<>();
    private final MutableLiveData<HostEvaluationResultModel> hostEvaluationResultLiveData = new MutableLiveData<>();

    public MutableLiveData<HostEvaluationModel> getHostEvaluationLiveData() {
        return hostEvaluationLiveData;
    }

    public MutableLiveData<HostEvaluationResultModel> getHostEvaluationResultLiveData() {
        return hostEvaluationResultLiveData;
    }

    /**
     * Loads the summary of the call on the given channel.
     */
    public void requestCallDetail(String channelId) {
        CallDetailBiz.getInstance().loadCallDetail(null, channelId, new ResponseCallback<CallDetailModel>() {
            @Override
            public void onSuccess(String reqId, CallDetailModel model) {
                // The model is posted as received; success and failure share this stream.
                callDetailLiveData.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // The failure becomes a model so one observer handles both outcomes; errCode is
                // the server code parsed by VideoCallViewModel.parseCode.
                CallDetailModel model = new CallDetailModel();
                model.errCode = VideoCallViewModel.parseCode(errCode);
                model.errMsg = errMsg;
                callDetailLiveData.setValue(model);
            }
        });
    }

    /**
     * Loads the rating options offered for hosts.
     */
    public void requestHostEvaluation() {
        HostEvaluationBiz.INSTANCE.getHostEvaluations(null, new ResponseCallback<HostEvaluationModel>() {
            @Override
            public void onSuccess(String reqId, HostEvaluationModel model) {
                hostEvaluationLiveData.setValue(model);
            }

            // onFailure is empty: a failed load posts nothing, so observers keep the options they
            // last had, or none.
            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    /**
     * Sends the rating for the call on channelId; type, options and reason go to the server
     * unchanged, and the reply or an error model goes to hostEvaluationResultLiveData.
     */
    public void postHostEvaluation(String channelId, int type, String options, String reason) {
        HostEvaluationBiz.INSTANCE.postHostEvaluation(null, channelId, type, options, reason, new ResponseCallback<HostEvaluationResultModel>() {
            @Override
            public void onSuccess(String reqId, HostEvaluationResultModel model) {
                hostEvaluationResultLiveData.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                HostEvaluationResultModel model = new HostEvaluationResultModel();
                model.errCode = VideoCallViewModel.parseCode(errCode);
                model.errMsg = errMsg;
                hostEvaluationResultLiveData.setValue(model);
            }
        });
    }
}
