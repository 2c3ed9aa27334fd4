/*
 * Retrofit declaration of a GET request that fetches one page of the admin room list, with page
 * parameters passed as strings.
 */
package com.quadario.chatlive.biz2.chat;

import com.quadario.chatlive.biz2.model.im.AdminListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AdminApi {

    //获取管理员列表
    @GET("/permission/roomlist")
    Call<AdminListModel> getRoomList(@Query("pageno") String pageno, @Query("pagenum") String pagenum);
}
