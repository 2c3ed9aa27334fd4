/*
 * Each test signs in its own user on the server that Screens starts, often sets a balance, and
 * picks through BillingClient.testPurchasesSucceed whether the store reports the purchase as paid.
 * It then drives the pay screens with clicks and polls the server in 50 ms steps until the
 * purchase is confirmed or the loop runs out. Assertions check the server's balance and VIP
 * fields, the latest toast and what the screens show.
 */
package com.quadario.chatlive.libcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldDialog;
import com.quadario.chatlive.libcenter.myaccount.view.activity.FirstRechargeBagDialog;
import com.quadario.chatlive.libcenter.myaccount.view.activity.MyAccountActivity;
import com.quadario.chatlive.libcenter.svipupgrade.VIPUpgradeActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity;
import com.quadario.chatlive.util.DateUtils2;
import com.quadario.chatlive.libpay.R;
import com.quadario.chatlive.router.Router;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/**
 * Extending Screens starts and stops the server around the class and stops windows after each
 * test.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyGoldTest extends Screens {

    @After
    public void storeBackToUnpaid() {
        // The flag is static, so without this reset a paid test would leave the store paying in
        // the next test.
        BillingClient.testPurchasesSucceed = false;
    }

    /** Opens the gold packages from a gift sheet's recharge link and taps the first one. */
    private static void buyFirstPackage() {
        Router.openRecharge("2");
        BuyGoldActivity screen = Screens.open(BuyGoldActivity.class);
        RecyclerView list = screen.findViewById(R.id.rv_pay);
        // The list gets no rows until it is measured and laid out, so the loop forces a 1080×1920
        // layout and idles up to 60 times (about 3 s) until the server's packages are bound.
        for (int i = 0; i < 60 && list.getChildCount() == 0; i++) {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            Screens.idle(50);
        }
        // If no row was bound, getChildAt gives null and the click fails the test with a
        // NullPointerException.
        View first = list.getChildAt(0);
        first.findViewById(R.id.btn_pay).performClick();
        Screens.idle(2000);
    }

    @Test
    public void unpaidPurchaseLeavesTheBalance() {
        Screens.signIn(server, "b1", "Buyer");
        server.setBalance("b1", 50);
        buyFirstPackage();
        // The store reported unpaid, so the balance stays at the 50 set above.
        assertEquals(50, server.balance("b1"));
        // The store answered unpaid: the user is told.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.pl_libpay_pay_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidPurchaseIsConfirmedAndAddsTheGold() {
        Screens.signIn(server, "b2", "Payer");
        server.setBalance("b2", 50);
        BillingClient.testPurchasesSucceed = true;
        buyFirstPackage();
        // The first package adds 60, so the loop waits up to about 5 s for 50 + 60 = 110.
        for (int i = 0; i < 100 && server.balance("b2") != 50 + 60; i++) Screens.idle(50); // the purchase is confirmed with the server
        assertEquals(50 + 60, server.balance("b2"));
    }

    /** Opens the VIP page from the Me tab's route, picks the first package and pays in the sheet. */
    private static VipPrivilegeActivity buyVip() {
        Router.openVipPage(0, "9");
        VipPrivilegeActivity vip = Screens.open(VipPrivilegeActivity.class);
        // Waiting for the one-month package text makes sure the packages are loaded before the
        // open button is tapped.
        Screens.awaitText(vip, vip.getString(R.string.vip_one_month));
        vip.findViewById(R.id.openVipBtn).performClick();
        // The latest dialog is the pay sheet that the open button just showed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_upgrade_to_pay).performClick();
        Screens.idle(2000);
        return vip;
    }

    @Test
    public void unpaidVipLeavesTheUserOrdinary() {
        Screens.signIn(server, "v1", "Vera");
        VipPrivilegeActivity vip = buyVip();
        // String.valueOf makes the check hold whether the server stores vip as a number or a
        // string.
        assertEquals("0", String.valueOf(server.user("v1").get("vip")));
        assertEquals(vip.getString(R.string.pl_libpay_pay_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidVipIsConfirmedAndItsEndShows() {
        Screens.signIn(server, "v2", "Vince");
        BillingClient.testPurchasesSucceed = true;
        VipPrivilegeActivity vip = buyVip();
        TextView status = vip.findViewById(R.id.openVipTitleLeftStatusTxt);
        // Both conditions are polled together: the server must hold a string vip_end, and the page
        // must show it formatted as yyyy-MM-dd.
        for (int i = 0; i < 100 && !(server.user("v2").get("vip_end") instanceof String && status.getText().toString()
                .equals(DateUtils2.formatDate(Long.parseLong((String) server.user("v2").get("vip_end")), "yyyy-MM-dd"))); i++) {
            Screens.idle(50); // the purchase is confirmed with the server, whose answer the page shows
        }
        assertEquals("1", String.valueOf(server.user("v2").get("vip")));
        long end = Long.parseLong((String) server.user("v2").get("vip_end"));
        assertEquals(DateUtils2.formatDate(end, "yyyy-MM-dd"), status.getText().toString());
    }

    @Test
    public void vipUpgradeFromAGiftSheetIsPaidAndConfirmed() {
        Screens.signIn(server, "v3", "Vito");
        BillingClient.testPurchasesSucceed = true;
        Router.openVipUpgrade(2, "7");
        Screens.open(VIPUpgradeActivity.class);
        // The tier picker comes up after a server answer, so the loop polls until the latest
        // dialog has its pay button.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.bt_vip_dialog_to_pay) == null); i++) {
            Screens.idle(50);
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_vip_dialog_to_pay).performClick(); // the tier picker
        // After the tier picker's click, the latest dialog is the pay sheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_upgrade_to_pay).performClick(); // the pay sheet
        Screens.idle(2000);
        for (int i = 0; i < 100 && !"1".equals(String.valueOf(server.user("v3").get("vip"))); i++) Screens.idle(50);
        assertEquals("1", String.valueOf(server.user("v3").get("vip")));
    }

    @Test
    public void closingTheRechargeSheetUnpaidOffersTheFirstRechargeBag() {
        Screens.signIn(server, "f1", "Fay");
        server.setBalance("f1", 5);
        Router.openRechargeDialog("2");
        BuyGoldDialog sheet = Screens.open(BuyGoldDialog.class);
        Screens.idle(1000);
        // The private offer field turns non-null once the server's first-recharge offer has
        // arrived; finishing the sheet before that would show no offer.
        for (int i = 0; i < 100 && ReflectionHelpers.getField(sheet, "firstRechargeBag") == null; i++) Screens.idle(50); // the offer comes from the server
        sheet.finish();
        // awaitNext gives null after about 5 s, and the next line then fails with a
        // NullPointerException.
        Intent next = Screens.awaitNext(sheet);
        assertEquals(FirstRechargeBagDialog.class.getName(), next.getComponent().getClassName());

        BillingClient.testPurchasesSucceed = true;
        // The bag screen is built from the captured intent, so it gets the extras the sheet sent.
        FirstRechargeBagDialog bag = Robolectric.buildActivity(FirstRechargeBagDialog.class, next).setup().get();
        Screens.idle(500);
        bag.findViewById(R.id.firstRechargeLayout).performClick();
        Screens.idle(2000);
        // The loop waits for both the 5 + 600 balance and the bag closing, since the two happen on
        // separate answers.
        for (int i = 0; i < 100 && (server.balance("f1") != 5 + 600 || !bag.isFinishing()); i++) Screens.idle(50); // confirmed with the server
        assertEquals(5 + 600, server.balance("f1"));
        assertEquals(bag.getString(R.string.pl_libpay_pay_suc), ShadowToast.getTextOfLatestToast());
        assertTrue(bag.isFinishing());
    }

    @Test
    public void walletShowsTheBalanceAndTheRechargeRecord() {
        Screens.signIn(server, "w1", "Wally");
        server.setBalance("w1", 50);
        BillingClient.testPurchasesSucceed = true;
        buyFirstPackage();
        for (int i = 0; i < 100 && server.balance("w1") != 50 + 60; i++) Screens.idle(50); // the purchase is confirmed with the server

        Router.openMyAccount("0");
        MyAccountActivity wallet = Screens.open(MyAccountActivity.class);
        // 50 + 60 = 110 is the balance the wallet must show.
        Screens.awaitText(wallet, wallet.getString(R.string.buy_gold_banlance, "110"));
        // The recharge record shows the added gold, the price and today's date, with two spaces
        // between the parts.
        Screens.awaitText(wallet, "+60  $0.99  " + DateUtils2.formatDate(System.currentTimeMillis() / 1000, "yyyy-MM-dd"));
    }
}
