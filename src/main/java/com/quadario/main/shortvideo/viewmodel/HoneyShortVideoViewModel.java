/*
 * Loads pages of short videos for one channel and runs several kinds of follow requests,
 * publishing every outcome, success or failure, to its own LiveData in one model shape so
 * observers read errCode and errMsg the same way. Direct follow and unfollow calls are
 * deduplicated per user id while a request is pending. Batched follow requests are capped at
 * maxInFlight concurrent calls, and extra ids wait in a FIFO that successful responses drain one
 * at a time. Check-follow requests share the same cap. The callbacks call LiveData.setValue, which
 * must run on the main thread, and the plain ArrayLists holding request state are read and changed
 * from those same callbacks.
 */
package com.quadario.main.shortvideo.viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.shortvideo.ShortVideoApi;
import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.chatlive.biz2.follow.FollowApi;

import java.util.ArrayList;
import java.util.List;

public class HoneyShortVideoViewModel extends BaseListFragmentViewModel<HoneyShortVideoModel> {

    /**
     * Cap on concurrent requests for the queued-follow and check-follow paths; it also sets the
     * starting capacities, so the waiting lists start at ten slots.
     */
    private static final int maxInFlight = 5;

    public MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>();
    public MutableLiveData<FollowCommonModel> followResult = new MutableLiveData<>();
    public MutableLiveData<FollowCommonModel> unfollowResult = new MutableLiveData<>();
    public MutableLiveData<FollowCommonModel> queuedFollowResult = new MutableLiveData<>();
    public MutableLiveData<CheckFollowResponse> checkFollowResult = new MutableLiveData<>();
    public MutableLiveData<FollowResponseModel> followStatusResult = new MutableLiveData<>();

    /**
     * Ids with an outstanding requestFollow call; queueFollow and pollQueuedFollow only add while
     * a slot is free, so its size stays at or below maxInFlight.
     */
    private List<String> pendingFollows = new ArrayList<>(maxInFlight);
    /**
     * Ids with an outstanding checkFollow call; queueFollow also reads it so that a user who is
     * being checked is not follow-requested as well.
     */
    private List<String> pendingChecks = new ArrayList<>(maxInFlight);
    /**
     * FIFO of ids waiting for a free requestFollow slot; queueFollow appends to the tail and
     * pollQueuedFollow takes from the head.
     */
    private List<String> queuedFollows = new ArrayList<>(maxInFlight*2);
    /**
     * FIFO of check ids drained by pollQueuedCheck; both queueFollow and checkFollow treat an id
     * found here as already being checked.
     */
    private List<String> queuedChecks = new ArrayList<>(maxInFlight*2);
    /**
     * Guards for the direct follow and unfollow calls: an id is in a list exactly while its
     * request is pending.
     */
    private List<String> inFlightUnfollows = new ArrayList<>(maxInFlight);
    private List<String> inFlightFollows = new ArrayList<>(maxInFlight);
    /**
     * Channel sent with every getVideoList call; it is empty until setChannel runs, so set it
     * before the first load.
     */
    private String channel = "";

    public HoneyShortVideoViewModel(Application application) {
        super(application);
    }

    public void setChannel(String channel){
        this.channel = channel;
    }

