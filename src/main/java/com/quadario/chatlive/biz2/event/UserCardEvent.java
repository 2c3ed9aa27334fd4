package com.quadario.chatlive.biz2.event;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;

/**
 * Asks the room to show the user card of a party member.
 */
public class UserCardEvent {

    public PartyRoomInfo.PartyMemberBean member;

    public UserCardEvent(PartyRoomInfo.PartyMemberBean member) {
        this.member = member;
    }
}
