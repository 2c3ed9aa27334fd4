package com.quadario.chatlive.biz2.model.im;

/** A system message the IM socket pushes to the user: its title and content. */
public class UserSystemMsg {
    public String title = "";
    public String content = "";
}
