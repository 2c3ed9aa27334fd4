/*
 * Declares no fields of its own, only what it inherits from AdResponseModel.
 */
package com.quadario.chatlive.biz2.model.pay;

import com.quadario.chatlive.net2.AdResponseModel;

public class VerifyGoogleOrderModel extends AdResponseModel {
}
