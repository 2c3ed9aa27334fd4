/*
 * Plain holder of two ints, isagree and timeout, both 0 by default.
 */
package com.quadario.chatlive.biz2.model.videocall;

public class RejectModel {
    public int isagree;
    public int timeout;
}
