/*
 * Runs private-album requests through NetWorks from one shared instance. The requests cover a page
 * of a user's album, its state, removing one item by id, updating by uid and uploading images.
 * Each method wraps one AlbumServer call with the base URL and a fixed request id in an anonymous
 * NetWorks subclass, and executes it straight away. Four of the five replies are parsed as
 * BooleanStateModel; only the list returns PrivateAlbumRepModel.
 */
package com.quadario.chatlive.biz2.user;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumRepModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Private album: list, state check, upload, update and item removal.
 */
public class AlbumApi {

    /**
     * volatile lets readers that skip the lock see only a completely constructed instance.
     */
    private static volatile AlbumApi instance;

    public static AlbumApi getInstance() {
        // The outer check spares later calls the lock. The inner check stops a thread that was
        // waiting on the lock from building a second instance.
        if (instance == null) {
            synchronized (AlbumApi.class) {
                if (instance == null) {
                    instance = new AlbumApi();
                }
            }
        }
        return instance;
    }

    /**
     * The arguments go to AlbumServer in the order page, uid.
     */
    public void getPrivateAlbumList(LifecycleOwner owner, int page, String uid, ResponseCallback<PrivateAlbumRepModel> listener) {
        new NetWorks<PrivateAlbumRepModel>(owner, listener) {

            @Override
            public Call<PrivateAlbumRepModel> createCall(Retrofit retrofit) {
                return retrofit.create(AlbumServer.class).getPrivateAlbumList(page, uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11097";
            }
        }.execute();
    }

    /**
     * Takes only uid and gets its reply as a BooleanStateModel.
     */
    public void checkPrivateAlbumState(LifecycleOwner owner, String uid, ResponseCallback<BooleanStateModel> listener) {
        new NetWorks<BooleanStateModel>(owner, listener) {

            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(AlbumServer.class).checkPrivateAlbumState(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11098";
            }
        }.execute();
    }

    /**
     * id names a single album item, unlike the uid taken by the other calls.
     */
    public void removePrivateAlbumItem(LifecycleOwner owner, String id, ResponseCallback<BooleanStateModel> listener) {
        new NetWorks<BooleanStateModel>(owner, listener) {

            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(AlbumServer.class).removePrivateAlbumItem(id);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11099";
            }
        }.execute();
    }

    /**
     * Receives a uid, not image data; images are sent only by uploadPrivateAlbum.
     */
    public void updatePrivateAlbum(LifecycleOwner owner, String uid, ResponseCallback<BooleanStateModel> listener) {
        new NetWorks<BooleanStateModel>(owner, listener) {

            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(AlbumServer.class).updatePrivateAlbum(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11100";
            }
        }.execute();
    }

    /**
     * images is one String handed unchanged to AlbumServer, so any joining of several images must
     * happen before this call.
     */
    public void uploadPrivateAlbum(LifecycleOwner owner, String images, ResponseCallback<BooleanStateModel> listener) {
        new NetWorks<BooleanStateModel>(owner, listener) {

            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(AlbumServer.class).uploadPrivateAlbum(images);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // The ids in this class run from 11097 to 11101, one per method in declaration
                // order.
                return "11101";
            }
        }.execute();
    }
}
