/*
 * Reads and sets the encounter cover through CoverServer. getCoverList fetches the list by GET and
 * fetchCover posts one cover id; each builds an anonymous NetWorks subclass with the call, the
 * shared base URL and its own request id, then calls execute(). Nothing is shared beyond the
 * singleton, so the calls need no particular order.
 */
package com.quadario.chatlive.biz2.repository;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Encounter covers: the list and choosing one.
 */
public class CoverRepository {

    /**
     * Volatile so the unlocked read in getInstance never sees a partly built object.
     */
    private static volatile CoverRepository instance;

    /**
     * The lock is taken only while the instance is still null; the second check inside it keeps a
     * racing thread from creating a second one.
     */
    public static CoverRepository getInstance() {
        if (instance == null) {
            synchronized (CoverRepository.class) {
                if (instance == null) {
                    instance = new CoverRepository();
                }
            }
        }
        return instance;
    }

    public void getCoverList(LifecycleOwner owner, ResponseCallback<EncounterCoverListModel> listener) {
        new NetWorks<EncounterCoverListModel>(owner, listener) {

            @Override
            public Call<EncounterCoverListModel> createCall(Retrofit retrofit) {
                return retrofit.create(CoverServer.class).getCoverList();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11109";
            }
        }.execute();
    }

    /**
     * Posts coverId as the form field id to /encounter/setcover; the reply is the generic
     * AdResponseModel rather than a cover type.
     */
    public void fetchCover(LifecycleOwner owner, String coverId, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(CoverServer.class).fetchCover(coverId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11110";
            }
        }.execute();
    }
}
