/*
 * Posts one gift send as a form request and puts the answer in sendGiftResult. The request body,
 * base URL and callback all go into an anonymous NetWorks whose execute() runs the call. Success
 * passes the server model on unchanged. Failure builds a SendGiftModel from the error code and
 * message, so observers always read errCode and errMsg from one type.
 */
package com.quadario.libgift.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Sends a gift through the API. The server takes the price times the count from the sender's
 * gold; the result (the new balance on success, the error code otherwise: 106002 not enough
 * gold, 1001001 / 1001004 VIP needed) goes to {@link #sendGiftResult}.
 */
public class SendGiftViewModel extends ViewModel {

    /** POST /gift/send: type is the scene ("live", "voiceroom", "michat", ...). */
    interface GiftServer {
        /**
         * Sends the fields as a form-encoded body rather than as query parameters; each value goes
         * as the string it is given, so num is already text such as "10".
         */
        @FormUrlEncoded
        @POST("/gift/send")
        Call<SendGiftModel> sendGift(@Field("type") String type, @Field("hostid") String hostId,
                                     @Field("giftid") String giftId, @Field("num") String num,
                                     @Field("touids") String toUids, @Field("roomid") String roomId,
                                     @Field("from") String from);
    }

    /**
     * Latest send answer, from the server or built by onFailure below.
     */
    public final MutableLiveData<SendGiftModel> sendGiftResult = new MutableLiveData<>();

    /**
     * For scenes with no room: roomId goes out as an empty string.
     */
    public void sendGift(String type, String hostId, String giftId, String num, String toUids, String from) {
        sendGift(type, hostId, giftId, num, toUids, "", from);
    }

    public void sendGift(final String type, final String hostId, final String giftId, final String num,
                         final String toUids, final String roomId, final String from) {
        new NetWorks<SendGiftModel>(null, new ResponseCallback<SendGiftModel>() {
            @Override
            public void onSuccess(String reqId, SendGiftModel model) {
                sendGiftResult.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // A failure carries only errCode and errMsg; any other field stays at its default.
                SendGiftModel model = new SendGiftModel();
                try {
                    // A numeric code such as "106002" becomes 106002, so observers can compare it
                    // with the codes in the class comment; a non-numeric or null code becomes -1.
                    model.errCode = Integer.parseInt(errCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                sendGiftResult.setValue(model);
            }
        }) {
            @Override
            public Call<SendGiftModel> createCall(Retrofit retrofit) {
                // Builds the Retrofit proxy for GiftServer each time, using the base URL supplied
                // below.
                return retrofit.create(GiftServer.class).sendGift(type, hostId, giftId, num, toUids, roomId, from);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }
}
