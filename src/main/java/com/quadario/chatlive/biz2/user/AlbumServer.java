/*
 * Declares the Retrofit calls for a user's private album: the paged list and the state check send
 * their values as GET query parameters, while remove, update and upload send form-encoded POST
 * fields. Each method returns an unexecuted Call.
 */
package com.quadario.chatlive.biz2.user;

import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumRepModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by AlbumApi.
 */
public interface AlbumServer {

    @GET("/album/list")
    Call<PrivateAlbumRepModel> getPrivateAlbumList(@Query("pageno") int pageno, @Query("uid") String uid);

    @GET("/album/state")
    Call<BooleanStateModel> checkPrivateAlbumState(@Query("uid") String uid);

    @FormUrlEncoded
    @POST("/album/remove")
    Call<BooleanStateModel> removePrivateAlbumItem(@Field("id") String id);

    @FormUrlEncoded
    @POST("/album/update")
    Call<BooleanStateModel> updatePrivateAlbum(@Field("uid") String uid);

    /**
     * All images go in the single imgs form field, in whatever string form the caller builds.
     */
    @FormUrlEncoded
    @POST("/album/upload")
    Call<BooleanStateModel> uploadPrivateAlbum(@Field("imgs") String imgs);
}
