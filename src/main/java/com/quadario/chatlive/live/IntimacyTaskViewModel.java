/*
 * Fetches intimacy info, task lists, user cards and follow state for a given user id, and follows
 * a user, exposing each outcome as its own LiveData for the UI to observe. Each public method
 * starts one asynchronous request through a service singleton. Its callback posts either the
 * returned model or, on failure, a new model of the same type that carries errCode and errMsg. The
 * methods share no state and need no call order, and observers must check errCode to tell an error
 * result from a real one.
 */
package com.quadario.chatlive.live;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.follow.FollowApi;
import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.api.IntimacyService;
import com.quadario.chatlive.biz2.api.UserCardBiz;
import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.im.IntimacyTaskModel;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.net2.ResponseCallback;

public class IntimacyTaskViewModel extends AndroidViewModel {

    /**
     * Each LiveData keeps only its latest value, so an observer that subscribes late still gets
     * the most recent result.
     */
    public MutableLiveData<IntimacyInfoModel> intimacyInfo = new MutableLiveData<>();
    public MutableLiveData<IntimacyTaskModel> intimacyTask = new MutableLiveData<>();
    public MutableLiveData<FollowResponseModel> followResult = new MutableLiveData<>();
    public MutableLiveData<UserCardModel> userCard = new MutableLiveData<>();
    public MutableLiveData<CheckFollowResponse> checkFollow = new MutableLiveData<>();

    public IntimacyTaskViewModel(Application application) {
        super(application);
    }

    public void loadIntimacyInfo(String anchor) {
        IntimacyService.getInstance().getIntimacyInfo(null, anchor, new ResponseCallback<IntimacyInfoModel>() {
            @Override
            public void onSuccess(String s, IntimacyInfoModel intimacyInfoModel) {
                // setValue must run on the main thread, so this relies on the callback being
                // delivered there.
                intimacyInfo.setValue(intimacyInfoModel);
            }

            @Override
            public void onFailure(String s, String errCode, String errMsg) {
                IntimacyInfoModel intimacyInfoModel = new IntimacyInfoModel();
                try {
                    // If errCode is null or not a number, parseInt throws before setValue runs, so
                    // nothing is posted and observers never see this failure.
                    intimacyInfoModel.errCode = Integer.parseInt(errCode);
                    intimacyInfoModel.errMsg = errMsg;
                    intimacyInfo.setValue(intimacyInfoModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void loadIntimacyTask(String anchor) {
        IntimacyService.getInstance().getIntimacyTask(null, anchor, new ResponseCallback<IntimacyTaskModel>() {
            @Override
            public void onSuccess(String s, IntimacyTaskModel intimacyTaskModel) {
                intimacyTask.setValue(intimacyTaskModel);
            }

            @Override
            public void onFailure(String s, String errCode, String errMsg) {
                // Same failure handling as loadIntimacyInfo: an errCode that does not parse means
                // no value is posted.
                IntimacyTaskModel taskModel = new IntimacyTaskModel();
                try {
                    taskModel.errCode = Integer.parseInt(errCode);
                    taskModel.errMsg = errMsg;
                    intimacyTask.setValue(taskModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void followUser(final String follower) {
        FollowBiz.getInstance().addFollow(null, follower, "", new ResponseCallback<FollowResponseModel>() {
            @Override
            public void onSuccess(String s, FollowResponseModel followResponseModel) {
                // The response is tagged with the requested id so an observer can match a result
                // to its request when several follows are in flight.
                followResponseModel.tag = follower;
                followResult.setValue(followResponseModel);
            }

            @Override
            public void onFailure(String s, String errCode, String errMsg) {
                FollowResponseModel followResponseModel = new FollowResponseModel();
                followResponseModel.tag = follower;
                try {
                    // Unlike the load methods, a null or non-numeric errCode becomes -1 and the
                    // failure is still posted, so every failure reaches followResult.
                    followResponseModel.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    followResponseModel.errCode = -1;
                }
                followResponseModel.errMsg = errMsg;
                followResult.setValue(followResponseModel);
            }
        });
    }

    public void loadUserCard(String userID) {
        UserCardBiz.getInstance().getUserCard(null, userID, "", "", new ResponseCallback<UserCardModel>() {
            @Override
            public void onSuccess(String s, UserCardModel userCardModel) {
                userCard.setValue(userCardModel);
            }

            @Override
            public void onFailure(String s, String errCode, String errMsg) {
                // Same handling as loadIntimacyInfo: if errCode does not parse, userCard is not
                // updated.
                UserCardModel cardModel = new UserCardModel();
                try {
                    cardModel.errCode = Integer.parseInt(errCode);
                    cardModel.errMsg = errMsg;
                    userCard.setValue(cardModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void checkFollowState(String anchor) {
        FollowApi.getInstance().checkFollow(null, anchor, "", new ResponseCallback<CheckFollowResponse>() {
            @Override
            public void onSuccess(String s, CheckFollowResponse checkFollowResponse) {
                checkFollow.setValue(checkFollowResponse);
            }

            @Override
            public void onFailure(String s, String errCode, String errMsg) {
                CheckFollowResponse checkFollowResponse = new CheckFollowResponse();
                try {
                    // As in followUser, an errCode that does not parse becomes -1, so every
                    // failure reaches checkFollow.
                    checkFollowResponse.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    checkFollowResponse.errCode = -1;
                }
                checkFollowResponse.errMsg = errMsg;
                checkFollow.setValue(checkFollowResponse);
            }
        });
    }
}
