/*
 * Holds an action code whose two named values are TYPE_START (1) and TYPE_FINISH (2).
 */
package com.quadario.chatlive.biz2.model.im.broadcastgift;

public class LivePartyTaskModel {
    public static final int TYPE_FINISH = 2;
    public static final int TYPE_START = 1;
    public int action;

    public void setAction(int action) {
        this.action = action;
    }
}
