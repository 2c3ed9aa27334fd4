/*
 * Lazy singleton that sends blacklist requests through NetWorks. Each method builds an anonymous
 * NetWorks subclass that names one BlacklistServer call, the shared base URL and a fixed request
 * id, and then executes it. Seven methods take a uid string and between them reach only three
 * server calls: removeBlacklist, checkBlacklist and addBlacklist. The call a method makes is the
 * one named in its createCall. Every method reports a DeleteBlacklistModel except the paged
 * getBlacklist.
 */
package com.quadario.chatlive.biz2.personalcenter.blacklist;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Blacklist: the paged list, adding, removing and clearing entries.
 */
public class BlacklistApi {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile BlacklistApi instance;

    /**
     * The unlocked null check is the fast path. The check repeated inside the lock means that
     * racing first calls still create only one instance.
     */
    public static BlacklistApi getInstance() {
        if (instance == null) {
            synchronized (BlacklistApi.class) {
                if (instance == null) {
                    instance = new BlacklistApi();
                }
            }
        }
        return instance;
    }

    /**
     * page and pageSize pass straight to BlacklistServer.getBlacklist. This is the only method
     * here whose result is a BlacklistModel.
     */
    public void getBlacklist(LifecycleOwner owner, int page, int pageSize, ResponseCallback<BlacklistModel> listener) {
        // The anonymous subclass captures owner, listener and the arguments. execute starts the
        // request, and the method returns without a result.
        new NetWorks<BlacklistModel>(owner, listener) {

            @Override
            public Call<BlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistServer.class).getBlacklist(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                // Every blacklist request goes to this same base URL constant.
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // Each method has its own request id string, running from 11085 to 11092 in
                // declaration order.
                return "11085";
            }
        }.execute();
    }

    // As the profile screen uses them: deleteBlacklist blocks, addBlacklist unblocks and
    // removeBlacklist answers whether the user is blocked.
    public void addBlacklist(LifecycleOwner owner, String uid, ResponseCallback<DeleteBlacklistModel> listener) {
        new NetWorks<DeleteBlacklistModel>(owner, listener) {

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                // Calls the server's removeBlacklist with the uid. removeFromBlacklist and
                // clearBlacklist make the same call, and only the request id differs among the
                // three.
                return retrofit.create(BlacklistServer.class).removeBlacklist(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11086";
            }
        }.execute();
    }

    /**
     * Sends the uid through BlacklistServer.checkBlacklist under request id 11087.
     * deleteBlacklistEntry makes the same call under 11090.
     */
    public void removeBlacklist(LifecycleOwner owner, String uid, ResponseCallback<DeleteBlacklistModel> listener) {
        new NetWorks<DeleteBlacklistModel>(owner, listener) {

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistServer.class).checkBlacklist(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11087";
            }
        }.execute();
    }

    /**
     * Makes the same server call as addBlacklist and clearBlacklist (removeBlacklist with one
     * uid), reported under request id 11088.
     */
    public void removeFromBlacklist(LifecycleOwner owner, String uid, ResponseCallback<DeleteBlacklistModel> listener) {
        new NetWorks<DeleteBlacklistModel>(owner, listener) {

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistServer.class).removeBlacklist(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11088";
            }
        }.execute();
    }

    /**
     * Sends the uid through BlacklistServer.addBlacklist. deleteBlacklistEntries makes the same
     * call with its uids string.
     */
    public void deleteBlacklist(LifecycleOwner owner, String uid, ResponseCallback<DeleteBlacklistModel> listener) {
        new NetWorks<DeleteBlacklistModel>(owner, listener) {

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistServer.class).addBlacklist(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11089";
            }
        }.execute();
    }

    /**
     * Sends the uid through BlacklistServer.checkBlacklist, the same call removeBlacklist makes,
     * under request id 11090.
     */
    public void deleteBlacklistEntry(LifecycleOwner owner, String uid, ResponseCallback<DeleteBlacklistModel> listener) {
        new NetWorks<DeleteBlacklistModel>(owner, listener) {

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistServer.class).checkBlacklist(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11090";
            }
        }.execute();
    }

    /**
     * Passes uids as a single string to BlacklistServer.addBlacklist. Nothing here splits or
     * checks it, so the caller decides how several ids are joined.
     */
    public void deleteBlacklistEntries(LifecycleOwner owner, String uids, ResponseCallback<DeleteBlacklistModel> listener) {
        new NetWorks<DeleteBlacklistModel>(owner, listener) {

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistServer.class).addBlacklist(uids);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11091";
            }
        }.execute();
    }

    /**
     * Takes a single uid and sends BlacklistServer.removeBlacklist for it, the same request as
     * addBlacklist apart from request id 11092.
     */
    public void clearBlacklist(LifecycleOwner owner, String uid, ResponseCallback<DeleteBlacklistModel> listener) {
        new NetWorks<DeleteBlacklistModel>(owner, listener) {

            @Override
            public Call<DeleteBlacklistModel> createCall(Retrofit retrofit) {
                return retrofit.create(BlacklistServer.class).removeBlacklist(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11092";
            }
        }.execute();
    }
}
