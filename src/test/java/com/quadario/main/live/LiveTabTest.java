package com.quadario.main.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.main.live.view.fragment.LiveFragment;
import com.quadario.main.live.view.layout.RecommendRoomOrMLItemLayout;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LiveTabTest {

    static ApiServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = LiveScreens.startServer();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.shutdown();
    }

    @Before
    public void signIn() {
        LiveScreens.signIn(server);
    }

    /** The Live tab opens on its recommend page, which lists the hosts live on the server; a host opens its room. */
    @Test
    public void recommendPageListsTheLiveHosts() throws Exception {
        FragmentActivity main = LiveScreens.host(new LiveFragment());
        for (int i = 0; i < 100 && roomCardOf(main.getWindow().getDecorView(), "Zoe") == null; i++) LiveScreens.idle(50);
        String shown = LiveScreens.texts(main.getWindow().getDecorView());
        for (String nick : new String[]{"Ava", "Mia", "Leo", "Zoe"}) {
            assertTrue(nick + " in " + shown, roomCardOf(main.getWindow().getDecorView(), nick) != null);
        }

        // A host's card opens that host's live room.
        View card = roomCardOf(main.getWindow().getDecorView(), "Mia");
        card.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("uid"));
    }

    private static View roomCardOf(View view, String nick) {
        if (view instanceof RecommendRoomOrMLItemLayout && LiveScreens.texts(view).contains(nick)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = roomCardOf(((ViewGroup) view).getChildAt(i), nick);
                if (found != null) return found;
            }
        }
        return null;
    }
}
