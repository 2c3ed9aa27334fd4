/*
 * Retrofit GET for a page of the multi-country host list.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.MultiCountryHostListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by MultiCountryHostListBiz.
 */
public interface MultiCountryHostListServer {

    /**
     * Only pageno is sent, because this path has no page-size parameter.
     */
    @GET("/discover/multicountry")
    Call<MultiCountryHostListModel> loadHosts(@Query("pageno") int pageno);
}
