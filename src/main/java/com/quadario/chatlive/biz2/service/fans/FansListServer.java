/*
 * Declares one GET to /user/fans whose two int arguments become the pageno and pagenum query
 * values.
 */
package com.quadario.chatlive.biz2.service.fans;

import com.quadario.chatlive.biz2.model.personalcenter.fans.FansModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by FansListService.
 */
public interface FansListServer {

    @GET("/user/fans")
    Call<FansModel> loadFans(@Query("pageno") int pageno, @Query("pagenum") int pagenum);
}
