/*
 * Sends profile changes to the server through ProfileServer. Each public method builds a one-off
 * anonymous NetWorks subclass that supplies the Retrofit call, the shared base URL and its own
 * request id, then calls execute(), and the EditProfileModel result goes to the caller's
 * ResponseCallback. The methods share no state, so they need no particular order; the only field
 * is the lazily created singleton.
 */
package com.quadario.chatlive.biz2.profile;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Profile edits: a typed profile field, avatar upload and avatar choice.
 */
public class ProfileRepository {

    /**
     * Volatile so a thread that reads a non-null reference in the unlocked first check also sees a
     * fully constructed object.
     */
    private static volatile ProfileRepository instance;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static ProfileRepository getInstance() {
        if (instance == null) {
            synchronized (ProfileRepository.class) {
                if (instance == null) {
                    instance = new ProfileRepository();
                }
            }
        }
        return instance;
    }

    /**
     * The type and value captured by the anonymous class are passed to ProfileServer.editProfile
     * in createCall, so they travel as the form fields type and value.
     */
    public void editProfile(LifecycleOwner owner, int type, String value, ResponseCallback<EditProfileModel> listener) {
        new NetWorks<EditProfileModel>(owner, listener) {

            @Override
            public Call<EditProfileModel> createCall(Retrofit retrofit) {
                // retrofit.create builds a proxy for ProfileServer each time createCall runs.
                return retrofit.create(ProfileServer.class).editProfile(type, value);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // Request id handed to NetWorks; each of the three methods returns a different
                // one.
                return "11093";
            }
        }.execute();
    }

    public void uploadAvatar(LifecycleOwner owner, String avatar, ResponseCallback<EditProfileModel> listener) {
        new NetWorks<EditProfileModel>(owner, listener) {

            @Override
            public Call<EditProfileModel> createCall(Retrofit retrofit) {
                return retrofit.create(ProfileServer.class).uploadAvatar(avatar);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11094";
            }
        }.execute();
    }

    public void setAvatar(LifecycleOwner owner, String avatar, ResponseCallback<EditProfileModel> listener) {
        new NetWorks<EditProfileModel>(owner, listener) {

            @Override
            public Call<EditProfileModel> createCall(Retrofit retrofit) {
                return retrofit.create(ProfileServer.class).setAvatar(avatar);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11095";
            }
        }.execute();
    }
}
