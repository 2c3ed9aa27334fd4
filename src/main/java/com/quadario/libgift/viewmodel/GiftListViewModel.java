package com.quadario.libgift.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The gift list of a scene, and the layout positions the gift panel reports to the views that
 * move with it (window y of the panel's title strip; height of the panel).
 */
public class GiftListViewModel extends ViewModel {

    /** GET /gift/list: the gifts offered in a scene ("live", "voiceroom", "michat", ...) for a host. */
    interface GiftListServer {
        @GET("/gift/list")
        Call<GiftModel> getGiftList(@Query("type") String type, @Query("hostid") String hostId);
    }

    public final EventLiveData<GiftModel> giftListData = new EventLiveData<>();
    public final EventLiveData<Integer> giftDescPosition = new EventLiveData<>();
    public final HeightLiveData giftLayoutHeight = new HeightLiveData();

    /** Height of the gift panel; observers hear each change (0 when it closes). */
    public static class HeightLiveData extends EventLiveData<Integer> {
        public void observeChanges(LifecycleOwner owner, Observer<? super Integer> observer) {
            observeEvent(owner, observer);
        }
    }

    public void loadGiftList(String type, String hostId) {
        requestGiftList(type, hostId, new ResponseCallback<GiftModel>() {
            @Override
            public void onSuccess(String reqId, GiftModel model) {
                giftListData.post(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                GiftModel model = new GiftModel();
                model.errCode = -1;
                model.errMsg = errMsg;
                giftListData.post(model);
            }
        });
    }

    /** Asks the server for the gift list of the scene; shared with the gift grids. */
    public static void requestGiftList(final String type, final String hostId, ResponseCallback<GiftModel> callback) {
        new NetWorks<GiftModel>(null, callback) {
            @Override
            public Call<GiftModel> createCall(Retrofit retrofit) {
                return retrofit.create(GiftListServer.class).getGiftList(type, hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }
}
