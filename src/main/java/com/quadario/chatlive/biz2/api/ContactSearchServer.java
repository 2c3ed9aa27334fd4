/*
 * Retrofit definition of the contact search GET, which sends a keyword and a page value as query
 * parameters.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.SelectContactsModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by ContactSearchService.
 */
public interface ContactSearchServer {

    @GET("/pmsg/searchcontact")
    Call<SelectContactsModel> search(@Query("keyword") String keyword, @Query("pagenum") String pagenum);
}
