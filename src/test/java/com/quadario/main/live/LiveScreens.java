package com.quadario.main.live;

import com.quadario.chatlive.databus.DataBus;

import standin.ApiServer;

/** Shared steps of the live tests: a signed-in viewer against the stand-in server. */
public class LiveScreens extends com.quadario.Screens {

    public static final String VIEWER = "20001";

    protected LiveScreens() {
    }

    /** Starts the server with the viewer's account on it. */
    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        server.addUser(VIEWER, "Viewer");
        return server;
    }

    /** Signs the viewer in, as a finished login leaves the app (run inside the test). */
    public static void signIn(ApiServer server) {
        signIn(server, VIEWER, "Viewer");
        DataBus.getInstance().resumeSession();
    }
}
