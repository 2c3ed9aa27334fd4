/*
 * Reads a host's wish list, sends a wish, and sends the remove request. Each call executes an
 * anonymous NetWorks subclass that builds its request from WishListServer and supplies the shared
 * base URL and a request ID. Unlike the other request helpers, this class creates its single
 * instance eagerly in a static final field and hides the constructor, so there is no lazy
 * getInstance. Only getWishList takes a hostId.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.live.WishListModel;
import com.quadario.chatlive.biz2.model.stream.WishListSetModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

public final class WishListBiz {

  /**
   * Created during class initialisation, which the JVM performs once, so no locking is needed.
   * Callers use WishListBiz.instance directly.
   */
  public static final WishListBiz instance = new WishListBiz();

  private WishListBiz() {
  }

  public final void getWishList(LifecycleOwner owner, final String hostId,
      ResponseCallback<WishListModel> listener) {
    (new NetWorks<WishListModel>(owner, listener) {
      @Override
      public Call<WishListModel> createCall(Retrofit retrofit) {
        return retrofit.create(WishListServer.class).getWishList(hostId);
      }

      @Override
      public String getBaseUrl() {
        String api = UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
        return api;
      }

      @Override
      protected String getReqId() {
        return "10010";
      }
    }).execute();
  }

  public final void removeWishList(LifecycleOwner owner,
      ResponseCallback<BooleanStateModel> listener) {
    (new NetWorks<BooleanStateModel>(owner, listener) {
      @Override
      public Call<BooleanStateModel> createCall(Retrofit retrofit) {
        // The remove request carries no parameters at all.
        return retrofit.create(WishListServer.class).removeWish();
      }

      @Override
      public String getBaseUrl() {
        String api = UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
        return api;
      }

      @Override
      protected String getReqId() {
        return "10011";
      }
    }).execute();
  }

  public final void setWish(LifecycleOwner owner, final String list,
      ResponseCallback<WishListSetModel> listener) {
    (new NetWorks<WishListSetModel>(owner, listener) {
      @Override
      public String getBaseUrl() {
        String api = UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
        return api;
      }

      @Override
      public Call<WishListSetModel> createCall(Retrofit retrofit) {
        // list is sent unchanged as the single form field wish; this code neither checks nor
        // builds its format.
        return retrofit.create(WishListServer.class).setWish(list);
      }

      @Override
      protected String getReqId() {
        return "1227";
      }
    }).execute();
  }
}