    public String getChannel(){
        return this.channel;
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        ShortVideoApi.getInstance().getVideoList(null, page, channel, new ResponseCallback<HoneyShortVideoModel>() {
            @Override
            public void onSuccess(String tag, HoneyShortVideoModel result) {
                // Stamping the load event on the result lets the list observer tell a refresh page
                // from a load-more page.
                result.event = event;
                // An error-free load-more page with no items means the list is exhausted.
                // onLoadFailed runs before the page is published, so the page number steps back.
                if (event == LoadEvent.EVENT_LOAD_MORE
                    && result.errCode == 0
                    && result.getListData().size() == 0){

                    //加载更多时已到末尾
                    onLoadFailed();
                }
                // Every successful page is published, including an empty end-of-list page, so the
                // observer can stop the load-more spinner.
                getListLiveData().setValue(result);
            }

            @Override
            public void onFailure(String tag, String code, String err_msg) {
                // Failures are published as a model too, so one observer handles both outcomes.
                // onLoadFailed runs on every failure, for any event.
                HoneyShortVideoModel resp = new HoneyShortVideoModel();
                resp.event = event;
                resp.errMsg = err_msg;

                try {
                    // A non-numeric code makes parseInt throw, so errCode becomes -1. For example,
                    // a null code gives -1, while "500" gives 500.
                    int errCode = Integer.parseInt(code);
                    resp.errCode = errCode;
                }catch (Exception e){
                    e.printStackTrace();
                    resp.errCode = -1;
                }
                onLoadFailed();
                getListLiveData().setValue(resp);
            }
        });
    }


    public void follow(final String userId){
        // A second tap on the same user while the first request is pending returns without a call.
        // Both callbacks remove the id, so taps work again once a response arrives.
        if(inFlightFollows.contains(userId)){
            return ;
        }
        inFlightFollows.add(userId);

        ShortVideoApi.getInstance().follow(null, userId, new ResponseCallback<FollowCommonModel>() {
            @Override
            public void onSuccess(String tag, FollowCommonModel model) {
                // The server model is stamped with the requested id so the observer can find the
                // matching row.
                model.reqUserId = userId;
                followResult.setValue(model);
                inFlightFollows.remove(userId);
            }

            @Override
            public void onFailure(String tag, String code, String err_msg) {
                FollowCommonModel model = new FollowCommonModel();
                model.reqUserId = userId;
                model.errMsg = err_msg;

                try {
                    int errCode = Integer.parseInt(code);
                    model.errCode = errCode;
                }catch (Exception e){
                    model.errCode = -1;
                }

                followResult.setValue(model);
                inFlightFollows.remove(userId);
            }
        });
    }

    /**
     * Mirrors follow, with its own in-flight list and LiveData, so a follow and an unfollow for
     * one user can be pending at the same time.
     */
    public void unfollow(final String userId){
        if(inFlightUnfollows.contains(userId)){
            return ;
        }
        inFlightUnfollows.add(userId);
        ShortVideoApi.getInstance().unfollow(null, userId, new ResponseCallback<FollowCommonModel>() {
            @Override
            public void onSuccess(String tag, FollowCommonModel model) {
                model.reqUserId = userId;
                unfollowResult.setValue(model);
                inFlightUnfollows.remove(userId);
            }

            @Override
            public void onFailure(String tag, String code, String err_msg) {
                FollowCommonModel model = new FollowCommonModel();
                model.reqUserId = userId;
                model.errMsg = err_msg;

                try {
                    int errCode = Integer.parseInt(code);
                    model.errCode = errCode;
                }catch (Exception e){
                    model.errCode = -1;
                }
                unfollowResult.setValue(model);
                inFlightUnfollows.remove(userId);
            }
        });
    }

    /**
     * Ids already being checked are skipped. Otherwise the request starts at once while fewer than
     * five are outstanding. With five outstanding, a sixth id waits in queuedFollows until one of
     * the five succeeds.
     */
    public void queueFollow(String userId){
        if(pendingChecks.contains(userId) || queuedChecks.contains(userId)){
            // 该用户已有check请求时不再请求
            return ;
        }

        if(pendingFollows.size() < maxInFlight){
            pendingFollows.add(userId);
            sendQueuedFollow(userId);
        }else{
            queuedFollows.add(userId);
        }
    }

    /**
     * A check starts only while fewer than maxInFlight checks are outstanding. At the cap, the
     * call returns without sending anything.
     */
    public void checkFollow(String userId){
        if(pendingChecks.contains(userId) || queuedChecks.contains(userId)){
            // check请求不允许重复请求
            return ;
        }
        if(pendingChecks.size() < maxInFlight){
            pendingChecks.add(userId);
            sendCheckFollow(userId);
        }
    }

