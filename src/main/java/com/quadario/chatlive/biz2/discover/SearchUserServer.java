/*
 * Declares the Retrofit GET on /user/search. Each argument becomes a query key, with pageno as an
 * int and the rest as strings, and Retrofit leaves out any key whose value is null.
 */
package com.quadario.chatlive.biz2.discover;

import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by SearchUserApi.
 */
public interface SearchUserServer {

    @GET("/user/search")
    Call<SearchUserListModel> searchUsers(@Query("word") String word, @Query("minage") String minAge, @Query("maxage") String maxAge, @Query("ctcode") String country, @Query("pageno") int pageno, @Query("sex") String gender, @Query("vip") String onlyVip);
}
