package com.quadario.libgift;

import static org.junit.Assert.assertEquals;

import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Not enough gold for a gift sent from a user's profile: the panel GiftDialog, paid from the gold the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class GiftRechargeTest extends Screens {

    @Test
    public void notEnoughGoldOpensRecharge() throws Exception {
        Screens.signIn(server, "u2", 5, "h1");
        sendFromProfile(2); // Crown, 100 gold
        assertEquals(5, server.balance("u2"));
        assertEquals(BuyGoldActivity.class.getName(),
                Screens.awaitNext(null).getComponent().getClassName());
    }
}
