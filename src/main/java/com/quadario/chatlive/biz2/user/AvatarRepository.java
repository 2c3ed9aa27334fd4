/*
 * Asks the server to delete a user's avatar, through a lazily created single instance.
 * deleteAvatar builds an anonymous NetWorks subclass that supplies the Retrofit call, the base URL
 * and a request id, then runs it with execute. The EditProfileModel or the failure goes to the
 * given callback.
 */
package com.quadario.chatlive.biz2.user;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Admin deletion of a user's avatar.
 */
public class AvatarRepository {

    private static volatile AvatarRepository instance;

    /**
     * Double-checked locking: the volatile field lets a thread see a fully built instance without
     * taking the lock. The second null check stops two threads that both saw null from each
     * creating one.
     */
    public static AvatarRepository getInstance() {
        if (instance == null) {
            synchronized (AvatarRepository.class) {
                if (instance == null) {
                    instance = new AvatarRepository();
                }
            }
        }
        return instance;
    }

    public void deleteAvatar(LifecycleOwner owner, String uid, String avatar, ResponseCallback<EditProfileModel> listener) {
        new NetWorks<EditProfileModel>(owner, listener) {

            @Override
            public Call<EditProfileModel> createCall(Retrofit retrofit) {
                return retrofit.create(AvatarServer.class).deleteAvatar(uid, avatar);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11096";
            }
        }.execute();
    }
}
