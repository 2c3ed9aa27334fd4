/*
 * Runs the slot game's three server calls and publishes each outcome on its own LiveData for the
 * dialogs to observe. Every method builds an anonymous NetWorks subclass that supplies the
 * Retrofit call, the base URL and a request id, then executes it. The response callback writes the
 * result into the matching field. The draw always publishes a model, with an error filled in on
 * failure. The two page loads publish null on failure.
 */
package com.quadario.chatlive.slot.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.slot.SlotDoPrizeModel;
import com.quadario.chatlive.biz2.model.slot.SlotLuckyUserRankListModel;
import com.quadario.chatlive.biz2.model.slot.SlotPrizeRecordModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The slot game: its draw, and its lists, the lucky players ranking and the user's prize record, by
 * page. A failed load posts null, which the dialogs take as "nothing new"; a failed draw posts a
 * model with the server's error.
 */
public class SlotDoPrizeViewModel extends ViewModel {

    /**
     * Receives each page of the lucky-player ranking, or null when a load fails.
     */
    public final MutableLiveData<SlotLuckyUserRankListModel> luckyUserRankData = new MutableLiveData<>();
    /**
     * Receives each page of the user's prize record, or null when a load fails.
     */
    public final MutableLiveData<SlotPrizeRecordModel> prizeRecordData = new MutableLiveData<>();
    /**
     * An EventLiveData rather than a plain MutableLiveData, and it is observed through
     * observeEvent by every slot panel on the activity.
     */
    public final EventLiveData<SlotDoPrizeModel> doPrizeData = new EventLiveData<>();

    /** Spins the slot machine of a game the given number of times; the server takes the gold for them. */
    public void doPrize(final String gameId, final String times) {
        new NetWorks<SlotDoPrizeModel>(null, new ResponseCallback<SlotDoPrizeModel>() {
            @Override
            public void onSuccess(String reqId, SlotDoPrizeModel model) {
                doPrizeData.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // A fresh model carries the failure so observers use the same errCode checks for
                // server and transport errors.
                SlotDoPrizeModel model = new SlotDoPrizeModel();
                try {
                    // A numeric code keeps its value, so "4001" becomes 4001. A non-numeric one
                    // such as "timeout" becomes -1, which SlotDialog treats as a generic error.
                    model.errCode = Integer.parseInt(errCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                doPrizeData.setValue(model);
            }
        }) {
            @Override
            public Call<SlotDoPrizeModel> createCall(Retrofit retrofit) {
                // Both arguments go out as form fields named gameid and times.
                return retrofit.create(SlotServer.class).doPrize(gameId, times);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "1603";
            }
        }.execute();
    }

    /**
     * Loads one page of the lucky-player ranking. The page number is passed as a string in the
     * pageno query parameter.
     */
    public void loadLuckyUserRank(final String page) {
        new NetWorks<SlotLuckyUserRankListModel>(null, new ResponseCallback<SlotLuckyUserRankListModel>() {
            @Override
            public void onSuccess(String reqId, SlotLuckyUserRankListModel model) {
                luckyUserRankData.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // No error detail is kept, so observers cannot tell a failed page from an empty
                // answer.
                luckyUserRankData.setValue(null);
            }
        }) {
            @Override
            public Call<SlotLuckyUserRankListModel> createCall(Retrofit retrofit) {
                return retrofit.create(SlotServer.class).luckyUserRank(page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "1601";
            }
        }.execute();
    }

    /**
     * Loads one page of the user's prize record. The page number is passed in the pageno query
     * parameter.
     */
    public void loadPrizeRecord(final String page) {
        new NetWorks<SlotPrizeRecordModel>(null, new ResponseCallback<SlotPrizeRecordModel>() {
            @Override
            public void onSuccess(String reqId, SlotPrizeRecordModel model) {
                prizeRecordData.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // As with the ranking, a failure publishes null with no error detail.
                prizeRecordData.setValue(null);
            }
        }) {
            @Override
            public Call<SlotPrizeRecordModel> createCall(Retrofit retrofit) {
                return retrofit.create(SlotServer.class).prizeRecord(page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "1602";
            }
        }.execute();
    }

    /**
     * The Retrofit interface for the three slot endpoints. Because each path starts with a slash,
     * Retrofit resolves it against the root of the base URL's host, dropping any path the base URL
     * has.
     */
    interface SlotServer {

        /**
         * Needed for the Field parameters: Retrofit sends them as a form-encoded POST body and
         * rejects Field without this annotation.
         */
        @FormUrlEncoded
        @POST("/slot/doprize")
        Call<SlotDoPrizeModel> doPrize(@Field("gameid") String gameId, @Field("times") String times);

        /**
         * The page goes in the URL query, not a body, because this is a GET.
         */
        @GET("/slot/luckyrank")
        Call<SlotLuckyUserRankListModel> luckyUserRank(@Query("pageno") String page);

        @GET("/slot/prizerecord")
        Call<SlotPrizeRecordModel> prizeRecord(@Query("pageno") String page);
    }
}
