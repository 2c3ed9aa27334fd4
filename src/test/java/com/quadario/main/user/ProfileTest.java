package com.quadario.main.user;

import static org.junit.Assert.assertTrue;

import com.quadario.chatlive.libcenter.Screens;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.user.view.activity.PersonalCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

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
    public void profileShowsTheUserAndFollowIsHeldByTheServer() {
        Screens.signIn(server, "u1", "Me");
        server.addUser("u2", "Alice");
        Router.openProfile("u2");
        PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
        Screens.awaitText(page, "Alice");

        page.findViewById(R.id.ll_page_follow).performClick();
        Screens.idle(1000);
        assertTrue(server.follows("u1").contains("u2"));
        Screens.awaitText(page, page.getString(R.string.has_follow));
    }
}
