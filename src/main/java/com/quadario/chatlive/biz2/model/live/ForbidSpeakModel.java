/*
 * Response model subclass that adds no fields to AdResponseModel.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.net2.AdResponseModel;

public class ForbidSpeakModel extends AdResponseModel {
}
