package com.quadario.main.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quadario.chatlive.intimacy.view.activity.IntimacyFriendListActivity;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.main.message.view.fragment.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends Screens {

    @Test
    public void listsTheConversationAndOpensIt() throws Exception {
        server.addUser("2002", "Bea");
        Screens.signIn(server, "1001", "Ann");
        Activity host = Screens.host(new UserListFragment());
        View list = host.findViewById(R.id.rv_news);
        Screens.idle(1000);
        for (int i = 0; i < 100 && !server.isOnline("1001"); i++) Screens.idle(50); // the app's IM socket is up
        // A message that arrives while the list shows brings its sender into the list.
        server.sendPrivateText("2002", "1001", "are you there?");
        Screens.awaitText(list, "Bea");

        RecyclerView rows = (RecyclerView) list;
        rows.findViewHolderForAdapterPosition(((BaseQuickAdapter) rows.getAdapter()).getHeaderLayoutCount()).itemView.performClick();
        Intent chat = Screens.awaitNext(host);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2002", chat.getStringExtra("friendId"));
    }

    @Test
    public void marksAllReadAndOpensCloseFriends() throws Exception {
        server.addUser("3003", "Carl");
        Screens.signIn(server, "1001", "Ann");
        server.sendPrivateText("3003", "1001", "still there?");
        server.addIntimacy("1001", "3003", 800);
        Activity host = Screens.host(new UserListFragment());
        Screens.awaitText(host.findViewById(R.id.rv_news), "Carl");

        assertEquals(1, server.unread("1001", "3003"));
        Screens.tap(host.findViewById(R.id.news_img_read));
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.alert_dialog_ok));
        for (int i = 0; i < 100 && server.unread("1001", "3003") != 0; i++) Screens.idle(50);
        assertEquals(0, server.unread("1001", "3003"));

        // The close-friends entry lists Carl, with whom Ann has intimacy; his row opens his profile.
        Screens.clickText(host.findViewById(R.id.rv_news), host.getString(R.string.news_intimacy_friend));
        Intent next = Screens.awaitNext(host);
        assertEquals(IntimacyFriendListActivity.class.getName(), next.getComponent().getClassName());
        Activity friends = Screens.start(next);
        Screens.awaitText(friends, "800");
        Screens.clickText(friends.getWindow().getDecorView(), "Carl");
        assertEquals("3003", Screens.awaitNext(friends).getStringExtra("uid"));
    }
}
