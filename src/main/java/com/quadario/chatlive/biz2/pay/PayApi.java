/*
 * Lazy singleton that sends the pay requests, one or more methods per PayServer endpoint. Each
 * method wraps its arguments in an anonymous NetWorks subclass together with the owner and
 * callback. That subclass names the Retrofit call, the shared base URL and a fixed request id, and
 * execute is called at once. Arguments such as productId or purchase are captured by the anonymous
 * class and passed to PayServer unchanged, and the method itself returns nothing.
 */
package com.quadario.chatlive.biz2.pay;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.balance.FirstRechargeBagModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.model.pay.PayGetGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.biz2.model.pay.VerifyGoogleOrderModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Pay products, the first-recharge bag, Google orders and recharge records.
 */
public class PayApi {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile PayApi instance;

    /**
     * The unlocked null check is the fast path. The check repeated inside the lock means that
     * racing first calls still create only one instance.
     */
    public static PayApi getInstance() {
        if (instance == null) {
            synchronized (PayApi.class) {
                if (instance == null) {
                    instance = new PayApi();
                }
            }
        }
        return instance;
    }

    /**
     * Same instance as getInstance.
     */
    public static PayApi instance() {
        return getInstance();
    }

    /**
     * Requests the plain product list with no query parameters.
     */
    public void getAllProducts(LifecycleOwner owner, ResponseCallback<PayAllProductModel> listener) {
        new NetWorks<PayAllProductModel>(owner, listener) {

            @Override
            public Call<PayAllProductModel> createCall(Retrofit retrofit) {
                return retrofit.create(PayServer.class).getAllProducts();
            }

            @Override
            public String getBaseUrl() {
                // Every pay request uses this one base URL constant. PayServer paths start with a
                // slash, so Retrofit resolves them from that host's root.
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11078";
            }
        }.execute();
    }

    /**
     * Uses the same path with a from query. Retrofit leaves out a null query value, so passing
     * from == null sends the same request as the overload without from, apart from the request id.
     */
    public void getAllProducts(LifecycleOwner owner, String from, ResponseCallback<PayAllProductModel> listener) {
        new NetWorks<PayAllProductModel>(owner, listener) {

            @Override
            public Call<PayAllProductModel> createCall(Retrofit retrofit) {
                return retrofit.create(PayServer.class).getProductsFrom(from);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11079";
            }
        }.execute();
    }

    /**
     * getFirstRechargeBag and getFirstRechargeData both call PayServer.getFirstRechargeBag. Only
     * their request ids, 11080 and 11081, tell them apart.
     */
    public void getFirstRechargeBag(LifecycleOwner owner, ResponseCallback<FirstRechargeBagModel> listener) {
        new NetWorks<FirstRechargeBagModel>(owner, listener) {

            @Override
            public Call<FirstRechargeBagModel> createCall(Retrofit retrofit) {
                return retrofit.create(PayServer.class).getFirstRechargeBag();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11080";
            }
        }.execute();
    }

    public void getFirstRechargeData(LifecycleOwner owner, ResponseCallback<FirstRechargeBagModel> listener) {
        new NetWorks<FirstRechargeBagModel>(owner, listener) {

            @Override
            public Call<FirstRechargeBagModel> createCall(Retrofit retrofit) {
                return retrofit.create(PayServer.class).getFirstRechargeBag();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11081";
            }
        }.execute();
    }

    /**
     * productId is sent as the form field productid in a POST, and the parsed
     * PayGetGoogleOrderModel goes to the listener.
     */
    public void getGoogleOrder(LifecycleOwner owner, String productId, ResponseCallback<PayGetGoogleOrderModel> listener) {
        new NetWorks<PayGetGoogleOrderModel>(owner, listener) {

            @Override
            public Call<PayGetGoogleOrderModel> createCall(Retrofit retrofit) {
                return retrofit.create(PayServer.class).getGoogleOrder(productId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11082";
            }
        }.execute();
    }

    /**
     * purchase and type are sent as form fields in one POST body, as given. Retrofit form-encodes
     * them and leaves out a field whose value is null.
     */
    public void verifyGoogleOrder(LifecycleOwner owner, String purchase, String type, ResponseCallback<VerifyGoogleOrderModel> listener) {
        new NetWorks<VerifyGoogleOrderModel>(owner, listener) {

            @Override
            public Call<VerifyGoogleOrderModel> createCall(Retrofit retrofit) {
                return retrofit.create(PayServer.class).verifyGoogleOrder(purchase, type);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11083";
            }
        }.execute();
    }

    /**
     * page and pageSize become the pageno and pagenum query values. Nothing here checks that they
     * are positive.
     */
    public void getRechargeRecords(LifecycleOwner owner, int page, int pageSize, ResponseCallback<RechargeRecordModel> listener) {
        new NetWorks<RechargeRecordModel>(owner, listener) {

            @Override
            public Call<RechargeRecordModel> createCall(Retrofit retrofit) {
                return retrofit.create(PayServer.class).getRechargeRecords(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11084";
            }
        }.execute();
    }
}
