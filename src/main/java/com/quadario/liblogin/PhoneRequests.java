/*
 * Wraps each PhoneService request in a NetWorks call against the API base URL. The caller passes a
 * request id, a CallFactory that picks the endpoint and its arguments, and a callback.
 * currentPhone reads the logged-in user from DataBus and splits the stored phone into country code
 * and number. Result narrows the failure callback to code and message, so presenters implement
 * only onSuccess and failed.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/** Runs PhoneService calls through NetWorks; the current user's phone is the "old phone". */
final class PhoneRequests {

    /**
     * Lets a caller choose the PhoneService method and arguments without touching Retrofit; run
     * hands it the service that the Retrofit in createCall builds.
     */
    interface CallFactory {
        Call<BooleanStateModel> create(PhoneService service);
    }

    private PhoneRequests() {
    }

    /**
     * reqId is what getReqId returns for this request; the call itself is created inside
     * createCall, after execute starts the request.
     */
    static void run(final String reqId, final CallFactory factory, ResponseCallback<BooleanStateModel> callback) {
        new NetWorks<BooleanStateModel>(null, callback) {
            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return factory.create(retrofit.create(PhoneService.class));
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return reqId;
            }
        }.execute();
    }

    /** Splits the stored "cc|number" phone of the logged-in user; missing parts are "". */
    static String[] currentPhone() {
        com.quadario.chatlive.biz2.model.login.UserInfo user =
                com.quadario.chatlive.databus.DataBus.getInstance().getUserInfo().getValue();
        String phone = user == null || user.phone == null ? "" : user.phone;
        int bar = phone.indexOf('|');
        // Splits at the first bar only, so "1|5550100" gives {"1", "5550100"}, and any later bars
        // stay in the number. A phone with no bar gives {"", phone}, and a missing user or phone
        // gives {"", ""}.
        return bar < 0 ? new String[]{"", phone} : new String[]{phone.substring(0, bar), phone.substring(bar + 1)};
    }

    /** A callback that reports failures as (code, message). */
    abstract static class Result implements ResponseCallback<BooleanStateModel> {
        @Override
        public void onFailure(String reqId, String code, String msg) {
            failed(code, msg);
        }

        abstract void failed(String code, String msg);
    }
}
