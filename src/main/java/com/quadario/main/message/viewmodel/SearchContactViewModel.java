/*
 * Loads contacts for the search screen into the base class's list LiveData as ChatUserModel values
 * tagged with the load event and an error code, 0 on success and -1 on failure. The keyword stored
 * by search picks the source: an empty keyword reads recent contacts from ChatMessageStore, and a
 * non-empty one asks ContactSearchService and maps each returned item into a User. A server answer
 * is dropped when the keyword changed while the request was in flight.
 */
package com.quadario.main.message.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.quadario.chatlive.biz2.api.ContactSearchService;
import com.quadario.chatlive.biz2.db.store.ChatMessageStore;
import com.quadario.chatlive.biz2.model.db.ChatUserModel;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact search of the messages tab: the server's matches for a keyword, as a list of chat
 * users. Without a keyword, the recent chat contacts stored on the device.
 */
public class SearchContactViewModel extends BaseListFragmentViewModel<ChatUserModel> {

    /**
     * Sent to the server as the text "20".
     */
    private static final int PAGE_SIZE = 20;
    private String keyword = "";

    public SearchContactViewModel(@NonNull Application application) {
        super(application);
    }

    public void search(LoadEvent event, int page, String keyword) {
        // A null keyword becomes "", which selects the recent contacts stored on the device.
        this.keyword = keyword == null ? "" : keyword;
        // Stores the page in the base class's field before loading.
        this.page = page;
        loadData(page, event);
    }

    @Override
    public void loadData(int page, final LoadEvent event) {
        // Checked before the event, so even a load-more with an empty keyword reloads the recent
        // contacts, posted as an init load.
        if (keyword.isEmpty()) {
            loadInitialData();
            return;
        }
        if (event == LoadEvent.EVENT_LOAD_MORE) {
            // The server answers a search in one page: there is no next one.
            post(new ArrayList<Object>(), event, 0);
            return;
        }
        // Captured so a late answer can be told apart: a response for "ab" arriving after
        // search("abc") is ignored.
        final String requestKeyword = keyword;
        ContactSearchService.getInstance().search(null, keyword, String.valueOf(PAGE_SIZE), new ResponseCallback<SelectContactsModel>() {
            @Override
            public void onSuccess(String reqId, SelectContactsModel model) {
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                List<Object> users = new ArrayList<>();
                if (model.data != null && model.data.items != null) {
                    for (SelectContactsModel.Item item : model.data.items) {
                        // The server's nick and avatar become the User's name and icon.
                        User user = new User();
                        user.uid = item.uid;
                        user.name = item.nick;
                        user.icon = item.avatar;
                        user.gender = item.gender;
                        users.add(user);
                    }
                }
                post(users, event, 0);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                if (!requestKeyword.equals(keyword)) {
                    return;
                }
                // onLoadFailed runs first, then a model with null data and errCode -1 is posted
                // for the same event.
                onLoadFailed();
                post(null, event, -1);
            }
        });
    }

    /** The recent chat contacts stored on the device. */
    public void loadInitialData() {
        ChatMessageStore.getInstance(getApplication(), DataBus.getInstance().getUid())
                .queryRecentContacts(new ChatMessageStore.ContactsCallback() {
                    @Override
                    public void onContacts(List<User> list) {
                        // The stored list is copied into a new list; the event is always
                        // EVENT_LOAD_INIT_OR_RETRY, whatever load asked for it.
                        post(new ArrayList<Object>(list), LoadEvent.EVENT_LOAD_INIT_OR_RETRY, 0);
                    }
                });
    }

    private void post(List<Object> users, LoadEvent event, int errCode) {
        ChatUserModel model = new ChatUserModel();
        model.data = users;
        model.event = event;
        model.errCode = errCode;
        // setValue, so this runs only on the main thread.
        getListLiveData().setValue(model);
    }
}
