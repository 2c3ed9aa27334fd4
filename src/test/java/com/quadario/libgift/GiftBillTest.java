package com.quadario.libgift;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The bill: gifts another user sent the app's user are listed as received. */
@RunWith(RobolectricTestRunner.class)
public class GiftBillTest extends Screens {

    @Test
    public void aGiftReceivedIsInTheBill() throws Exception {
        Screens.signIn(server, "u1", 0, "f1");
        server.setBalance("f1", 100);
        // f1's app sends u1 a Heart.
        Request send = new Request.Builder().url(server.url() + "/gift/send?token=" + server.tokenOf("f1"))
                .post(new FormBody.Builder().add("type", "michat").add("giftid", "2").add("num", "1").add("touids", "u1").build()).build();
        try (Response response = new OkHttpClient().newCall(send).execute()) {
            assertTrue(response.isSuccessful());
        }
        Router.openMyBill();
        Activity bill = Screens.openNext();
        RecyclerView list = Screens.first(bill.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < 100 && list.getChildCount() == 0; i++) { // the bill comes from the server
            Screens.idle(50);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        }
        String row = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(row, row.startsWith("User f1") && row.contains(" x1"));
    }
}
