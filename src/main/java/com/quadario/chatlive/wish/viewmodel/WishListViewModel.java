/*
 * Sends a wish-list string through WishListBiz and publishes the outcome as a WishListSetModel in
 * two places: this instance's LiveData and a static LiveCallback shared by every instance and
 * reached through Companion. A success posts the returned model. A failure posts a new model that
 * carries the parsed error code and message.
 */
package com.quadario.chatlive.wish.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.LiveCallback;
import com.quadario.chatlive.biz2.api.WishListBiz;
import com.quadario.chatlive.biz2.model.stream.WishListSetModel;
import com.quadario.chatlive.net2.ResponseCallback;

public final class WishListViewModel extends AndroidViewModel {

    // every value set here is also forwarded to the global callback
    private MutableLiveData<WishListSetModel> setWishLiveData = new MutableLiveData<WishListSetModel>() {
        @Override
        public void setValue(WishListSetModel value) {
            super.setValue(value);
            WishListViewModel.Companion.getSetWishGlobalLiveData().dispatch(value);
        }
    };

    public static final WishListViewModel.Companion Companion = new Companion();
    /**
     * Static, so a listener registered here receives results from every WishListViewModel
     * instance, not just one.
     */
    private static final LiveCallback<WishListSetModel> setWishGlobalLiveData = new LiveCallback<>();

    public WishListViewModel(Application application) {
        super(application);
    }

    public final MutableLiveData<WishListSetModel> getSetWishLiveData() {
        return setWishLiveData;
    }

    /**
     * Replaces the instance wholesale. The forwarding to the global callback lives only in the
     * initial instance's setValue override, so a replacement passed in forwards only if it does so
     * itself.
     */
    public final void setSetWishLiveData(MutableLiveData<WishListSetModel> setWishLiveData) {
        this.setWishLiveData = setWishLiveData;
    }

    public final void setWish(String list) {
        WishListBiz.instance.setWish(null, list, new ResponseCallback<WishListSetModel>() {
            @Override
            public void onSuccess(String reqId, WishListSetModel data) {
                getSetWishLiveData().setValue(data);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                WishListSetModel model = new WishListSetModel();
                // An errCode that isn't an integer, such as null or "timeout", makes parseInt
                // throw; the catch then prints the trace and nothing is posted. "404" posts a
                // model with errCode 404.
                try {
                    model.errCode = Integer.parseInt(errCode);
                    model.errMsg = errMsg;
                    getSetWishLiveData().setValue(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static final class Companion {
        public final LiveCallback<WishListSetModel> getSetWishGlobalLiveData() {
            return WishListViewModel.setWishGlobalLiveData;
        }

        private Companion() {
        }
    }
}
