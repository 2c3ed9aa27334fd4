/*
 * Provides the live-room controller's observable state. It holds error text, host info, forwarded
 * activity results, translation results and a user card, all on top of the stream parameters kept
 * by BaseViewModel. onActivityResult and translate turn callbacks into one-shot events for
 * observers. loadUserCard instead writes straight into a plain field.
 */
package com.quadario.chatlive.base.viewmodel;

import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.base.utils.LiveStreamParams;
import com.quadario.chatlive.base.view.tab.SendEvent;
import com.quadario.chatlive.biz2.api.UserCardBiz;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.biz2.model.translate.RoomTranslateResponse;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.biz2.translate.TranslateService;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.view.result.ActivityResult;

public class BaseControllerViewModel extends BaseViewModel {

    public EventLiveData<String> errorMessage = new EventLiveData<>();

    /**
     * Starts with an empty HostInfo from the constructor, so getHostInfo never hands observers a
     * null value before real data arrives.
     */
    protected MutableLiveData<HostInfo> hostInfo = new MutableLiveData<>();
    public EventLiveData<ActivityResult> activityResults = new EventLiveData<>();

    public EventLiveData<RoomTranslateResponse> translateResult = new EventLiveData<>();
    public EventLiveData<SendEvent> userCardEvent = new EventLiveData<>();
    public UserCardModel userCard = new UserCardModel();

    public BaseControllerViewModel(LiveStreamParams args) {
        super(args);
        hostInfo.setValue(new HostInfo());
    }

    /**
     * Wraps the three activity-result arguments into one event so observers receive them as a
     * single value.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResults.post(new ActivityResult(requestCode, resultCode, data));
    }

    public LiveData<HostInfo> getHostInfo() {
        return hostInfo;
    }

    /**
     * Posts twice. First it posts an immediate local response carrying the source text with event
     * 1. Then the server result, or a failure placeholder, is posted with event 2. This lets
     * observers tell the echo apart from the final result. The target language is the current app
     * locale's value, sent with the "room" scene.
     */
    public void translate(final String text) {
        RoomTranslateResponse localTranslation = new RoomTranslateResponse();
        localTranslation.data.original = text;
        localTranslation.data.event = 1;
        translateResult.post(localTranslation);
        String target = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
        TranslateService.getInstance().translate(null, text, target, "room", new ResponseCallback<RoomTranslateResponse>() {
            @Override
            public void onSuccess(String key, RoomTranslateResponse response) {
                // The server response is stamped with the original text so observers can match it
                // to the request even if several translations overlap.
                response.data.original = text;
                response.data.event = 2;
                translateResult.post(response);
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {
                RoomTranslateResponse response = new RoomTranslateResponse();
                response.data.original = text;
                response.data.event = 2;
                try {
                    // Non-numeric codes fall back to -1; for example "E5" gives errCode -1 and
                    // "403" gives 403.
                    response.errCode = Integer.valueOf(errCode);
                } catch (Exception e) {
                    response.errCode = -1;
                }
                translateResult.post(response);
            }
        });
    }

    /**
     * Replaces the userCard field directly rather than posting to LiveData, so readers only see
     * the new card if they read after the callback. A failure keeps the previous card.
     */
    public void loadUserCard(String uid) {
        UserCardBiz.getInstance().getUserCard(null, uid, "", "", new ResponseCallback<UserCardModel>() {
            @Override
            public void onSuccess(String key, UserCardModel response) {
                userCard = response;
            }

            @Override
            public void onFailure(String key, String errCode, String errMsg) {

            }
        });
    }

}
