package com.quadario.chatlive.libvideocall;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.libgift.Screens;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.ApiServer;
import standin.ImClient;

/** What the call tests share: the server, the app's user and a second user on the IM stand-in, hung up after each test. */
public abstract class CallScreens extends Screens {

    ImClient other;

    @After
    public void hangUp() {
        if (other != null) other.close();
        closeAll();
        CallManager.getInstance().callState.set(CallManager.STATE_IDLE);
    }

    /** Signs the app in as me, connects its socket as the app does on start, and the other user's socket. */
    void twoUsers(String me, String them) throws Exception {
        signIn(server, me, 1000, them);
        server.setBalance(them, 1000); // they may call the user too
        // The user allows the microphone and camera the call screens ask for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        DataBus.getInstance().resumeSession();
        other = server.connect(them);
        for (int i = 0; i < 100 && !server.isOnline(me); i++) idle(50);
    }

    /** What the other user's app sends to the server: POST path as that user, with form fields. */
    static void post(ApiServer server, String uid, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
        Request request = new Request.Builder().url(server.url() + path + "?token=" + server.tokenOf(uid)).post(form.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string(), response.isSuccessful());
        }
    }
}
