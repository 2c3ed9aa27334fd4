/*
 * Drives the contact search and the gift contact picker through the app's own screens while the
 * inherited ApiServer `server` answers as the backend. Each test seeds users and follows on that
 * server and signs in with `Screens.signIn`, so the app holds a session. It then hosts a fragment
 * or starts whatever activity the app asked for, and runs the main looper between steps so the
 * server's answers reach the views. Assertions read back visible texts, toasts and what the server
 * recorded.
 */
package com.quadario.main.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.message.view.activity.SearchContactActivity;
import com.quadario.main.message.view.fragment.BuySearchFragment;
import com.quadario.main.message.view.fragment.UserListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SearchContactTest extends Screens {

    @Test
    public void findsAContactByName() throws Exception {
        server.addUser("2002", "Bea");
        server.addUser("3003", "Carl");
        // Sign-in comes after Bea and Carl exist; `signIn` also adds Ann herself and resumes the
        // app's session.
        Screens.signIn(server, "1001", "Ann");
        server.follow("1001", "2002");
        // Carl is followed as well, so his absence from the results below comes from the search
        // term, not from an empty contact list.
        server.follow("1001", "3003");
        Activity list = Screens.host(new UserListFragment());
        // `tap` first moves the clock on a second, so the app's guard against quick repeated taps
        // does not drop this one.
        Screens.tap(list.findViewById(R.id.rl_search_header));
        // `awaitNext` yields the intent the list screen started; `start` builds that activity by
        // its class name and idles 300 ms.
        Activity search = Screens.start(Screens.awaitNext(list));
        assertEquals(SearchContactActivity.class, search.getClass());

        EditText input = search.findViewById(R.id.et_search_input);
        // An empty field submitted with the keyboard's done action only raises the `input_none`
        // toast.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(search.getString(R.string.input_none), ShadowToast.getTextOfLatestToast());

        input.setText("be");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.awaitText(search, "Bea");
        // The extra half second gives the list time to ask for a second page, so a repeated row
        // would show up in the check below.
        Screens.idle(500);
        // The search answers in one page: reaching the end of the list does not list Bea again.
        String rows = Screens.texts(search.findViewById(R.id.rv_search_result));
        // `texts` wraps each text in brackets, so equal first and last positions mean "[Bea]"
        // appears exactly once.
        assertEquals(rows.indexOf("[Bea]"), rows.lastIndexOf("[Bea]"));
        assertFalse(Screens.texts(search.getWindow().getDecorView()).contains("Carl"));
    }

    /** The recent contacts are those the user chatted with, written and written to, until settings clear the chat history. */
    @Test
    public void recentContactsAreTheChatsUntilTheHistoryIsCleared() throws Exception {
        server.addUser("2002", "Bea");
        server.addUser("3003", "Carl");
        Screens.signIn(server, "1001", "Ann");
        // Waits at most 100 × 50 ms for Ann's session to be online, so Carl's text reaches her as
        // a live chat.
        for (int i = 0; i < 100 && !server.isOnline("1001"); i++) Screens.idle(50);
        server.sendPrivateText("3003", "1001", "hi Ann");
        Activity main = Screens.host(new UserListFragment());
        // The router only asks for the chat screen; `awaitNext(main)` picks up that request and
        // `start` opens it.
        Router.openChat("2002", "Bea", "", "1", 0, false);
        Activity chat = Screens.start(Screens.awaitNext(main));
        ((EditText) chat.findViewById(R.id.et_chat)).setText("hello Bea");
        Screens.tap(chat.findViewById(R.id.tv_chat_send));
        // Waits until the server holds Ann's message to Bea, which makes Bea a contact Ann wrote
        // to.
        for (int i = 0; i < 100 && server.messages("1001", "2002").isEmpty(); i++) Screens.idle(50);
        Screens.idle(300);

        // The contact picker of a face gift lists the recent contacts.
        Activity picker = Screens.host(BuySearchFragment.newInstance("1"));
        Screens.awaitText(picker, "Bea");
        Screens.awaitText(picker, "Carl");

        Router.openSettings();
        Activity settings = Screens.start(Screens.awaitNext(picker));
        Screens.tap(settings.findViewById(R.id.tv_setting_clear_chatmessage));
        // The confirm button carries the same `set_clear_chatmessage` text as the settings entry.
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), settings.getString(R.string.set_clear_chatmessage));
        // A fresh picker is needed because the old one already loaded its list before the history
        // was cleared.
        picker = Screens.host(BuySearchFragment.newInstance("1"));
        // An absence cannot be awaited, so the test idles for a fixed half second before checking.
        Screens.idle(500);
        assertFalse(Screens.texts(picker.getWindow().getDecorView()).contains("Bea"));
        assertFalse(Screens.texts(picker.getWindow().getDecorView()).contains("Carl"));
    }
}
