package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * GET endpoint where all three arguments become query parameters. Retrofit drops a query parameter
 * whose value is null, so a null ctCode leaves ctcode out of the URL.
 */
public interface SingleCountryHostListServer {

    /**
     * 请求主播列表
     * @param ctCode 国家code
     * @param pageNo 页码
     * @param pageNum 每页个数
     */
    @GET("/discover/countrylist")
    Call<SingleCountryHostListModel> fetchCountryHosts(@Query("ctcode") String ctCode, @Query("pageno") int pageNo, @Query("pagenum") int pageNum);
}
