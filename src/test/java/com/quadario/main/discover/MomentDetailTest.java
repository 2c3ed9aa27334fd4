/*
 * Robolectric tests of the moment detail screen. Moments and comments are seeded by posting forms
 * to the test server's HTTP API with a user's token. openDetail reaches the detail activity the
 * way a user does, through the Discover tab's Moments feed. After acting on the screen, tests read
 * the server's stored moments through moment(), which matches on the exact content text. Two view
 * helpers locate views: commentText finds a visible comment row by its text, and find finds the
 * first view of a type in a tree.
 */
package com.quadario.main.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicDetailActivity;
import com.quadario.main.discover.view.activity.DynamicLikeListActivity;
import com.quadario.main.discover.view.activity.PictureBrowserActivity;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.message.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class MomentDetailTest extends Screens {

    /** Each test is a fresh app, but the double-tap guard's last tap stays from an earlier test's clock. */
    @Before
    public void forgetTheLastTestsTap() {
        forgetLastTap();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void likesAndCommentsAMomentFromTheFeed() throws Exception {
        // The author must exist on the server before publish, because publish needs the user's
        // token from tokenOf.
        server.addUser("2002", "Bea");
        // Bea has published a moment through the API.
        publish("2002", "my new bike", "");
        Screens.signIn(server, "1001", "Ann");
        // Sign-in comes before opening the feed so that the feed and the later like and comment
        // requests run as Ann.
        Activity detail = openDetail("my new bike");

        Screens.idle(1000);
        Screens.tap(detail.findViewById(R.id.rl_dynamic_praise));
        // Polls up to 50 × 100 ms until the server's like count leaves 0. moment() returns null if
        // no moment has this content, and then the cast would throw a NullPointerException.
        for (int i = 0; i < 50 && ((Number) moment("my new bike").get("likenum")).intValue() == 0; i++) {
            Screens.idle(100);
        }
        assertEquals(1, ((Number) moment("my new bike").get("likenum")).intValue());

        Screens.tap(detail.findViewById(R.id.ll_dynamic_comment));
        // The comment bar opens as a dialog. Its content view holds both the EditText and the Send
        // button, so both are searched from that root.
        Dialog input = ShadowDialog.getLatestDialog();
        ViewGroup bar = (ViewGroup) input.findViewById(android.R.id.content);
        ((EditText) find(bar, EditText.class)).setText("looks fast");
        Screens.clickText(bar, "Send");
        Screens.awaitText(detail, "looks fast");
        // The server stores comments as a list of maps. The first entry must be the comment just
        // sent, with its text under "content".
        assertEquals("looks fast", ((List<Map<String, Object>>) moment("my new bike").get("comments")).get(0).get("content"));

        // The likers: Ann, who liked it.
        Screens.tap(detail.findViewById(R.id.layout_liked));
        // Tapping the liked area fires an intent from the detail activity, which is awaited and
        // then started.
        Activity likers = Screens.start(Screens.awaitNext(detail));
        assertEquals(DynamicLikeListActivity.class, likers.getClass());
        Screens.awaitText(likers, "Ann");
    }

    @Test
    public void aMomentOpensWithTheCommentsItHas() throws Exception {
        server.addUser("2002", "Bea");
        server.addUser("3003", "Cal");
        server.addUser("4004", "Dee");
        publish("2002", "my old car", "");
        // Posts as Cal with touid set to Dee, so the stored comment is a reply addressed to Dee.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/dynamic/comment?token=" + server.tokenOf("3003"))
                .post(new FormBody.Builder().add("id", (String) moment("my old car").get("id")).add("content", "still runs")
                        .add("touid", "4004").build()).build()).execute().close();
        Screens.signIn(server, "1001", "Ann");
        Activity detail = openDetail("my old car");
        Screens.awaitText(detail, "still runs");
        // The row shows the reply prefix with the addressee's nickname. commentText still finds it
        // by "still runs" because findViewsWithText matches on contained text.
        assertEquals("Reply Dee: still runs", commentText(detail, "still runs").getText().toString());
    }

    @Test
    public void translatesAMoment() throws Exception {
        server.addUser("2002", "Bea");
        publish("2002", "bonne nuit", "");
        Screens.signIn(server, "1001", "Ann");
        Activity detail = openDetail("bonne nuit");
        View translation = detail.findViewById(R.id.tv_dynamic_translate_content);
        // The translation view starts hidden. It may only become visible after the user asks for
        // it.
        assertFalse(translation.isShown());
        Screens.clickText(detail.getWindow().getDecorView(), "View translation");
        // The translation arrives asynchronously, so this waits up to 5 s for the view to become
        // visible rather than checking at once.
        for (int i = 0; i < 50 && !translation.isShown(); i++) {
            Screens.idle(100);
        }
        // The assertion expects the shown translation to read the same as the original content.
        assertEquals("bonne nuit", ((TextView) translation).getText().toString());
    }

    @Test
    public void ownerDeletesAMoment() throws Exception {
        Screens.signIn(server, "1001", "Ann");
        // Published with the signed-in user's own uid, so Ann is the owner and the more menu
        // offers deletion.
        publish("1001", "delete me soon", "");
        Activity detail = openDetail("delete me soon");
        Screens.tap(detail.findViewById(R.id.iv_dynamic_more));
        // The dialog's delete entry is found by its string resource, not literal text. Picking it
        // is expected to delete the moment on the server and finish the screen.
        Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.delete_dynamic_msg));
        for (int i = 0; i < 50 && !detail.isFinishing(); i++) {
            Screens.idle(100);
        }
        assertTrue(detail.isFinishing());
        // No stored moment may still carry this content. Checking the finishing screen alone would
        // not prove the server deleted it.
        for (Map<String, Object> m : server.moments()) {
            assertFalse("delete me soon".equals(m.get("content")));
        }
    }

    @Test
    public void ownerDeletesAComment() throws Exception {
        Screens.signIn(server, "1001", "Ann");
        publish("1001", "my garden", "");
        Activity detail = openDetail("my garden");
        // Each comment is awaited on screen before the next is sent. The count of 2 then reflects
        // both server round trips.
        for (String text : new String[]{"nice roses", "so green"}) {
            Screens.tap(detail.findViewById(R.id.ll_dynamic_comment));
            ViewGroup bar = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
            ((EditText) find(bar, EditText.class)).setText(text);
            Screens.clickText(bar, "Send");
            Screens.awaitText(detail, text);
        }
        TextView count = detail.findViewById(R.id.tv_dynamic_comment_num);
        assertEquals("2", count.getText().toString());

        // The owner long-presses the first comment and picks Delete.
        commentText(detail, "nice roses").performLongClick();
        // Robolectric records the most recent popup window. The long press is expected to have
        // shown the comment menu there.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Screens.clickText(menu.getContentView(), detail.getString(R.string.delete));
        // Waits until the server's comment list shrinks from 2.
        for (int i = 0; i < 50 && ((List<?>) moment("my garden").get("comments")).size() == 2; i++) {
            Screens.idle(100);
        }
        // A smaller list on the server does not mean the screen has redrawn yet. The extra second
        // lets the list and count update before the view checks.
        Screens.idle(1000);
        assertTrue(count.isShown());
        assertEquals("1", count.getText().toString());
        assertNull(commentText(detail, "nice roses"));
        assertNotNull(commentText(detail, "so green"));
    }

    @Test
    public void opensAMomentsPicture() throws Exception {
        server.addUser("2002", "Bea");
        // The picture is a URL on the test server. publish wraps it as the single element of a
        // JSON array.
        publish("2002", "sunset", server.url() + "/upload/pixel.png");
        Screens.signIn(server, "1001", "Ann");
        Activity detail = openDetail("sunset");
        // The first ImageView found depth-first under the picture grid is taken as the moment's
        // only picture.
        Screens.tap(find(detail.findViewById(R.id.column_layout), ImageView.class));
        Intent pictures = Screens.awaitNext(detail);
        assertEquals(PictureBrowserActivity.class.getName(), pictures.getComponent().getClassName());
        Activity browser = Screens.start(pictures);
        assertTrue(browser.getClass() == PictureBrowserActivity.class);
        assertFalse(browser.findViewById(R.id.iv_delete).isShown()); // someone else's picture: no delete
    }

    /**
     * Linear search over the server's moments that returns the first one whose content equals the
     * argument, or null. The argument must not be null.
     */
    private static Map<String, Object> moment(String content) {
        for (Map<String, Object> m : server.moments()) {
            if (content.equals(m.get("content"))) {
                return m;
            }
        }
        return null;
    }

    /** Publishes a moment through the API as the user's app does (the pictures as a JSON array). */
    private static void publish(String uid, String content, String imgs) throws Exception {
        // An empty imgs is sent as "[]". Any other value is quoted into a one-element array
        // without escaping, so it must not contain a quote. The response is closed without being
        // read.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/dynamic/publish?token=" + server.tokenOf(uid))
                .post(new FormBody.Builder().add("content", content).add("imgs", imgs.isEmpty() ? "[]" : "[\"" + imgs + "\"]").build()).build()).execute().close();
    }

    /** The shown comment row holding the text, or null. */
    private static TextView commentText(Activity detail, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case. "still
        // runs" therefore also finds "Reply Dee: still runs", and the moment's own text view can
        // match too.
        detail.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Only visible comment-content rows count. This skips the moment's body text and any
            // hidden rows that happen to contain the same words.
            if (view.getId() == R.id.tv_comment_content && view.isShown()) {
                return (TextView) view;
            }
        }
        return null;
    }

    /** Opens the moment from the Discover feed. */
    private static Activity openDetail(String content) throws Exception {
        // Hosts the Discover tab on its own. Clicking "Moments" switches it to the moments feed
        // before waiting for the content.
        Activity discover = Screens.host(new DiscoverFragment());
        Screens.clickText(discover.getWindow().getDecorView(), "Moments");
        Screens.awaitText(discover, content);
        Screens.clickText(discover.getWindow().getDecorView(), content);
        // Tapping the moment's text fires the detail intent from the hosting activity, and Screens
        // starts it.
        Activity detail = Screens.start(Screens.awaitNext(discover));
        assertEquals(DynamicDetailActivity.class, detail.getClass());
        Screens.awaitText(detail, content);
        return detail;
    }

    /**
     * Depth-first pre-order search. It returns the view itself if it has the type, otherwise the
     * first matching descendant in child order, and null when there is none.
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
