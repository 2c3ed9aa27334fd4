package com.quadario.chatlive.biz2.event;

/**
 * Signal on "update_room_intimacy_level": the intimacy level changed and should be read again.
 */
public class IntimacyLevelEvent {
}
