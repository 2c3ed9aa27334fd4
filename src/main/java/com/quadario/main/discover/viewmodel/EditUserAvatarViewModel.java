/*
 * Makes two avatar calls through ProfileRepository, upload and set, and each reports to its own
 * LiveData. Every result, success or failure, is stamped with the avatar string it was made for
 * through setReq, so an observer can match a result to its request. A failure builds a new
 * EditProfileModel holding the parsed error code, or -1 when it is not numeric, and the message.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.profile.ProfileRepository;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class EditUserAvatarViewModel extends AndroidViewModel {
    /**
     * Receives results of uploadAvatar only.
     */
    public MutableLiveData<EditProfileModel> uploadResult = new MutableLiveData<>();
    /**
     * Receives results of setAvatar only.
     */
    public MutableLiveData<EditProfileModel> setAvatarResult = new MutableLiveData<>();

    public EditUserAvatarViewModel(Application application) {
        super(application);

    }

    public void uploadAvatar(final String avatar) {
        ProfileRepository.getInstance().uploadAvatar(null, avatar, new ResponseCallback<EditProfileModel>() {
            @Override
            public void onSuccess(String code, EditProfileModel model) {
                // The server model is stamped with the request's avatar before publishing.
                model.setReq(avatar);
                uploadResult.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                EditProfileModel model = new EditProfileModel();
                // Failures keep the avatar too, so the observer knows which upload failed.
                model.setReq(avatar);
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                uploadResult.setValue(model);
            }
        });
    }

    public void setAvatar(final String avatar) {
        ProfileRepository.getInstance().setAvatar(null, avatar, new ResponseCallback<EditProfileModel>() {
            @Override
            public void onSuccess(String code, EditProfileModel model) {
                // Same stamping as uploadAvatar, reported on setAvatarResult.
                model.setReq(avatar);
                setAvatarResult.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                EditProfileModel model = new EditProfileModel();
                model.setReq(avatar);
                try {
                    // Any parse exception maps the code to -1.
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                setAvatarResult.setValue(model);
            }
        });
    }

}
