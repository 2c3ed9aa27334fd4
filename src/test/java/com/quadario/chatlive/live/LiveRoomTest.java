/*
 * Drives a viewer through live rooms under Robolectric against the inherited local `server`. Each
 * test opens a room the way the app does: `Router.openLiveRoom` records a started intent, the test
 * builds `LiveRoomActivity` from that intent, and waits for the host's nick and the server's room
 * membership. Only after that does it tap views or push IM events through the server. Results are
 * checked either on the server (follows) or in rendered views (chat lines, lanes, spans). Every
 * wait is a bounded polling loop around `LiveScreens.idle`, so a missing event fails an assertion
 * rather than hanging. `find` and `withText` are the depth-first view searches the tests share.
 */
package com.quadario.chatlive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.quadario.chatlive.base.view.layout.BaseSendMessageLayout;
import com.quadario.chatlive.base.view.layout.FlyChatLayout;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.live.view.activity.LiveEndActivity;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.live.view.layout.LiveFixInteractionLayout;
import com.quadario.chatlive.live.view.layout.LiveSwitchHDView;
import com.quadario.chatlive.live.view.layout.StreamClearLayout;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.view.layout.DanmakuListLayout;
import com.quadario.main.R;
import com.quadario.main.live.LiveScreens;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * Has no setup of its own: `server` and the idle/await/texts helpers come from `LiveScreens`, and
 * `LiveRoomToolsTest` and `LiveRoomExtrasTest` reuse `find` from here.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest extends LiveScreens {

    /** The viewer enters Ava's room, says hello (the IM server hands it back to the room), and follows her. */
    @Test
    public void enterChatAndFollow() throws Exception {
        Router.openLiveRoom("10001", server.url() + "/live/10001.flv", "2");
        // Pops the intent the router just started, so the room gets exactly the extras the app
        // would pass; a second call would return null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, next).setup().get();
        // The host's nick shows once the room has loaded her data; tapping earlier could hit views
        // not yet bound.
        LiveScreens.awaitText(room, "Ava");
        // The room's messages reach those in the room: the viewer says hello once the app has joined it.
        for (int i = 0; i < 100 && !server.roomMembers("10001").contains(LiveScreens.VIEWER); i++) LiveScreens.idle(50);

        // Opens the chat input; the idle after it lets the input layout appear before it is
        // searched.
        room.findViewById(R.id.rl_master_room_chat).performClick();
        LiveScreens.idle(100);
        // The first `BaseSendMessageLayout` in the window, depth-first; the first `EditText` and
        // `Button` under it are taken as the input field and the send button.
        BaseSendMessageLayout input = find(room.getWindow().getDecorView(), BaseSendMessageLayout.class);
        find(input, EditText.class).setText("hello from the viewer");
        find(input, Button.class).performClick();
        // The message only reaches the chat list after a round trip through the IM server, which
        // is why the loop above waits for membership first.
        LiveScreens.awaitText(find(room.getWindow().getDecorView(), DanmakuListLayout.class), "hello from the viewer");

        room.findViewById(R.id.btn_master_room_follows).performClick();
        // Polls at most 50 times at 50 ms, about 2.5 s, because the follow request is
        // asynchronous.
        for (int i = 0; i < 50 && !server.follows(LiveScreens.VIEWER).contains("10001"); i++) LiveScreens.idle(50);
        assertTrue(server.follows(LiveScreens.VIEWER).contains("10001"));

        // HD/SD: the HD button opens the quality panel, and choosing HD is kept for the next room.
        room.findViewById(R.id.iv_switch_hd).performClick();
        LiveScreens.idle(50);
        LiveSwitchHDView quality = find(room.getWindow().getDecorView(), LiveSwitchHDView.class);
        assertTrue(quality.isShown());
        ((CompoundButton) quality.findViewById(R.id.switchhd)).setChecked(true);
        assertEquals("hd", StorageManager.getInstance().getString(StorageKey.VIDEO_QUALITY));

        // Clear screen: a swipe across the room (to the right; to the left in Arabic) slides its controls off the screen.
        boolean arabic = "ar".equals(DataBus.getInstance().getLocaleManager().getLanguage().getValue());
        StreamClearLayout clear = room.findViewById(R.id.live_clear_layout);
        // The down event goes through `onInterceptTouchEvent` so the layout records the start x of
        // 500. The move then goes to `onTouchEvent`.
        clear.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 10, 0));
        // Moves 300 px right (500 to 800), or 300 px left (500 to 200) when the app language is
        // "ar", matching the mirrored layout.
        clear.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, arabic ? 200 : 800, 10, 0));
        // Gives the slide animation time to run before `translationX` is read.
        LiveScreens.idle(600);
        assertTrue(room.findViewById(R.id.ll_controllerview).getTranslationX() != 0);
    }

    /** When the host ends the live, the room gives way to the end screen, where the viewer follows the host. */
    @Test
    public void endScreenFollowsTheHost() throws Exception {
        Router.openLiveRoom("10002", server.url() + "/live/10002.flv", "2");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        LiveScreens.awaitText(room, "Mia");
        for (int i = 0; i < 100 && !server.roomMembers("10002").contains(LiveScreens.VIEWER); i++) LiveScreens.idle(50);

        // A room status event whose `playstatus` is "0" ends the live from the server side.
        server.pushToRoom("10002", "roomstatus", Map.of("playstatus", "0"));
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            LiveScreens.idle(50);
            // The end screen is started by the room activity itself, so its own shadow is polled,
            // once per 50 ms idle.
            next = shadowOf(room).getNextStartedActivity();
        }
        LiveEndActivity end = Robolectric.buildActivity(LiveEndActivity.class, next).setup().get();
        // The end screen names the host it was opened from.
        assertTrue(LiveScreens.texts(end.getWindow().getDecorView()).contains("Mia"));
        end.findViewById(R.id.btn_follow).performClick();
        for (int i = 0; i < 50 && !server.follows(LiveScreens.VIEWER).contains("10002"); i++) LiveScreens.idle(50);
        assertTrue(server.follows(LiveScreens.VIEWER).contains("10002"));
    }

    /** A Rose sent from the room's gift panel shows in the room's chat, and the host's Income rises by its gold. */
    @Test
    public void giftFromTheRoomsPanelShowsInTheRoom() throws Exception {
        // Ten gold is enough for the 1-gold Rose sent below.
        server.setBalance(LiveScreens.VIEWER, 10);
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10002", "Mia");
        View income = find(room.getWindow().getDecorView(), LiveFixInteractionLayout.class).findViewById(R.id.tv_master_room_show_money);
        // Income shows in brackets; it must read "[0]" first so that the later "[1]" proves the
        // gift added exactly its 1 gold.
        LiveScreens.awaitText(income, "[0]");
        room.findViewById(R.id.iv_room_gift).performClick();
        com.quadario.libgift.Screens.send(0); // Rose, 1 gold
        LiveScreens.awaitText(find(room.getWindow().getDecorView(), DanmakuListLayout.class), "Viewer sent Mia Rose x1");
        LiveScreens.awaitText(income, "[1]");
    }

    /** A fly chat sent to the room takes a lane across it, with the sender's name and message (the lane slides at once here). */
    @Test
    public void flyChatCrossesTheRoom() throws Exception {
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10003", "Leo");
        // A pushed floating message carries the sender's uid, nick and level and the text.
        server.pushToRoom("10003", "floatingmsg", Map.of("from", Map.of("uid", "10001", "nick", "Ava", "level", 3), "msg", "hi everyone"));
        // A single fly chat is expected in the `ll_barrage_two` lane, not lane one.
        View lane = find(room.getWindow().getDecorView(), FlyChatLayout.class).findViewById(R.id.ll_barrage_two);
        TextView message = lane.findViewById(R.id.tv_master_room_dm_message);
        // The lane's text stays empty until the pushed event is handled, so emptiness is the wait
        // condition.
        for (int i = 0; i < 100 && message.length() == 0; i++) LiveScreens.idle(50);
        assertEquals("hi everyone", message.getText().toString());
        assertEquals("Ava", ((TextView) lane.findViewById(R.id.tv_master_room_dm_name)).getText().toString());
    }

    /** Two fly chats sent at once take a lane each: neither is lost. */
    @Test
    public void flyChatsSentTogetherTakeALaneEach() throws Exception {
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10003", "Leo");
        server.pushToRoom("10003", "floatingmsg", Map.of("from", Map.of("uid", "10001", "nick", "Ava", "level", 3), "msg", "first"));
        server.pushToRoom("10003", "floatingmsg", Map.of("from", Map.of("uid", "10002", "nick", "Mia", "level", 3), "msg", "second"));
        View lanes = find(room.getWindow().getDecorView(), FlyChatLayout.class);
        TextView one = lanes.findViewById(R.id.ll_barrage_one).findViewById(R.id.tv_master_room_dm_message);
        for (int i = 0; i < 100 && one.length() == 0; i++) LiveScreens.idle(50);
        // With two at once, the later message takes lane one while the first keeps lane two, so
        // neither overwrites the other.
        assertEquals("second", one.getText().toString());
        assertEquals("first", ((TextView) lanes.findViewById(R.id.ll_barrage_two).findViewById(R.id.tv_master_room_dm_message)).getText().toString());
    }

    /** Room messages built from a template of the server's config, each with its own values, and a chat line from a sender with a medal, show in the chat. */
    @Test
    public void templatedMessagesAndMedalsShowInTheChat() throws Exception {
        // The "box" template has two parts. The part with `staticX` 0 takes its text from the
        // message field named by `value`, here `nick`. The part with `staticX` 1 is literal text.
        // So a push with nick "Bea" reads "Bea opened a treasure box".
        server.setClientConfig("msgconfig", Map.of("box", Map.of("all", Map.of("body", Map.of("dataX", List.of(
                Map.of("textType", true, "staticX", 0, "value", "nick", "color", "#ffcc00"),
                Map.of("textType", true, "staticX", 1, "value", " opened a treasure box", "color", "#ffffff")))))));
        DataBus.getInstance().getConfigManager().load(); // as the splash does
        // The room reads templates from the loaded config, so it is opened only once the config's
        // data is non-empty.
        for (int i = 0; i < 100 && DataBus.getInstance().getConfigManager().getMsgConfig().data.isEmpty(); i++) LiveScreens.idle(50);
        Router.openLiveRoom("10001", server.url() + "/live/10001.flv", "2");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        LiveScreens.awaitText(room, "Ava");
        for (int i = 0; i < 100 && !server.roomMembers("10001").contains(LiveScreens.VIEWER); i++) LiveScreens.idle(50);
        DanmakuListLayout chat = find(room.getWindow().getDecorView(), DanmakuListLayout.class);

        server.pushToRoom("10001", "templatemsg", Map.of("templateid", "box", "nick", "Bea"));
        LiveScreens.awaitText(chat, "Bea opened a treasure box");
        // A second push with another nick must show its own value, proving each message fills the
        // template afresh.
        server.pushToRoom("10001", "templatemsg", Map.of("templateid", "box", "nick", "Cal"));
        LiveScreens.awaitText(chat, "Cal opened a treasure box");

        server.pushToRoom("10001", "chmsg", Map.of("from", Map.of("uid", "30001", "nick", "Max", "level", 3, "medal", List.of("star")), "msg", "hi all"));
        LiveScreens.awaitText(chat, "hi all");
        // Matches by containment, since the line also carries the sender's name and icon spans
        // around the text.
        Spanned line = (Spanned) withText(chat, "hi all").getText();
        boolean medal = false;
        for (ImageSpan span : line.getSpans(0, line.length(), ImageSpan.class)) {
            // Compares each `ImageSpan` drawable's source resource with the medal icon, because
            // the medal exists only as a span.
            medal |= shadowOf(span.getDrawable()).getCreatedFromResId() == com.quadario.chatlive.stream.R.drawable.icon_medal;
        }
        assertTrue(medal);
    }

    /** A chat line shows the sender's role in the room (here the host's icon), not a role read from the sender's user level. */
    @Test
    public void chatShowsTheSendersRoleNotTheirLevel() throws Exception {
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10003", "Leo");
        DanmakuListLayout chat = find(room.getWindow().getDecorView(), DanmakuListLayout.class);
        // The sender is the host (uid 10003) with user level 15 and role `lv` 20; the expected
        // icon must come from the role, not the level.
        server.pushToRoom("10003", "chmsg", Map.of("from", Map.of("uid", "10003", "nick", "Leo", "level", 15, "role", Map.of("lv", 20)), "msg", "welcome"));
        LiveScreens.awaitText(chat, "welcome");
        Spanned line = (Spanned) withText(chat, "welcome").getText();
        List<Integer> icons = new ArrayList<>();
        for (ImageSpan span : line.getSpans(0, line.length(), ImageSpan.class)) {
            icons.add(shadowOf(span.getDrawable()).getCreatedFromResId());
        }
        assertTrue(icons.contains(com.quadario.chatlive.stream.R.drawable.icon_host));
        assertFalse(icons.contains(com.quadario.chatlive.stream.R.drawable.icon_manager));
    }

    /**
     * Returns the first `TextView`, depth-first, whose text contains `text`, or null. Unlike
     * `LiveRoomToolsTest.withText`, it matches substrings, not whole text.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return (TextView) view;
        // The `instanceof` test sits in the loop condition, so a non-group view simply skips the
        // loop and falls through to null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Pre-order depth-first search: the view itself is tested before its children, so an outer
     * match wins over nested ones. Returns null when nothing matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