    /**
     * Goes through FollowBiz rather than ShortVideoApi, with no in-flight guard. The anchor id is
     * written into the response's tag field so the observer can match it.
     */
    public void addFollow(String anchor_id){
        FollowBiz.getInstance().addFollow(null, anchor_id, "", new ResponseCallback<FollowResponseModel>() {
            @Override
            public void onSuccess(String tag, FollowResponseModel followResponseModel) {
                followResponseModel.tag = anchor_id;
                followStatusResult.setValue(followResponseModel);
            }

            @Override
            public void onFailure(String tag, String errCode, String errMsg) {
                FollowResponseModel resp = new FollowResponseModel();
                resp.tag = anchor_id;
                try {
                    // Integer.valueOf behaves like parseInt here: an unparsable code becomes -1.
                    resp.errCode = Integer.valueOf(errCode);
                }catch (Exception e){
                    resp.errCode = -1;
                }
                resp.errMsg = errMsg;
                followStatusResult.setValue(resp);
            }
        });
    }

    /**
     * Runs right after a slot frees. It moves the head of the queue into pendingFollows before
     * sending, so the count returns to what it was.
     */
    private void pollQueuedFollow(){
        if(queuedFollows.size() > 0){
            String userId = queuedFollows.remove(0);
            pendingFollows.add(userId);
            sendQueuedFollow(userId);
        }
    }

    private void sendQueuedFollow(final String userId){
        ShortVideoApi.getInstance().requestFollow(null, userId, new ResponseCallback<FollowCommonModel>() {
            @Override
            public void onSuccess(String tag, FollowCommonModel oFollowModel) {
                // The id is removed before publishing because setValue notifies active observers
                // synchronously. An observer that calls queueFollow from onChanged then sees the
                // freed slot.
                pendingFollows.remove(userId);
                oFollowModel.reqUserId = userId;
                queuedFollowResult.setValue(oFollowModel);
                // Polling after publishing keeps responses reported in the order they completed,
                // ahead of the next queued send.
                pollQueuedFollow();
            }

            @Override
            public void onFailure(String tag, String code, String err_msg) {
                // A failure also frees the slot and is reported with reqUserId set, just as on
                // success.
                pendingFollows.remove(userId);
                FollowCommonModel model = new FollowCommonModel();
                model.reqUserId = userId;
                model.errMsg = err_msg;

                try {
                    int errCode = Integer.parseInt(code);
                    model.errCode = errCode;
                }catch (Exception e){
                    model.errCode = -1;
                }

                queuedFollowResult.setValue(model);

            }
        });
    }

    private void pollQueuedCheck(){
        if(queuedChecks.size() > 0){
            String userId = queuedChecks.remove(0);
            pendingChecks.add(userId);
            sendCheckFollow(userId);
        }
    }

    /**
     * FollowApi is called with an empty third argument. Unlike the follow paths, the
     * CheckFollowResponse is published without the requested user id stamped on it.
     */
    private void sendCheckFollow(final String userId){
        FollowApi.getInstance().checkFollow(null, userId, "", new ResponseCallback<CheckFollowResponse>() {
            @Override
            public void onSuccess(String tag, CheckFollowResponse oReq) {
                pendingChecks.remove(userId);
                checkFollowResult.setValue(oReq);
                // Freeing the id and then polling keeps at most maxInFlight checks outstanding.
                pollQueuedCheck();
            }

            @Override
            public void onFailure(String tag, String code, String err_msg) {
                pendingChecks.remove(userId);
                CheckFollowResponse resp = new CheckFollowResponse();

                try {
                    resp.errCode = Integer.parseInt(code);
                }catch (Exception e){
                    resp.errCode = -1;
                }

                resp.errMsg = err_msg;

                checkFollowResult.setValue(resp);

            }
        });
    }
}
