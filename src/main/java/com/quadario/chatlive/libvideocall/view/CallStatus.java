/*
 * Call-state codes, from inviting to in call, that the voice call screens switch on.
 */
package com.quadario.chatlive.libvideocall.view;

public interface CallStatus {
    /** 呼叫中 */
    int STATE_INVITING = 0;
    /** 连接中 */
    int STATE_CONNECTING = 1;
    /** 通话中 */
    int STATE_IN_CALL = 2;
}
