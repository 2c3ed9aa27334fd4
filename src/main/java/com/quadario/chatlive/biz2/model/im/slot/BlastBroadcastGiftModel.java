/*
 * Empty slot broadcast type with no fields or methods.
 */
package com.quadario.chatlive.biz2.model.im.slot;

public class BlastBroadcastGiftModel {
}
