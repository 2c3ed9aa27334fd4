/*
 * Robolectric tests in which the other user calls the app's user. twoUsers from CallScreens signs
 * the app in and connects the other user's IM client as the caller. The app is placed on the
 * caller's profile page, and CallScreens.post sends the caller's /michat requests. The server
 * rings the app, which starts a receive screen over the top activity. The tests click agree or
 * reject there and wait up to 5 s for the frame the caller's client receives. The last test makes
 * the user a call taker and follows the call to its summary.
 */
package com.quadario.chatlive.libvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.view.VideoCallReceiveActivity;
import com.quadario.chatlive.libvideocall.view.VoiceReceiveActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.libgift.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Answering a call: one-to-one calls between the app's user and a second user on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest extends CallScreens {

    @Test
    public void anIncomingCallRingsAndAgreeingJoinsTheCaller() throws Exception {
        twoUsers("u2", "c1");
        // The profile page gives the app a top activity, from which the ringing screen is started.
        Router.openProfile("c1"); // the user is looking at the caller's page
        Screens.openNext();
        // Type 2 asks for a video call, as the VideoCallReceiveActivity check below shows; the
        // voice test sends type 1.
        post(server, "c1", "/michat/apply", "tuid", "u2", "type", "2");
        Intent ringing = Screens.awaitNext(DataBus.getInstance().getTopActivity());
        assertEquals(VideoCallReceiveActivity.class.getName(), ringing.getComponent().getClassName());
        Activity answer = Screens.open(ringing);
        // The caller's name must show as "User c1" on the ringing screen.
        assertNotNull(Screens.withText(answer.getWindow().getDecorView(), "User c1"));

        answer.findViewById(R.id.iv_call_agree).performClick();
        Screens.idle(300);
        // Agreeing makes the server send the caller a ctjoinsw frame.
        assertNotNull("the caller is told to join", other.await("ctjoinsw", 5000));
    }

    @Test
    public void anIncomingVoiceCallRingsAndRejectingTellsTheCaller() throws Exception {
        twoUsers("u4", "c4");
        Router.openProfile("c4");
        Screens.openNext();
        // Type 1 is a voice call and rings VoiceReceiveActivity.
        post(server, "c4", "/michat/apply", "tuid", "u4", "type", "1");
        Intent ringing = Screens.awaitNext(DataBus.getInstance().getTopActivity());
        assertEquals(VoiceReceiveActivity.class.getName(), ringing.getComponent().getClassName());
        Activity answer = Screens.open(ringing);
        assertNotNull(Screens.withText(answer.getWindow().getDecorView(), "User c4"));

        answer.findViewById(R.id.ll_call_reject).performClick();
        Screens.idle(300);
        String refused = other.await("ctresponse", 5000);
        // The refusal frame must carry "isagree":0, and the whole frame is the failure message.
        assertTrue(refused, refused.contains("\"isagree\":0"));
        for (int i = 0; i < 100 && !answer.isFinishing(); i++) Screens.idle(50); // the screen closes on the server's answer
        assertTrue(answer.isFinishing());
    }

    /** A user who takes calls answers an ordinary user's call; after it the summary counts her income and offers no follow. */
    @Test
    public void aCallTakersSummaryShowsTheIncomeAndNoFollow() throws Exception {
        twoUsers("u3", "c3");
        UserInfo me = DataBus.getInstance().getUserInfo().getValue();
        me.ml = 1; // the user takes calls
        // The changed user info is stored back before the call starts, so the call runs for a call
        // taker.
        DataBus.getInstance().setUserInfo(me);
        Router.openProfile("c3");
        Screens.openNext();
        post(server, "c3", "/michat/apply", "tuid", "u3", "type", "1");
        Activity answer = Screens.open(Screens.awaitNext(DataBus.getInstance().getTopActivity()));
        // Agreeing here uses ll_call_agree, the voice screen's agree button.
        answer.findViewById(R.id.ll_call_agree).performClick();
        assertNotNull("the caller is told to join", other.await("ctjoinsw", 5000));
        // callback status 1 reports that the caller has joined. The loop waits for CallManager to
        // reach STATE_CONNECTED before anyone hangs up.
        post(server, "c3", "/michat/callback", "status", "1");
        for (int i = 0; i < 100 && CallManager.getInstance().callState.get() != CallManager.STATE_CONNECTED; i++) Screens.idle(50);

        post(server, "c3", "/michat/quit"); // the caller hangs up
        // The summary screen is started from the answering screen when the caller quits.
        Activity end = Screens.open(Screens.awaitNext(answer));
        // For a call taker the count label reads the income text, and the follow row is GONE.
        assertEquals(end.getString(R.string.income_desc), ((TextView) end.findViewById(R.id.tv_count_type)).getText().toString());
        assertEquals(View.GONE, end.findViewById(R.id.ll_follow).getVisibility());
    }
}
