/*
 * Drives the Live tab's search screen. openSearch hosts the Live tab, taps its search button and
 * builds the search activity from the intent that tap started. Each test then types into the field
 * and fires the keyboard's search action: a nick should list that host and not the others, and a
 * blank field should raise the hint toast and keep the result list hidden.
 */
package com.quadario.main.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.quadario.main.R;
import com.quadario.main.live.view.activity.SearchUserAndHistoryActivity;
import com.quadario.main.live.view.fragment.LiveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SearchHostTest extends LiveScreens {

    private Activity openSearch() throws Exception {
        // The Live tab's search button.
        Activity tab = LiveScreens.host(new LiveFragment());
        tab.findViewById(R.id.iv_search).performClick();
        // The tap only records the started intent and Robolectric does not launch it, so the
        // activity is built and set up here from that intent.
        return Robolectric.buildActivity(SearchUserAndHistoryActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
    }

    /** Searching a nick lists that host and not the others. */
    @Test
    public void searchFindsTheHostByNick() throws Exception {
        Activity search = openSearch();
        EditText input = search.findViewById(R.id.et_search_input);
        input.setText("Leo");
        // The search runs on the editor's search action, the one the keyboard sends, so setting
        // the text alone does not start it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String shown = LiveScreens.awaitText(search.findViewById(R.id.rv_search_result), "Leo");
        assertFalse(shown, shown.contains("Ava"));
    }

    /** A blank field is not searched: the hint shows and the result list stays hidden. */
    @Test
    public void blankFieldShowsTheHint() throws Exception {
        Activity search = openSearch();
        EditText input = search.findViewById(R.id.et_search_input);
        // Spaces only, so this checks that whitespace counts as a blank field, not just an empty
        // one.
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        LiveScreens.idle(100);
        assertEquals(search.getString(R.string.search_userid_nick_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(search.findViewById(R.id.rv_search_result).isShown());
    }
}
