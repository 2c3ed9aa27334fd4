/*
 * A pair of act and actVal strings, both empty until set.
 */
package com.quadario.chatlive.biz2.model.discover;

public class AdBean {
    public String act = "";
    public String actVal = "";
}
