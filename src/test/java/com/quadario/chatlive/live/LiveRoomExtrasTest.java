package com.quadario.chatlive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.biz2.model.im.RoomGameMessage;
import com.quadario.chatlive.intimacy.IntimacyUpLevelDialog;
import com.quadario.chatlive.live.IntimacyTaskActivity;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.live.view.layout.WishListLayout;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.slot.GetAwardDialog;
import com.quadario.chatlive.slot.GetGameCoinsDialog;
import com.quadario.chatlive.stream.view.layout.DanmakuListLayout;
import com.quadario.libgift.view.dialog.GiftDialog;
import com.quadario.main.R;
import com.quadario.main.live.LiveScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The room's extras: quick games, the slot machine, the party room, the wish list and intimacy. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomExtrasTest extends LiveScreens {

    /** Rock-paper-scissors from the game button: the server hands the throw back to the room's message list. */
    @Test
    public void quickGameShowsInTheRoom() throws Exception {
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10001", "Ava");
        room.findViewById(R.id.iv_game).performClick();
        PopupWindow games = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        games.getContentView().findViewById(R.id.cqWrapper).performClick();
        RecyclerView list = LiveRoomTest.find(LiveRoomTest.find(room.getWindow().getDecorView(), DanmakuListLayout.class), RecyclerView.class);
        boolean played = false;
        for (int i = 0; i < 100 && !played; i++) {
            LiveScreens.idle(50);
            for (Object m : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
                played |= m instanceof RoomGameMessage && RoomGameMessage.GAME_TYPE_CAIQUAN.equals(((RoomGameMessage) m).gameId);
            }
        }
        assertTrue(played);
    }

    /** The host's gift wish shows in her room; tapping it leads the viewer to the gift panel, and the gift sent counts for the wish. */
    @Test
    public void wishListLeadsToTheGiftPanel() throws Exception {
        server.wish("10004", "2", 3);
        server.setBalance(LiveScreens.VIEWER, 100);
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10004", "Zoe");
        WishListLayout wishes = LiveRoomTest.find(room.getWindow().getDecorView(), WishListLayout.class);
        LiveScreens.awaitText(wishes, "0 / 3");
        wishes.getRecyclerView().getChildAt(0).performClick();
        String send = room.getString(R.string.send_gift);
        LiveRoomToolsTest.click(LiveRoomToolsTest.awaitDialog(send), send);
        LiveScreens.idle(500);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof GiftDialog && panel.isShowing());

        // The viewer sends the wished gift (the second of the panel): the wish counts it, in the room too.
        RecyclerView grid = LiveRoomTest.find(panel.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) { // the gifts come from the server
            LiveScreens.idle(50);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1000);
        }
        grid.getChildAt(1).findViewById(com.quadario.libgift.R.id.rl_gift_item).performClick();
        LiveScreens.idle(100);
        LiveRoomTest.find(panel.getWindow().getDecorView(), Button.class).performClick();
        LiveScreens.awaitText(wishes, "1 / 3");
    }

    /** The room's intimacy bar opens the intimacy tasks with the host; the follow task follows him and raises the intimacy level. */
    @Test
    public void intimacyTaskFollowsTheHost() throws Exception {
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10003", "Leo");
        room.findViewById(R.id.roomLiveIntimacyLayout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        IntimacyTaskActivity tasks = Robolectric.buildActivity(IntimacyTaskActivity.class, next).setup().get();
        String follow = room.getString(R.string.intimacy_task_follow_1);
        LiveScreens.awaitText(tasks, follow);
        tasks.findViewById(R.id.intimacyTaskAdapterBtn).performClick();
        for (int i = 0; i < 50 && !server.follows(LiveScreens.VIEWER).contains("10003"); i++) LiveScreens.idle(50);
        assertTrue(server.follows(LiveScreens.VIEWER).contains("10003"));
        // The follow's points reach level 1: back in the room, the level-up shows.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof IntimacyUpLevelDialog); i++) LiveScreens.idle(50);
        assertTrue(ShadowDialog.getLatestDialog() instanceof IntimacyUpLevelDialog);
    }

    /** A viewer the host takes on stage in her party leaves it through the room's back dialog; the server hears it. */
    @Test
    public void partyGuestLeavesTheStage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        server.startParty("10002");
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10002", "Mia");
        server.takeOnStage("10002", LiveScreens.VIEWER);
        PartyLiveViewModel party = LiveViewModels.getViewModel(room, PartyLiveViewModel.class);
        for (int i = 0; i < 100 && !party.isInParty(); i++) LiveScreens.idle(50);
        assertTrue(party.isInParty());

        room.onBackPressed();
        String ok = room.getString(R.string.alert_dialog_ok);
        LiveRoomToolsTest.click(LiveRoomToolsTest.awaitDialog(room.getString(R.string.party_member_leave_room_desc)), ok);
        for (int i = 0; i < 50 && server.onStage("10002").contains(LiveScreens.VIEWER); i++) LiveScreens.idle(50);
        assertFalse(server.onStage("10002").contains(LiveScreens.VIEWER));
    }

    /**
     * The slot button opens the slot panel: a spin takes its gold and shows the prize; with the gold gone, spinning
     * again shows the lack and how to get more; the lucky players then name the viewer.
     */
    @Test
    public void slotMachineSpinsForGold() throws Exception {
        server.setBalance(LiveScreens.VIEWER, 10);
        LiveRoomActivity room = LiveRoomToolsTest.enter(server, "10002", "Mia");
        room.findViewById(R.id.iv_room_slot).performClick();
        String spin = room.getString(R.string.slot_spin);
        Dialog panel = LiveRoomToolsTest.awaitDialog(spin);
        LiveRoomToolsTest.click(panel, spin);
        Dialog award = LiveRoomToolsTest.awaitDialog(" x1");
        assertTrue(award instanceof GetAwardDialog);
        assertEquals(0, server.balance(LiveScreens.VIEWER));

        LiveScreens.idle(600, true); // a tap well after the last
        LiveRoomToolsTest.click(award, room.getString(R.string.slot_award_get_again, "1"));
        String getGold = room.getString(R.string.slot_get_coins);
        LiveRoomToolsTest.click(LiveRoomToolsTest.awaitDialog(getGold), getGold);
        assertTrue(LiveRoomToolsTest.awaitDialog(room.getString(R.string.slot_get_coins_rule)) instanceof GetGameCoinsDialog);

        LiveRoomToolsTest.click(panel, "Lucky players");
        LiveRoomToolsTest.awaitDialog("1. Viewer");
    }
}
