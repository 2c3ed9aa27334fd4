/*
 * Tests PK battles between hosts, on top of the inherited LiveScreens. The first two tests put the
 * signed-in host LiveScreens.VIEWER live through GoLiveTest's helpers, and play the other host
 * through an ImClient connected to the server. The third test watches a PK from a viewer's seat.
 * The server object is told directly to invite, accept and end PKs. fanGives sends a gift over
 * HTTP from the fan f1, who is added once for the whole class, and the result message names the
 * host who received it as the winner. closeStream ends each host's live after a test, so the next
 * test starts with the host outside its room.
 */
package com.quadario.chatlive.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.pk.view.PKRuleDialog;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.stream.view.layout.DanmakuListLayout;
import com.quadario.libgift.Screens;
import com.quadario.main.R;
import com.quadario.main.live.LiveScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.ImClient;

@RunWith(RobolectricTestRunner.class)
public class PkTest extends LiveScreens {

    /**
     * Set only by the host tests; JUnit makes a new instance for each test, so it stays null in
     * viewerSeesThePk and closeStream then does nothing.
     */
    private StreamActivity stream;

    @BeforeClass
    public static void addFan() {
        // Runs once for the class, so every test shares this fan and the balance set next.
        server.addUser("f1", "Fan");
        server.setBalance("f1", 100);
    }

    @Before
    public void grantCameraAndMic() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Closes the host's live screen, which leaves its room, as the app's restart would. */
    @After
    public void closeStream() throws Exception {
        if (stream == null) return;
        stream.finish();
        // Waits until the host has left its room on the server, so that the next startLive cannot
        // succeed just because the host is still a member from this test.
        for (int i = 0; i < 100 && server.roomMembers(LiveScreens.VIEWER).contains(LiveScreens.VIEWER); i++) LiveScreens.idle(50);
    }

    /**
     * Live, the host gets Ava's PK invitation through IM and accepts; both rooms hear the start,
     * a fan's gift counts for the host, and when time is up the room shows who won.
     */
    @Test
    public void invitationAcceptedAndWon() throws Exception {
        stream = GoLiveTest.openStream();
        GoLiveTest.startLive(stream, server);
        // Try-with-resources closes Ava's connection when the test ends, even if it fails.
        try (ImClient ava = server.connect("10001")) {
            ava.joinRoom("10001");
            // Ava has to be in her own room before the server sends her invitation.
            for (int i = 0; i < 100 && !server.roomMembers("10001").contains("10001"); i++) LiveScreens.idle(50);
            server.invitePk("10001", LiveScreens.VIEWER);
            // The invitation panel shows the inviter's name once the IM message has arrived.
            LiveScreens.awaitText(stream.findViewById(R.id.rl_pk_layout), "Ava");

            stream.findViewById(R.id.pk_invitation_accept).performClick();
            // After the accept, Ava's client must receive a "joinsw" frame within 5000 ms.
            assertNotNull(ava.await("joinsw", 5000));
            // Screens.first finds the room's message list by its type within the decor view.
            View messages = Screens.first(stream.getWindow().getDecorView(), DanmakuListLayout.class);
            LiveScreens.awaitText(messages, "PK: Viewer vs Ava");
            for (int i = 0; i < 100 && stream.findViewById(R.id.fl_pk_board).getVisibility() != View.VISIBLE; i++) LiveScreens.idle(50);
            assertEquals(View.VISIBLE, stream.findViewById(R.id.fl_pk_board).getVisibility());

            // Only the host receives a gift, so the PK that ends next is won by the host.
            fanGives(LiveScreens.VIEWER);
            server.endPk(LiveScreens.VIEWER);
            LiveScreens.awaitText(messages, "PK: Viewer beat Ava");
            // When the PK ends, the board becomes INVISIBLE rather than GONE, so the loop waits
            // for that value.
            for (int i = 0; i < 100 && stream.findViewById(R.id.fl_pk_board).getVisibility() != View.INVISIBLE; i++) LiveScreens.idle(50);
            // The server clears the host's PK record once it has ended.
            assertNull(server.pkOf(LiveScreens.VIEWER));
            assertEquals(View.INVISIBLE, stream.findViewById(R.id.fl_pk_board).getVisibility());
        }
    }

