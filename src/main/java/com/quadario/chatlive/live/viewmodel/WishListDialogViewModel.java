/*
 * Holds wish-list state for a dialog. getWishList fetches a host's list into wishListModel.
 * removeWishList sends a removal and delivers the BooleanStateModel answer to wishRemoveModel.
 * Both deliver with post calls, and both failure callbacks deliver nothing, so observers only ever
 * see successful responses.
 */
package com.quadario.chatlive.live.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.LiveCallback;
import com.quadario.chatlive.biz2.api.WishListBiz;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.live.WishListModel;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * @查看心愿单
 */
public final class WishListDialogViewModel extends AndroidViewModel {

    private MutableLiveData<WishListModel> wishListModel = new MutableLiveData<>();

    private LiveCallback<BooleanStateModel> wishRemoveModel =new LiveCallback();

    public WishListDialogViewModel(Application application) {
        super(application);
    }
    public final MutableLiveData<WishListModel> getWishListModel() {
        return wishListModel;
    }

    /**
     * Observers attached before a replacement stay on the old instance. The callbacks read through
     * the getters, so later results go to the new one.
     */
    public final void setWishListModel(MutableLiveData<WishListModel> value) {
        wishListModel = value;
    }

    public final void setWishRemoveModel(LiveCallback<BooleanStateModel> value) {
        wishRemoveModel = value;
    }

    public final LiveCallback<BooleanStateModel> getWishRemoveModel() {
        return wishRemoveModel;
    }

    public final void getWishList(String hostId){
        WishListBiz.instance.getWishList(null, hostId, new ResponseCallback<WishListModel>() {
            @Override
            public void onSuccess(String reqid, WishListModel model) {
                // Reads through the getter rather than the field, so a LiveData installed by
                // setWishListModel receives the result. postValue lets this callback arrive on any
                // thread.
                getWishListModel().postValue(model);
            }

            @Override
            public void onFailure(String reqid, String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * Takes no host or item argument; WishListBiz decides what is removed.
     */
    public final void removeWishList(){
        WishListBiz.instance.removeWishList(null, new ResponseCallback<BooleanStateModel>() {
            @Override
            public void onSuccess(String reqid, BooleanStateModel model) {
                getWishRemoveModel().post(model);
            }

            @Override
            public void onFailure(String reqid, String errorCode, String errorMsg) {
            }
        });
    }

}
