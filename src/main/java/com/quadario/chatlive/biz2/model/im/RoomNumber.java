/*
 * Room payload with a number kept as a string; it is not a list item.
 */
package com.quadario.chatlive.biz2.model.im;

public class RoomNumber {
    public String number = "";
}
