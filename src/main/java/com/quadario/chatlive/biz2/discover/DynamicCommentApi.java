/*
 * Runs the comment requests for a dynamic through DynamicCommentServer: listing a page, sending a
 * comment and deleting one. Each method builds an anonymous NetWorks subclass that supplies the
 * Retrofit call, the API host from UrlConstants and a request id. The LifecycleOwner and
 * ResponseCallback go to the constructor, and execute() is called straight away. The shared
 * instance is created lazily on first use.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Comments on a dynamic: the paged list, sending one and deleting one.
 */
public class DynamicCommentApi {

    /**
     * Volatile so that the double-checked creation in getInstance gives other threads a fully
     * constructed object.
     */
    private static volatile DynamicCommentApi instance;

    public static DynamicCommentApi getInstance() {
        if (instance == null) {
            synchronized (DynamicCommentApi.class) {
                if (instance == null) {
                    instance = new DynamicCommentApi();
                }
            }
        }
        return instance;
    }

    /**
     * uid and dynamicId go out as the uid and id query parameters. Page 1 of post "7" for uid "3"
     * gives /dynamic/commentlist?uid=3&id=7&pageno=1, the same path as
     * UrlConstants.DYNAMIC_COMMENT_LIST.
     */
    public void getCommentList(LifecycleOwner owner, String uid, String dynamicId, int page, ResponseCallback<DynamicCommentListModel> listener) {
        new NetWorks<DynamicCommentListModel>(owner, listener) {

            @Override
            public Call<DynamicCommentListModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicCommentServer.class).getCommentList(uid, dynamicId, page);
            }

            @Override
            public String getBaseUrl() {
                // The host is read each time a request is built, so a switch made through
                // UrlConstants.init() applies to every later request.
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11047";
            }
        }.execute();
    }

    /** The caller hands the post id, the text, then the uid replied to. */
    public void sendComment(LifecycleOwner owner, String dynamicId, String content, String toUid, ResponseCallback<DynamicCommentResponse> listener) {
        // Posts a form with id, content and touid. Retrofit drops a null toUid from the form, so
        // only id and content are sent in that case.
        new NetWorks<DynamicCommentResponse>(owner, listener) {

            @Override
            public Call<DynamicCommentResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicCommentServer.class).sendComment(dynamicId, content, toUid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11048";
            }
        }.execute();
    }

    /**
     * dynamicId and commentId are sent as the id and cid form fields of POST /dynamic/delcomment.
     */
    public void deleteComment(LifecycleOwner owner, String dynamicId, String commentId, ResponseCallback<DynamicCommnetDeleteResponse> listener) {
        new NetWorks<DynamicCommnetDeleteResponse>(owner, listener) {

            @Override
            public Call<DynamicCommnetDeleteResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicCommentServer.class).deleteComment(dynamicId, commentId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11049";
            }
        }.execute();
    }
}
