package com.quadario.main.encounter;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.Screens;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.main.R;
import com.quadario.main.encounter.view.fragment.EncounterFragment2;
import com.quadario.main.encounter.view.layout.EncounterCardsLayout2;
import com.quadario.main.main.view.activity.ZJMainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class EncounterTest {

    static final ApiServer server = new ApiServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void theEncounterLinkShowsTheCardsAndALikeReachesTheServer() throws Exception {
        Screens.signIn(server, "e1", "Ella");
        // Ella has a full cover, so her right swipes are likes.
        DataBus.getInstance().getUserInfo().getValue().coverck = 1;
        Router.navigate(AppInfoUtil.getSchema() + "://openencounter");
        ZJMainActivity main = Screens.open(ZJMainActivity.class);
        // The cards show the server's users; the top one is the first.
        Screens.awaitText(main, "Leo");
        EncounterFragment2 encounter = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EncounterFragment2) encounter = (EncounterFragment2) f;
        }
        EncounterCardsLayout2 cards = encounter.getView().findViewById(R.id.rl_encounter);
        String top = cards.getEncounters().get(0).uid;

        swipeRight(main.getWindow().getDecorView(), ((ViewGroup) cards).getChildAt(0));
        String likes = "";
        for (int i = 0; i < 50 && !likes.contains("\"e1\""); i++) {
            Screens.idle(100);
            try (Response r = new OkHttpClient().newCall(new Request.Builder()
                    .url(server.url() + "/encounter/likeme?token=" + server.tokenOf(top)).build()).execute()) {
                likes = r.body().string();
            }
        }
        assertTrue(likes, likes.contains("\"e1\""));
    }

    /** Lays the screen out at phone size and drags on the card stack from the left edge to the right. */
    private static void swipeRight(View screen, View cards) {
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        float y = cards.getHeight() / 2f;
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 50; x <= cards.getWidth(); x += 50) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, cards.getWidth(), y, 0));
    }
}
