package com.quadario.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.message.view.fragment.UserListFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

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
    public void sendsTextAndShowsTheReply() throws Exception {
        server.addUser("2002", "Bea");
        Screens.signIn(server, "1001", "Ann");
        Activity main = Screens.host(new UserListFragment());
        Router.openChat("2002", "Bea", "", "1", 0, false);
        Activity chat = Screens.start(Screens.awaitNext(main));

        ((EditText) chat.findViewById(R.id.et_chat)).setText("hello Bea");
        Screens.tap(chat.findViewById(R.id.tv_chat_send));
        Screens.idle(1000);
        List<Map<String, Object>> sent = server.messages("1001", "2002");
        assertEquals(1, sent.size());
        assertEquals("hello Bea", sent.get(0).get("text"));
        assertTrue(Screens.texts(chat.getWindow().getDecorView()).contains("hello Bea"));

        server.sendPrivateText("2002", "1001", "hi Ann");
        assertTrue(Screens.awaitText(chat.getWindow().getDecorView(), "hi Ann"));
    }
}
