/*
 * Declares no fields of its own, only what it inherits from AdResponseModel.
 */
package com.quadario.chatlive.biz2.model.personalcenter.feedback;

import com.quadario.chatlive.net2.AdResponseModel;

public class FeedbackModel extends AdResponseModel {
}
