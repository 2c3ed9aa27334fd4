package com.quadario.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicDetailActivity;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.message.Screens;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest {

    static final ApiServer server = new ApiServer();

    @BeforeClass
    public static void startServers() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        server.shutdown();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likesAndCommentsAMomentFromTheFeed() throws Exception {
        server.addUser("2002", "Bea");
        // Bea has published a moment through the API.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/dynamic/publish?token=" + server.tokenOf("2002"))
                .post(new FormBody.Builder().add("content", "my new bike").build()).build()).execute().close();
        Screens.signIn(server, "1001", "Ann");
        Activity discover = Screens.host(new DiscoverFragment());
        Screens.clickText(discover.getWindow().getDecorView(), "dynamic");
        assertTrue(Screens.awaitText(discover.getWindow().getDecorView(), "my new bike"));

        Screens.clickText(discover.getWindow().getDecorView(), "my new bike");
        Activity detail = Screens.start(Screens.awaitNext(discover));
        assertEquals(DynamicDetailActivity.class, detail.getClass());
        assertTrue(Screens.awaitText(detail.getWindow().getDecorView(), "my new bike"));

        Screens.idle(1000);
        Screens.tap(detail.findViewById(R.id.rl_dynamic_praise));
        for (int i = 0; i < 50 && ((Number) server.moments().get(0).get("likenum")).intValue() == 0; i++) {
            Screens.idle(100);
        }
        assertEquals(1, ((Number) server.moments().get(0).get("likenum")).intValue());

        Screens.tap(detail.findViewById(R.id.ll_dynamic_comment));
        Dialog input = ShadowDialog.getLatestDialog();
        ViewGroup bar = (ViewGroup) input.findViewById(android.R.id.content);
        ((EditText) find(bar, EditText.class)).setText("looks fast");
        Screens.clickText(bar, "Send");
        assertTrue(Screens.awaitText(detail.getWindow().getDecorView(), "looks fast"));
        assertEquals("looks fast", ((List<Map<String, Object>>) server.moments().get(0).get("comments")).get(0).get("content"));
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
