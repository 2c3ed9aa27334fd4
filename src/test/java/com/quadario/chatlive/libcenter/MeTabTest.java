/*
 * Robolectric tests of the Me tab, run against the test server held in the inherited server field.
 * Each test signs a user in and sets up that user's data on the server, through its helpers or
 * plain GETs. It then starts the main screen and clicks a row of its CenterFragment. Each click is
 * checked by reading the next started Intent with Screens.awaitNext and asserting its target
 * class. The target activity is usually built with Robolectric and polled with awaitText until
 * loaded data shows. The main field is written only by openMeTab, so awaitNext(main) in a test
 * needs openMeTab to have run first. Waits are loops of at most 100 rounds of Screens.idle(50),
 * after which the assertion that follows fails.
 */
package com.quadario.chatlive.libcenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;
import com.quadario.chatlive.libcenter.editinfo.view.EditProfileActivity;
import com.quadario.chatlive.libcenter.grade.GradeActivity;
import com.quadario.chatlive.libcenter.grade.GradeActivity;
import com.quadario.chatlive.libcenter.vip.view.activity.VipPrivilegeActivity;
import com.quadario.chatlive.libcenter.visitorfollowfans.view.activity.VisitorFollowFansActivity;
import com.quadario.chatlive.libcenter.watchhistory.view.WatchHistoryActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.main.levelup.activity.LevelUpActivity;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Inside this class, Screens.open and Screens.awaitText bind to the libcenter Screens in this
 * package, while signIn, awaitNext and idle come from the shared com.quadario.Screens it extends.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends Screens {

    @Test
    public void meTabShowsTheUserAndOpensTheFollowList() {
        // Bob exists only on the server and is followed by m1, which gives the follow list a row
        // to load.
        Screens.signIn(server, "m1", "Minnie");
        server.addUser("m2", "Bob");
        server.follow("m1", "m2");
        // Screens.open fails unless the intent started last targets ZJMainActivity, so this Router
        // call must be what starts it.
        Router.openHomeTab(3, 0);
        ZJMainActivity main = Screens.open(ZJMainActivity.class);
        CenterFragment me = null;
        // Keeps the last CenterFragment among the attached fragments; the views are read only
        // after the nick shows below.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) me = (CenterFragment) f;
        }
        // The nick appearing shows that the user's info has reached the tab, so its rows are bound
        // before the click.
        Screens.awaitText(main, "Minnie");

        me.getView().findViewById(R.id.ll_center_follow).performClick();
        Intent next = Screens.awaitNext(main);
        assertEquals(VisitorFollowFansActivity.class.getName(), next.getComponent().getClassName());
        // setup() runs create, start and resume, which is when the list issues its load.
        VisitorFollowFansActivity follows = Robolectric.buildActivity(VisitorFollowFansActivity.class, next).setup().get();
        // The list loads when it opens.
        Screens.awaitText(follows, "Bob");
    }

    @Test
    public void visitorsRowListsWhoOpenedMyPageAndHistoryRowTheRoomsIWatched() throws Exception {
        Screens.signIn(server, "m4", "Wanda");
        server.addUser("m5", "Visitor");
        server.addUser("m6", "Hostess");
        get("/ucenter/info?uid=m4&token=" + server.tokenOf("m5"));
        get("/room/info?hostid=m6&token=" + server.signIn("m4"));
        // The two GETs above act as other clients. The one with m5's token asks for m4's user
        // info, and the visitors list then shows it as Visitor. The one with a token for m4 asks
        // for m6's room, and the watch history then shows Hostess. Both run before the tab opens.
        CenterFragment me = openMeTab("Wanda");

        me.getView().findViewById(R.id.ll_center_visitor).performClick();
        // Unlike the follow row, the target class of this intent is not asserted; the activity is
        // built from it directly.
        VisitorFollowFansActivity visitors = Robolectric.buildActivity(VisitorFollowFansActivity.class, Screens.awaitNext(main)).setup().get();
        Screens.awaitText(visitors, "Visitor");

        // The history row's intent is checked for WatchHistoryActivity before the page is built.
        me.getView().findViewById(R.id.ll_near_live).performClick();
        Intent next = Screens.awaitNext(main);
        assertEquals(WatchHistoryActivity.class.getName(), next.getComponent().getClassName());
        WatchHistoryActivity history = Robolectric.buildActivity(WatchHistoryActivity.class, next).setup().get();
        Screens.awaitText(history, "Hostess");
    }

    @Test
    public void aLevelUpNoticeShowsTheNewLevelAndOpensTheGrades() throws Exception {
        Screens.signIn(server, "m7", "Leveller");
        get("/user/editprofile?type=level&value=15&token=" + server.tokenOf("m7")); // the server has raised the level
        // The level was raised on the server before the tab opened, so the tab loads the new
        // level.
        openMeTab("Leveller");
        // resumeSession connects the app's IM socket as on start. The loop waits for the server to
        // see m7 online, so the push below has a connection to arrive on.
        DataBus.getInstance().resumeSession();
        for (int i = 0; i < 100 && !server.isOnline("m7"); i++) Screens.idle(50);

        // The push carries newLevel 15, the same level set by the editprofile GET.
        server.pushToUser("m7", "userlevel", java.util.Map.of("newLevel", 15));
        Intent next = Screens.awaitNext(main);
        assertEquals(LevelUpActivity.class.getName(), next.getComponent().getClassName());
        LevelUpActivity levelUp = Robolectric.buildActivity(LevelUpActivity.class, next).setup().get();
        // getLatestDialog returns the last dialog Robolectric saw shown, here the notice that
        // LevelUpActivity opens.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // The level view reads "Lv." followed by the pushed newLevel, so 15 gives Lv.15.
        assertEquals("Lv.15", ((android.widget.TextView) notice.findViewById(R.id.tv_level)).getText().toString());
        // The OK button is expected both to start the grades page and to finish LevelUpActivity.
        notice.findViewById(R.id.update_dialog_ok).performClick();
        Intent grades = Screens.awaitNext(levelUp);
        // The apps of the class's earlier tests left their level-up observers on the IM socket, a process-wide singleton: their notices repeat.
        while (grades != null && LevelUpActivity.class.getName().equals(grades.getComponent().getClassName())) grades = Screens.awaitNext(levelUp);
        // The skipping loop stops at null or at the first intent that is not a level-up, which
        // must be the grades page.
        assertEquals(GradeActivity.class.getName(), grades.getComponent().getClassName());
        Screens.idle(100);
        // The 100 ms idle above lets the finish run before this check.
        assertTrue(levelUp.isFinishing());
        // The grades show the user's own figures, as from the Me tab.
        Screens.awaitText(Robolectric.buildActivity(GradeActivity.class, grades).setup().get(), "Lv 15  0 / 0-100");
    }

    @Test
    public void editRowOpensTheProfileEditorWhereAtMostThreeHobbiesAreSaved() {
        Screens.signIn(server, "h1", "Holly");
        DataBus.getInstance().getUserInfo().getValue().gender = "1"; // MyHobbyDialog then offers the male list
        DataBus.getInstance().getConfigManager().load(); // as the splash does: the hobbies come with the app settings
        // Both setup lines above run before the tab opens, so the profile editor sees the gender
        // and the started config load.
        CenterFragment me = openMeTab("Holly");
        me.getView().findViewById(R.id.ll_center_edit).performClick();
        Intent next = Screens.awaitNext(main);
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();
        Screens.awaitText(edit, "Holly");
        // The editor can show the nick before the config load ends, and the hobby rows come from
        // that config, so the test waits for isLoaded.
        for (int i = 0; i < 100 && !DataBus.getInstance().getConfigManager().getConfig().isLoaded(); i++) Screens.idle(50);

        edit.findViewById(R.id.tv_hobby).performClick();
        Dialog hobbies = ShadowDialog.getLatestDialog();
        // The dialog's list gets no layout pass here, so it is measured and laid out by hand at
        // 1080 × 1920. Without that pass the RecyclerView creates no rows, and findViewsWithText
        // finds nothing.
        RecyclerView rows = hobbies.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        // Four picks in order. Only three fit, so Travel is refused, and found.get(0) throws if a
        // hobby has no row.
        for (String hobby : new String[]{"Music", "Games", "Sports", "Travel"}) {
            ArrayList<View> found = new ArrayList<>();
            rows.findViewsWithText(found, hobby, View.FIND_VIEWS_WITH_TEXT);
            ((View) found.get(0).getParent()).performClick();
        }
        // The fourth pick is past the limit of three: only a toast.
        assertEquals(edit.getString(R.string.hobby_max_limit_desc), ShadowToast.getTextOfLatestToast());
        // ll_certain confirms the picks and sends them to the server.
        hobbies.findViewById(R.id.ll_certain).performClick();
        // Polls until three things hold: the dialog is closed, the server holds the tags list 1,
        // 3, 4, and the page shows the accepted names joined by ", " in pick order.
        for (int i = 0; i < 100 && (hobbies.isShowing() || !java.util.List.of("1", "3", "4").equals(server.user("h1").get("tags"))
                || !"Music, Games, Sports".equals(((android.widget.TextView) edit.findViewById(R.id.tv_hobby)).getText().toString())); i++) {
            Screens.idle(50); // saved on the server, whose answer the page shows
        }

        // These assertions repeat the loop's conditions, so a timeout fails here with the values
        // that differ.
        assertEquals(java.util.List.of("1", "3", "4"), server.user("h1").get("tags"));
        assertEquals("Music, Games, Sports", ((android.widget.TextView) edit.findViewById(R.id.tv_hobby)).getText().toString());
    }

    @Test
    public void hobbiesReopenedAfterASaveAndClosedKeepTheSavedOne() {
        Screens.signIn(server, "h2", "Hank");
        DataBus.getInstance().getUserInfo().getValue().gender = "1";
        DataBus.getInstance().getConfigManager().load();
        CenterFragment me = openMeTab("Hank");
        me.getView().findViewById(R.id.ll_center_edit).performClick();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class, Screens.awaitNext(main)).setup().get();
        Screens.awaitText(edit, "Hank");
        // Same wait as in the previous test: the hobby rows need the loaded config.
        for (int i = 0; i < 100 && !DataBus.getInstance().getConfigManager().getConfig().isLoaded(); i++) Screens.idle(50);
        edit.findViewById(R.id.tv_hobby).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        RecyclerView rows = first.findViewById(R.id.recyclerView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        // A single pick, Music, is saved before the dialog is reopened.
        rows.findViewsWithText(found, "Music", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        first.findViewById(R.id.ll_certain).performClick();
        // The dialog closing is the sign that the save has finished.
        for (int i = 0; i < 100 && first.isShowing(); i++) Screens.idle(50); // saved on the server

        // Opened again and closed unchanged, the saved hobby stays.
        edit.findViewById(R.id.tv_hobby).performClick();
        // The reopened dialog gets 500 ms to bind before its close icon is clicked without any
        // change.
        Screens.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        Screens.idle(500);
        // Closing without confirming must leave the saved choice shown, not clear it.
        assertEquals("Music", ((android.widget.TextView) edit.findViewById(R.id.tv_hobby)).getText().toString());
    }

    @Test
    public void aCroppedAvatarIsUploadedAndStaysTheUsersAvatar() throws Exception {
        UrlConstants.init(); // the uploads go to this server
        Screens.signIn(server, "a1", "Avery");
        CenterFragment me = openMeTab("Avery");
        File cropped = File.createTempFile("avatar", ".jpg");
        // A three-byte temp file plays the cropped picture, so the upload can be matched byte for
        // byte.
        Files.write(cropped.toPath(), new byte[]{7, 8, 9});
        // The crop screen hands back the cropped picture.
        me.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        // Loops until the user's avatar field names an upload whose bytes are 7, 8, 9. That needs
        // both the upload and the update of the avatar to finish.
        for (int i = 0; i < 100 && !java.util.Arrays.equals(new byte[]{7, 8, 9}, server.uploaded((String) server.user("a1").get("avatar"))); i++) {
            Screens.idle(50); // uploaded, then set as the avatar
        }
        assertArrayEquals(new byte[]{7, 8, 9}, server.uploaded((String) server.user("a1").get("avatar")));
    }

    /**
     * Written by openMeTab and read by the tests that call it. Tests that open the main screen
     * themselves use a local of the same name, which hides this field.
     */
    private ZJMainActivity main;

    /**
     * Starts the main screen, waits until the nick shows, then returns the first attached
     * CenterFragment, or fails with an AssertionError. Waiting for the nick first means the
     * fragment's views exist and hold the loaded user.
     */
    private CenterFragment openMeTab(String nick) {
        Router.openHomeTab(3, 0);
        main = Screens.open(ZJMainActivity.class);
        Screens.awaitText(main, nick);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CenterFragment) return (CenterFragment) f;
        }
        throw new AssertionError("no Me tab");
    }

    /**
     * Sends a GET to the test server as an outside client would. The path carries its own query
     * and any token. The status and body are not checked, and the response is closed so OkHttp can
     * release the connection.
     */
    private static void get(String path) throws Exception {
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + path).build()).execute().close();
    }

    @Test
    public void bindPhoneRowShowsOnlyToAUserWithoutAPhone() throws Exception {
        Screens.signIn(server, "p1", "Pat");
        get("/user/sendsms?cc=1&phone=5550177");
        get("/user/bindphone?cc=1&phone=5550177&code=" + server.smsCode("1", "5550177") + "&token=" + server.tokenOf("p1"));
        // The two GETs above bind a phone to p1. sendsms issues a code for country code 1,
        // server.smsCode reads it back, and bindphone uses it with p1's token. With a phone bound,
        // the row is already GONE once the nick shows.
        assertEquals(View.GONE, openMeTab("Pat").getView().findViewById(R.id.rl_bind_phone).getVisibility());

        // A second sign-in in the same test switches the app's user; Quinn has no phone bound.
        Screens.signIn(server, "p2", "Quinn");
        View row = openMeTab("Quinn").getView().findViewById(R.id.rl_bind_phone);
        // The row is polled because it turns VISIBLE only after the user's data has loaded.
        for (int i = 0; i < 100 && row.getVisibility() != View.VISIBLE; i++) Screens.idle(50);
        assertEquals(View.VISIBLE, row.getVisibility());
    }

    @Test
    public void vipRowOpensThePrivileges() throws Exception {
        // The server's client config hides the total prices on the VIP page.
        loadDisplayConfig(1);
        Screens.signIn(server, "m3", "Vicky");
        Router.openHomeTab(3, 0);
        ZJMainActivity main = Screens.open(ZJMainActivity.class);
        Screens.awaitText(main, "Vicky");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Clicks the VIP row in every CenterFragment found among the attached fragments.
            if (f instanceof CenterFragment) f.getView().findViewById(R.id.ll_my_vip).performClick();
        }
        Intent next = Screens.awaitNext(main);
        assertEquals(VipPrivilegeActivity.class.getName(), next.getComponent().getClassName());
        VipPrivilegeActivity vip = Robolectric.buildActivity(VipPrivilegeActivity.class, next).setup().get();
        RecyclerView list = vip.findViewById(R.id.vipOpenRecyclerView);
        // The title appearing marks the loaded page; the list must then hold at least one item.
        Screens.awaitText(vip, vip.getString(R.string.vip_privilege_title));
        assertTrue(list.getAdapter().getItemCount() > 0);
        // With display status 1 the total price is INVISIBLE: it keeps its space rather than being
        // GONE.
        assertEquals(View.INVISIBLE, vip.findViewById(R.id.vipOpenTotalPriceOneTxt).getVisibility());
        // Sets the server switch and the loaded config back to status 0 at the end of the test.
        loadDisplayConfig(0);
    }

    /** Sets the server's VIP display switch and loads the config as the splash does. */
    private static void loadDisplayConfig(int status) {
        server.setClientConfig("displayconfig", java.util.Map.of("status", status));
        DataBus.getInstance().getConfigManager().load();
        // Returns once the loaded display status equals the requested one. After 100 rounds it
        // returns anyway, and the caller sees the old status.
        for (int i = 0; i < 100 && DataBus.getInstance().getConfigManager().getDisplayConfig().status != status; i++) Screens.idle(50);
    }

    @Test
    public void gradePageLeadsToTheVipPage() {
        Screens.signIn(server, "g1", "Gracie");
        Router.openHomeTab(3, 0);
        ZJMainActivity main = Screens.open(ZJMainActivity.class);
        Screens.awaitText(main, "Gracie");
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The grade row must start GradeActivity, which is built from the next intent.
            if (f instanceof CenterFragment) f.getView().findViewById(R.id.ll_my_grade).performClick();
        }
        GradeActivity grade = Robolectric.buildActivity(GradeActivity.class, Screens.awaitNext(main)).setup().get();
        // Gives the grade page 300 ms to load before its button is clicked.
        Screens.idle(300);
        grade.findViewById(R.id.tv_grade_update_wealth_to_vip).performClick(); // the wealth page
        // The wealth page's button must start VipPrivilegeActivity.
        assertEquals(VipPrivilegeActivity.class.getName(), Screens.awaitNext(grade).getComponent().getClassName());
    }
}
