package com.quadario.chatlive.libcenter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;
import com.quadario.chatlive.libpay.R;
import com.quadario.chatlive.router.Router;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class BuyGoldTest {

    static final ApiServer server = new ApiServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @After
    public void storeBackToUnpaid() {
        BillingClient.testPurchasesSucceed = false;
    }

    /** Opens the gold packages from a gift sheet's recharge link and taps the first one. */
    private static void buyFirstPackage() {
        Router.openRecharge("2");
        BuyGoldActivity screen = Screens.open(BuyGoldActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_pay);
        for (int i = 0; i < 60 && list.getChildCount() == 0; i++) {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            Screens.idle(50);
        }
        View first = list.getChildAt(0);
        first.findViewById(R.id.btn_pay).performClick();
        Screens.idle(2000);
    }

    @Test
    public void unpaidPurchaseLeavesTheBalance() {
        Screens.signIn(server, "b1", "Buyer");
        server.setBalance("b1", 50);
        buyFirstPackage();
        assertEquals(50, server.balance("b1"));
    }

    @Test
    public void paidPurchaseIsConfirmedAndAddsTheGold() {
        Screens.signIn(server, "b2", "Payer");
        server.setBalance("b2", 50);
        BillingClient.testPurchasesSucceed = true;
        buyFirstPackage();
        assertEquals(50 + 60, server.balance("b2"));
    }
}
