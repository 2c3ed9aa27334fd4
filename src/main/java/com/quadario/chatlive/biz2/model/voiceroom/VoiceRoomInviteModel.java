/*
 * Response of the voice-room invite and notice requests; it adds no fields to AdResponseModel.
 */
package com.quadario.chatlive.biz2.model.voiceroom;

import com.quadario.chatlive.net2.AdResponseModel;

public class VoiceRoomInviteModel extends AdResponseModel {
}
