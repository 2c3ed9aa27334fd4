/*
 * Feeds a contact picker through two LiveData streams: recentChats and searchResults. recentChats
 * comes from users in the local message store, or, when the store returns none, from page 1 (30
 * rows) of the server chat list. searchResults holds a keyword search from ContactSearchService.
 * Both network failure paths post an empty model that carries only the parsed error code.
 * buildSelectItems turns a ChatListModel's users into picker items, ordered online first and then
 * by latest update. matchesPattern gives a case-insensitive regex test for local filtering.
 */
package com.quadario.chatlive.base.viewmodel;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.api.ContactSearchService;
import com.quadario.chatlive.biz2.chat.ChatListService;
import com.quadario.chatlive.biz2.db.store.ChatMessageStore;
import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.stream.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SelectContactsViewModel extends AndroidViewModel {

    /**
     * Holds either a model assembled from local users or the server's chat page. Both arrive as
     * ChatListModel, so observers handle them the same way.
     */
    public MutableLiveData<ChatListModel> recentChats = new MutableLiveData<>();
    public MutableLiveData<SelectContactsModel> searchResults = new MutableLiveData<>();
    /**
     * Bound to the uid read from DataBus when the view model is created. A later change of uid is
     * not picked up by this instance.
     */
    private ChatMessageStore contactStore;

    /**
     * Sent to the search service as the string "10".
     */
    private final int pageSize = 10;

    public SelectContactsViewModel(Application application) {
        super(application);
        contactStore = ChatMessageStore.getInstance(application, DataBus.getInstance().getUid());
    }

    public void loadRecentContacts() {
        contactStore.queryRecentContacts(new ChatMessageStore.ContactsCallback() {
            @Override
            public void onContacts(List<User> list) {
                // The server is asked only when the local store has no recent contacts. A
                // non-empty local list never triggers a network call.
                if (list.isEmpty()) {
                    ChatListService.getInstance().loadChatList(null, 1,
                            30, new ResponseCallback<ChatListModel>() {
                                @Override
                                public void onSuccess(String path, ChatListModel model) {
                                    recentChats.setValue(model);
                                }

                                @Override
                                public void onFailure(String path, String errcode, String errmsg) {
                                    // If errcode is not a number, parseInt throws inside the try,
                                    // the stack trace is printed and nothing is posted, so
                                    // observers get no update for that failure.
                                    try{
                                        ChatListModel model = new ChatListModel();
                                        model.errCode = Integer.parseInt(errcode);
                                        recentChats.setValue(model);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                } else {
                    // Local users are wrapped into a fresh ChatListModel, so both sources reach
                    // observers in the same shape.
                    ChatListModel model = new ChatListModel();
                    model.data.items.addAll(toRecentItems(list));
                    recentChats.setValue(model);
                }
            }
        });
    }

    /**
     * Sorts the given list in place. The value with the greater getOnline() compareTo result comes
     * first. On a tie, the larger updateTime comes first. Example with online/time pairs A(1,100),
     * B(0,200), C(1,300): the order becomes C, A, B.
     */
    private void sortByOnlineAndTime(List<User> userList) {
        // Lists of zero or one user are already ordered.
        if (userList.size() < 2) {
            return;
        }

        Collections.sort(userList, new Comparator<User>() {
            @Override
            public int compare(User user1, User user2) {
                int compare = user1.getOnline().compareTo(user2.getOnline());
                if (compare > 0) {
                    return -1;
                } else if (compare < 0) {
                    return 1;
                } else {
                    if (user1.getUpdateTime() > user2.getUpdateTime()) {
                        return -1;
                    } else if (user1.getUpdateTime() < user2.getUpdateTime()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            }
        });
    }

    /**
     * Copies only uid, nick, gender and avatar into each ItemsBean, keeping the store's order.
     */
    private List<ChatListModel.DataBean.ItemsBean> toRecentItems(List<User> users) {
        List<ChatListModel.DataBean.ItemsBean> items = new ArrayList<>();

        for (User user : users) {
            ChatListModel.DataBean.ItemsBean bean = new ChatListModel.DataBean.ItemsBean();
            bean.uinfo.uid = user.getUid();
            bean.uinfo.nick = user.getName();
            bean.uinfo.gender = user.getGender();
            bean.uinfo.avatar = user.getIcon();

            items.add(bean);
        }

        return items;
    }

    /**
     * 从列表接口数据中，构造SelectContactsModel的items
     */
    public List<SelectContactsModel.Item> buildSelectItems(ChatListModel model, Context context) {
        List<SelectContactsModel.Item> items = new ArrayList<>();

        // A null model or a null user list yields an empty list rather than an error.
        if (model != null && model.getUserList() != null) {
            List<User> userList = model.getUserList();
            // The list returned by getUserList is reordered in place before items are built, so
            // the items follow the sorted order.
            sortByOnlineAndTime(userList);

            for (int i = 0; i < userList.size(); i++) {
                SelectContactsModel.Item item = new SelectContactsModel.Item();
                item.avatar = userList.get(i).getIcon();
                item.nick = userList.get(i).getName();
                item.uid = userList.get(i).getUid();
                item.gender = userList.get(i).getGender();
                // type comes from a string resource and follows the device language. flag is a
                // fixed literal that stays the same in every locale.
                item.type = context.getResources().getString(R.string.select_contacts_recent);
                item.flag = "最近聊天";

                items.add(item);
            }
        }

        return items;
    }

    public void searchContacts(String keyword) {
        // No paging offset is sent, so each call asks for the first pageSize matches of keyword.
        ContactSearchService.getInstance().search(null, keyword, String.valueOf(pageSize),
                new ResponseCallback<SelectContactsModel>() {
                    @Override
                    public void onSuccess(String path, SelectContactsModel model) {
                        searchResults.setValue(model);
                    }

                    @Override
                    public void onFailure(String path, String errcode, String errmsg) {
                        // Same rule as the chat list failure: a non-numeric errcode posts nothing.
                        try{
                            SelectContactsModel model = new SelectContactsModel();
                            model.errCode = Integer.parseInt(errcode);
                            searchResults.setValue(model);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Returns false for a null or empty source before compiling. pattern is treated as regex
     * syntax, so user text such as "." matches any character, and malformed syntax throws
     * PatternSyntaxException. find() matches anywhere in source: source "Alice" with pattern "LI"
     * returns true.
     */
    public boolean matchesPattern(String source, String pattern) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        Pattern p = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(source);
        return m.find();
    }

}
