package com.quadario.chatlive.util;

import java.util.UUID;

public final class MsgIdUtil {

    private MsgIdUtil() {
    }

    /** A new message id, unique per call. */
    public static String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
