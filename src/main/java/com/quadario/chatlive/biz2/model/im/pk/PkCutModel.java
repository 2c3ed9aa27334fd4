/*
 * Holds an isCut flag, two side states and both sides' nicknames.
 */
package com.quadario.chatlive.biz2.model.im.pk;

public class PkCutModel {
    public int isCut;
    public int fstat;
    public int tstat;
    public String fNick = "";
    public String tNick = "";
}
