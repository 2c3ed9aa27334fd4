/*
 * Response with a boolean data result and a tag string that is empty by default.
 */
package com.quadario.chatlive.biz2.model.encounter;

import com.quadario.chatlive.net2.AdResponseModel;

public class SimpleResponseModel extends AdResponseModel {
    public boolean data;
    public String tag = "";
}
