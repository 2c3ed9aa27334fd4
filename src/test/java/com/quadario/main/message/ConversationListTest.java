/*
 * Exercises the messages tab's conversation list, hosted as a fragment with Ann (1001) signed in.
 * A private text brings its sender into the list, and the row opens the chat and clears its unread
 * count. Gift and system pushes reach the notices and official messages screens opened from the
 * list's header entries. Mark-all-read and the close-friends entry are checked too. Rows are
 * compared through Screens.texts, whose bracketed form the regex assertions match, and firstRow
 * skips the adapter's header rows.
 */
package com.quadario.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.intimacy.view.activity.IntimacyFriendListActivity;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.main.message.view.fragment.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class ConversationListTest extends Screens {

    @Test
    public void listsTheConversationAndOpensIt() throws Exception {
        server.addUser("2002", "Bea");
        Screens.signIn(server, "1001", "Ann");
        Activity host = Screens.host(new UserListFragment());
        View list = host.findViewById(R.id.rv_news);
        Screens.idle(1000);
        // Waits until the server sees Ann online, so the text below arrives while the list is
        // showing, not before the app's IM connection is up.
        for (int i = 0; i < 100 && !server.isOnline("1001"); i++) Screens.idle(50); // the app's IM socket is up
        // A message that arrives while the list shows brings its sender into the list.
        server.sendPrivateText("2002", "1001", "are you there?");
        Screens.awaitText(list, "Bea");

        RecyclerView rows = (RecyclerView) list;
        firstRow(rows).performClick();
        Intent chat = Screens.awaitNext(host);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("2002", chat.getStringExtra("friendId"));
        // Opening it marks it read: the row's unread count goes.
        for (int i = 0; i < 100 && Screens.texts(firstRow(rows)).endsWith("[1] "); i++) Screens.idle(50);
        // Checks the server's count as well as the row, so a row that only hid its badge would
        // still fail.
        assertEquals(0, server.unread("1001", "2002"));
        assertFalse(Screens.texts(firstRow(rows)).endsWith("[1] "));
    }

    @Test
    public void noticesShowWhoSentWhatAndOfficialMessagesTheirTitleAndContent() throws Exception {
        server.addUser("4004", "Dan");
        Screens.signIn(server, "1001", "Ann");
        DataBus.getInstance().getConfigManager().load(); // as the splash does: the gift catalogue names the gift
        // Loading the config is asynchronous, and the notice can only name gift "3" once the
        // catalogue holds it, so this waits before the gift is pushed.
        for (int i = 0; i < 100 && DataBus.getInstance().getConfigManager().getGift("3") == null; i++) Screens.idle(50);
        Activity host = Screens.host(new UserListFragment());
        for (int i = 0; i < 100 && !server.isOnline("1001"); i++) Screens.idle(50);
        // Dan sends Ann gift "3" twice; the expected notice "Dan sent Ann Crown x2" joins both
        // nicks, the gift's catalogue name and the count.
        server.pushToUser("1001", "receivegift", Map.of("from", Map.of("uid", "4004", "nick", "Dan"), "to", Map.of("uid", "1001", "nick", "Ann"),
                "giftid", "3", "count", 2));
        Screens.idle(300);
        // Adapter position 0 holds the header row, whose children at 1 and 2 are the notices and
        // official messages entries.
        ViewGroup headers = (ViewGroup) ((RecyclerView) host.findViewById(R.id.rv_news)).findViewHolderForAdapterPosition(0).itemView;
        Screens.tap(headers.getChildAt(1).findViewById(R.id.rl_news)); // the notices entry
        Screens.awaitText(Screens.start(Screens.awaitNext(host)), "Dan sent Ann Crown x2");

        Screens.tap(headers.getChildAt(2).findViewById(R.id.rl_news)); // the official messages entry
        Activity official = Screens.start(Screens.awaitNext(host));
        Screens.awaitText(official, "Official messages");
        // Pushed only after the official screen is open, so it must reach the open screen, shown
        // as title then content on two lines.
        server.pushToUser("1001", "sysmsg", Map.of("title", "Welcome", "content", "Your first gift is waiting"));
        Screens.awaitText(official, "Welcome\nYour first gift is waiting");
    }

    /** The first conversation of the list, below its header rows. */
    private static View firstRow(RecyclerView rows) {
        // The header rows take the positions before the first conversation, so the header count is
        // that row's position; with a header it is 1.
        return rows.findViewHolderForAdapterPosition(((BaseQuickAdapter) rows.getAdapter()).getHeaderLayoutCount()).itemView;
    }

    @Test
    public void marksAllReadAndOpensCloseFriends() throws Exception {
        server.addUser("3003", "Carl");
        Screens.signIn(server, "1001", "Ann");
        server.sendPrivateText("3003", "1001", "still there?");
        // Both the message and the intimacy exist before the fragment is hosted, so the list must
        // pick them up when it loads rather than from a push.
        server.addIntimacy("1001", "3003", 800);
        Activity host = Screens.host(new UserListFragment());
        RecyclerView rows = host.findViewById(R.id.rv_news);
        Screens.awaitText(rows, "Carl");
        // The row shows the last message, its time (just now) and the unread count.
        String row = Screens.texts(firstRow(rows));
        // The regex accepts "1 second ago" as well as "N seconds ago"; the trailing "[1] " is the
        // unread count.
        assertTrue(row, row.matches("\\[Carl\\] \\[still there\\?\\] \\[\\d+ seconds? ago\\] \\[1\\] "));

        assertEquals(1, server.unread("1001", "3003"));
        Screens.tap(host.findViewById(R.id.news_img_read));
        // Mark-all-read asks first, so nothing changes until the dialog's OK is clicked.
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), host.getString(R.string.alert_dialog_ok));
        for (int i = 0; i < 100 && Screens.texts(firstRow(rows)).endsWith("[1] "); i++) Screens.idle(50);
        assertEquals(0, server.unread("1001", "3003"));
        // The same row with no unread element after the time, which shows the count was cleared
        // rather than changed.
        assertTrue(Screens.texts(firstRow(rows)).matches("\\[Carl\\] \\[still there\\?\\] \\[\\d+ seconds? ago\\] "));

        // The close-friends entry lists Carl, with whom Ann has intimacy; his row opens his profile.
        Screens.clickText(rows, host.getString(R.string.news_intimacy_friend));
        Intent next = Screens.awaitNext(host);
        assertEquals(IntimacyFriendListActivity.class.getName(), next.getComponent().getClassName());
        Activity friends = Screens.start(next);
        // Carl's row reads his close-friend level by its name, with no format mark left in it.
        String shown = Screens.awaitText(friends, "800");
        // A "%" left in the text would mean a format mark in the level string was never filled.
        assertFalse(shown, shown.contains("%"));
        Screens.clickText(friends.getWindow().getDecorView(), "Carl");
        assertEquals("3003", Screens.awaitNext(friends).getStringExtra("uid"));
    }
}
