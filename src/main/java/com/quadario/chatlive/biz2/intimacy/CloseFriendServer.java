/*
 * Declares two Retrofit GETs returning CloseFriendListModel. /intimacy/friends takes only pageno,
 * and /intimacy/userfriends also takes the uid of the user whose friends are listed.
 */
package com.quadario.chatlive.biz2.intimacy;

import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by CloseFriendApi.
 */
public interface CloseFriendServer {

    @GET("/intimacy/friends")
    Call<CloseFriendListModel> loadMyCloseFriends(@Query("pageno") int pageno);

    @GET("/intimacy/userfriends")
    Call<CloseFriendListModel> loadCloseFriends(@Query("uid") String uid, @Query("pageno") int pageno);
}
