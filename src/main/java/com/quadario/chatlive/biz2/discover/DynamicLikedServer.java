/*
 * Declares the single Retrofit GET for the like list of a dynamic; its path matches
 * UrlConstants.DYNAMIC_LIKED_LIST.
 */
package com.quadario.chatlive.biz2.discover;

import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by DynamicLikedApi.
 */
public interface DynamicLikedServer {

    @GET("/dynamic/likelist")
    Call<DynamicLikedListModel> getLikedList(@Query("uid") String uid, @Query("id") String id, @Query("pageno") int pageno);
}
