/*
 * Shares a live room to a chat contact by walking the chain of dialogs that starts at the room's
 * screenshot button. Bea writes to Ann before Ann signs in, so Bea is already a chat contact when
 * the contact picker loads. The room is opened through the router and started from the intent the
 * application received. After the screenshot tap, the capture's path is pushed into the room's
 * view model. From there come the share menu, the contact picker with Bea checked, and the message
 * dialog. The server's last message from Ann to Bea must carry the typed text and the room's host
 * id.
 */
package com.quadario.main.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.live.view.activity.LiveRoomActivity;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class ShareRoomTest extends Screens {

    @Test
    public void sharesTheRoomToAChatContact() throws Exception {
        server.addUser("2002", "Bea");
        server.sendPrivateText("2002", "1001", "hi Ann");
        Screens.signIn(server, "1001", "Ann");
        Router.openLiveRoom("10001", server.url() + "/live/10001.flv", "2");
        // `Router` starts the room from the application, so its intent is taken from the
        // application's list of started activities.
        Activity room = Screens.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(LiveRoomActivity.class, room.getClass());
        // One second lets the room finish loading before its controls are used.
        Screens.idle(1000);

        Screens.tap(room.findViewById(R.id.ll_screenshot));
        // The screen capture is a device service: its result, the picture's path, is handed in as it comes back.
        LiveViewModels.getViewModel((LiveRoomActivity) room, LiveControllerViewModel.class).toastEvent.send("/sdcard/shot.png");
        Screens.idle(300);
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Send to friends");
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.awaitText(picker, "Bea");
        // The picker rows live in a `ListView` found by type, since they are picked by position
        // and not by text.
        ListView contacts = find(picker, ListView.class);
        // Position 0 with id 0 checks the first row, which is Bea, the only contact.
        contacts.performItemClick(contacts.getChildAt(0), 0, 0);
        Screens.clickText(picker, "OK");

        Dialog send = ShadowDialog.getLatestDialog();
        ((EditText) send.findViewById(R.id.sendPrivateMsgDialogEdit)).setText("come and watch Ava");
        Screens.tap(send.findViewById(R.id.sendPrivateMsgDialogOK));
        // Polls up to 100 × 50 ms, reading the last message of the Ann–Bea conversation on each
        // pass, until it is the typed text.
        for (int i = 0; i < 100 && !"come and watch Ava".equals(server.messages("1001", "2002").get(server.messages("1001", "2002").size() - 1).get("text")); i++) {
            Screens.idle(50);
        }
        List<Map<String, Object>> messages = server.messages("1001", "2002");
        assertEquals("come and watch Ava", messages.get(messages.size() - 1).get("text"));
        // The room id "10001" passed to `openLiveRoom` comes back as the message's `hostid`.
        assertEquals("the message opens the host's room", "10001", messages.get(messages.size() - 1).get("hostid"));
    }

    /**
     * Depth-first search in child order that also tests the root itself; it returns the first view
     * of the given type, or null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
