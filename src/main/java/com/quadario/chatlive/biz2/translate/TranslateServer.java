/*
 * Declares two form-encoded translation POSTs used by TranslateService; the room variant adds a
 * from field.
 */
package com.quadario.chatlive.biz2.translate;

import com.quadario.chatlive.biz2.model.translate.RoomTranslateResponse;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths used by TranslateService.
 */
public interface TranslateServer {

    /**
     * text and translang go in the form body, not in the URL.
     */
    @FormUrlEncoded
    @POST("/common/trans")
    Call<TranslateResponse> requestTranslate(@Field("text") String text, @Field("translang") String translang);

    /**
     * Unlike requestTranslate, this also posts from, and its reply is parsed as
     * RoomTranslateResponse.
     */
    @FormUrlEncoded
    @POST("/room/trans")
    Call<RoomTranslateResponse> translate(@Field("text") String text, @Field("translang") String translang, @Field("from") String from);
}
