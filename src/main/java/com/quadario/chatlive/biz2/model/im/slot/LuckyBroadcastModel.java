/*
 * Carries a single integer score and nothing else.
 */
package com.quadario.chatlive.biz2.model.im.slot;

public class LuckyBroadcastModel {
    public int score;
}
