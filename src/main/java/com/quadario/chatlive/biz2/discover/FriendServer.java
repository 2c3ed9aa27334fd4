/*
 * Declares three Retrofit GET requests for friend user lists; each takes a page number as pageno,
 * and each reply is parsed as a FriendUserListModel.
 */
package com.quadario.chatlive.biz2.discover;

import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by FriendApi.
 */
public interface FriendServer {

    /**
     * The leading slash makes Retrofit resolve the path from the base URL's host root, so any path
     * in the base URL is dropped.
     */
    @GET("/friend/list")
    Call<FriendUserListModel> getFriendList(@Query("pageno") int pageno);

    /**
     * Retrofit sends tag and pageno as query parameters.
     */
    @GET("/friend/tag")
    Call<FriendUserListModel> getFriendListByTag(@Query("tag") String tag, @Query("pageno") int pageno);

    @GET("/friend/new")
    Call<FriendUserListModel> getNewFriendList(@Query("pageno") int pageno);
}
