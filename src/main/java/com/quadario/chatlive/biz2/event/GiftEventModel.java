package com.quadario.chatlive.biz2.event;

/**
 * Signal posted on the bus to open the gift (or chat) dialog of a room or a chat. It carries no data.
 */
public class GiftEventModel {
}
