/*
 * Retrofit declaration of a parameterless GET that fetches a Linkv token from /linkv/gettoken.
 */
package com.quadario.chatlive.biz2.linkv;

import com.quadario.chatlive.biz2.model.linkv.LinkvTokenModel;

import retrofit2.Call;
import retrofit2.http.GET;

public abstract interface LinkvApi {

    @GET("/linkv/gettoken")
    public abstract Call<LinkvTokenModel> getToken();
}
