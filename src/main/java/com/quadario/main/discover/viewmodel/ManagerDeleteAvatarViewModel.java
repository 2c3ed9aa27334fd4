/*
 * Deletes one avatar by id through AvatarRepository and publishes the outcome on deleteResult.
 * Success and failure results are both stamped with the avatar string through setReq, so the
 * observer knows which avatar a result refers to. Failures carry the parsed error code, or -1 when
 * it is not numeric, and the message.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.user.AvatarRepository;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class ManagerDeleteAvatarViewModel extends AndroidViewModel {
    public MutableLiveData<EditProfileModel> deleteResult = new MutableLiveData<>();

    public ManagerDeleteAvatarViewModel(Application application) {
        super(application);

    }

    public void deleteAvatar(final String id, final String avatar) {
        AvatarRepository.getInstance().deleteAvatar(null, id, avatar, new ResponseCallback<EditProfileModel>() {
            @Override
            public void onSuccess(String code, EditProfileModel model) {
                // The server model is stamped with the requested avatar before publishing.
                model.setReq(avatar);
                deleteResult.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                EditProfileModel model = new EditProfileModel();
                // The failure model keeps the avatar as well, so a failed delete can be matched to
                // its row.
                model.setReq(avatar);
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                deleteResult.setValue(model);
            }
        });
    }
}
