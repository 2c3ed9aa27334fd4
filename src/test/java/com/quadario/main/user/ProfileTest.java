/*
 * Exercises the profile page and the screens it leads to: private album and album upload, the
 * guardian list, the moments and data tabs, follow, and block or unblock. Tests set up server
 * state directly, such as users, guards, and album photos sent by an HTTP post carrying the
 * owner's token. They then sign in and open the screen the router asked for. Each wait is a
 * bounded loop of short `idle` steps that ends once the server or the views show the expected
 * result. Some screens are built straight from the intent with `Robolectric.buildActivity` rather
 * than through `Screens.open`.
 */
package com.quadario.main.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.guard.GuardianListModel;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.libcenter.Screens;
import com.quadario.chatlive.router.Router;
import com.quadario.main.R;
import com.quadario.main.user.view.activity.PersonalCenterActivity;
import com.quadario.main.user.view.activity.PrivateAlbumActivity;
import com.quadario.main.user.view.activity.PrivateAlbumUploadActivity;
import com.quadario.main.user.view.fragment.PersonalGuardianListFragment;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;


@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends Screens {

    @Test
    public void aStrangersPrivateAlbumOpensFromTheProfileLockedAndWithoutUpload() throws Exception {
        Screens.signIn(server, "u3", "Me");
        server.addUser("u4", "Bella");
        // Fills Bella's album as she would: the form field `imgs` is a URL-encoded JSON array of
        // two photo addresses, posted with her token.
        post("/album/upload", "imgs=" + Uri.encode("[\"" + server.url() + "/upload/pixel.png\",\"" + server.url() + "/upload/pixel.png\"]"), "u4");
        Router.openProfile("u4");
        PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
        Screens.awaitText(page, "Bella");

        page.findViewById(R.id.iv_to_album).performClick();
        PrivateAlbumActivity album = Robolectric.buildActivity(PrivateAlbumActivity.class, Screens.awaitNext(page)).setup().get();
        // Polls up to 100 × 50 ms until the album adapter holds both photos.
        for (int i = 0; i < 100 && ((RecyclerView) album.findViewById(R.id.recyclerview)).getAdapter().getItemCount() < 2; i++) Screens.idle(50);
        assertEquals(2, ((RecyclerView) album.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        // A stranger's album hides the upload button.
        assertEquals(View.GONE, album.findViewById(R.id.btn_upload).getVisibility());
    }

    @Test
    public void theOwnerUploadsPhotosToThePrivateAlbum() throws Exception {
        // The uploads go to this server.
        UrlConstants.init();
        Screens.signIn(server, "u5", "Owner");
        // Ann opens her own album, index 0, so the upload button must be visible.
        Router.openPrivateAlbum("u5", 0);
        PrivateAlbumActivity album = Screens.open(PrivateAlbumActivity.class);
        assertEquals(View.VISIBLE, album.findViewById(R.id.btn_upload).getVisibility());

        // The picker hands back one photo; the upload screen sends it and closes.
        File photo = File.createTempFile("album", ".jpg");
        // Three known bytes let the server's stored upload be compared byte for byte.
        Files.write(photo.toPath(), new byte[]{4, 5, 6});
        // Shaped like the Matisse picker's result: one list of URIs and one list of file paths,
        // each holding the same single photo.
        Intent picked = new Intent()
                .putParcelableArrayListExtra(Matisse.EXTRA_RESULT_SELECTION, new ArrayList<>(List.of(Uri.fromFile(photo))))
                .putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, new ArrayList<>(List.of(photo.getPath())));
        // No real picker runs, so the result is delivered by calling the activity's
        // `onActivityResult` through reflection.
        ReflectionHelpers.callInstanceMethod(album, "onActivityResult", ClassParameter.from(int.class, 272),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, picked));
        Intent next = Screens.awaitNext(album);
        assertEquals(PrivateAlbumUploadActivity.class.getName(), next.getComponent().getClassName());
        PrivateAlbumUploadActivity upload = Robolectric.buildActivity(PrivateAlbumUploadActivity.class, next).setup().get();
        // Polls up to 50 × 100 ms for the upload screen to send the photo and finish.
        for (int i = 0; i < 50 && !upload.isFinishing(); i++) Screens.idle(100);
        assertTrue(upload.isFinishing());
        List<?> held = (List<?>) server.user("u5").get("album");
        // The first album entry's `bimg` names the stored upload, and `server.uploaded` returns
        // its bytes.
        assertArrayEquals(new byte[]{4, 5, 6}, server.uploaded((String) ((Map<?, ?>) held.get(0)).get("bimg")));
    }

    @Test
    public void onMyPageTheGuardianStarOpensMyGuardians() {
        Screens.signIn(server, "u6", "Self");
        server.addUser("u7", "Guardian");
        // Gives u6 one guard, u7, for the guardian list to show.
        server.guard("u7", "u6");
        Router.openProfile("u6");
        PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
        Screens.awaitText(page, "1");

        page.findViewById(R.id.rl_guardian).performClick();
        ViewPager pager = page.findViewById(R.id.vp_content);
        // The guardian star switches the page's pager to tab index 3.
        assertEquals(3, pager.getCurrentItem());
        // The list loads when the user pulls it down.
        RecyclerView guardians = null;
        // The guardian list fragment is found among the page's fragments; its `recyclerview` is
        // read from that fragment's view.
        for (androidx.fragment.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PersonalGuardianListFragment) {
                ((PersonalGuardianListFragment) f).scrollToTop();
                guardians = f.getView().findViewById(R.id.recyclerview);
            }
        }
        // Half a second on the main looper lets the refresh started by `scrollToTop` send its
        // request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The adapter is read as a `BaseQuickAdapter` so its data list can be checked directly.
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) guardians.getAdapter();
        for (int i = 0; i < 50 && rows.getData().isEmpty(); i++) Screens.idle(100);
        assertEquals("Guardian", ((GuardianListModel.DataBean.GuardianBean) rows.getData().get(0)).uinfo.nick);
    }

    @Test
    public void aUsersProfileMomentsTabListsTheirMoment() throws Exception {
        Screens.signIn(server, "u8", "Me");
        // No `addUser` call here: the test relies on the server already holding user 10001, named
        // Ava, with a moment.
        Router.openProfile("10001");
        PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
        Screens.awaitText(page, "Ava");

        // The message package's `clickText` walks up from the tab's title to the first view that
        // takes clicks.
        com.quadario.main.message.Screens.clickText(page.findViewById(R.id.tablayout), page.getString(R.string.page_bottom_dynamic_title));
        Screens.awaitText(page, "Good evening from my room!");
    }

    /**
     * Blocking form post to the server as the given user, whose token rides in the query string;
     * the response is closed at once and never read.
     */
    private static void post(String path, String form, String uid) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + path + "?token=" + server.tokenOf(uid))
                .post(RequestBody.create(form, MediaType.get("application/x-www-form-urlencoded"))).build()).execute().close();
    }

    @Test
    public void profileShowsTheUserAndFollowIsHeldByTheServer() {
        Screens.signIn(server, "u1", "Me");
        server.addUser("u2", "Alice");
        Router.openProfile("u2");
        PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
        Screens.awaitText(page, "Alice");

        page.findViewById(R.id.ll_page_follow).performClick();
        // Polls up to 100 × 50 ms until the server lists u2 among u1's follows.
        for (int i = 0; i < 100 && !server.follows("u1").contains("u2"); i++) Screens.idle(50);
        assertTrue(server.follows("u1").contains("u2"));
        // The follow button's text then turns to `has_follow`.
        Screens.awaitText(page, page.getString(R.string.has_follow));
    }

    @Test
    public void theMoreMenuBlocksTheUserAndThenUnblocks() throws Exception {
        Screens.signIn(server, "u5", "Me");
        server.addUser("u6", "Cleo");
        Router.openProfile("u6");
        PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
        Screens.awaitText(page, "Cleo");

        page.findViewById(R.id.ll_page_more).performClick();
        // The "more" menu is a dialog; its block entry is tapped by its text.
        com.quadario.main.message.Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.page_more_black));
        // The page learns the block from the server's answer (its toast); the menu offers the unblock only then.
        for (int i = 0; i < 100 && !page.getString(R.string.page_more_add_black_success).equals(ShadowToast.getTextOfLatestToast()); i++) Screens.idle(50);
        assertTrue(server.blacklist("u5").contains("u6"));

        page.findViewById(R.id.ll_page_more).performClick();
        com.quadario.main.message.Screens.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.page_more_out_black));
        // Polls until the server's blacklist for u5 is empty again.
        for (int i = 0; i < 100 && !server.blacklist("u5").isEmpty(); i++) Screens.idle(50);
        assertTrue(server.blacklist("u5").isEmpty());
    }

    /** The data tab of a user without a car says so, and that entry opens the car store for the user. */
    @Test
    public void theDataTabOfAUserWithoutACarLeadsToTheCarStore() throws Exception {
        Screens.signIn(server, "u11", "Me");
        server.addUser("u12", "Dana");
        Router.openProfile("u12");
        PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);
        Screens.awaitText(page, "Dana");

        com.quadario.main.message.Screens.clickText(page.findViewById(R.id.tablayout), page.getString(R.string.page_bottom_data_title));
        com.quadario.main.message.Screens.clickText(page.findViewById(R.id.vp_content), page.getString(R.string.profile_no_car));
        // The car store address gets the profile's uid appended as `caruid`, here "u12".
        assertEquals(UrlConstants.CAR_STORE_URL + "?caruid=u12", Screens.awaitNext(page).getStringExtra("url"));
    }

    /** A profile the server has no longer (the user left) loads nothing; its album arrow then opens nothing. */
    @Test
    public void theAlbumArrowOfAProfileThatDidNotLoadOpensNothing() {
        Screens.signIn(server, "u13", "Me");
        // u14 was never added, so the profile request gets nothing back.
        Router.openProfile("u14");
        PersonalCenterActivity page = Screens.open(PersonalCenterActivity.class);

        assertTrue(page.findViewById(R.id.iv_to_album).isShown());
        page.findViewById(R.id.iv_to_album).performClick();
        Screens.idle(300);
        // The arrow is shown, yet tapping it starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
