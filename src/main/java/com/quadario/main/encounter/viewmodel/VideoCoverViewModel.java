/*
 * Loads a video list and runs three cover requests against VideoRepository: updating a video's
 * cover, setting a cover and deleting one. Each operation publishes to its own LiveData and stamps
 * each result with a tag, so an observer can tell which request a value answers. updateVideoCover
 * uses the caller's tag, while setCover and deleteCover use the coverId. Every failure still
 * produces a value: a new model whose errCode is the parsed server code or -1, plus errMsg for the
 * three cover operations. A LiveData keeps only its latest value, so an observer that is inactive
 * while two results arrive sees only the second.
 */
package com.quadario.main.encounter.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.repository.VideoRepository;
import com.quadario.chatlive.biz2.model.encounter.SimpleResponseModel;
import com.quadario.chatlive.biz2.model.encounter.VideoListModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class VideoCoverViewModel extends AndroidViewModel {

    public MutableLiveData<VideoListModel> videoList;
    /**
     * saveResult is fed only by updateVideoCover, coverResult only by setCover and deleteResult
     * only by deleteCover.
     */
    public MutableLiveData<SimpleResponseModel> saveResult;
    public MutableLiveData<SimpleResponseModel> coverResult;
    public MutableLiveData<SimpleResponseModel> deleteResult;

    public VideoCoverViewModel(Application application) {
        super(application);
        videoList = new MutableLiveData<>();
        saveResult = new MutableLiveData<>();
        coverResult = new MutableLiveData<>();
        deleteResult = new MutableLiveData<>();
    }

    public void loadVideos() {
        VideoRepository.getInstance().getVideoList(null, new ResponseCallback<VideoListModel>() {
            @Override
            public void onSuccess(String requestId, VideoListModel response) {
                videoList.setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                // A failed load posts a model with an errCode but no message.
                VideoListModel fail = new VideoListModel();
                try {
                    fail.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    fail.errCode = -1;
                }
                videoList.setValue(fail);
            }
        });
    }

    public void updateVideoCover(final String tag, String videoId, final String coverId, String coverPath) {
        // The caller's tag is captured for the callbacks, which run after this method returns.
        VideoRepository.getInstance().updateVideoCover(null, videoId, coverId, coverPath, new ResponseCallback<SimpleResponseModel>() {
            @Override
            public void onSuccess(String requestId, SimpleResponseModel response) {
                // The tag overwrites whatever the server response held, so success and failure
                // values for one request carry the same tag.
                response.tag = tag;
                saveResult.setValue(response);
            }
            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                SimpleResponseModel fail = new SimpleResponseModel();
                fail.tag = tag;
                try {
                    // Example: code "500" gives 500; "ERR" or null gives -1.
                    fail.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    fail.errCode = -1;
                }
                fail.errMsg = errMsg;
                saveResult.setValue(fail);
            }
        });
    }

    public void setCover(final String coverId) {
        VideoRepository.getInstance().setCover(null, coverId, new ResponseCallback<SimpleResponseModel>() {
            @Override
            public void onSuccess(String requestId, SimpleResponseModel response) {
                // The coverId doubles as the tag so the observer knows which cover the result
                // refers to; deleteCover does the same.
                response.tag = coverId;
                coverResult.setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                SimpleResponseModel fail = new SimpleResponseModel();
                fail.tag = coverId;
                try {
                    fail.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    fail.errCode = -1;
                }
                fail.errMsg = errMsg;
                coverResult.setValue(fail);
            }
        });
    }

    public void deleteCover(final String coverId) {
        VideoRepository.getInstance().deleteCover(null, coverId, new ResponseCallback<SimpleResponseModel>() {
            @Override
            public void onSuccess(String requestId, SimpleResponseModel response) {
                response.tag = coverId;
                deleteResult.setValue(response);
            }

            @Override
            public void onFailure(String requestId, String errCode, String errMsg) {
                SimpleResponseModel fail = new SimpleResponseModel();
                fail.tag = coverId;
                try {
                    fail.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    fail.errCode = -1;
                }
                fail.errMsg = errMsg;
                deleteResult.setValue(fail);
            }
        });
    }
}
