/*
 * Asks the server whether the current user follows a given uid and follows that uid, both with
 * source "gift", and puts each answer in its own LiveData. Success hands the server's model on as
 * it is; failure builds a model of the same type carrying a numeric errCode and the message.
 * Observers therefore handle one type per request and tell failure apart by errCode.
 */
package com.quadario.libgift.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.follow.FollowApi;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * Follow state of the receiver shown in the gift panel, and following them from there.
 */
public class GiftDialogFollowViewModel extends ViewModel {

    /**
     * Holds the latest follow-check answer: the server model, or a built failure model whose data
     * is an empty map.
     */
    public final MutableLiveData<CheckFollowResponse> checkFollowResult = new MutableLiveData<>();
    /**
     * Holds the latest follow answer; on failure only errCode and errMsg are filled in.
     */
    public final MutableLiveData<FollowResponseModel> followResult = new MutableLiveData<>();

    public void checkFollow(String uid) {
        FollowApi.getInstance().checkFollow(null, uid, "gift", new ResponseCallback<CheckFollowResponse>() {
            @Override
            public void onSuccess(String reqId, CheckFollowResponse model) {
                checkFollowResult.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                CheckFollowResponse model = new CheckFollowResponse();
                model.errCode = code(errCode);
                model.errMsg = errMsg;
                // An empty map rather than null, so observers that read data after a failure find
                // nothing to look up instead of a null.
                model.data = new java.util.HashMap<>();
                checkFollowResult.setValue(model);
            }
        });
    }

    public void follow(String uid) {
        FollowBiz.getInstance().addFollow(null, uid, "gift", new ResponseCallback<FollowResponseModel>() {
            @Override
            public void onSuccess(String reqId, FollowResponseModel model) {
                followResult.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                FollowResponseModel model = new FollowResponseModel();
                // Unlike the check, a failed follow leaves the rest of the model at its defaults.
                model.errCode = code(errCode);
                model.errMsg = errMsg;
                followResult.setValue(model);
            }
        });
    }

    /**
     * Turns the callback's string code into the int field, e.g. "404" gives 404; a non-numeric
     * code such as "timeout", or null (parseInt throws NumberFormatException for it), gives -1.
     */
    private static int code(String errCode) {
        try {
            return Integer.parseInt(errCode);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
