/*
 * Empty message type with no fields or behavior of its own.
 */
package com.quadario.chatlive.biz2.model.im;

public class TurnPlateMessage {
}
