/*
 * Manages the user's cover videos through VideoServer: listing them, updating a video's cover
 * image, choosing a cover and deleting one. Each public method builds an anonymous NetWorks
 * subclass that returns the Retrofit call, the shared base URL and a distinct request id, then
 * calls execute(). The list arrives as VideoListModel and every change as SimpleResponseModel. The
 * methods keep no state between calls, so any order works at this layer.
 */
package com.quadario.chatlive.biz2.repository;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.encounter.SimpleResponseModel;
import com.quadario.chatlive.biz2.model.encounter.VideoListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The user's cover videos: list, cover update, choosing and deleting.
 */
public class VideoRepository {

    /**
     * Volatile so the unlocked first check in getInstance never observes a half-constructed
     * object.
     */
    private static volatile VideoRepository instance;

    /**
     * Double-checked locking: the lock is entered only while instance is null, and the inner check
     * stops a second thread from overwriting the one just created.
     */
    public static VideoRepository getInstance() {
        if (instance == null) {
            synchronized (VideoRepository.class) {
                if (instance == null) {
                    instance = new VideoRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Takes nothing beyond the owner and callback; the GET to /cover/videos has no query values.
     */
    public void getVideoList(LifecycleOwner owner, ResponseCallback<VideoListModel> listener) {
        new NetWorks<VideoListModel>(owner, listener) {

            @Override
            public Call<VideoListModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoServer.class).getVideoList();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11116";
            }
        }.execute();
    }

    /**
     * Three values go to /cover/updatevideo under different field names: videoId as videoid,
     * coverId as id and coverPath as img.
     */
    public void updateVideoCover(LifecycleOwner owner, String videoId, String coverId, String coverPath, ResponseCallback<SimpleResponseModel> listener) {
        new NetWorks<SimpleResponseModel>(owner, listener) {

            @Override
            public Call<SimpleResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoServer.class).updateVideoCover(videoId, coverId, coverPath);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11117";
            }
        }.execute();
    }

    /**
     * setCover and deleteCover both send coverId as the single id field and differ only in path,
     * /cover/set versus /cover/delete, and in request id.
     */
    public void setCover(LifecycleOwner owner, String coverId, ResponseCallback<SimpleResponseModel> listener) {
        new NetWorks<SimpleResponseModel>(owner, listener) {

            @Override
            public Call<SimpleResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoServer.class).setCover(coverId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11118";
            }
        }.execute();
    }

    public void deleteCover(LifecycleOwner owner, String coverId, ResponseCallback<SimpleResponseModel> listener) {
        new NetWorks<SimpleResponseModel>(owner, listener) {

            @Override
            public Call<SimpleResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(VideoServer.class).deleteCover(coverId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11119";
            }
        }.execute();
    }
}
