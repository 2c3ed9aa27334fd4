/*
 * Holds three strings, act, act_val and img, each defaulting to empty.
 */
package com.quadario.chatlive.biz2.model.stream;

public class ActlistBean {
    public String act = "";
    public String act_val = "";
    public String img = "";
}
