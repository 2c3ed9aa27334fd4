package com.quadario.libdd.core;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.libdd.StatisticsReporter;

/** Starts app statistics once the main screen is up: sets the reporter's client info. */
public class StatisticsCore {

    private static final StatisticsCore INSTANCE = new StatisticsCore();
    private boolean started;

    public static StatisticsCore getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        StatisticsReporter.getInstance().init(DataBus.getInstance().getAppContext());
    }
}
