package com.quadario.main.live;

import com.quadario.chatlive.databus.DataBus;

import org.junit.Before;
import org.junit.BeforeClass;

import standin.ApiServer;

/** Shared steps of the live tests, which extend it: a signed-in viewer against the class's stand-in server. */
public class LiveScreens extends com.quadario.Screens {

    public static final String VIEWER = "20001";

    protected LiveScreens() {
    }

    /** The class's server holds the viewer's account. */
    @BeforeClass
    public static void addViewer() {
        server.addUser(VIEWER, "Viewer");
    }

    /** Each test starts with the viewer signed in. */
    @Before
    public void signInViewer() {
        signIn(server);
    }

    /** Signs the viewer in, as a finished login leaves the app (run inside the test). */
    public static void signIn(ApiServer server) {
        signIn(server, VIEWER, "Viewer");
        DataBus.getInstance().resumeSession();
    }
}
