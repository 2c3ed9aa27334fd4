/*
 * Robolectric tests in which the app's user calls the other user from that user's profile page.
 * The voice or video button starts a send screen, and the server rings the other user's IM client.
 * The other side's answers are CallScreens.post requests to /michat endpoints. inCall takes a call
 * up to the connected state, and tests then exercise messages, mute, speech-to-text, gifts,
 * reporting, the floating window, billing and the rating. Balances start at 1000, and one begun
 * minute costs 60 for voice and 120 for video, leaving 940 or 880.
 */
package com.quadario.chatlive.libvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadario.chatlive.databus.DataBus;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.model.im.BaseRoomMessage;
import com.quadario.chatlive.biz2.model.videocall.TransCallMessageModel;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;
import com.quadario.chatlive.libvideocall.floatwindow.FloatWindowsService;
import com.quadario.chatlive.libvideocall.floatwindow.view.VoiceFloatWindowView;
import com.quadario.chatlive.libvideocall.view.CallEndActivity;
import com.quadario.chatlive.libvideocall.view.VideoCallSendActivity;
import com.quadario.chatlive.libvideocall.view.adapter.VideoCallDanmakuListAdapter;
import com.quadario.chatlive.libvideocall.view.layout.SpeechToTextLayout;
import com.quadario.chatlive.libvideocall.view.VoiceSendActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.libgift.Screens;
import com.quadario.main.report.view.ReportUserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** Calling someone: one-to-one calls between the app's user and a second user on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest extends CallScreens {

    @Test
    public void aVideoCallFromTheProfileRingsTheOtherSideAndCancels() throws Exception {
        twoUsers("u1", "h1");
        Router.openProfile("h1");
        Activity profile = Screens.openNext();
        // The profile's buttons come from the com.quadario.main module's R class.
        profile.findViewById(com.quadario.main.R.id.ll_to_video).performClick();
        Intent next = Screens.awaitNext(profile);
        assertEquals(VideoCallSendActivity.class.getName(), next.getComponent().getClassName());
        Activity calling = Screens.open(next);
        // The server must deliver a ctapply frame to the callee within 5 s.
        assertNotNull("the callee's app rings", other.await("ctapply", 5000));

        // Before the call is answered, this button cancels; once connected it hangs up, as in the
        // last test.
        calling.findViewById(R.id.iv_call_operate).performClick();
        Screens.idle(300);
        assertNotNull("the callee hears the cancel", other.await("ctcancel", 5000));
    }

    @Test
    public void aVoiceCallFromTheProfileRingsTheOtherSideWhoRefuses() throws Exception {
        twoUsers("u3", "h3");
        Router.openProfile("h3");
        Activity profile = Screens.openNext();
        profile.findViewById(com.quadario.main.R.id.ll_to_voice).performClick();
        Intent next = Screens.awaitNext(profile);
        assertEquals(VoiceSendActivity.class.getName(), next.getComponent().getClassName());
        Activity calling = Screens.open(next);
        String ringing = other.await("ctapply", 5000);
        // The ctapply frame carries "type":1 for a voice call.
        assertTrue("a voice call rings", ringing.contains("\"type\":1"));

        // isagree 0 is the callee's refusal, which reaches the app through IM.
        post(server, "h3", "/michat/response", "isagree", "0");
        for (int i = 0; i < 100 && !calling.isFinishing(); i++) Screens.idle(50); // the refusal comes through IM
        // The refusal shows the denied toast and closes the calling screen.
        assertEquals(calling.getString(R.string.your_request_for_a_call_is_denied_desc), ShadowToast.getTextOfLatestToast());
        assertTrue(calling.isFinishing());
    }

    /** Calls them from their profile (type 1 voice, 2 video); they answer and hear the user: the screen in call. */
    private Activity inCall(String me, String them, int type) throws Exception {
        twoUsers(me, them);
        Router.openProfile(them);
        Activity profile = Screens.openNext();
        // Type 1 picks the voice button; any other type picks video.
        profile.findViewById(type == 1 ? com.quadario.main.R.id.ll_to_voice : com.quadario.main.R.id.ll_to_video).performClick();
        Activity calling = Screens.open(Screens.awaitNext(profile));
        assertNotNull(other.await("ctapply", 5000));
        post(server, them, "/michat/response", "isagree", "1");
        // Lets the app handle the agreement before the joined report is posted.
        Screens.idle(300);
        post(server, them, "/michat/callback", "status", "1");
        for (int i = 0; i < 100 && CallManager.getInstance().callState.get() != CallManager.STATE_CONNECTED; i++) Screens.idle(50); // the start comes through IM
        return calling;
    }

    @Test
    public void inAVideoCallMessagesAndGiftsPassTheMicrophoneMutesSpeechIsTranscribedAndTheUserCanBeReported() throws Exception {
        Activity call = inCall("u5", "h5", 2);
        call.findViewById(R.id.iv_edit_message).performClick();
        Screens.idle(100);
        ((EditText) call.findViewById(R.id.et_message_input)).setText("Hello there");
        call.findViewById(R.id.btn_send_message).performClick();
        Screens.idle(300);
        // The typed text must reach the other side in a usermsg frame.
        String heard = other.await("usermsg", 5000);
        assertTrue(heard, heard.contains("Hello there"));
        // The danmaku list is the first RecyclerView inside its layout.
        RecyclerView list = Screens.first(call.findViewById(R.id.danmulist_layout), RecyclerView.class);
        for (int i = 0; i < 100 && ((VideoCallDanmakuListAdapter) list.getAdapter()).getData().isEmpty(); i++) Screens.idle(50); // the user's own, as the server answers

        // The other side's message is addressed to u5 through the server.
        post(server, "h5", "/message/sendusermsg", "tid", "u5", "msg", "Hi back");
        for (int i = 0; i < 100 && ((VideoCallDanmakuListAdapter) list.getAdapter()).getData().size() < 2; i++) Screens.idle(50); // theirs comes through IM
        List<BaseRoomMessage> rows = ((VideoCallDanmakuListAdapter) list.getAdapter()).getData();
        assertEquals("both messages are listed", 2, rows.size());
        // Row 0 is the user's own message, and row 1 the reply, which is a TransCallMessageModel.
        TransCallMessageModel theirs = (TransCallMessageModel) rows.get(1);
        // The reply's nickName and trans fields must join to "User h5 : Hi back".
        assertEquals("User h5 : Hi back", theirs.nickName + " : " + theirs.trans);

        ImageView mute = call.findViewById(R.id.iv_mute);
        mute.performClick();
        // Muting swaps the icon; getCreatedFromResId tells which resource made the drawable.
        assertEquals(R.drawable.icon_mic_close, shadowOf(mute.getDrawable()).getCreatedFromResId());

        call.findViewById(R.id.iv_speech_to_text).performClick();
        Screens.idle(300);
        // The panel is found as the first SpeechToTextLayout under the window and must be shown.
        assertTrue("the speech-to-text panel shows", Screens.first(call.getWindow().getDecorView(), SpeechToTextLayout.class).isShown());

        call.findViewById(R.id.iv_send_gift).performClick(); // the gift panel: the second gift, sent
        Screens.send(1);
        // The gift must reach the other side as a michatgift frame.
        assertNotNull("the other side receives the gift", other.await("michatgift", 5000));

        call.findViewById(R.id.tv_report).performClick();
        Intent report = Screens.awaitNext(call);
        // The report button must start ReportUserActivity.
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void aVoiceCallMinimisesToAFloatingWindowThatKeepsLiveRoomsAwayAndReturnsToTheCall() throws Exception {
        Activity call = inCall("u7", "h7", 1);
        // Overlay permission is granted, which the floating window needs.
        ShadowSettings.setCanDrawOverlays(true);
        call.findViewById(R.id.float_window).performClick();
        // Minimising starts FloatWindowsService and finishes the call screen.
        Intent started = shadowOf(call).getNextStartedService();
        assertEquals(FloatWindowsService.class.getName(), started.getComponent().getClassName());
        assertTrue(call.isFinishing());
        // Robolectric only records started services, so the service is built and given its start
        // command by hand.
        ServiceController<FloatWindowsService> window = Robolectric.buildService(FloatWindowsService.class, started).create().startCommand(0, 1);
        try {
            // While the floating window is up, opening a live room only shows the busy toast, and
            // nothing starts.
            Router.openLiveRoom("h7", "", "3");
            Screens.idle(100);
            assertEquals(call.getString(R.string.voice_tasking_hint), ShadowToast.getTextOfLatestToast());
            assertNull("no live room opens", Screens.awaitNext(null));

            WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
            // Finds the floating view among the views added to the WindowManager and clicks it.
            for (View shown : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
                if (shown instanceof VoiceFloatWindowView) shown.performClick();
            }
            // Clicking the window stops the service and reopens VoiceSendActivity, which must show
            // the in-call status text.
            assertTrue(shadowOf(window.get()).isStoppedBySelf());
            Activity back = Screens.open(Screens.awaitNext(null));
            assertTrue(back instanceof VoiceSendActivity);
            assertEquals(back.getString(R.string.quitcall), ((TextView) back.findViewById(R.id.tv_call_status_desc)).getText().toString());
        } finally {
            // The service is destroyed in finally, so it ends even if an assertion fails.
            window.destroy();
        }
    }

    @Test
    public void aPaidVideoCallGoesOnAndItsSummaryShowsItsTimeAndAmount() throws Exception {
        Activity call = inCall("u8", "h8", 2);
        // Paid from the start: the app applies again for the call in progress, which goes on.
        for (int i = 0; i < 100 && !call.findViewById(R.id.layout_video).isShown(); i++) Screens.idle(50);
        // The video layout showing marks the paid call as still going on.
        assertTrue("the call goes on", call.findViewById(R.id.layout_video).isShown());
        // Advancing the main looper by one second moves the call timer to 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", ((TextView) call.findViewById(R.id.tv_video_time)).getText().toString());
        // The repeated application must not ring again: ctapply appears in exactly one frame.
        assertEquals("the other side rang once", 1, other.frames().stream().filter(f -> f.contains("\"ctapply\"")).count());

        // Closing asks for confirmation, and the dialog's positive button ends the call.
        call.findViewById(R.id.iv_close).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's button runs on the main thread; the summary is there once the server has ended the call.
        for (int i = 0; i < 100 && other.frames().stream().noneMatch(f -> f.contains("\"ctquit\"")); i++) Screens.idle(50);
        // The summary is started from the call screen once the server has sent ctquit.
        Activity end = Screens.open(Screens.awaitNext(call));
        // The amount comes from the server, so the test polls until it reads 120.
        for (int i = 0; i < 100 && !"120".equals(((TextView) end.findViewById(R.id.tv_money)).getText().toString()); i++) Screens.idle(50);
        assertEquals("one minute begun at the video price", "120", ((TextView) end.findViewById(R.id.tv_money)).getText().toString());
        assertTrue(((TextView) end.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // 1000 less 120 for one begun video minute leaves 880.
        assertEquals(880, server.balance("u8"));
    }

    @Test
    public void aPaidCallWithTooLittleGoldOpensTheRecharge() throws Exception {
        twoUsers("u9", "h9");
        server.setBalance("u9", 100); // the video price is 120
        Router.openProfile("h9");
        Activity profile = Screens.openNext();
        profile.findViewById(com.quadario.main.R.id.ll_to_video).performClick();
        Activity calling = Screens.open(Screens.awaitNext(profile));
        // The screen finishes once the server refuses the call for lack of gold.
        for (int i = 0; i < 100 && !calling.isFinishing(); i++) idle(50, true); // the server's refusal, then 500 ms
        assertTrue(calling.isFinishing());
        // After the refusal the app opens the recharge page.
        assertEquals(BuyGoldActivity.class.getName(), Screens.awaitNext(calling).getComponent().getClassName());
        // No ctapply frame arrives within 500 ms, so the other side was never rung.
        assertNull("the other side never rings", other.await("ctapply", 500));
    }

    @Test
    public void hangingUpShowsTheCallsSummaryAndTheUserRatesTheHost() throws Exception {
        Activity call = inCall("u6", "h6", 1);
        DataBus.getInstance().getUserInfo().getValue().gender = "1"; // the user is a man
        // In a connected call this button hangs up and sends ctquit.
        call.findViewById(R.id.iv_call_operate).performClick();
        assertNotNull("the other side hears the hang-up", other.await("ctquit", 5000));
        Intent next = Screens.awaitNext(call);
        assertEquals(CallEndActivity.class.getName(), next.getComponent().getClassName());
        Activity end = Screens.open(next);
        for (int i = 0; i < 100 && (!"60".equals(((TextView) end.findViewById(R.id.tv_money)).getText().toString()) || server.balance("u6") != 940); i++) {
            Screens.idle(50); // the call's summary comes from the server
        }
        // 1000 less 60 for one begun voice minute leaves 940.
        assertEquals("one minute begun at the voice price", "60", ((TextView) end.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(940, server.balance("u6"));

        // With the summary open, the latest dialog is the rating dialog.
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.hostEvaluationLaughLayout).performClick();
        ((CheckBox) rating.findViewById(R.id.hostEvaluationSmallBtn)).setChecked(true);
        // A face and a checkbox are chosen, then OK sends the rating.
        rating.findViewById(R.id.hostEvaluationOKTxt).performClick();
        // Polls until the server holds a rating and the dialog has closed.
        for (int i = 0; i < 100 && (server.ratings().isEmpty() || rating.isShowing()); i++) Screens.idle(50);
        assertEquals(1, server.ratings().size());
        // The server records the chosen options as the string "11".
        assertEquals("11", server.ratings().get(0).get("options"));
        assertFalse(rating.isShowing());
    }
}
