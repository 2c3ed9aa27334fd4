package com.quadario.chatlive.libvideocall.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.api.UserCardBiz;
import com.quadario.chatlive.biz2.follow.FollowApi;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * The other party of a call and the user's relation to them: who they are, whether the user pays
 * for the call, and whether the user follows them.
 */
public class VideoCallViewModel extends ViewModel {

    /** The other party. peerUser and targetUser are the same data under the names the views use. */
    public final MutableLiveData<ZjUnifoBean> friendInfo = new MutableLiveData<>();
    public final MutableLiveData<ZjUnifoBean> peerUser = friendInfo;
    public final MutableLiveData<ZjUnifoBean> targetUser = friendInfo;

    /** Whether the user is the paying side; isCustomer is the same value. */
    public final MutableLiveData<Boolean> isConsumer = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isCustomer = isConsumer;

    /** Whether the user follows the other party; followState is the same value. */
    public final MutableLiveData<Boolean> isFollowed = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> followState = isFollowed;

    /** The answer to the last follow request. */
    public final MutableLiveData<FollowResponseModel> followResult = new MutableLiveData<>();

    public void checkFollow(final String uid) {
        FollowApi.getInstance().checkFollow(null, uid, "call", new ResponseCallback<CheckFollowResponse>() {
            @Override
            public void onSuccess(String reqId, CheckFollowResponse model) {
                Boolean followed = model.data == null ? null : model.data.get(uid);
                isFollowed.setValue(Boolean.TRUE.equals(followed));
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    public void follow(String uid) {
        FollowBiz.getInstance().addFollow(null, uid, "call", new ResponseCallback<FollowResponseModel>() {
            @Override
            public void onSuccess(String reqId, FollowResponseModel model) {
                isFollowed.setValue(true);
                followResult.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                FollowResponseModel model = new FollowResponseModel();
                model.errCode = parseCode(errCode);
                model.errMsg = errMsg;
                followResult.setValue(model);
            }
        });
    }

    /**
     * Loads the other party's profile into friendInfo, keeping what the call screen already set
     * when a field comes back empty.
     */
    public void loadTargetInfo(final String uid) {
        ZjUnifoBean current = friendInfo.getValue();
        if (current == null || !uid.equals(current.uid)) {
            current = new ZjUnifoBean();
            current.uid = uid;
            friendInfo.setValue(current);
        }
        UserCardBiz.getInstance().getUserCard(null, uid, uid, "", new ResponseCallback<UserCardModel>() {
            @Override
            public void onSuccess(String reqId, UserCardModel model) {
                if (model.data == null || model.data.getUinfo() == null) {
                    return;
                }
                UserCardModel.DataBean.UinfoBean info = model.data.getUinfo();
                if (friendInfo.getValue() != null && !uid.equals(friendInfo.getValue().uid)) {
                    return;
                }
                ZjUnifoBean bean = friendInfo.getValue() != null ? friendInfo.getValue() : new ZjUnifoBean();
                bean.uid = uid;
                if (info.nick != null && !info.nick.isEmpty()) {
                    bean.nick = info.nick;
                }
                if (info.avatar != null && !info.avatar.isEmpty()) {
                    bean.avatar = info.avatar;
                }
                friendInfo.setValue(bean);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        });
    }

    static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
