package com.quadario.chatlive.party.util;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;

import java.util.List;

/**
 * Checks on a party's member list.
 */
public final class PartyUtils {

    private PartyUtils() {
    }

    /** True when no real member is on stage. */
    public static boolean isEmpty(List<PartyRoomInfo.PartyMemberBean> members) {
        if (members == null) {
            return true;
        }
        for (PartyRoomInfo.PartyMemberBean member : members) {
            if (member != null && member.uid != null && !member.uid.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** A party counts as active while someone is on stage. */
    public static boolean isPartyActive(List<PartyRoomInfo.PartyMemberBean> members) {
        return !isEmpty(members);
    }
}
