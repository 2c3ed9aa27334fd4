package com.quadario.chatlive.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.main.R;
import com.quadario.main.live.LiveScreens;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/** What a viewer does to the host of a live room: her user card (report) and the blacklist. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomToolsTest extends LiveScreens {

    /** The host's card opens from her avatar, names her country, shows her gender, and its report menu reaches the server. */
    @Test
    public void userCardReportsTheHost() throws Exception {
        LiveRoomActivity room = enter(server, "10001", "Ava");
        room.findViewById(R.id.iv_room_master_headimg).performClick();
        Dialog card = awaitDialog("United States");
        assertTrue(LiveScreens.texts(card.getWindow().getDecorView()).contains("Ava"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.iv_card_gender).getVisibility());

        card.findViewById(R.id.iv_card_warn).performClick();
        click(awaitDialog(room.getString(R.string.page_more_report)), room.getString(R.string.page_more_report));
        click(awaitDialog(room.getString(R.string.avater_violation)), room.getString(R.string.avater_violation));
        for (int i = 0; i < 50 && server.reports().isEmpty(); i++) LiveScreens.idle(50);
        Map<String, Object> report = server.reports().get(0);
        assertEquals("10001", report.get("tid"));
    }

    /** The host's card follows her. */
    @Test
    public void userCardFollowsTheHost() throws Exception {
        LiveRoomActivity room = enter(server, "10004", "Zoe");
        room.findViewById(R.id.iv_room_master_headimg).performClick();
        awaitDialog("Indonesia").findViewById(R.id.btn_card_follow).performClick();
        for (int i = 0; i < 50 && !server.follows(LiveScreens.VIEWER).contains("10004"); i++) LiveScreens.idle(50);
        assertTrue(server.follows(LiveScreens.VIEWER).contains("10004"));
    }

    /** The room's more button blacklists the host on the server. */
    @Test
    public void moreMenuBlacklistsTheHost() throws Exception {
        LiveRoomActivity room = enter(server, "10003", "Leo");
        room.findViewById(R.id.iv_room_share).performClick();
        String block = room.getString(R.string.page_more_black);
        click(awaitDialog(block), block);
        // The app has handled the server's answer when it tells the user.
        String done = room.getString(R.string.page_more_add_black_success);
        for (int i = 0; i < 100 && !done.equals(ShadowToast.getTextOfLatestToast()); i++) LiveScreens.idle(50);
        assertEquals(done, ShadowToast.getTextOfLatestToast());
        assertTrue(server.blacklist(LiveScreens.VIEWER).contains("10003"));
    }

    /**
     * Opens a host's room as the Live tab does and waits until the viewer is in it: the app has joined this
     * room (the server's membership alone may stay from an earlier test's room of the same host).
     */
    static LiveRoomActivity enter(ApiServer server, String host, String nick) throws Exception {
        Router.openLiveRoom(host, server.url() + "/live/" + host + ".flv", "2");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        LiveScreens.awaitText(room, nick);
        for (int i = 0; i < 100 && !(server.roomMembers(host).contains(LiveScreens.VIEWER)
                && host.equals(IMSocketBase.getInstance().getCurrentRoomId())); i++) LiveScreens.idle(50);
        LiveScreens.idle(200);
        return room;
    }

    /** Idles until the latest dialog shows the given text, or 5 s pass. */
    static Dialog awaitDialog(String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && LiveScreens.texts(d.getWindow().getDecorView()).contains(text)) return d;
            LiveScreens.idle(50);
        }
        throw new AssertionError("no dialog shows " + text);
    }

    /** Clicks the shown view whose text is the given one. */
    static void click(Dialog dialog, String text) {
        View v = withText(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in " + LiveScreens.texts(dialog.getWindow().getDecorView()));
        v.performClick();
    }

    /** The first view whose text is the given one, or null. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
