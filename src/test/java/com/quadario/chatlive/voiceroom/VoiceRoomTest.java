/*
 * Exercises voice rooms under Robolectric from both sides, with helpers from the inherited
 * Screens. enter signs a listener in and opens an existing host's room, and host signs a user in
 * and starts a new room through the API. The tests then click the room's views while other users
 * act through call, which posts over HTTP with their token, or through ImClient connections.
 * Results are checked against the server's records (members, seats, balances, messages, blacklist)
 * and against the room's view model and views. Asynchronous effects are awaited with await, which
 * polls a condition for at most 100 rounds of 50 ms. Lists inside dialogs are reached with list
 * and awaitList, which search nested fragments and lay the list out by hand.
 */
package com.quadario.chatlive.voiceroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.google.gson.Gson;
import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateInitModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.live.view.layout.VoiceRoomLiveOnlineListView;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.chatlive.voiceroom.view.fragment.InviteFansToVoiceRoomFragment;
import com.quadario.chatlive.voiceroom.view.fragment.OwnerVoiceRoomInviteFragment;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomBlackListFragment;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomChangeBackgroundFragment;
import com.quadario.chatlive.voiceroom.view.fragment.VoiceRoomMemberFragment;
import com.quadario.libgift.Screens;
import com.quadario.storage.StorageKey;
import com.quadario.storage.UserStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.ImClient;

