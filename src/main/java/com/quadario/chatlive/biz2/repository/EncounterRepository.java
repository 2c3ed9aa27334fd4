/*
 * Fetches encounter cards and records a like or pass on one through EncounterServer. Both methods
 * build an anonymous NetWorks subclass supplying the Retrofit call, base URL and request id, then
 * call execute(); the list arrives as EncounterModel and the answer to doLike as DoLikeResponse.
 * No state is shared besides the singleton.
 */
package com.quadario.chatlive.biz2.repository;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Encounter cards and liking or passing one.
 */
public class EncounterRepository {

    /**
     * Volatile so the unlocked null check sees only a fully built instance.
     */
    private static volatile EncounterRepository instance;

    public static EncounterRepository getInstance() {
        if (instance == null) {
            synchronized (EncounterRepository.class) {
                if (instance == null) {
                    instance = new EncounterRepository();
                }
            }
        }
        return instance;
    }

    public void getEncounterList(LifecycleOwner owner, ResponseCallback<EncounterModel> listener) {
        new NetWorks<EncounterModel>(owner, listener) {

            @Override
            public Call<EncounterModel> createCall(Retrofit retrofit) {
                return retrofit.create(EncounterServer.class).getEncounterList();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11111";
            }
        }.execute();
    }

    /**
     * type is sent as an int form field beside uid to /encounter/like; UserListRepository.doLike
     * posts to the same path but without a type field.
     */
    public void doLike(LifecycleOwner owner, String uid, int type, ResponseCallback<DoLikeResponse> listener) {
        new NetWorks<DoLikeResponse>(owner, listener) {

            @Override
            public Call<DoLikeResponse> createCall(Retrofit retrofit) {
                return retrofit.create(EncounterServer.class).doLike(uid, type);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11112";
            }
        }.execute();
    }
}
