package com.quadario.chatlive.biz2.voiceroom;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;

/**
 * One row of the voice room member list: either a section title (title set) or a member, a user
 * like any other (the invite list reads the rows as users).
 */
public class VoiceRoomMemberBean extends ZjUnifoBean implements MultiItemEntity {

    public static final int ITEM_TYPE_TITLE = 0;
    public static final int ITEM_TYPE_MEMBER = 1;
    /** Same as ITEM_TYPE_TITLE, under the name the member fragment uses. */
    public static final int TYPE_TITLE = ITEM_TYPE_TITLE;

    public String title;

    /**
     * A row with a title is a section title; every other row is a member.
     */
    @Override
    public int getItemType() {
        return title != null && !title.isEmpty() ? ITEM_TYPE_TITLE : ITEM_TYPE_MEMBER;
    }
}
