/*
 * Retrofit GET for a page of the party list.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by PartyMorePeopleBiz.
 */
public interface PartyMorePeopleServer {

    /**
     * The page number and page size travel as the pageno and pagenum query parameters.
     */
    @GET("/party/morepeople")
    Call<PartyMorePeopleListModel> loadPeople(@Query("pageno") int pageno, @Query("pagenum") int pagenum);
}
