package com.quadario.libgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.router.Router;
import com.quadario.main.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/** Sending a gift from a user's profile: the panel GiftDialog, paid from the gold the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftTest {

    static final ApiServer server = new ApiServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /** Opens h1's profile, taps the gift button and sends the gift at the given place of the panel. */
    private Dialog sendFromProfile(int place) throws Exception {
        Router.openProfile("h1");
        Activity profile = Screens.openNext();
        profile.findViewById(R.id.ll_send_gift).performClick();
        return send(place);
    }

    /** Sends the gift at the given place of the gift panel just opened. */
    static Dialog send(int place) throws Exception {
        Dialog panel = ShadowDialog.getLatestDialog();
        Screens.idle(500);
        RecyclerView grid = Screens.first(panel.getWindow().getDecorView(), RecyclerView.class);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 1000);
        grid.getChildAt(place).findViewById(com.quadario.libgift.R.id.rl_gift_item).performClick();
        Screens.idle(100);
        Screens.first(panel.getWindow().getDecorView(), Button.class).performClick();
        Screens.idle(500);
        return panel;
    }

    @Test
    public void aGiftTakesItsPriceFromTheBalance() throws Exception {
        Screens.signIn(server, "u1", 100, "h1");
        Dialog panel = sendFromProfile(1); // Heart, 10 gold
        assertEquals(90, server.balance("u1"));
        assertNotNull(Screens.withText(panel.getWindow().getDecorView(), "90"));
    }

    @Test
    public void aGiftInAChatTakesItsPriceAndGoesToTheFriend() throws Exception {
        Screens.signIn(server, "u3", 100, "f3");
        Router.openChat("f3", "User f3", "", "1", 0, false);
        Activity chat = Screens.openNext();
        chat.findViewById(R.id.ll_chat_gift).performClick();
        send(1); // Heart, 10 gold
        assertEquals(90, server.balance("u3"));
        assertEquals("2", String.valueOf(server.messages("u3", "f3").get(0).get("giftid")));
    }
}
