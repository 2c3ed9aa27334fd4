/*
 * Declares the wish endpoints: a form POST to set a wish, a GET of a host's list, and a POST to
 * remove.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.live.WishListModel;
import com.quadario.chatlive.biz2.model.stream.WishListSetModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface WishListServer {

  @FormUrlEncoded
  @POST(value = "/wish/set")
  Call<WishListSetModel> setWish(@Field("wish") String wish);

  @GET(value = "/wish/list")
  Call<WishListModel> getWishList(@Query("hostid") String hostid);

  @POST(value = "/wish/remove")
  Call<BooleanStateModel> removeWish();
}
