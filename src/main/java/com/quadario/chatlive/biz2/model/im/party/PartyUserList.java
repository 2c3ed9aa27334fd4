/*
 * Pairs a uid string with a list of party members, each a PartyRoomInfo.PartyMemberBean.
 */
package com.quadario.chatlive.biz2.model.im.party;

import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo.PartyMemberBean;
import java.util.List;

public class PartyUserList {
    public String uid = "";
    public List<PartyRoomInfo.PartyMemberBean> users;
}