/**
 * Voice rooms: listeners join, take a seat, mute, accept a seat, send gifts to the seats, see the
 * members and the guide; hosts play sounds, change the background and the notice, invite, share
 * and keep the blacklist.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest extends Screens {

    @After
    public void close() {
        Screens.closeAll();
    }

    /**
     * Enters the room of host 10001, which most listener tests use.
     */
    static Activity enter(String uid) throws Exception {
        return enter(uid, "10001");
    }

    /** Signs uid in and opens the voice room of the host as the app does, once the user is in it. */
    static Activity enter(String uid, String host) throws Exception {
        Screens.signIn(server, uid, 100);
        DataBus.getInstance().resumeSession();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Router.openVoiceRoom(host, "1");
        Activity room = Screens.openNext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the join waits half a second
        // Then waits until the server lists uid among the room's members, so that tests can act in
        // the room at once.
        await(() -> server.roomMembers(host).contains(uid));
        Screens.idle(300);
        return room;
    }

    /** Signs uid in, starts a voice room on the server and opens it as the start screen does. */
    static Activity host(String uid) throws Exception {
        Screens.signIn(server, uid, 100);
        DataBus.getInstance().resumeSession();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Starts the room through the API as uid with the tag "chat", parses the reply with Gson
        // into StartVoiceRoomModel, and passes its data to Router.open.
        Router.open(null, new Gson().fromJson(call("/voiceroom/start", uid, "tag", "chat"), StartVoiceRoomModel.class).data, "1");
        Activity room = Screens.openNext();
        // Polls until the host is a member of its own room, for at most 100 rounds, then idles 500
        // ms more.
        for (int i = 0; i < 100 && !server.roomMembers(uid).contains(uid); i++) idle(50, true); // the join waits half a second
        Screens.idle(500);
        return room;
    }

    /** Calls the API as the given user's app would. */
    public static String call(String path, String uid, String... form) throws Exception {
        // form is read two entries at a time as name then value, so call(path, uid, "tag", "chat")
        // sends tag=chat.
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        // The user's token goes on the query string, and the request is a POST even when there are
        // no fields.
        Request request = new Request.Builder().url(server.url() + path + "?token=" + server.tokenOf(uid)).post(body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // Returns the body text whatever the status; callers that need its data parse it with
            // Gson.
            return response.body().string();
        }
    }

    /** The list of the shown fragment of the given type (in the room's dialogs, at any depth), laid out. */
    static RecyclerView list(Activity room, Class<? extends Fragment> type) {
        // The manager's list is copied so that children can be appended to it. The loop appends
        // the child fragments of each fragment it checks, so fragments nested inside dialogs are
        // reached. It stops at the first fragment of the wanted type.
        List<Fragment> fragments = new ArrayList<>(((FragmentActivity) room).getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size() && !type.isInstance(fragments.get(i)); i++) {
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        // findFirst().get() throws when no fragment of the type exists, and getView() is null
        // before the fragment's view is made. awaitList treats either exception as "not up yet".
        RecyclerView list = fragments.stream().filter(type::isInstance).findFirst().get().getView().findViewById(R.id.recyclerView);
        // Measured and laid out at 1080 by 1920 so that the RecyclerView binds its rows and
        // getChildAt finds them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 100 rounds of 50 ms, so callers assert the same condition
        // afterwards to turn a timeout into a failure.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) Screens.idle(50);
    }

    /** list(room, type) once its fragment is up and its rows, which come from the server, show what is wanted. */
    static RecyclerView awaitList(Activity room, Class<? extends Fragment> type, Predicate<RecyclerView> shows) throws InterruptedException {
        await(() -> {
            try {
                return shows.test(list(room, type));
            } catch (RuntimeException e) {
                return false; // the fragment is not up yet
            }
        });
        // list is called again to return a freshly laid-out list; it still throws if the fragment
        // never appeared.
        return list(room, type);
    }

    @Test
    public void joiningARoomPutsTheListenerInIt() throws Exception {
        Activity room = enter("u1");
        assertTrue(server.roomMembers("10001").contains("u1"));
        assertFalse(room.isFinishing());
    }

    @Test
    public void aListenerTakesASeat() throws Exception {
        Activity room = enter("u2");
        room.findViewById(R.id.iv_operate_m).performClick();
        // Waits for both the server's seat record and the room's mic button, since they update
        // separately.
        await(() -> server.seated("10001").contains("u2") && room.findViewById(R.id.iv_mic).getVisibility() == View.VISIBLE);
        Screens.idle(300);
        assertTrue(server.seated("10001").contains("u2"));
        assertEquals(View.VISIBLE, room.findViewById(R.id.iv_mic).getVisibility()); // the mic button of a seated user
    }

    @Test
    public void theHostChangesTheBackground() throws Exception {
        Activity room = host("h2");
        room.findViewById(R.id.iv_more_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tool_setting).performClick();
        Screens.idle(500);
        // Once a row with an iv_bg view has loaded from the server, the first row's iv_bg is
        // clicked.
        awaitList(room, VoiceRoomChangeBackgroundFragment.class, l -> l.getChildCount() > 0 && l.getChildAt(0).findViewById(R.id.iv_bg) != null).getChildAt(0).findViewById(R.id.iv_bg).performClick(); // the first background
        // The new background reaches the view model as a LiveData value, which stays null until
        // the change arrives.
        await(() -> ((VoiceRoomActivity) room).getVoiceRoomViewModel().getChangeBg().getValue() != null);
        // The server stores the chosen background on the host's record; the first one ends with
        // bg=1.
        assertTrue(String.valueOf(server.user("h2").get("roombg")).endsWith("bg=1"));
        assertEquals("1", ((VoiceRoomActivity) room).getVoiceRoomViewModel().getChangeBg().getValue().value);
    }

    @Test
    public void aGiftGoesToEverySeatAndCombos() throws Exception {
        server.addUser("s5", "Sam");
        try (ImClient sam = server.connect("s5")) {
            sam.joinRoom("10002");
            Activity room = enter("u5", "10002");
            // Sam takes a seat through the API, as his own app would.
            call("/voiceroom/joinlive", "s5");
            await(() -> ((VoiceRoomActivity) room).getVoiceRoomViewModel().findSomeOne("s5") != null); // Sam's seat reaches the room
            room.findViewById(R.id.iv_send_gift).performClick();
            Dialog panel = ShadowDialog.getLatestDialog();
            Screens.idle(500);
            panel.findViewById(R.id.voiceRoomGiftSwitchBtn).performClick(); // the host and Sam
            RecyclerView grid = Screens.first(panel.findViewById(R.id.giftLayout), RecyclerView.class);
            // The grid is measured and laid out again on each of up to 60 rounds of 50 ms, until
            // rows bound from the server's gift list appear.
            for (int i = 0; i < 60 && grid.getChildCount() == 0; i++) { // the gifts come from the server
                Screens.idle(50);
                grid.measure(0, 0);
                grid.layout(0, 0, 1080, 1000);
            }
            grid.getChildAt(0).findViewById(com.quadario.libgift.R.id.rl_gift_item).performClick(); // Rose, 1 gold
            panel.findViewById(R.id.room_gifts_tool_send).performClick();
            // The 1-gold rose goes to two receivers, so from the 100 given at sign-in a send costs
            // 2: 100 becomes 98, and the combo then takes it to 96.
            await(() -> server.balance("u5") == 98);
            assertEquals(98, server.balance("u5"));
            panel.findViewById(R.id.rl_combo_send_gift).performClick();
            await(() -> server.balance("u5") == 96);
            assertEquals(96, server.balance("u5"));
        }
    }

    @Test
    public void aGiftToOneSeatGoesToItOnce() throws Exception {
        server.addUser("s20", "Sid");
        server.addUser("t20", "Tia");
        try (ImClient sid = server.connect("s20"); ImClient tia = server.connect("t20")) {
            sid.joinRoom("10001");
            tia.joinRoom("10001");
            Activity room = enter("u20", "10001");
            call("/voiceroom/joinlive", "s20");
            call("/voiceroom/joinlive", "t20");
            RecyclerView seats = room.findViewById(R.id.recyclerView);
            // Waits until both seats show their occupants' names, as read through Screens.texts.
            await(() -> Screens.texts(seats).contains("[Sid]") && Screens.texts(seats).contains("[Tia]"));
            // Clicks only the seat whose text holds Sid, which opens the gift panel for that seat
            // alone.
            for (int i = 0; i < seats.getChildCount(); i++) {
                if (Screens.texts(seats.getChildAt(i)).contains("[Sid]")) seats.getChildAt(i).performClick(); // Sid's seat
            }
            Screens.idle(500);
            Dialog panel = ShadowDialog.getLatestDialog();
            RecyclerView grid = Screens.first(panel.findViewById(R.id.giftLayout), RecyclerView.class);
            for (int i = 0; i < 60 && grid.getChildCount() == 0; i++) { // the gifts come from the server
                Screens.idle(50);
                grid.measure(0, 0);
                grid.layout(0, 0, 1080, 1000);
            }
            grid.getChildAt(0).findViewById(com.quadario.libgift.R.id.rl_gift_item).performClick(); // Rose, 1 gold
            panel.findViewById(R.id.room_gifts_tool_send).performClick();
            // Waits for any charge at all, then idles 300 ms more so that a second charge would
            // show before the assert.
            await(() -> server.balance("u20") < 100);
            Screens.idle(300);
            assertEquals(99, server.balance("u20")); // to Sid alone, once
        }
    }

    @Test
    public void theHostSetsTheNotice() throws Exception {
        Activity room = host("h6");
        room.findViewById(R.id.tv_voice_room_post).performClick();
        // The notice screen opens first, and its edit button then opens the screen for writing a
        // new notice.
        Screens.openNext().findViewById(R.id.btn_edit_post).performClick();
        Activity add = Screens.openNext();
        ((EditText) add.findViewById(R.id.et_post)).setText("Welcome all");
        add.findViewById(R.id.btn_send_post).performClick();
        // The room takes the new notice asynchronously, so the test waits until getRoomNotice
        // returns it.
        await(() -> "Welcome all".equals(((VoiceRoomActivity) room).getRoomNotice()));
        assertEquals("Welcome all", server.user("h6").get("roomnotice"));
        assertEquals("Welcome all", ((VoiceRoomActivity) room).getRoomNotice());
    }

    @Test
    public void aSeatedListenerMutesTheMic() throws Exception {
        Activity room = enter("u7", "10003");
        room.findViewById(R.id.iv_operate_m).performClick();
        // findSelfBean must be non-null before the click, because the asserts read the user's own
        // seat from it.
        await(() -> server.seated("10003").contains("u7") && room.findViewById(R.id.iv_mic).getVisibility() == View.VISIBLE
                && ((VoiceRoomActivity) room).getVoiceRoomViewModel().findSelfBean() != null);
        Screens.idle(300);
        ImageView mic = room.findViewById(R.id.iv_mic);
        mic.performClick();
        // The shadow drawable reports the resource it was created from, which shows that the
        // closed-mic icon is set.
        assertEquals(R.drawable.icon_vocieroom_mic_close, shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertFalse(((VoiceRoomActivity) room).getVoiceRoomViewModel().findSelfBean().isEnableAudio());
    }

    @Test
    public void theMemberGuideIsShownOnceThrough() throws Exception {
        Activity room = enter("u8", "10004");
        ViewGroup content = room.findViewById(android.R.id.content);
        // Four taps go through four guide pages; after the last one the guide is removed, which
        // leaves a single child in the content view.
        for (int page = 0; page < 4; page++) { // a tap shows the next page
            // Each guide page is the last child added to the content view.
            View guide = content.getChildAt(content.getChildCount() - 1);
            assertTrue(guide.getClass().getName().endsWith("GuideLayout"));
            // A down and then an up at (1,1) together make the tap.
            guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertEquals(1, content.getChildCount());
        // The seen flag is stored per user, so it is read from u8's storage.
        assertTrue(UserStorage.getInstance(room, "u8").getBoolean(StorageKey.START_VOICE_ROOM_MEMBER_GUIDE));
    }

    @Test
    public void theLuckyTurnplateIsNotRunningYet() throws Exception {
        Activity room = enter("u9", "10001");
        room.findViewById(R.id.iv_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_lucky).performClick();
        // Until a host has started the turnplate, choosing it only shows the start tip as a toast.
        await(() -> room.getString(R.string.turnplate_start_tip).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(room.getString(R.string.turnplate_start_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHostRunsTheLuckyTurnplateToAWinner() throws Exception {
        server.addUser("m20", "Mae");
        Activity room = host("h20");
        room.findViewById(R.id.iv_game).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_lucky).performClick();
        Dialog start = ShadowDialog.getLatestDialog();
        ((CheckBox) start.findViewById(R.id.cb_turnplate_join)).setChecked(true); // the host plays too
        start.findViewById(R.id.btn_turnplate_start).performClick();
        View turnplate = room.findViewById(R.id.voiceTurnPlateLayout);
        // The players line is formatted from turnplate_players; the host's own entry reads "Me
        // h20".
        Screens.awaitText(turnplate, room.getString(R.string.turnplate_players, "Me h20"));
        await(() -> !start.isShowing()); // the start's answer may come after the room's news of it
        assertFalse(start.isShowing());
        // Mae, who has no room screen, gets the turnplate id from init and then joins with it.
        String id = new Gson().fromJson(call("/turnplate/init", "m20", "roomid", "h20", "channelid", "h20"), TurnPlateInitModel.class).data.id;
        call("/turnplate/join", "m20", "id", id, "roomid", "h20", "channelid", "h20"); // Mae joins in her app
        Screens.awaitText(turnplate, room.getString(R.string.turnplate_players, "Me h20, Mae"));
        turnplate.findViewById(R.id.btn_turnplate_spin).performClick();
        // Waits for text containing " wins]"; either player may win, so both winner texts are
        // accepted.
        String shown = Screens.awaitText(turnplate, " wins]");
        assertTrue(shown, shown.contains(room.getString(R.string.turnplate_winner, "Mae")) || shown.contains(room.getString(R.string.turnplate_winner, "Me h20")));
        assertEquals(View.GONE, turnplate.findViewById(R.id.btn_turnplate_spin).getVisibility()); // one is left
        turnplate.findViewById(R.id.btn_turnplate_close).performClick();
        await(() -> turnplate.getVisibility() == View.GONE);
        assertEquals(View.GONE, turnplate.getVisibility());
    }

    @Test
    public void aListenerJoinsTheLuckyTurnplateTheHostStarts() throws Exception {
        Activity room = enter("u21", "10002");
        View turnplate = room.findViewById(R.id.voiceTurnPlateLayout);
        call("/turnplate/start", "10002", "roomid", "10002", "channelid", "10002", "join", "1"); // Mia starts it in her room
        // Mia's start with join=1 lists her as the only player until u21 joins.
        Screens.awaitText(turnplate, room.getString(R.string.turnplate_players, "Mia"));
        turnplate.findViewById(R.id.btn_turnplate_join).performClick();
        Screens.awaitText(turnplate, room.getString(R.string.turnplate_players, "Mia, Me u21"));
        assertEquals(View.GONE, turnplate.findViewById(R.id.btn_turnplate_join).getVisibility());
        assertEquals(View.GONE, turnplate.findViewById(R.id.btn_turnplate_spin).getVisibility()); // only the host spins
        call("/turnplate/close", "10002", "roomid", "10002", "channelid", "10002");
        await(() -> turnplate.getVisibility() == View.GONE);
        assertEquals(View.GONE, turnplate.getVisibility());
    }

    @Test
    public void aStartedRoomTellsItsListenersOfTheHostOnce() throws Exception {
        server.addUser("l22", "Lia");
        try (ImClient lia = server.connect("l22")) {
            lia.joinRoom("h22");
            await(() -> server.roomMembers("h22").contains("l22"));
            host("h22");
            // Counts the intoroom frames Lia has received once the room has run for 2000 ms.
            idle(2000, true);
            long joins = lia.frames().stream().filter(f -> f.contains("\"action\":\"intoroom\"")).count();
            assertTrue(joins > 0);
            idle(4000, true); // the room's clock runs on
            // After another 4000 ms the count must be unchanged, so the host's entry is announced
            // once rather than repeated as time passes.
            assertEquals(joins, lia.frames().stream().filter(f -> f.contains("\"action\":\"intoroom\"")).count());
        }
    }

    @Test
    public void theHostPlaysASoundEffect() throws Exception {
        Activity room = host("h3");
        room.findViewById(R.id.iv_music).performClick();
        Dialog sounds = ShadowDialog.getLatestDialog();
        RecyclerView grid = Screens.first(sounds.getWindow().getDecorView(), RecyclerView.class);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // The sound panel, once laid out, lists six effects.
        assertEquals(6, grid.getChildCount());
        grid.getChildAt(1).performClick(); // applause
        // Picking a sound closes the panel.
        assertFalse(sounds.isShowing());
    }

    @Test
    public void theHostInvitesAFan() throws Exception {
        server.addUser("f10", "Fan");
        // f10 follows h10, so Fan is listed among the host's fans in the invite panel.
        server.follow("f10", "h10");
        Activity room = host("h10");
        room.findViewById(R.id.iv_more_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tool_invite).performClick();
        Screens.idle(300);
        View shell = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Switches the invite panel to its fans page by matching the tab's text.
        Screens.withText(shell, room.getString(R.string.center_fans)).performClick();
        Screens.idle(500);
        awaitList(room, InviteFansToVoiceRoomFragment.class, l -> Screens.withText(l, "Fan") != null).getChildAt(0).findViewById(R.id.tv_operate).performClick();
        // The invite arrives on the server as a message from h10 to f10 that carries the host's
        // id.
        await(() -> !server.messages("h10", "f10").isEmpty());
        assertEquals("h10", server.messages("h10", "f10").get(0).get("hostid"));
    }

    @Test
    public void theHostTakesAUserOffTheBlacklist() throws Exception {
        server.addUser("b12", "Blocked");
        Activity room = host("h12");
        // The block is made through the API after the room has opened, so the list loads it from
        // the server.
        call("/blacklist/add", "h12", "uid", "b12");
        room.findViewById(R.id.iv_more_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tool_blacklist).performClick();
        Screens.idle(500);
        RecyclerView blocked = awaitList(room, VoiceRoomBlackListFragment.class, l -> Screens.withText(l, "Blocked") != null);
        blocked.getChildAt(0).findViewById(R.id.tv_remove).performClick();
        // When the last entry is removed, the list's empty text no_black is shown.
        await(() -> Screens.withText(blocked.getRootView(), room.getString(R.string.no_black)) != null);
        assertTrue(server.blacklist("h12").isEmpty());
        assertNotNull(Screens.withText(blocked.getRootView(), room.getString(R.string.no_black)));
    }

    @Test
    public void aListenerAcceptsTheHostsInviteToASeat() throws Exception {
        Activity room = enter("u14", "10004");
        // The host 10004 invites u14 through the API, as the host's app would.
        call("/voiceroom/invitelive", "10004", "uid", "u14", "sort", "3");
        // Waits for a dialog showing the agree text, which the next line clicks.
        await(() -> ShadowDialog.getLatestDialog() != null && Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                room.getString(R.string.just_agree_desc)) != null);
        Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.just_agree_desc)).performClick();
        await(() -> server.seated("10004").contains("u14"));
        assertTrue(server.seated("10004").contains("u14"));
    }

    @Test
    public void theMembersListShowsTheHostAndWhoCameIn() throws Exception {
        server.addUser("m15", "Max");
        try (ImClient max = server.connect("m15")) {
            Activity room = enter("u15", "10003");
            max.joinRoom("10003");
            await(() -> server.roomMembers("10003").contains("m15"));
            // Max announces his entry to the room with an intoroom frame that has an empty body.
            max.send("intoroom", "10003", Map.of());
            Screens.idle(500);
            // The online strip is found by its type, and then its inner RecyclerView.
            RecyclerView online = Screens.first(Screens.first(room.getWindow().getDecorView(), VoiceRoomLiveOnlineListView.class), RecyclerView.class);
            // The strip is laid out again on each round until a member row appears.
            for (int i = 0; i < 60 && online.getChildCount() == 0; i++) {
                Screens.idle(50);
                online.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
                online.layout(0, 0, 1080, 200);
            }
            // Clicking the first online entry opens the member list.
            online.getChildAt(0).findViewById(R.id.rl_item).performClick();
            Screens.idle(500);
            // The member list loads from the server, so the test waits until both the host's name
            // and Max's name appear.
            RecyclerView members = awaitList(room, VoiceRoomMemberFragment.class, l -> Screens.withText(l, "Leo") != null && Screens.withText(l, "Max") != null);
            assertNotNull(Screens.withText(members, "Leo")); // the host
            assertNotNull(Screens.withText(members, "Max"));
        }
    }

    @Test
    public void theHostCopiesTheRoomsShareLink() throws Exception {
        Activity room = host("h16");
        room.findViewById(R.id.iv_more_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tool_invite).performClick();
        Screens.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_copy).performClick(); // the first page shares outside
        ClipboardManager clipboard = (ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link names the host with uid=h16.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("uid=h16"));
        ShadowDialog.getLatestDialog().cancel(); // the panel closes; the room stays
        Screens.idle(500);
        assertFalse(room.isFinishing());
    }

    @Test
    public void theHostSharesTheRoomOnFacebook() throws Exception {
        Activity room = host("h22");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted when installed
        room.findViewById(R.id.iv_more_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_tool_invite).performClick();
        Screens.idle(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_fb).performClick();
        assertEquals(FacebookActivity.class.getName(), Screens.awaitNext(room).getComponent().getClassName()); // the share dialog
    }

    @Test
    public void theHostInvitesAListenerToAnEmptySeat() throws Exception {
        server.addUser("m17", "Mo");
        try (ImClient mo = server.connect("m17")) {
            Activity room = host("h17");
            mo.joinRoom("h17");
            await(() -> server.roomMembers("h17").contains("m17"));
            RecyclerView seats = room.findViewById(R.id.recyclerView);
            // The room has just started, so seat 1 is empty and clicking it offers the invite
            // action.
            seats.getChildAt(0).performClick(); // seat 1
            Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.invite_desc)).performClick();
            Screens.idle(500);
            // The row is the parent of the TextView reading "Mo", so that row's own operate button
            // is the one clicked.
            View row = (View) Screens.withText(awaitList(room, OwnerVoiceRoomInviteFragment.class, l -> Screens.withText(l, "Mo") != null), "Mo").getParent();
            row.findViewById(R.id.tv_operate).performClick();
            // Mo's client must receive a "yyfinvite" frame naming his uid within 3000 ms; the
            // frame is also the assert's message.
            String invite = mo.await("yyfinvite", 3000);
            assertTrue(invite, invite != null && invite.contains("m17"));
        }
    }

    @Test
    public void theHostTurnsASeatedUsersMicOff() throws Exception {
        server.addUser("m18", "Mel");
        try (ImClient mel = server.connect("m18")) {
            Activity room = host("h18");
            mel.joinRoom("h18");
            call("/voiceroom/joinlive", "m18");
            RecyclerView seats = room.findViewById(R.id.recyclerView);
            // Waits until Mel's name shows in the first seat before that seat is clicked.
            await(() -> Screens.texts(seats.getChildAt(0)).contains("[Mel]"));
            seats.getChildAt(0).performClick(); // Mel's seat
            Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), room.getString(R.string.unable_mic)).performClick();
            // Waits for both the view model's audio flag and the seat's muted-mic icon, since they
            // change separately.
            await(() -> !((VoiceRoomActivity) room).getVoiceRoomViewModel().findSomeOne("m18").isEnableAudio()
                    && seats.getChildAt(0).findViewById(R.id.iv_mic_status).getVisibility() == View.VISIBLE);
            assertFalse(((VoiceRoomActivity) room).getVoiceRoomViewModel().findSomeOne("m18").isEnableAudio());
            assertEquals(View.VISIBLE, seats.getChildAt(0).findViewById(R.id.iv_mic_status).getVisibility());
        }
    }

    @Test
    public void aFingerGameGoesToTheRoom() throws Exception {
        server.addUser("w19", "Wes");
        try (ImClient wes = server.connect("w19")) {
            wes.joinRoom("10001");
            // Wes is in the room before u19 enters, so he is already there to receive the game.
            await(() -> server.roomMembers("10001").contains("w19"));
            Activity room = enter("u19", "10001");
            room.findViewById(R.id.iv_game).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_finger_game).performClick();
            // The game reaches the room as a "roomgameplay" frame that names the player u19.
            String game = wes.await("roomgameplay", 3000);
            assertTrue(game, game != null && game.contains("u19"));
        }
    }
}
