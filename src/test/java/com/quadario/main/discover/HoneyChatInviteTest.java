/*
 * Robolectric tests of the recommendation dialog that the main screen shows after several profiles
 * have been viewed. showRecommendation builds that state. It signs a user in and waits until the
 * loaded app config reports the flag the class set on the shared test server. It then starts the
 * home screen, opens the same profile three times and waits for a dialog that holds the greeting
 * button. Each test taps one of the dialog's buttons and checks the intent the main activity fires
 * next.
 */
package com.quadario.main.discover;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.view.VideoCallSendActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.message.Screens;
import com.quadario.main.message.view.activity.ChatActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** The honey-chat recommendation the main screen shows a man after he has viewed a few profiles. */
@RunWith(RobolectricTestRunner.class)
public class HoneyChatInviteTest extends Screens {

    /**
     * Runs once before any test in the class and only changes the server's stored config. The app
     * sees the flag only after it loads the config, which showRecommendation does explicitly.
     */
    @BeforeClass
    public static void enableHoneyChatInvite() {
        server.setAppConfig("honeyChatInviteEnabled", true);
    }

    @Test
    public void greetingOpensTheChat() throws Exception {
        Activity main = showRecommendation();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.accost));
        Intent chat = Screens.awaitNext(main);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10001", chat.getStringExtra("friendId"));
    }

    @Test
    public void callStartsAVideoCall() throws Exception {
        Activity main = showRecommendation();
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.call));
        Intent call = Screens.awaitNext(main);
        assertEquals(VideoCallSendActivity.class.getName(), call.getComponent().getClassName());
    }

    /** Ann opens the app and views three profiles: the main screen then shows its recommendation. */
    private static Activity showRecommendation() throws Exception {
        Screens.signIn(server, "1001", "Ann");
        DataBus.getInstance().getConfigManager().load();
        // Polls at most 100 times at 50 ms, about 5 s, until the loaded config carries the flag.
        // Without this wait the main screen could read the flag as false and never show the
        // dialog.
        for (int i = 0; i < 100 && !DataBus.getInstance().getConfigManager().getConfig().honeyChatInviteEnabled; i++) Screens.idle(50);
        Router.openHomeTab(1, 0);
        // The route call above only queues a start intent. It is taken from the application shadow
        // here and actually started.
        Activity main = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (int i = 0; i < 3; i++) {
            Router.openProfile("10002");
            Intent profile = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A profile's start intent may already be queued by the router. If it is not, it is
            // awaited as the main activity's next started intent.
            Screens.start(profile != null ? profile : Screens.awaitNext(main));
        }
        // Waits up to 50 × 100 ms. The latest dialog may be null, or another dialog without the
        // greeting button, before the recommendation appears.
        for (int i = 0; i < 50 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.accost) == null); i++) {
            Screens.idle(100);
        }
        Dialog recommendation = ShadowDialog.getLatestDialog();
        // The recommended user's name comes from the test server's data, so a different name means
        // a different user was recommended.
        assertEquals("Ava", ((android.widget.TextView) recommendation.findViewById(R.id.name)).getText().toString());
        return main;
    }
}
