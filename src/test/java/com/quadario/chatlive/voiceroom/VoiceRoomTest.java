package com.quadario.chatlive.voiceroom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.libgift.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.ApiServer;

/** Voice rooms: a listener joins a host's live voice room. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {

    static final ApiServer server = new ApiServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void joiningARoomPutsTheListenerInIt() throws Exception {
        Screens.signIn(server, "u1", 100);
        DataBus.getInstance().resumeSession();
        Router.openVoiceRoom("10001", "1");
        Activity room = Screens.openNext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the join waits half a second
        for (int i = 0; i < 60 && !server.roomMembers("10001").contains("u1"); i++) Screens.idle(50);
        assertTrue(server.roomMembers("10001").contains("u1"));
        assertFalse(room.isFinishing());
    }
}
