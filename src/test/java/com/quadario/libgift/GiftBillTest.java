/*
 * Checks under Robolectric that the bill screen shows a gift received and a gift sent in separate
 * tabs, each row naming the other user, the gift, its count and a relative time. The test adds the
 * users and their gold on the server. f1 sends a gift over HTTP and u1 sends one through the
 * profile panel. The test then closes those screens and opens the bill through the Router. The
 * rows helper lays out a list until it has rows and joins their texts, one per line, for matching.
 */
package com.quadario.libgift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.libcenter.mybill.view.fragment.GiftsGivenFragment;
import com.quadario.chatlive.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The bill: the gifts the app's user received and those it sent, each in its tab with its time. */
@RunWith(RobolectricTestRunner.class)
public class GiftBillTest extends Screens {

    @Test
    public void theBillListsGiftsReceivedAndSentApartWithTheirTime() throws Exception {
        Screens.signIn(server, "u1", 100, "f1", "h1");
        // f1 needs gold of its own to pay for the Heart it sends over HTTP, since signIn only
        // funds u1.
        server.setBalance("f1", 100);
        // f1's app sends u1 a Heart.
        Request send = new Request.Builder().url(server.url() + "/gift/send?token=" + server.tokenOf("f1"))
                .post(new FormBody.Builder().add("type", "michat").add("giftid", "2").add("num", "1").add("touids", "u1").build()).build();
        try (Response response = new OkHttpClient().newCall(send).execute()) {
            assertTrue(response.isSuccessful());
        }
        sendFromProfile(0); // u1 sends h1 a Rose
        closeAll();
        Router.openMyBill();
        Activity bill = Screens.openNext();
        String received = rows(Screens.first(bill.getWindow().getDecorView(), RecyclerView.class));
        // The received tab is the first RecyclerView found in the window, and the pattern accepts
        // both "1 second ago" and "12 seconds ago".
        assertTrue(received, received.matches("User f1  Heart x1  \\d+ seconds? ago\n"));
        for (Fragment page : ((FragmentActivity) bill).getSupportFragmentManager().getFragments()) {
            if (page instanceof GiftsGivenFragment) {
                String sent = rows((RecyclerView) page.getView());
                assertTrue(sent, sent.matches("User h1  Rose x1  \\d+ seconds? ago\n"));
                return;
            }
        }
        // Reached only when none of the bill's fragments is a GiftsGivenFragment.
        throw new AssertionError("no tab of gifts sent");
    }

    /** The rows of a bill list, once the server's answer is in, one a line. */
    private static String rows(RecyclerView list) {
        // Polls at most 100 times with 50 ms idles, about 5 s, and measures and lays out the list
        // at 1080x1920 each time so that rows bound after the server answers become children.
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) {
            Screens.idle(50);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        StringBuilder out = new StringBuilder();
        // Each row view is cast straight to TextView, and its text becomes one line.
        for (int i = 0; i < list.getChildCount(); i++) out.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        return out.toString();
    }
}
