/*
 * Keeps the messages tab's conversation list in step with the server and the IM socket. From
 * construction until onCleared it observes the socket's user-message LiveData and reloads the
 * first page when a message reaches status 6 or 7. loadData keeps a first-page response in current
 * and appends later pages to it, while each response goes out through the base class's list
 * LiveData. requestChat and updateRemark look rows up in current, and the unread-clearing requests
 * share callSimple, which reloads the list after success.
 */
package com.quadario.main.message.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.arch.EventLiveData;
import com.quadario.chatlive.biz2.chat.ChatApi;
import com.quadario.chatlive.biz2.chat.ChatListService;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.im.InviteConfigureModel;
import com.quadario.chatlive.biz2.model.im.UserMessage;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.message.view.bean.RemarkEvent;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The conversation list of the messages tab, from the server's chat list. A message sent or
 * received through the IM socket reloads the first page, so the conversation moves up.
 */
public class UserListViewModel extends BaseListFragmentViewModel<ChatListModel> {

    private static final int PAGE_SIZE = 20;

    /**
     * Set only when a response has data, so a response without data keeps the previous banners.
     */
    public final MutableLiveData<InviteConfigureModel> inviteConfigData = new MutableLiveData<>();
    private final EventLiveData<User> openChatEvent = new EventLiveData<>();
    /**
     * The last first-page response, grown by each load-more page; find searches it.
     */
    private ChatListModel current;

    private final Observer<UserMessage> messageObserver = new Observer<UserMessage>() {
        @Override
        public void onChanged(UserMessage message) {
            // Only statuses 6 and 7 reload; other statuses of the stream are ignored.
            if (message != null && (message.status == 6 || message.status == 7)) {
                loadUserList();
            }
        }
    };

    public UserListViewModel(@NonNull Application application) {
        super(application);
        // Registered here and removed only in onCleared, since observeForever is not bound to a
        // lifecycle.
        IMSocketBase.getInstance().userCallbacks.userMessageCallback.observeForever(messageObserver);
    }

    public EventLiveData<User> getOpenChatEvent() {
        return openChatEvent;
    }

    /** Reloads the first page of conversations. */
    public void loadUserList() {
        // Goes through the base class's loadData(LoadEvent), which picks the page.
        loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    @Override
    public void loadData(final int page, final LoadEvent event) {
        ChatListService.getInstance().loadChatList(null, page, PAGE_SIZE, new ResponseCallback<ChatListModel>() {
            @Override
            public void onSuccess(String reqId, ChatListModel model) {
                model.event = event;
                // Any event other than load-more replaces current.
                if (event != LoadEvent.EVENT_LOAD_MORE) {
                    current = model;
                } else if (current != null && current.data != null && current.data.items != null && model.getListData() != null) {
                    // Load-more pages are appended to current, while observers get only the new
                    // page: 20 rows held plus a page of 20 leaves 40 in current and posts a model
                    // of 20.
                    current.data.items.addAll(model.getListData());
                }
                getListLiveData().setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // current is left unchanged; observers get a model with errCode -1, the server's
                // message and the same event.
                onLoadFailed();
                ChatListModel model = new ChatListModel();
                model.errCode = -1;
                model.errMsg = errMsg;
                model.event = event;
                getListLiveData().setValue(model);
            }
        });
    }

    /** Opens the chat with the user of the list, with what the list knows of them. */
    public void requestChat(String uid) {
        ZjUnifoBean info = find(uid);
        User user = new User();
        user.uid = uid;
        // A uid not in the loaded list opens the chat with only the uid set.
        if (info != null) {
            user.name = info.nick;
            user.icon = info.avatar;
            user.gender = info.gender;
            user.ml = info.ml;
            // The online value is turned into text with String.valueOf.
            user.online = String.valueOf(info.online);
        }
        openChatEvent.post(user);
    }

    /** A conversation row was opened: its unread count is cleared, then the list reloaded. */
    public void handleNewsItemClick(final String fid) {
        // The reload happens only after the server accepts the request; a failure changes nothing.
        callSimple(new Caller() {
            @Override
            public Call<AdResponseModel> call(ChatApi api) {
                return api.cleanUnread(fid);
            }
        }, true);
    }

    /** Marks every conversation read, then reloads the list. */
    public void removeAllNews() {
        callSimple(new Caller() {
            @Override
            public Call<AdResponseModel> call(ChatApi api) {
                return api.cleanAllDots();
            }
        }, true);
    }

    public void loadInviteConfig() {
        new NetWorks<InviteConfigureModel>(null, new ResponseCallback<InviteConfigureModel>() {
            @Override
            public void onSuccess(String reqId, InviteConfigureModel model) {
                // A response without data is not published.
                if (model.getData() != null) {
                    inviteConfigData.setValue(model);
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        }) {
            @Override
            public Call<InviteConfigureModel> createCall(Retrofit retrofit) {
                return retrofit.create(ChatApi.class).getInviteConfig();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }

    /** Shows the friend under the new note name (the nickname when the note is empty). */
    public void updateRemark(RemarkEvent event) {
        ZjUnifoBean info = find(event.getUid());
        if (info == null) {
            return;
        }
        // An empty note falls back to the nickname: note "" and nickname "Ann" shows "Ann".
        info.nick = TextUtils.isEmpty(event.getRemark()) ? event.getNickname() : event.getRemark();
        // The changed row is inside current, so current is re-emitted as an init load and the
        // whole list is rebound.
        current.event = LoadEvent.EVENT_LOAD_INIT_OR_RETRY;
        getListLiveData().setValue(current);
    }

    private ZjUnifoBean find(String uid) {
        // Returns null when nothing is loaded yet or uid is null; otherwise the first row whose
        // user info has this uid.
        if (current == null || current.getListData() == null || uid == null) {
            return null;
        }
        for (ChatListModel.DataBean.ItemsBean item : current.getListData()) {
            if (item.uinfo != null && uid.equals(item.uinfo.uid)) {
                return item.uinfo;
            }
        }
        return null;
    }

    /**
     * Supplies the ChatApi call for callSimple, which adds the base URL, the reload and the
     * callback.
     */
    private interface Caller {
        Call<AdResponseModel> call(ChatApi api);
    }

    /**
     * reload true reloads the first page after success; failures are ignored.
     */
    private void callSimple(final Caller caller, final boolean reload) {
        new NetWorks<AdResponseModel>(null, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String reqId, AdResponseModel model) {
                if (reload) {
                    loadUserList();
                }
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        }) {
            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return caller.call(retrofit.create(ChatApi.class));
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }

    @Override
    protected void onCleared() {
        // Without this the socket's LiveData would keep the observer and this view model alive.
        IMSocketBase.getInstance().userCallbacks.userMessageCallback.removeObserver(messageObserver);
        super.onCleared();
    }
}
