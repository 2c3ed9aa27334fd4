/*
 * Response with no fields of its own beyond those it inherits.
 */
package com.quadario.chatlive.biz2.model.guard;

import com.quadario.chatlive.net2.AdResponseModel;

public class GuardInfoModel extends AdResponseModel {
}
