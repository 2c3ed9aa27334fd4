/*
 * Empty party control type declaring no fields or methods.
 */
package com.quadario.chatlive.biz2.model.im.party;

public class PartyControl {
}
