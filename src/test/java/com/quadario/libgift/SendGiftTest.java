package com.quadario.libgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import com.quadario.chatlive.router.Router;
import com.quadario.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sending a gift from a user's profile or a chat, paid from the gold the server keeps; the chat names the gift. */
@RunWith(RobolectricTestRunner.class)
public class SendGiftTest extends Screens {

    @Test
    public void aGiftTakesItsPriceFromTheBalance() throws Exception {
        Screens.signIn(server, "u1", 100, "h1");
        Dialog panel = sendFromProfile(1); // Heart, 10 gold
        for (int i = 0; i < 100 && Screens.withText(panel.getWindow().getDecorView(), "90") == null; i++) Screens.idle(50);
        assertEquals(90, server.balance("u1"));
        assertNotNull(Screens.withText(panel.getWindow().getDecorView(), "90"));
        // The panel's gifts keep the icons the server listed them with.
        assertEquals(server.url() + "/upload/pixel.png", com.quadario.chatlive.databus.DataBus.getInstance().getConfigManager().getIconUrl("2"));
    }

    @Test
    public void aGiftInAChatTakesItsPriceAndGoesToTheFriend() throws Exception {
        Screens.signIn(server, "u3", 100, "f3");
        Router.openChat("f3", "User f3", "", "1", 0, false);
        Activity chat = Screens.openNext();
        chat.findViewById(R.id.ll_chat_gift).performClick();
        send(1); // Heart, 10 gold
        for (int i = 0; i < 100 && (server.balance("u3") != 90 || server.messages("u3", "f3").isEmpty()); i++) Screens.idle(50);
        assertEquals(90, server.balance("u3"));
        assertEquals("2", String.valueOf(server.messages("u3", "f3").get(0).get("giftid")));
        Screens.awaitText(chat, "Heart x1");
    }
}
