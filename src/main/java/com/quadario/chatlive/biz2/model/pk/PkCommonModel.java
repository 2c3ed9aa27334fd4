/*
 * Carries a single boolean data result, false by default.
 */
package com.quadario.chatlive.biz2.model.pk;

import com.quadario.chatlive.net2.AdResponseModel;

public class PkCommonModel extends AdResponseModel {
    public boolean data;
}
