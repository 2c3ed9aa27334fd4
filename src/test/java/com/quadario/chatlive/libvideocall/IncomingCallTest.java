package com.quadario.chatlive.libvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.view.VideoCallReceiveActivity;
import com.quadario.chatlive.libvideocall.view.VoiceReceiveActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.libgift.Screens;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.ApiServer;
import standin.ImClient;

/** Answering a call: one-to-one calls between the app's user and a second user on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    static final ApiServer server = new ApiServer();
    private ImClient other;

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @After
    public void hangUp() {
        if (other != null) other.close();
        Screens.closeAll();
        CallManager.getInstance().callState.set(CallManager.STATE_IDLE);
    }

    /** Signs the app in as me, connects its socket as the app does on start, and the other user's socket. */
    private void twoUsers(String me, String them) throws Exception {
        Screens.signIn(server, me, 1000, them);
        // The user allows the microphone and camera the call screens ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        DataBus.getInstance().resumeSession();
        other = server.connect(them);
        for (int i = 0; i < 100 && !server.isOnline(me); i++) Screens.idle(50);
    }

    /** What the other user's app sends to the server: POST path as that user, with form fields. */
    static void post(ApiServer server, String uid, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(server.url() + path + "?token=" + server.tokenOf(uid)).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string(), response.isSuccessful());
        }
    }

    @Test
    public void anIncomingCallRingsAndAgreeingJoinsTheCaller() throws Exception {
        twoUsers("u2", "c1");
        Router.openProfile("c1"); // the user is looking at the caller's page
        Screens.openNext();
        post(server, "c1", "/michat/apply", "tuid", "u2", "type", "2");
        Intent ringing = Screens.awaitNext(DataBus.getInstance().getTopActivity());
        assertEquals(VideoCallReceiveActivity.class.getName(), ringing.getComponent().getClassName());
        Activity answer = Screens.open(ringing);
        assertNotNull(Screens.withText(answer.getWindow().getDecorView(), "User c1"));

        answer.findViewById(R.id.iv_call_agree).performClick();
        Screens.idle(300);
        assertNotNull("the caller is told to join", other.await("ctjoinsw", 5000));
    }

    @Test
    public void anIncomingVoiceCallRingsAndRejectingTellsTheCaller() throws Exception {
        twoUsers("u4", "c4");
        Router.openProfile("c4");
        Screens.openNext();
        post(server, "c4", "/michat/apply", "tuid", "u4", "type", "1");
        Intent ringing = Screens.awaitNext(DataBus.getInstance().getTopActivity());
        assertEquals(VoiceReceiveActivity.class.getName(), ringing.getComponent().getClassName());
        Activity answer = Screens.open(ringing);
        assertNotNull(Screens.withText(answer.getWindow().getDecorView(), "User c4"));

        answer.findViewById(R.id.ll_call_reject).performClick();
        Screens.idle(300);
        String refused = other.await("ctresponse", 5000);
        assertTrue(refused, refused.contains("\"isagree\":0"));
        assertTrue(answer.isFinishing());
    }
}
