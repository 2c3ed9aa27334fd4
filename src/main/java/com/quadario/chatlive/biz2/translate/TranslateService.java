/*
 * Runs both translation requests through NetWorks from one shared instance. Each method captures
 * its text and language arguments in an anonymous NetWorks subclass. That subclass builds the
 * TranslateServer call, names the base URL and a fixed request id, and executes immediately. The
 * methods return void and hand the listener to NetWorks.
 */
package com.quadario.chatlive.biz2.translate;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.translate.RoomTranslateResponse;
import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Text translation for dynamics and for room chat.
 */
public class TranslateService {

    /**
     * volatile ensures that a thread reading it outside the lock sees a completely constructed
     * instance.
     */
    private static volatile TranslateService instance;

    public static TranslateService getInstance() {
        // The first check avoids the lock on later calls. The second rechecks after acquiring the
        // lock, in case another thread created the instance meanwhile.
        if (instance == null) {
            synchronized (TranslateService.class) {
                if (instance == null) {
                    instance = new TranslateService();
                }
            }
        }
        return instance;
    }

    public void requestTranslate(LifecycleOwner owner, String text, String lang, ResponseCallback<TranslateResponse> listener) {
        new NetWorks<TranslateResponse>(owner, listener) {

            @Override
            public Call<TranslateResponse> createCall(Retrofit retrofit) {
                // lang is posted as translang.
                return retrofit.create(TranslateServer.class).requestTranslate(text, lang);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11121";
            }
        }.execute();
    }

    public void translate(LifecycleOwner owner, String text, String lang, String from, ResponseCallback<RoomTranslateResponse> listener) {
        new NetWorks<RoomTranslateResponse>(owner, listener) {

            @Override
            public Call<RoomTranslateResponse> createCall(Retrofit retrofit) {
                // The arguments map in order to text, translang and from.
                return retrofit.create(TranslateServer.class).translate(text, lang, from);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11122";
            }
        }.execute();
    }
}
