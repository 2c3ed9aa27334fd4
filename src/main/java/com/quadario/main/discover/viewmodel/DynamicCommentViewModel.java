/*
 * Posts and deletes comments on a dynamic, and reports each outcome on its own LiveData,
 * commentResponse for posts and deleteResponse for deletes. In both flows a failure becomes a
 * freshly built response object holding the parsed error code and message, so each observer reads
 * one type for success and failure alike. A successful post is filled in before publishing, using
 * the current user from DataBus as the sender and the given reply target.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.DynamicCommentApi;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;

import java.util.HashMap;

public class DynamicCommentViewModel extends AndroidViewModel {

    public DynamicCommentViewModel(Application application) {
        super(application);

    }

    //消息承载
    public MutableLiveData<DynamicCommentResponse> commentResponse = new MutableLiveData<>();

    /**
     * targetInfo is handed unchanged to setItemData, together with a sender built from the
     * logged-in user.
     */
    public  void sendComment(final String userId, final String dyId, final String msg, final DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean targetInfo) {
        DynamicCommentApi.getInstance().sendComment(null, userId, dyId, msg, new ResponseCallback<DynamicCommentResponse>() {
            @Override
            public void onSuccess(String code, DynamicCommentResponse model) {
                // The user is read from DataBus when the response arrives, not when the call is
                // made. The code dereferences it without a check, so it relies on a user being
                // logged in.
                UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
                DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean unifoBean = new
                        DynamicCommentListModel.DataBean.DynamicCommentModel.UnifoBean();
                unifoBean.avatar = userInfo.avatar;
                unifoBean.nick = userInfo.nick;
                unifoBean.uid = userInfo.uid;
                // Attaches the sender and target to the returned item, so the observer can show
                // the new comment without reloading the list.
                model.setItemData(model.data, unifoBean, targetInfo);
                commentResponse.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                // Error code "1001001" opens the VIP page with source "23" and logs a
                // vipMemberCardClick event with the same source. The failure is still published
                // below.
                if(errorCode.equals("1001001")){
                    Router.openVipPage(1,"23");
                    HashMap<String,String> data = new HashMap<>();
                    data.put("uid", DataBus.getInstance().getUid());
                    data.put("fromSource","23");
                    FirebaseStatistics.onEventWithParams("vipMemberCardClick", data);
                }
                DynamicCommentResponse model = new DynamicCommentResponse();
                model.errMsg = errMsg;
                try {
                    // The catch covers non-numeric codes and maps them to -1.
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                commentResponse.setValue(model);
            }
        });
    }

    //删除相关
    public MutableLiveData<DynamicCommnetDeleteResponse> deleteResponse = new MutableLiveData<>();

    public void deleteComment(final String dynamicId,final String commentId){
        DynamicCommentApi.getInstance().deleteComment(null, dynamicId,commentId, new ResponseCallback<DynamicCommnetDeleteResponse>() {
            @Override
            public void onSuccess(String code, DynamicCommnetDeleteResponse model) {
                // The delete response is stamped with the requested comment id, so observers know
                // which comment was removed.
                model.id = commentId;
                deleteResponse.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                // Failures also carry the error message, and the comment id is not set on them.
                DynamicCommnetDeleteResponse model = new DynamicCommnetDeleteResponse();
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                deleteResponse.setValue(model);
            }
        });
    }
}
