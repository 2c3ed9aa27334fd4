package com.quadario.chatlive.session;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the state shared by the open chat screen. The screen releases it when it closes.
 */
public class ChatSessionManager {

    private static final ChatSessionManager INSTANCE = new ChatSessionManager();

    private final Map<String, Object> state = new HashMap<>();

    public static ChatSessionManager getInstance() {
        return INSTANCE;
    }

    public void release() {
        state.clear();
    }
}
