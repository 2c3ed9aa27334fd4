/*
 * Plain class with no fields; an instance carries only its type.
 */
package com.quadario.chatlive.biz2.model.videocall;

public class PayModel {
}
