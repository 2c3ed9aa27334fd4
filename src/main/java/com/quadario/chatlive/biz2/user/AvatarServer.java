/*
 * Declares the form-encoded POST that asks for an avatar to be deleted, sending the user id and
 * avatar value as the uid and avatar fields.
 */
package com.quadario.chatlive.biz2.user;

import com.quadario.chatlive.biz2.model.user.EditProfileModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths used by AvatarRepository.
 */
public interface AvatarServer {

    @FormUrlEncoded
    @POST("/manage/delavatar")
    Call<EditProfileModel> deleteAvatar(@Field("uid") String uid, @Field("avatar") String avatar);
}
