package com.quadario.chatlive.biz2.voiceroom;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One row of the voice room member list: either a section title (title set) or a member.
 */
public class VoiceRoomMemberBean implements MultiItemEntity {

    public static final int ITEM_TYPE_TITLE = 0;
    public static final int ITEM_TYPE_MEMBER = 1;
    /** Same as ITEM_TYPE_TITLE, under the name the member fragment uses. */
    public static final int TYPE_TITLE = ITEM_TYPE_TITLE;

    public String title;
    public String uid = "";
    public String avatar = "";
    public String nick = "";
    public String gender = "";
    public int age;
    public String country = "";
    public int vip;
    public int svip;
    public boolean isSelected;

    /**
     * A row with a title is a section title; every other row is a member.
     */
    @Override
    public int getItemType() {
        return title != null ? ITEM_TYPE_TITLE : ITEM_TYPE_MEMBER;
    }
}