    /** An invitation left unanswered for 15 s is refused for the host; the inviter hears it. */
    @Test
    public void unansweredInvitationIsRefused() throws Exception {
        stream = GoLiveTest.openStream();
        GoLiveTest.startLive(stream, server);
        try (ImClient mia = server.connect("10002")) {
            mia.joinRoom("10002");
            for (int i = 0; i < 100 && !server.roomMembers("10002").contains("10002"); i++) LiveScreens.idle(50);
            server.invitePk("10002", LiveScreens.VIEWER);
            LiveScreens.awaitText(stream.findViewById(R.id.rl_pk_layout), "Mia");

            // Advances the main looper's clock by 15 s in one step, which fires the invitation's
            // timeout without any real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            String answer = mia.await("pkresponse", 5000);
            // The refusal reaches Mia as a "pkresponse" frame whose JSON holds accept 0; the frame
            // is also the assert's message.
            assertTrue(answer, answer.contains("\"accept\":0"));
            // Polls until the panel is gone and the server has no PK for the host, since the two
            // may settle at different times.
            for (int i = 0; i < 100 && (stream.findViewById(R.id.rl_pk_layout).getVisibility() != View.GONE || server.pkOf(LiveScreens.VIEWER) != null); i++) LiveScreens.idle(50);
            assertEquals(View.GONE, stream.findViewById(R.id.rl_pk_layout).getVisibility());
            assertNull(server.pkOf(LiveScreens.VIEWER));
        }
    }

    /** A viewer enters a room in a PK: the messages name both hosts; when time is up the winner shows. */
    @Test
    public void viewerSeesThePk() throws Exception {
        // A PK between Ava (10001) and Mia (10002) is already running on the server before the
        // viewer arrives.
        server.acceptPk("10002", "10001");
        // Opens Ava's room with a stream address that the server serves.
        Router.openLiveRoom("10001", server.url() + "/live/10001.flv", "2");
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View messages = Screens.first(room.getWindow().getDecorView(), DanmakuListLayout.class);
        LiveScreens.awaitText(messages, "PK: Ava vs Mia");
        // Waits until the viewer is a member of the room before the gift panel is used.
        for (int i = 0; i < 100 && !server.roomMembers("10001").contains(LiveScreens.VIEWER); i++) LiveScreens.idle(50);

        // The viewer opens PK from the gift panel and reads the rules.
        room.findViewById(R.id.iv_room_gift).performClick();
        LiveScreens.idle(300);
        // Finds the "PK" label in the gift dialog by its text and clicks it; the assert fails if
        // nothing with that text was clicked.
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "PK"));
        LiveScreens.idle(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.tx_description).performClick();
        LiveScreens.idle(100);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PKRuleDialog && ShadowDialog.getLatestDialog().isShowing());

        // This time the gift goes to Mia, so the result names her as the winner.
        fanGives("10002");
        server.endPk("10001");
        LiveScreens.awaitText(messages, "PK: Mia beat Ava");
    }

    /**
     * Depth-first search for a TextView whose text equals text exactly. A match returns
     * performClick's result, so a match whose click goes unhandled returns false and the search
     * carries on with later siblings. The method also gives false when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The fan's app sends the host a gift in her room. */
    private static void fanGives(String host) throws Exception {
        // The fan's token goes on the query string and the gift fields go in a form body; host is
        // sent both as the receiver and as the room.
        Request gift = new Request.Builder().url(server.url() + "/gift/send?token=" + server.tokenOf("f1"))
                .post(new FormBody.Builder().add("giftid", "2").add("num", "1").add("touids", host).add("roomid", host).build()).build();
        try (Response response = new OkHttpClient().newCall(gift).execute()) {
            // Only the HTTP status is checked, not the body.
            assertTrue(response.isSuccessful());
        }
    }
}
