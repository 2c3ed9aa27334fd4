/*
 * Robolectric tests of the encounter cards and the match screens around them. openCards signs a
 * user in, marks their cover complete, routes the encounter link, opens the main activity and
 * stores it and the encounter fragment in fields for the test. swipeRight lays the window out at
 * phone size and drags the top card to the right. likes reads the raw like list the server returns
 * for a user. The tests check server state through likes and the test server, follow the
 * activities each step starts, and inspect the dialogs shown.
 */
package com.quadario.main.encounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.libcenter.Screens;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.main.R;
import com.quadario.main.encounter.view.activity.EditorCoverActivity1;
import com.quadario.main.encounter.view.activity.EncounterCoverTipActivity;
import com.quadario.main.encounter.view.activity.EncounterMatchActivity;
import com.quadario.main.encounter.view.activity.LikeMeActivity;
import com.quadario.main.encounter.view.activity.MyMatchActivity;
import com.quadario.main.encounter.view.activity.SomeOneLikeYouActivity;
import com.quadario.main.encounter.view.dialog.ExposureDialog;
import com.quadario.main.encounter.view.dialog.SuperLikeDialog;
import com.quadario.main.encounter.view.fragment.EncounterFragment2;
import com.quadario.main.encounter.view.layout.EncounterCardsLayout2;
import com.quadario.main.encounter.view.layout.MatchHeaderView;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.message.view.activity.ChatActivity;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class EncounterTest extends Screens {

    /**
     * Both fields are set only by openCards, so every test calls it before using them.
     */
    ZJMainActivity main;
    EncounterFragment2 encounter;

    @Test
    public void theEncounterLinkShowsTheCardsAndALikeReachesTheServer() throws Exception {
        EncounterCardsLayout2 cards = openCards("e1", "Ella");
        // The first encounter in the layout's list is the card on top.
        String top = cards.getEncounters().get(0).uid;

        swipeRight(cards);
        // Polls until the top user's like list contains "e1" with its JSON quotes. The quotes keep
        // a longer id that starts with e1 from matching.
        for (int i = 0; i < 50 && !likes(top).contains("\"e1\""); i++) Screens.idle(100);
        assertTrue(likes(top), likes(top).contains("\"e1\""));
    }

    @Test
    public void aLikeBackOpensTheMatchAndItsChat() {
        EncounterCardsLayout2 cards = openCards("e2", "Emma");
        String top = cards.getEncounters().get(0).uid;
        // The top user likes e2 first, so e2's right swipe makes the like mutual and opens the
        // match screen.
        server.like(top, "e2");

        swipeRight(cards);
        Intent next = Screens.awaitNext(main);
        assertEquals(EncounterMatchActivity.class.getName(), next.getComponent().getClassName());
        // The match activity is built straight from the captured intent, so its button's start
        // intent is recorded on it.
        EncounterMatchActivity match = Robolectric.buildActivity(EncounterMatchActivity.class, next).setup().get();
        match.findViewById(R.id.btn_to_chat).performClick();
        Intent chat = Screens.awaitNext(match);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(top, chat.getStringExtra("friendId"));
    }

    @Test
    public void aVipSuperLikeReachesTheServerAndTellsTheUser() throws Exception {
        EncounterCardsLayout2 cards = openCards("e3", "Eve");
        // Makes the signed-in user a VIP in memory after sign-in, before the super like is tapped.
        DataBus.getInstance().getUserInfo().getValue().vip = "1";
        String top = cards.getEncounters().get(0).uid;

        // The card stack is the layout's first child. Its last child, drawn on top, is the top
        // card.
        ViewGroup stack = (ViewGroup) ((ViewGroup) cards).getChildAt(0);
        stack.getChildAt(stack.getChildCount() - 1).findViewById(R.id.iv_super_like).performClick();
        // Another dialog of the main screen may show first: wait for the super like's own.
        for (int i = 0; i < 50 && !(ShadowDialog.getLatestDialog() instanceof SuperLikeDialog); i++) Screens.idle(100);
        // The super like must be stored as e3's like of the top user.
        assertTrue(likes(top).contains("\"e3\""));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutACoverALikeAsksForOneAndTheEditorSavesIt() throws Exception {
        // The uploads go to this server.
        UrlConstants.init();
        EncounterCardsLayout2 cards = openCards("e4", "Ivy");
        // Undoes the complete cover that openCards set. Without it the right swipe would be a like
        // instead of opening the cover tip.
        DataBus.getInstance().getUserInfo().getValue().coverck = 0;

        swipeRight(cards);
        Intent next = Screens.awaitNext(main);
        assertEquals(EncounterCoverTipActivity.class.getName(), next.getComponent().getClassName());
        EncounterCoverTipActivity tip = Robolectric.buildActivity(EncounterCoverTipActivity.class, next).setup().get();
        tip.findViewById(R.id.btn_upload_cover).performClick();
        next = Screens.awaitNext(tip);
        assertEquals(EditorCoverActivity1.class.getName(), next.getComponent().getClassName());
        EditorCoverActivity1 editor = Robolectric.buildActivity(EditorCoverActivity1.class, next).setup().get();
        // Gives the editor half a second to load its cover slots before the first slot is clicked.
        Screens.idle(500);

        // An empty slot offers the album; the photo picked there goes through the crop screen, is uploaded, and saving sends the cover list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File photo = File.createTempFile("cover", ".png");
        // A real 40 × 30 PNG is needed because the crop screen decodes the picked image.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        RecyclerView slots = editor.findViewById(R.id.recyclerview);
        slots.getChildAt(0).performClick();
        // The album entry in the chooser dialog is found by its string resource.
        com.quadario.libgift.Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.album)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        // Returns the photo's file Uri as the album result. The editor then starts the crop
        // screen, which is captured next.
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        // Runs the crop activity for real on that intent and passes its result code and intent
        // back to the editor. The editor then uploads the cropped file.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        String uploaded = editor.getString(R.string.upload_pic_success);
        // Saving is only meaningful after the upload succeeds, which the editor reports with this
        // toast.
        for (int i = 0; i < 50 && !uploaded.equals(ShadowToast.getTextOfLatestToast()); i++) Screens.idle(100);
        editor.findViewById(R.id.tv_save).performClick();
        // Waits up to 5 s for the user info to show a complete cover, set after saving.
        for (int i = 0; i < 50 && DataBus.getInstance().getUserInfo().getValue().coverck != 1; i++) Screens.idle(100);
        String cover = String.valueOf(((List<?>) server.user("e4").get("covers")).get(0));
        // The first cover stored on the server must hold exactly the crop screen's output bytes,
        // not the original photo.
        assertArrayEquals(Files.readAllBytes(new File(UCrop.getOutput(crop.intent).getPath()).toPath()), server.uploaded(cover));
        assertEquals(1, DataBus.getInstance().getUserInfo().getValue().coverck);
    }

    @Test
    public void myMatchesListTheMutualLikesAndOpenWhoLikesMe() {
        openCards("e5", "Jade");
        server.addUser("e6", "Mutual");
        server.addUser("e7", "Admirer");
        // like(a, b) records that a likes b. e6 and e5 like each other, and e7 only likes e5.
        server.like("e6", "e5");
        server.like("e5", "e6");
        server.like("e7", "e5");

        // The encounter fragment's right button opens My Matches, where the mutual like must
        // appear.
        encounter.getView().findViewById(R.id.btn_right).performClick();
        Intent next = Screens.awaitNext(main);
        assertEquals(MyMatchActivity.class.getName(), next.getComponent().getClassName());
        MyMatchActivity matches = Robolectric.buildActivity(MyMatchActivity.class, next).setup().get();
        Screens.awaitText(matches, "Mutual");

        // The header above the matches shows who liked me and opens their list.
        MatchHeaderView header = null;
        for (View v = matches.findViewById(R.id.recyclerview); header == null; ) {
            RecyclerView list = (RecyclerView) v;
            // The header is the first child of the list's first row.
            header = (MatchHeaderView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        }
        header.performClick();
        next = Screens.awaitNext(matches);
        assertEquals(LikeMeActivity.class.getName(), next.getComponent().getClassName());
        LikeMeActivity likes = Robolectric.buildActivity(LikeMeActivity.class, next).setup().get();
        Screens.awaitText(likes, "Admirer");
    }

    @Test
    public void someoneWhoLikesMeIsAnnouncedAndLeadsToMyMatches() throws Exception {
        openCards("e8", "Kim");
        // Resumes the session and waits up to 5 s until the server sees e8 online, so the like
        // below can be pushed to the main screen.
        DataBus.getInstance().resumeSession();
        for (int i = 0; i < 100 && !server.isOnline("e8"); i++) Screens.idle(50);
        server.addUser("e9", "Fan");

        // Another user likes me on their cards.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/encounter/like?token=" + server.tokenOf("e9"))
                .post(new FormBody.Builder().add("uid", "e8").add("type", "0").build()).build()).execute().close();
        // The pushed like is expected to make the main activity start the announcement screen.
        Intent next = Screens.awaitNext(main);
        assertEquals(SomeOneLikeYouActivity.class.getName(), next.getComponent().getClassName());
        SomeOneLikeYouActivity liked = Robolectric.buildActivity(SomeOneLikeYouActivity.class, next).setup().get();
        liked.findViewById(R.id.btn_to_check).performClick();
        assertEquals(MyMatchActivity.class.getName(), Screens.awaitNext(liked).getComponent().getClassName());
    }

    @Test
    public void aVipSeesTheExposureBoost() {
        openCards("e10", "Vera");
        DataBus.getInstance().getUserInfo().getValue().vip = "1";

        encounter.getView().findViewById(R.id.fl_exposure).performClick();
        Dialog boost = ShadowDialog.getLatestDialog();
        assertTrue(boost instanceof ExposureDialog && boost.isShowing());
        // The boost dialog must show "1x" as its exposure value.
        assertEquals("1x", ((TextView) boost.findViewById(R.id.tv_exposure)).getText().toString());
    }

    /** Signs the user in with a full cover, opens the encounter link and waits for the cards. */
    private EncounterCardsLayout2 openCards(String uid, String nick) {
        Screens.signIn(server, uid, nick);
        // A full cover makes right swipes likes.
        DataBus.getInstance().getUserInfo().getValue().coverck = 1;
        // The encounter link is routed before the main activity opens. Waiting for "Leo" below
        // confirms the cards were loaded from the server.
        Router.navigate(AppInfoUtil.getSchema() + "://openencounter");
        main = Screens.open(ZJMainActivity.class);
        // The cards show the server's users; the top one is the first.
        Screens.awaitText(main, "Leo");
        // Keeps the last EncounterFragment2 found among the main activity's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof EncounterFragment2) encounter = (EncounterFragment2) f;
        }
        // rl_encounter is the cards layout that the tests swipe and read.
        return encounter.getView().findViewById(R.id.rl_encounter);
    }

    /** Who liked the user, as the server answers the user. */
    private static String likes(String uid) throws Exception {
        // Try-with-resources closes the response after its body is read as the raw JSON text that
        // the tests search with contains.
        try (Response r = new OkHttpClient().newCall(new Request.Builder()
                .url(server.url() + "/encounter/likeme?token=" + server.tokenOf(uid)).build()).execute()) {
            return r.body().string();
        }
    }

    /** Lays the screen out at phone size and drags on the top card from the left edge to the right. */
    private void swipeRight(EncounterCardsLayout2 layout) {
        View screen = main.getWindow().getDecorView();
        View cards = ((ViewGroup) layout).getChildAt(0);
        // Views have no size until they are measured and laid out. Without this, getWidth and
        // getHeight would be 0 and the move loop would not run.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        float y = cards.getHeight() / 2f;
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Moves in 50-pixel steps with event times advancing by x. For a card width of 1080 that
        // gives 21 moves, from 50 to 1050, before lifting at the full width 1000 ms after the
        // press.
        for (int x = 50; x <= cards.getWidth(); x += 50) {
            cards.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        cards.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, cards.getWidth(), y, 0));
    }
}
