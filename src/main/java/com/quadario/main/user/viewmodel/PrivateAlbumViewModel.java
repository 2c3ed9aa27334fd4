/*
 * Backs a private album screen. Each public method sends one asynchronous request for a user id
 * and publishes the outcome into its own LiveData, which the screen observes. removePhoto and
 * updateAlbumVisibility change the album, so on success they also broadcast the
 * update_private_album key on EventBus. The calls are independent, so their results may arrive in
 * any order.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.api.IntimacyService;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumModel;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumRepModel;
import com.quadario.chatlive.biz2.user.AlbumApi;
import com.quadario.chatlive.biz2.usercenter.PersonalInfoApi;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.util.Triple;

public class PrivateAlbumViewModel extends AndroidViewModel {

    /**
     * Only the callbacks below write these holders. Each public LiveData field further down points
     * at the same object, so observers of the public field see every value written here.
     */
    private MutableLiveData<PrivateAlbumRepModel> albumRepData = new MutableLiveData<>();
    private MutableLiveData<BooleanStateModel> stateData = new MutableLiveData<>();
    /**
     * Holds the removed item, its list position and whether the server call succeeded, so the view
     * knows which row the result refers to.
     */
    private MutableLiveData<Triple<PrivateAlbumModel, Integer, Boolean>> albumUpdateData = new MutableLiveData<>();
    private MutableLiveData<Boolean> boolData = new MutableLiveData<>();
    private MutableLiveData<IntimacyInfoModel> intimacyData = new MutableLiveData<>();
    private MutableLiveData<PersonalCenterInfo> personalInfoData = new MutableLiveData<>();

    public LiveData<PrivateAlbumRepModel> albumRep = albumRepData;
    public LiveData<BooleanStateModel> state = stateData;
    public LiveData<Triple<PrivateAlbumModel, Integer, Boolean>> albumUpdate = albumUpdateData;
    public LiveData<Boolean> boolState = boolData;
    public LiveData<IntimacyInfoModel> intimacy = intimacyData;
    public LiveData<PersonalCenterInfo> personalInfo = personalInfoData;

    public PrivateAlbumViewModel(Application application) {
        super(application);
    }

    /**
     * Publishes the album list from the response as it is; on failure nothing is posted, so
     * observers of albumRep keep any previous value.
     */
    public void loadAlbum(String uid) {
        AlbumApi.getInstance().getPrivateAlbumList(null, 1, uid, new ResponseCallback<PrivateAlbumRepModel>() {
            @Override
            public void onSuccess(String tag, PrivateAlbumRepModel object) {
                albumRepData.postValue(object);
            }

            @Override
            public void onFailure(String tag, String errCode, String errMsg) {
            }
        });
    }

    /**
     * Always posts a value: the server model on success, or else a locally built model with data
     * false and the error details.
     */
    public void fetchState(String uid) {
        AlbumApi.getInstance().checkPrivateAlbumState(null, uid, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String tag, BooleanStateModel object) {
                stateData.postValue(object);
            }

            @Override
            public void onFailure(String tag, String errCode, String errMsg) {
                BooleanStateModel model = new BooleanStateModel();
                model.setData(false);
                try {
                    // A null or non-numeric code falls back to -1; for example "403" becomes 403,
                    // while "timeout" becomes -1.
                    model.errCode = Integer.parseInt(errCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                stateData.postValue(model);
            }
        });
    }

    /**
     * model must not be null, because model.id is read before the request is sent; the callback
     * captures model and pos and echoes them back unchanged.
     */
    public void removePhoto(PrivateAlbumModel model, int pos) {
        AlbumApi.getInstance().removePrivateAlbumItem(null, model.id, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String tag, BooleanStateModel object) {
                albumUpdateData.postValue(new Triple<>(model, pos, true));

                // Sent only on success, with a null payload, so anything listening on
                // update_private_album can refresh.
                EventBus.getInstance().with("update_private_album").setValue(null);
            }

            @Override
            public void onFailure(String tag, String errCode, String errMsg) {
                albumUpdateData.postValue(new Triple<>(model, pos, false));
            }
        });
    }

    /**
     * boolState reports only the outcome, true when the call succeeds and false otherwise; the
     * response body is ignored.
     */
    public void updateAlbumVisibility(String uid) {
        AlbumApi.getInstance().updatePrivateAlbum(null, uid, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String tag, BooleanStateModel object) {
                boolData.postValue(true);

                EventBus.getInstance().with("update_private_album").setValue(null);
            }

            @Override
            public void onFailure(String tag, String errCode, String errMsg) {
                boolData.postValue(false);
            }
        });
    }

    /**
     * Always delivers a value: a failure becomes an IntimacyInfoModel carrying only errCode and
     * errMsg. It uses setValue, which LiveData accepts only on the main thread, unlike the
     * postValue calls in the album methods.
     */
    public void fetchIntimacy(String uid) {
        IntimacyService.getInstance().getIntimacyInfo(null, uid, new ResponseCallback<IntimacyInfoModel>() {
            @Override
            public void onSuccess(String tag, IntimacyInfoModel object) {
                intimacyData.setValue(object);
            }

            @Override
            public void onFailure(String tag, String errCode, String errMsg) {
                IntimacyInfoModel model = new IntimacyInfoModel();
                try {
                    // Catches any Exception, so a null or non-numeric code gives -1.
                    model.errCode = Integer.parseInt(errCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                intimacyData.setValue(model);
            }
        });
    }

    /**
     * On success the info is published with setValue; a failure posts nothing to personalInfo.
     */
    public void fetchPersonalInfo(String uid) {
        PersonalInfoApi.getInstance().getPersonalCenterInfo(null, uid, new ResponseCallback<PersonalCenterInfo>() {
            @Override
            public void onSuccess(String tag, PersonalCenterInfo object) {
                personalInfoData.setValue(object);
            }

            @Override
            public void onFailure(String tag, String errCode, String errMsg) {
            }
        });
    }
}
