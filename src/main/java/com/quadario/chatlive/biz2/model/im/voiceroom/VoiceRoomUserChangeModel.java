package com.quadario.chatlive.biz2.model.im.voiceroom;

import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean;
import java.util.List;

/**
 * A voice-room seat message: who it concerns (uid), the room (rid) and the seats after the change.
 */
public class VoiceRoomUserChangeModel {
    public String uid = "";
    public String rid = "";
    public List<VoiceRoomMBean> users;
}
