/*
 * Empty class with no fields or methods of its own.
 */
package com.quadario.chatlive.biz2.model.im;

public class Balance {
}
