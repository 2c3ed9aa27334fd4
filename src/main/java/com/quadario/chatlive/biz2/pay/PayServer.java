/*
 * Six endpoints: four GETs and two form-encoded POSTs. Two of the GETs share the products path,
 * with and without a from query. Both POSTs send their parameters as fields in the request body.
 */
package com.quadario.chatlive.biz2.pay;

import com.quadario.chatlive.biz2.model.balance.FirstRechargeBagModel;
import com.quadario.chatlive.biz2.model.pay.PayAllProductModel;
import com.quadario.chatlive.biz2.model.pay.PayGetGoogleOrderModel;
import com.quadario.chatlive.biz2.model.pay.RechargeRecordModel;
import com.quadario.chatlive.biz2.model.pay.VerifyGoogleOrderModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by PayApi.
 */
public interface PayServer {

    @GET("/pay/products")
    Call<PayAllProductModel> getAllProducts();

    @GET("/pay/products")
    Call<PayAllProductModel> getProductsFrom(@Query("from") String from);

    @GET("/pay/firstrecharge")
    Call<FirstRechargeBagModel> getFirstRechargeBag();

    @FormUrlEncoded
    @POST("/pay/googleorder")
    Call<PayGetGoogleOrderModel> getGoogleOrder(@Field("productid") String productid);

    @FormUrlEncoded
    @POST("/pay/googleverify")
    Call<VerifyGoogleOrderModel> verifyGoogleOrder(@Field("purchase") String purchase, @Field("type") String type);

    /**
     * The two int arguments are sent as the pageno and pagenum query values.
     */
    @GET("/pay/records")
    Call<RechargeRecordModel> getRechargeRecords(@Query("pageno") int pageno, @Query("pagenum") int pagenum);
}
