/*
 * Maps the three profile edits to form-encoded POSTs: editProfile sends an int type with a string
 * value, while uploadAvatar and setAvatar each send one avatar field to different paths.
 */
package com.quadario.chatlive.biz2.profile;

import com.quadario.chatlive.biz2.model.user.EditProfileModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths used by ProfileRepository.
 */
public interface ProfileServer {

    @FormUrlEncoded
    @POST("/user/editprofile")
    Call<EditProfileModel> editProfile(@Field("type") int type, @Field("value") String value);

    @FormUrlEncoded
    @POST("/user/uploadavatar")
    Call<EditProfileModel> uploadAvatar(@Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("/user/setavatar")
    Call<EditProfileModel> setAvatar(@Field("avatar") String avatar);
}
