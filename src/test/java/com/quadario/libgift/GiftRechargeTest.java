package com.quadario.libgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

/** Not enough gold for a gift sent from a user's profile: the panel GiftDialog, paid from the gold the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class GiftRechargeTest {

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
    public void notEnoughGoldOpensRecharge() throws Exception {
        Screens.signIn(server, "u2", 5, "h1");
        sendFromProfile(2); // Crown, 100 gold
        assertEquals(5, server.balance("u2"));
        assertEquals(BuyGoldActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                        .getNextStartedActivity().getComponent().getClassName());
    }
}
