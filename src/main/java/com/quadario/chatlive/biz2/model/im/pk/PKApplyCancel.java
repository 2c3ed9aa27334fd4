/*
 * Carries a single fuid string, which defaults to empty.
 */
package com.quadario.chatlive.biz2.model.im.pk;

public class PKApplyCancel {
    public String fuid = "";
}
