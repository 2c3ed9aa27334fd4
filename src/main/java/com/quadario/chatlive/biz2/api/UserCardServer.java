/*
 * Declares the two GET endpoints behind UserCardBiz. One takes uid, hostid and clv and returns the
 * card; the other takes only hostid and returns guard information.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.UserCardGuardModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface UserCardServer {

    /**
     * 获取用户卡片
     */
    @GET(value = "/ucenter/cardinfo")
    Call<UserCardModel> getUserCard(@Query("uid") String uid, @Query("hostid") String hostId, @Query("clv") String clv);

    /**
     * 获取守护信息
     */
    @GET(value = "/guard/info")
    Call<UserCardGuardModel> getGuardInfo(@Query("hostid") String hostId);
}
