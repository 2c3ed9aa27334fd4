/*
 * Robolectric tests of the publish-moment screen. Each test signs in, hosts the Discover tab,
 * switches to Moments and taps the corner icon to start the publish activity. The tests then check
 * three things: the publish button's enabled state and the stored text, deleting an emoji token in
 * the input, and a video plus cover handed back from the editor. Results are read from the test
 * server's stored moments and uploaded files.
 */
package com.quadario.main.discover;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.main.R;
import com.quadario.main.discover.view.activity.DynamicPublishActivity;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.discover.view.fragment.DynamicFragment;
import com.quadario.main.message.Screens;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;


@RunWith(RobolectricTestRunner.class)
public class PublishMomentTest extends Screens {

    /** Each test is a fresh app, but the double-tap guard's last tap stays from an earlier test's clock. */
    @Before
    public void forgetTheLastTestsTap() {
        forgetLastTap();
    }

    @Test
    public void publishedTextStandsInTheFeed() throws Exception {
        Screens.signIn(server, "1001", "Ann");
        DiscoverFragment tab = new DiscoverFragment();
        Activity discover = Screens.host(tab);
        Screens.clickText(discover.getWindow().getDecorView(), "Moments");
        // On the Moments page the corner icon starts the publish screen. In SearchUserTest the
        // same icon, on the friends tab, opens the user search.
        Screens.tap(discover.findViewById(R.id.iv_discover_filter));
        Activity publish = Screens.start(Screens.awaitNext(discover));
        assertEquals(DynamicPublishActivity.class, publish.getClass());

        // With neither text nor picture the publish button stays disabled.
        assertFalse(publish.findViewById(R.id.tv_dynamic_publish).isEnabled());
        ((EditText) publish.findViewById(R.id.ed_msg)).setText("sunny day at the lake");
        assertTrue(publish.findViewById(R.id.tv_dynamic_publish).isEnabled());
        Screens.tap(publish.findViewById(R.id.tv_dynamic_publish));
        // Waits up to 100 × 50 ms for both a stored moment and the screen finishing. The screen
        // may close before or after the server stores the post, so either check alone could pass
        // too early.
        for (int i = 0; i < 100 && (server.moments().isEmpty() || !publish.isFinishing()); i++) Screens.idle(50); // the screen closes on the server's answer
        assertEquals("sunny day at the lake", server.moments().get(0).get("content"));
        // An empty stored picture list means the text was published without a picture.
        assertEquals(List.of(), server.moments().get(0).get("img")); // no picture
        assertTrue(publish.isFinishing());
        // The feed shows it once the user pulls it down to refresh.
        for (Fragment page : tab.getChildFragmentManager().getFragments()) {
            if (page instanceof DynamicFragment) {
                ((SmartRefreshLayout) page.getView().findViewById(R.id.smartrefreshlayout)).autoRefresh();
            }
        }
        Screens.awaitText(discover, "sunny day at the lake");
    }

    @Test
    public void emojiDeleteTakesTheWholeEmojiBeforeTheCursor() throws Exception {
        Screens.signIn(server, "1003", "Eve");
        Activity discover = Screens.host(new DiscoverFragment());
        Screens.clickText(discover.getWindow().getDecorView(), "Moments");
        Screens.tap(discover.findViewById(R.id.iv_discover_filter));
        Activity publish = Screens.start(Screens.awaitNext(discover));
        EditText text = publish.findViewById(R.id.ed_msg);
        Screens.tap(publish.findViewById(R.id.iv_emoji));
        ViewGroup panel = publish.findViewById(R.id.layout_emoji);
        Screens.tap(((ViewGroup) panel.getChildAt(0)).getChildAt(0)); // the first emoji, [smile]
        text.append(" there");
        // "[smile]" is 7 characters, so selection 7 places the cursor between the emoji and "
        // there".
        text.setSelection("[smile]".length()); // the cursor right after the emoji
        // The emoji panel's delete key is found by its label text.
        Screens.clickText(panel, "\u232B");
        // One press removes all 7 characters of the emoji token before the cursor, not only the
        // closing bracket, leaving " there".
        assertEquals(" there", text.getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void anEditedVideoIsPublishedWithItsCover() throws Exception {
        UrlConstants.init(); // the uploads go to this server
        Screens.signIn(server, "1002", "Vic");
        Activity discover = Screens.host(new DiscoverFragment());
        Screens.clickText(discover.getWindow().getDecorView(), "Moments");
        Screens.tap(discover.findViewById(R.id.iv_discover_filter));
        Activity publish = Screens.start(Screens.awaitNext(discover));
        // The temp files carry known bytes, {1,2,3} for the video and {4,5,6} for the cover, so
        // the uploads can be compared byte for byte.
        File video = File.createTempFile("ride", ".mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        File cover = File.createTempFile("cover", ".png");
        Files.write(cover.toPath(), new byte[]{4, 5, 6});
        // The video editor hands back the edited video and its cover.
        Intent edited = new Intent().putExtra("raw_file_path", video.getPath()).putExtra("edit_file_path", video.getPath())
                .putExtra("cover_file_path", cover.getPath());
        // onActivityResult is called by reflection with RESULT_OK and the editor's extras, as if
        // the video editor had returned under this request code.
        ReflectionHelpers.callInstanceMethod(publish, "onActivityResult", ClassParameter.from(int.class, 4354),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, edited));
        ((EditText) publish.findViewById(R.id.ed_msg)).setText("my ride");
        Screens.tap(publish.findViewById(R.id.tv_dynamic_publish));
        // Polls until a stored moment has this content. The video and cover uploads must finish
        // first.
        for (int i = 0; i < 100 && server.moments().stream().noneMatch(m -> "my ride".equals(m.get("content"))); i++) Screens.idle(50);

        // Each test runs against a fresh server state, so the only stored moment is the first.
        Map<String, Object> moment = server.moments().get(0);
        assertEquals("my ride", moment.get("content"));
        // The moment's video field holds the uploaded file's name, which server.uploaded resolves
        // to the stored bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, server.uploaded((String) moment.get("video")));
        List<Map<String, Object>> pictures = (List<Map<String, Object>>) moment.get("img");
        assertEquals(1, pictures.size());
        // The cover is stored as the moment's single picture, under its bimg key.
        assertArrayEquals(new byte[]{4, 5, 6}, server.uploaded((String) pictures.get(0).get("bimg")));
    }
}
