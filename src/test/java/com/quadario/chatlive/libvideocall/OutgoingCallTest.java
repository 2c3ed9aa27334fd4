package com.quadario.chatlive.libvideocall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.view.VideoCallSendActivity;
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

import standin.ApiServer;
import standin.ImClient;

/** Calling someone: one-to-one calls between the app's user and a second user on the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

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

    @Test
    public void aVideoCallFromTheProfileRingsTheOtherSideAndCancels() throws Exception {
        twoUsers("u1", "h1");
        Router.openProfile("h1");
        Activity profile = Screens.openNext();
        profile.findViewById(com.quadario.main.R.id.ll_to_video).performClick();
        Intent next = Screens.awaitNext(profile);
        assertEquals(VideoCallSendActivity.class.getName(), next.getComponent().getClassName());
        Activity calling = Screens.open(next);
        assertNotNull("the callee's app rings", other.await("ctapply", 5000));

        calling.findViewById(R.id.iv_call_operate).performClick();
        Screens.idle(300);
        assertNotNull("the callee hears the cancel", other.await("ctcancel", 5000));
    }
}
