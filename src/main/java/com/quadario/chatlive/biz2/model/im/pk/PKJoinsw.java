/*
 * Empty PK type declaring no fields or behavior at all.
 */
package com.quadario.chatlive.biz2.model.im.pk;

public class PKJoinsw {
}
