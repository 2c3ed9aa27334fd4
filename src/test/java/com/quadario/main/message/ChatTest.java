/*
 * Exercises the chat screen against the base class's server. Each test adds users, signs Ann
 * (1001) in and hosts the conversation list fragment. It then calls Router.openChat and builds the
 * chat from the intent that host starts. The first test follows a full text round trip, a
 * translation, a quick reply and the options menu. The others check that the call entry follows
 * the server's call switch, and that the video call intent names the right peer after a new intent
 * or a recreate. Each wait polls up to 100 times, 50 ms apart.
 */
package com.quadario.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.view.BaseCallActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.ChatActivity;
import com.quadario.main.message.view.fragment.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class ChatTest extends Screens {

    @Test
    public void sendsTextAndShowsTheReply() throws Exception {
        server.addUser("2002", "Bea");
        Screens.signIn(server, "1001", "Ann");
        Activity main = Screens.host(new UserListFragment());
        // As newIntentCallsTheNewPeer shows, the fourth argument reaches the call screen as the
        // peer's gender, and a fifth of 1 sets EXTRA_FRIEND_IS_ML.
        Router.openChat("2002", "Bea", "", "1", 0, false);
        Activity chat = Screens.start(Screens.awaitNext(main));

        ((EditText) chat.findViewById(R.id.et_chat)).setText("hello Bea");
        Screens.tap(chat.findViewById(R.id.tv_chat_send));
        // Waits for both the server to store the message and the screen to show it, since either
        // may come first; checking only one could race the assertions below.
        for (int i = 0; i < 100 && (server.messages("1001", "2002").isEmpty() || !Screens.texts(chat.getWindow().getDecorView()).contains("hello Bea")); i++) {
            Screens.idle(50);
        }
        List<Map<String, Object>> sent = server.messages("1001", "2002");
        // Exactly one stored message, so a tap that sent twice would fail here.
        assertEquals(1, sent.size());
        assertEquals("hello Bea", sent.get(0).get("text"));
        assertTrue(Screens.texts(chat.getWindow().getDecorView()).contains("hello Bea"));

        server.sendPrivateText("2002", "1001", "hi Ann");
        Screens.awaitText(chat, "hi Ann");

        // A long press on a received message puts its translation under it.
        ((View) withText(chat.findViewById(R.id.rv_chat), "hi Ann").getParent()).performLongClick();
        // The translation shows as a second line under the original, and here it reads the same as
        // the text, so the row holds "hi Ann" twice.
        Screens.awaitText(chat.findViewById(R.id.rv_chat), "hi Ann\nhi Ann");

        // A quick reply is sent as it is picked.
        Screens.tap(chat.findViewById(R.id.chatSayHelloIcon));
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Where are you from?");
        // Polls on the last stored message, because the earlier texts stay in the conversation and
        // would not tell whether the reply has arrived.
        for (int i = 0; i < 100 && !"Where are you from?".equals(server.messages("1001", "2002").get(server.messages("1001", "2002").size() - 1).get("text")); i++) {
            Screens.idle(50);
        }
        sent = server.messages("1001", "2002");
        assertEquals("Where are you from?", sent.get(sent.size() - 1).get("text"));

        // The options menu pins the chat, then puts Bea on the blacklist.
        Screens.tap(chat.findViewById(R.id.iv_view_title_right));
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Pin chat");
        // Pinning is checked from its toast alone, with no wait, unlike the blacklist below.
        assertEquals(chat.getString(R.string.chat_top_tip), ShadowToast.getTextOfLatestToast());
        Screens.tap(chat.findViewById(R.id.iv_view_title_right));
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), chat.getString(R.string.page_more_black));
        // The blacklist goes through the server, so the success toast comes only after its reply;
        // the loop waits for it before the server is checked.
        for (int i = 0; i < 100 && !chat.getString(R.string.page_more_add_black_success).equals(ShadowToast.getTextOfLatestToast()); i++) Screens.idle(50);
        assertEquals(chat.getString(R.string.page_more_add_black_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.blacklist("1001").contains("2002"));
    }

    /** A user who takes calls is offered them in a chat while the server's client config has calls on, and not when it turns them off. */
    @Test
    public void callEntryFollowsTheServersCallSwitch() throws Exception {
        server.addUser("2003", "Cleo");
        Screens.signIn(server, "1001", "Ann");
        UserInfo me = DataBus.getInstance().getUserInfo().getValue();
        // Marking Ann's own info with ml = 1 and publishing it through setUserInfo is what the
        // chat screen reads when it decides whether to offer calls.
        me.ml = 1; // Ann takes calls
        DataBus.getInstance().setUserInfo(me);
        Activity main = Screens.host(new UserListFragment());
        // The switch is off first, then on. Each chatWithCleo call reloads the config and opens a
        // fresh chat, so each visibility check reads a screen built under one setting.
        assertEquals(View.GONE, chatWithCleo(main, 0).findViewById(R.id.chatPhoneLayout).getVisibility());
        assertEquals(View.VISIBLE, chatWithCleo(main, 1).findViewById(R.id.chatPhoneLayout).getVisibility());
    }

    /** A chat that is open gets a new intent for another peer: its video call goes to that peer. */
    @Test
    public void newIntentCallsTheNewPeer() throws Exception {
        server.addUser("2002", "Bea");
        server.addUser("2003", "Cleo");
        Screens.signIn(server, "1001", "Ann");
        Activity main = Screens.host(new UserListFragment());
        Router.openChat("2002", "Bea", "", "1", 1, false);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, Screens.awaitNext(main)).setup();
        Router.openChat("2003", "Cleo", "", "2", 1, false);
        // Delivers Cleo's intent to the chat that is already open instead of starting a second
        // one, so the call must follow the new intent's peer, gender "2" and ML flag.
        chat.newIntent(Screens.awaitNext(main));
        Intent call = videoCall(chat.get());
        assertEquals("2003", call.getStringExtra(BaseCallActivity.EXTRA_FRIEND_ID));
        assertEquals("2", call.getStringExtra(BaseCallActivity.EXTRA_FRIEND_GENDER));
        assertTrue(call.getBooleanExtra(BaseCallActivity.EXTRA_FRIEND_IS_ML, false));
    }

    /** A chat recreated after a rotation still calls the peer with the peer's gender. */
    @Test
    public void recreatedChatKeepsThePeersGender() throws Exception {
        server.addUser("2002", "Bea");
        Screens.signIn(server, "1001", "Ann");
        Activity main = Screens.host(new UserListFragment());
        Router.openChat("2002", "Bea", "", "1", 0, false);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, Screens.awaitNext(main)).setup();
        // Recreate destroys and rebuilds the activity as a rotation does, so gender "1" must
        // survive the saved state, not only the first intent.
        chat.recreate();
        assertEquals("1", videoCall(chat.get()).getStringExtra(BaseCallActivity.EXTRA_FRIEND_GENDER));
    }

    /** Taps the chat's video call entry with no call on (an earlier test's call is dropped) and returns the call screen it opens. */
    private static Intent videoCall(Activity chat) throws Exception {
        // Resetting to idle before the tap lets the call start even if an earlier test left one
        // going. Resetting it after keeps this call from blocking later tests.
        CallManager.getInstance().callState.set(CallManager.STATE_IDLE);
        Screens.tap(chat.findViewById(R.id.chatPhoneVideoBtn));
        Intent call = Screens.awaitNext(chat);
        CallManager.getInstance().callState.set(CallManager.STATE_IDLE);
        return call;
    }

    /** Loads the client config with the server's call switch set, as the splash does, and opens a chat with Cleo. */
    private static Activity chatWithCleo(Activity main, int calls) throws Exception {
        server.setClientConfig("callswitch", Map.of("status", calls));
        DataBus.getInstance().getConfigManager().load();
        // The config loads asynchronously, so this waits until isCallEnabled matches the requested
        // switch (1 means enabled). A stale config would make the visibility assertions
        // meaningless.
        for (int i = 0; i < 100 && DataBus.getInstance().getConfigManager().isCallEnabled() != (calls == 1); i++) Screens.idle(50);
        Router.openChat("2003", "Cleo", "", "1", 0, false);
        return Screens.start(Screens.awaitNext(main));
    }

    private static TextView withText(View view, String text) {
        // An exact match on the whole text through contentEquals, so a view whose text only
        // contains the string is passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first in child order, returning the first match. It returns null when nothing
        // matches, which the caller's getParent would then fail on.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
