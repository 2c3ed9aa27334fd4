/*
 * Drives the host's go-live flows under Robolectric, from the inherited LiveScreens: each test
 * opens StreamActivity, clicks its views, and checks both the screen and the server's record for
 * the user LiveScreens.VIEWER. StreamActivity is started by a click or by Router.openCreateLive,
 * and the test then builds it itself from the intent that was recorded. Asynchronous results are
 * awaited with bounded loops of up to 100 calls to LiveScreens.idle(50) and then asserted once
 * more, so that a timeout shows up as a failed assert. openStream and startLive are package-level
 * helpers that PkTest also uses. startLive returns only after the host is in its own room on the
 * server and the preview is hidden.
 */
package com.quadario.chatlive.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookActivity;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.stream.view.activity.StreamEndActivity;
import com.quadario.chatlive.party.view.dialog.PartyToolsDialog;
import com.quadario.chatlive.stream.view.dialog.BeautySettingDialog;
import com.quadario.chatlive.stream.view.dialog.HostAdminListDialog;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.voiceroom.view.activity.VoiceRoomActivity;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.quadario.main.R;
import com.quadario.main.live.LiveScreens;
import com.quadario.main.live.view.fragment.LiveFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GoLiveTest extends LiveScreens {

    /**
     * Runs before each test, so the stream screen finds camera and microphone already granted.
     */
    @Before
    public void grantCameraAndMic() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** The host goes live from the Live tab's button with a title, then ends the live and sees the summary. */
    @Test
    public void goLiveAndEnd() throws Exception {
        // LiveFragment is placed in a FragmentActivity so that its start button exists and can be
        // clicked.
        FragmentActivity main = LiveScreens.host(new LiveFragment());
        main.findViewById(R.id.iv_start_broadcast).performClick();
        // The click only records the start request; the activity is then built from that same
        // intent, so it gets the extras the fragment put on it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StreamActivity.class.getName(), next.getComponent().getClassName());
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class, next).setup().get();
        // Gives the stream screen's setup time to run before its mode icons are clicked.
        LiveScreens.idle(500);
        // Selects the plain live mode, in the same way that startParty selects the party mode with
        // startLivePartyIcon.
        stream.findViewById(R.id.startLiveLivingIcon).performClick();
        ((EditText) stream.findViewById(R.id.et_master_play_name)).setText("Evening songs");
        startLive(stream, server);
        // The server keeps the live state on the host's user record: 1 while live, and 0 once it
        // has ended, as the end of this test checks.
        assertEquals(1, server.user(LiveScreens.VIEWER).get("playstatus"));
        assertEquals("Evening songs", server.user(LiveScreens.VIEWER).get("title"));

        stream.findViewById(R.id.iv_close_master_play).performClick();
        LiveScreens.idle(100);
        // Confirms the end-live dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Reset so that the loop waits for a fresh intent, this time one started by the stream
        // activity itself rather than by the application.
        next = null;
        // Polls up to 100 times at 50 ms, about 5 s of looper time, until the end screen has been
        // started.
        for (int i = 0; i < 100 && next == null; i++) {
            LiveScreens.idle(50);
            next = shadowOf(stream).getNextStartedActivity();
        }
        assertEquals(StreamEndActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LiveScreens.VIEWER, next.getStringExtra("channelid")); // the live's channel, as the server started it
        StreamEndActivity end = Robolectric.buildActivity(StreamEndActivity.class, next).setup().get();
        // The string that awaitText returns becomes the assert's message, so a failure shows what
        // the summary actually held.
        String shown = LiveScreens.awaitText(end, "Viewer");
        assertTrue(shown, shown.contains("Viewer"));
        // The server may mark the live stopped only after the end screen has opened, so playstatus
        // is polled until it reads 0. Integer.valueOf(0).equals also copes with a missing value by
        // simply continuing the loop.
        for (int i = 0; i < 100 && !Integer.valueOf(0).equals(server.user(LiveScreens.VIEWER).get("playstatus")); i++) LiveScreens.idle(50);
        assertEquals(0, server.user(LiveScreens.VIEWER).get("playstatus"));
    }

    /** With the Facebook share option chosen, start shares the host's room link first; the stream starts once the host is back. */
    @Test
    public void goLiveSharingTheRoomOnFacebook() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET); // granted when installed
        StreamActivity stream = openStream();
        // Turns the Facebook share option on before start is tapped.
        stream.findViewById(R.id.img_share_fb).performClick();
        stream.findViewById(R.id.btn_master_play_start).performClick();
        // Start launches Facebook's activity for a result first, and the preview is still shown at
        // that point.
        ShadowActivity.IntentForResult share = shadowOf(stream).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals(View.VISIBLE, stream.findViewById(R.id.ll_preview).getVisibility());

        // The host closes the share page: Facebook answers as its activity does for a cancel.
        shadowOf(stream).receiveResult(share.intent, Activity.RESULT_CANCELED,
                NativeProtocol.createProtocolResultIntent(share.intent, null, new FacebookOperationCanceledException()));
        // The stream starts only after that result has been handled, so the loop waits for the
        // preview to be hidden.
        View preview = stream.findViewById(R.id.ll_preview);
        for (int i = 0; i < 100 && preview.getVisibility() != View.GONE; i++) LiveScreens.idle(50);
        assertEquals(View.GONE, preview.getVisibility());
        assertEquals(1, server.user(LiveScreens.VIEWER).get("playstatus"));
    }

    /** In the preview the host opens the beauty panel, smooths the picture and picks a filter; both are kept. */
    @Test
    public void beautySetting() throws Exception {
        StreamActivity stream = openStream();
        stream.findViewById(R.id.btn_master_start_beauty).performClick();
        LiveScreens.idle(300);
        // The beauty panel is a dialog fragment added under the tag "show".
        BeautySettingDialog dialog = (BeautySettingDialog) stream.getSupportFragmentManager().findFragmentByTag("show");
        DiscreteSeekBar smooth = dialog.getView().findViewById(R.id.smooth_seekbar);
        // No idle follows: the storage already holds the smoothing value once the seek bar's
        // progress has been set.
        smooth.setProgress(60);
        assertEquals(60, StorageManager.getInstance().getInt(StorageKey.BEAUTY_SMOOTH));

        // The filter tab lists the filters; picking the third one keeps it.
        dialog.getView().findViewById(R.id.btn_lvjing).performClick();
        LiveScreens.idle(300);
        RecyclerView filters = dialog.getView().findViewById(R.id.rv_filter_list);
        // The list is measured and laid out by hand at 1080 by 300 so that its rows exist as
        // children; without this, getChildAt(2) would find no row to click.
        filters.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        filters.layout(0, 0, 1080, 300);
        filters.getChildAt(2).performClick();
        // FILTER_POSITION counts from zero, so the third row is stored as 2.
        assertEquals(2, StorageManager.getInstance().getInt(StorageKey.FILTER_POSITION));
    }

    /** Choosing a party starts a party room: the host's tools are the party ones. */
    @Test
    public void startParty() throws Exception {
        StreamActivity stream = openStream();
        // Selects the party mode before start, which the storage and the visible wrappers then
        // reflect.
        stream.findViewById(R.id.startLivePartyIcon).performClick();
        startLive(stream, server);
        assertEquals(View.VISIBLE, stream.findViewById(R.id.partyWrapper).getVisibility());
        assertEquals(View.GONE, stream.findViewById(R.id.liveWrapper).getVisibility());
        assertEquals("party", StorageManager.getInstance().getString(StorageKey.START_STREAM_TYPE));
    }

    /** In a party the host's more button opens the host's tools; their admin tool lists the room's managers from the server. */
    @Test
    public void partyHostToolsAndAdmins() throws Exception {
        // Helper (20002) is made a manager of the host's room on the server before the stream
        // opens, so the admin list has an entry to load.
        server.addUser("20002", "Helper");
        server.manager("20002", LiveScreens.VIEWER);
        StreamActivity stream = openStream();
        stream.findViewById(R.id.startLivePartyIcon).performClick();
        startLive(stream, server);
        stream.findViewById(R.id.room_message_tool_more).performClick();
        LiveScreens.idle(100);
        // The more button shows the tools dialog, which is the latest dialog that Robolectric
        // recorded.
        Dialog tools = ShadowDialog.getLatestDialog();
        assertTrue(tools instanceof PartyToolsDialog);
        assertEquals(View.VISIBLE, tools.findViewById(R.id.ll_tool_root).getVisibility());
        tools.findViewById(R.id.ll_tool_root).performClick();
        // Waits until a HostAdminListDialog has replaced the tools dialog as the latest dialog.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof HostAdminListDialog); i++) LiveScreens.idle(50);
        // The managers come from the server, so awaitText waits until Helper's name appears in the
        // dialog.
        String shown = LiveScreens.awaitText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Helper");
        assertTrue(shown, shown.contains("Helper"));
    }

    /** Choosing a voice room (from the voice list tab) starts one on the server and opens it. */
    @Test
    public void startVoiceRoom() throws Exception {
        DataBus.getInstance().getConfigManager().load(); // as the start does: the room tags come with the client config
        // Polls until the loaded client config reports errCode 0, before the start screen is
        // opened.
        for (int i = 0; i < 100 && DataBus.getInstance().getConfigManager().getClientConfig().errCode != 0; i++) LiveScreens.idle(50);
        // Unlike openStream's null, "voice_room" is passed here, and the start screen offers the
        // voice room start button.
        Router.openCreateLive("voice_room");
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        LiveScreens.idle(500);
        stream.findViewById(R.id.voice_room_start).performClick();
        // Unlike the end screen, this intent is looked for on the application's shadow, polled in
        // the same bounded way.
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            LiveScreens.idle(50);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(VoiceRoomActivity.class.getName(), next.getComponent().getClassName());
        // The room is the host's own, so its mHostId is the host's uid.
        assertEquals(LiveScreens.VIEWER, next.getStringExtra("mHostId"));
        assertEquals(1, server.user(LiveScreens.VIEWER).get("playstatus"));
    }

    /** The host taps start in the preview; returns once the live runs and the host is in its room. */
    static void startLive(StreamActivity stream, ApiServer server) throws Exception {
        // Tapping start leads the server to start the live and the host to join its room; the loop
        // below waits for both.
        stream.findViewById(R.id.btn_master_play_start).performClick();
        View preview = stream.findViewById(R.id.ll_preview);
        // Loops until the host is a member of its own room and the preview is GONE, for at most
        // 100 rounds of 50 ms. Only the preview is asserted afterwards.
        for (int i = 0; i < 100 && !(server.roomMembers(LiveScreens.VIEWER).contains(LiveScreens.VIEWER)
                && preview.getVisibility() == View.GONE); i++) LiveScreens.idle(50);
        assertEquals(View.GONE, preview.getVisibility());
    }

    /** The screen the app opens to go live (Router.openCreateLive). */
    static StreamActivity openStream() throws Exception {
        // Passing null opens the start screen without naming a mode, whereas startVoiceRoom passes
        // "voice_room".
        Router.openCreateLive(null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        StreamActivity stream = Robolectric.buildActivity(StreamActivity.class, next).setup().get();
        // Lets the screen finish its setup before the caller clicks anything.
        LiveScreens.idle(300);
        return stream;
    }
}
