/*
 * Room payload wrapping one StepInfo from RoomPartyPendantModel; it is not a list item.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.party.RoomPartyPendantModel;
import com.quadario.chatlive.biz2.model.party.RoomPartyPendantModel.StepInfo;

public class RoomPartyPendantMessage {
    public RoomPartyPendantModel.StepInfo stepinfo;
}
