/*
 * Builds a contact picker dialog in code: a search box, a multiple-choice list and an OK button.
 * The list shows either the recent chats the view model turns into items or the server's search
 * results; both arrive through observers on the activity-scoped SelectContactsViewModel, which are
 * removed on dismiss. Choices are kept by uid across list changes, and OK closes this dialog and
 * opens SendPrivateMsgDialog with them, whose callback sends one group message and then reports
 * each uid.
 */
package com.quadario.chatlive.base.view.dialog;

import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.base.viewmodel.SelectContactsViewModel;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.stream.R;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The contact picker of a room share: the recent chat contacts, or the server's matches for the
 * keyword typed in the search box. The chosen contacts go to {@link SendPrivateMsgDialog}; its
 * message is sent to each of them with the shared host, and each one's uid is then handed to the
 * listener.
 */
public class SelectContactsDialog extends Dialog {

    public interface OnShareListener {
        void onShareToUser(String uid);
    }

    private final FragmentActivity activity;
    private final String hostId;
    private final String hostAvatar;
    private final OnShareListener listener;
    private final SelectContactsViewModel viewModel;
    /**
     * Items behind the current rows; row i of the list and the adapter is shown.get(i).
     */
    private final List<SelectContactsModel.Item> shown = new ArrayList<>();
    /**
     * Chosen contacts by uid, in the order they were picked; kept when the list switches between
     * recent chats and search results.
     */
    private final Map<String, SelectContactsModel.Item> chosen = new LinkedHashMap<>();
    private final ArrayAdapter<String> adapter;
    private final ListView list;

    /**
     * Held in fields so the very same instances can be removed on dismiss.
     */
    private final Observer<ChatListModel> recentObserver = new Observer<ChatListModel>() {
        @Override
        public void onChanged(ChatListModel model) {
            show(viewModel.buildSelectItems(model, getContext()));
        }
    };
    private final Observer<SelectContactsModel> searchObserver = new Observer<SelectContactsModel>() {
        @Override
        public void onChanged(SelectContactsModel model) {
            // A null response or data shows an empty list; contacts already chosen stay chosen.
            show(model == null || model.data == null ? new ArrayList<SelectContactsModel.Item>() : model.data.items);
        }
    };

    public SelectContactsDialog(FragmentActivity activity, String hostId, String hostAvatar, OnShareListener listener) {
        super(activity);
        this.activity = activity;
        this.hostId = hostId;
        this.hostAvatar = hostAvatar;
        this.listener = listener;
        viewModel = ViewModelProviders.of(activity).get(SelectContactsViewModel.class);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText search = new EditText(activity);
        search.setHint(R.string.search_userid_nick_hint);
        search.setSingleLine();
        search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // An empty or blank keyword goes back to recent contacts; returning true consumes every
        // editor action, whatever its id.
        search.setOnEditorActionListener((v, actionId, event) -> {
            String keyword = search.getText().toString().trim();
            if (keyword.isEmpty()) {
                viewModel.loadRecentContacts();
            } else {
                viewModel.searchContacts(keyword);
            }
            return true;
        });
        list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, new ArrayList<String>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            SelectContactsModel.Item item = shown.get(position);
            // Toggle: remove returns null when the uid was not chosen, and then it is added.
            if (chosen.remove(item.uid) == null) {
                chosen.put(item.uid, item);
            }
            // Sets the row's check from chosen, so the row and the map agree.
            list.setItemChecked(position, chosen.containsKey(item.uid));
        });
        TextView send = new TextView(activity);
        send.setText(R.string.ok);
        send.setPadding(0, 24, 0, 24);
        send.setOnClickListener(v -> sendToChosen());
        content.addView(search);
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(send);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Registered against the activity, which outlives this dialog, hence the removal on
        // dismiss below.
        viewModel.recentChats.observe(activity, recentObserver);
        viewModel.searchResults.observe(activity, searchObserver);
        setOnDismissListener(d -> {
            viewModel.recentChats.removeObserver(recentObserver);
            viewModel.searchResults.removeObserver(searchObserver);
        });
        viewModel.loadRecentContacts();
    }

    /**
     * Replaces the rows with items and rechecks those whose uid is chosen; for example, after
     * choosing uid A among recent chats, a search that lists A at row 2 shows row 2 checked.
     */
    private void show(List<SelectContactsModel.Item> items) {
        shown.clear();
        shown.addAll(items);
        adapter.clear();
        for (SelectContactsModel.Item item : items) {
            adapter.add(item.nick);
        }
        for (int i = 0; i < shown.size(); i++) {
            list.setItemChecked(i, chosen.containsKey(shown.get(i).uid));
        }
    }

    private void sendToChosen() {
        // With nothing chosen, OK does nothing and the dialog stays open.
        if (chosen.isEmpty()) {
            return;
        }
        // Dismissing first also removes this dialog's observers.
        dismiss();
        // Gets a copy of the chosen items in pick order, so later changes to chosen do not reach
        // it.
        SendPrivateMsgDialog dialog = new SendPrivateMsgDialog(activity, hostId, hostAvatar, new ArrayList<>(chosen.values()));
        dialog.setListener((message, contacts) -> {
            // Each contact becomes a UserInfo carrying uid, nick, avatar and gender for the send
            // call.
            List<UserInfo> users = new ArrayList<>();
            for (SelectContactsModel.Item contact : contacts) {
                UserInfo user = new UserInfo();
                user.uid = contact.uid;
                user.nick = contact.nick;
                user.avatar = contact.avatar;
                user.gender = contact.gender;
                users.add(user);
            }
            // One call sends the message with the host id to all users; the listener then hears
            // each uid in turn.
            IMSocketBase.getInstance().sendGroupMessage(users, hostId, message);
            for (UserInfo user : users) {
                listener.onShareToUser(user.uid);
            }
        });
        dialog.show();
    }
}
